/*
 * Header view for a PtrFrameLayout that shows one of four icons beside a status text. Which icon
 * appears depends on the drag position and the refresh state. While the user drags, the header
 * switches between a pull-down icon and a release icon around the frame's refresh offset. When a
 * refresh begins, it shows a looping reload animation. setCustomComplete shows a done icon and
 * ends the refresh 800 ms later. setAllGone stops the spinner and hides all four icons before any
 * one is shown, so at most one icon is visible at a time.
 */
package wzz.UltraPullToRefresh.Header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import wzz.Activities.R;
import wzz.Utils.SliderMenu;

/**
 * 普通版下拉刷新HeaderView
 */
public class CustomHeaderNormal extends FrameLayout implements PtrUIHandler {
    private Context T;
    private TextView txtLoading;
    private View view;
    private ImageView header_img_down;
    private ImageView header_img_up;
    private ImageView header_img_reload;
    private ImageView header_img_ok;

    public CustomHeaderNormal(Context context) {
        this(context, null);
    }

    public CustomHeaderNormal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderNormal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        T = context;
        init();
    }

    private void init() {
        // The layout is inflated with attachToRoot false and then added explicitly as this frame's
        // only child.
        view = LayoutInflater.from(getContext()).inflate(R.layout.custom_ptr_header_normal, this, false);
        addView(view);
        txtLoading = (TextView) view.findViewById(R.id.tv_loading);
        header_img_down = (ImageView) view.findViewById(R.id.header_img_down);
        header_img_up = (ImageView) view.findViewById(R.id.header_img_up);
        header_img_reload = (ImageView) view.findViewById(R.id.header_img_reload);
        header_img_ok = (ImageView) view.findViewById(R.id.header_img_ok);
    }

    /**
     * The reset, prepare and complete callbacks do nothing. The header changes only on position
     * changes, on refresh begin and through setCustomComplete.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // If the reload icon is already visible, the method returns early, so repeated calls do
        // not reset the text or restart the spinner.
        if (header_img_reload.getVisibility() == View.VISIBLE)
            return;
        txtLoading.setText("正在刷新...");
        setAllGone();
        header_img_reload.setVisibility(View.VISIBLE);
        // The spinner is fetched lazily from the reload image's background, which must be an
        // AnimationDrawable or the cast throws. setOneShot(false) makes it loop until setAllGone
        // stops it.
        if (spinner == null) {
            spinner = (AnimationDrawable) header_img_reload.getBackground();
            spinner.setOneShot(false);
        }
        spinner.start();
    }

    /**
     * The spinner stays null until the first refresh begins, which is why setAllGone checks it for
     * null.
     */
    AnimationDrawable spinner;

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // The slider menu's child touch is turned off while a finger is on the header and back on
        // once it lifts. A null menu skips this step.
        if (sliderMenu != null) {
            sliderMenu.changeTouchEnabledForChild(!isUnderTouch);
        }

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        // For example, with a refresh offset of 100, a position of 120 during a touched prepare
        // shows the release icon, and a position of 80 in prepare shows the pull-down icon. A
        // position of exactly 100 changes nothing.
        if (mOffsetToRefresh < currentPos) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                // Each visibility check stops the text and icons from being redone on every move
                // event once that state is already shown.
                if (header_img_up.getVisibility() == View.VISIBLE)
                    return;
                txtLoading.setText("释放立即刷新");
                setAllGone();
                header_img_up.setVisibility(View.VISIBLE);
            }
        } else if (mOffsetToRefresh > currentPos) {
            if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                if (header_img_down.getVisibility() == View.VISIBLE)
                    return;
                txtLoading.setText("下拉刷新");
                setAllGone();
                header_img_down.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every state switch goes through this method, which stops a running spinner and hides all
     * four icons.
     */
    private void setAllGone() {
        if (spinner != null && spinner.isRunning()) {
            spinner.stop();
        }
        header_img_reload.setVisibility(View.GONE);
        header_img_down.setVisibility(View.GONE);
        header_img_up.setVisibility(View.GONE);
        header_img_ok.setVisibility(View.GONE);
    }

    /**
     * 设置背景色
     */
    public void setHeadColor(int color) {
        view.setBackgroundColor(color);
    }

    private SliderMenu sliderMenu;

    /**
     * The stored menu is used only by onUIPositionChange. Passing null turns off the touch
     * toggling.
     */
    public void setSliderMenuDisEnabled(SliderMenu _sliderMenu) {
        sliderMenu = _sliderMenu;
    }

    /**
     * 设置刷新完成后状态
     */
    public void setCustomComplete(final PtrFrameLayout frame) {
        // If the done icon is already showing, the method returns, so a second call does not queue
        // a second refreshComplete.
        if (header_img_ok.getVisibility() == View.VISIBLE)
            return;
        txtLoading.setText("刷新完成");
        setAllGone();
        header_img_ok.setVisibility(View.VISIBLE);
        // The 800 ms delay keeps the done icon on screen before frame.refreshComplete hides the
        // header. onUIRefreshComplete does nothing, so this method is the only path to the done
        // state.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 800);
    }

}
