/*
 * Callback contract taking the same arguments as PtrUIHandler position changes, so other objects
 * can follow pull-to-refresh drag offsets.
 */
package wzz.UltraPullToRefresh.Utils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新功能滑动偏移度监听回调
 */
public interface IPositionChangeCallBack {
    public void callBack(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
