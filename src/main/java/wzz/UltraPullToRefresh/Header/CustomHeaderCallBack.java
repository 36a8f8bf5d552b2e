/*
 * A pull-to-refresh header for PtrFrameLayout that shows only a small centred spinner and passes
 * every pull position change to an optional IPositionChangeCallBack, so the caller can react to
 * the drag distance itself. It loads nothing: as soon as the frame begins a refresh, the header
 * ends it again. The callback can be given to the colour-and-callback constructor or later through
 * setPositionChangeCallBack. Every constructor ends in init(), which adds the spinner.
 */
package wzz.UltraPullToRefresh.Header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import wzz.Comm.PublicMethods;
import wzz.UltraPullToRefresh.Utils.IPositionChangeCallBack;

/**
 * 回调版下拉刷新HeaderView：只有一个小圆圈，下拉偏移交给调用方处理（如拉伸顶部布局）
 */
public class CustomHeaderCallBack extends FrameLayout implements PtrUIHandler {
    private Context T;
    private ProgressBar progressCircle;
    private IPositionChangeCallBack positionChangeCallBack;

    public CustomHeaderCallBack(Context context) {
        this(context, null);
    }

    public CustomHeaderCallBack(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderCallBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        T = context;
        init();
    }

    /**
     * headColor is the header's background colour, as in CustomHeaderNormal.setHeadColor; 0 is
     * transparent. callBack receives every position change of the pull.
     */
    public CustomHeaderCallBack(Context context, int headColor, IPositionChangeCallBack callBack) {
        this(context);
        setHeadColor(headColor);
        positionChangeCallBack = callBack;
    }

    private void init() {
        progressCircle = new ProgressBar(T, null, android.R.attr.progressBarStyleSmall);
        // The 12dp top and bottom margins put height around the spinner, which is the header's
        // only child.
        int padding = PublicMethods.dp2px(T, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(0, padding, 0, padding);
        addView(progressCircle, lp);
    }

    /**
     * 设置背景色
     */
    public void setHeadColor(int color) {
        setBackgroundColor(color);
    }

    public void setPositionChangeCallBack(IPositionChangeCallBack callBack) {
        positionChangeCallBack = callBack;
    }

    /**
     * The reset, prepare and complete hooks have no work to do, because the indeterminate spinner
     * animates by itself and there is no state to restore.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    /**
     * Nothing is loaded behind this header, so the refresh is completed at once (posted, so the
     * frame first finishes entering the refreshing state).
     */
    @Override
    public void onUIRefreshBegin(final PtrFrameLayout frame) {
        frame.post(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        });
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The plain constructors leave the callback null, so position changes go unreported until
        // one is set.
        if (positionChangeCallBack != null) {
            positionChangeCallBack.callBack(frame, isUnderTouch, status, ptrIndicator);
        }
    }
}
