/*
 * A PtrFrameLayout header that draws nothing and ignores every callback, for pages that want
 * pull-to-refresh behaviour without a visible indicator; it only reserves a minimum height.
 */
package wzz.UltraPullToRefresh.Header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import wzz.Comm.PublicMethods;

/**
 * 空白下拉刷新HeaderView：不显示任何内容
 */
public class CustomHeaderEmpty extends FrameLayout implements PtrUIHandler {

    public CustomHeaderEmpty(Context context) {
        this(context, null);
    }

    public CustomHeaderEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeaderEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The frame derives the pull distance that starts a refresh from the header height, so
        // the empty header still takes up some height.
        setMinimumHeight(PublicMethods.dp2px(context, 50));
    }

    /**
     * Nothing is drawn, so this hook and the others have nothing to reset or update.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    /**
     * Unlike CustomHeaderCallBack, this hook does not complete the refresh, so whoever starts a
     * refresh must call refreshComplete on the frame.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
