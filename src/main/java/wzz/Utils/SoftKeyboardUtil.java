/*
 * Infers whether the soft keyboard is shown from the decor view's global layouts. Each layout
 * compares the decor view's height with the height of the window's visible display frame, and
 * treats the hidden part as the keyboard. The listener is told only when that shown state flips,
 * or when the covered height changes while the keyboard is shown. The last state lives in each
 * anonymous layout listener, so every observeSoftKeyboard call tracks its own activity separately.
 */
package wzz.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示与隐藏
 */
public class SoftKeyboardUtil {

    /**
     * 软键盘状态改变回调
     */
    public interface OnSoftKeyboardChangeListener {
        /**
         * @param isShow            软键盘是否显示
         * @param softKeybardHeight 窗口被遮住的高度(px)：软键盘高度，沉浸式状态栏时含状态栏高度
         */
        void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight);
    }

    /**
     * 监听activity的软键盘；只在显示状态或高度改变时回调
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastIsShow = false;
            private int lastHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int viewHeight = decorView.getHeight();
                // Before the decor view is measured its height is 0, so no state can be judged
                // yet.
                if (viewHeight <= 0) {
                    return;
                }
                // 可见区域之外的高度；可见区域不足整个窗口的五分之四时认为软键盘已显示
                int softKeybardHeight = viewHeight - (rect.bottom - rect.top);
                // For example, a 2000 px window with a 1200 px visible frame hides 800 px, which
                // is over 400, so the keyboard counts as shown; a 1950 px frame hides only 50 px,
                // so it counts as hidden.
                boolean isShow = softKeybardHeight > viewHeight / 5;
                if (isShow != lastIsShow || (isShow && softKeybardHeight != lastHeight)) {
                    lastIsShow = isShow;
                    lastHeight = softKeybardHeight;
                    listener.onSoftKeyBoardChange(isShow, softKeybardHeight);
                }
            }
        });
    }
}
