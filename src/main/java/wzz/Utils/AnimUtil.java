/*
 * Two helpers that run ScaleAnimation on a view and invoke an ICallBackBaseVoid when finished.
 * setRelativeAnim chains a horizontal shrink to zero width with a grow back to full width around
 * the view's centre. setScaleAnim runs a single scale around a pivot given as fractions of the
 * view itself.
 */
package wzz.Utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import wzz.Comm.ICallBackBaseVoid;

public class AnimUtil {

    /**
     * view在parent中w*h的大小，在宽度w变成0（消失）的过程中继续保持水平居中
     *
     * pivotXValue: view.Width/parent.Width/2
     *
     * @param view 动画视图
     * @param iCallBackBaseVoid 结束后回调
     */
    public static void setRelativeAnim(final View view, final ICallBackBaseVoid iCallBackBaseVoid) {
        // Both widths are measured widths, so the view and its parent must already be laid out. A
        // parent width of 0 yields an Infinity or NaN pivot rather than an exception.
        float viewWidth = view.getMeasuredWidth();
        float parentWidth = ((View)view.getParent()).getMeasuredWidth();
        // A parent-relative pivot is multiplied by the parent width and applied in the view's own
        // coordinates. For example, a 200 px view in a 400 px parent gives 0.25, and 0.25 × 400 =
        // 100 px, which is the view's own horizontal centre.
        float newPivotXValue = viewWidth/parentWidth/2;
        final ScaleAnimation anim1 = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_PARENT, newPivotXValue, Animation.RELATIVE_TO_PARENT, 0.5f);
        final ScaleAnimation anim2 = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_PARENT, newPivotXValue, Animation.RELATIVE_TO_PARENT, 0.5f);
        anim1.setDuration(200);
        anim2.setDuration(200);

        // anim1 ending starts anim2, so the callback runs only after both 200 ms phases, about 400
        // ms in all.
        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(anim2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback is not null-checked, so passing null throws when the grow phase
                // ends.
                iCallBackBaseVoid.callBack();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim1);
    }

    /**
     * pivot view的等比缩放
     */
    public static void setScaleAnim(View view, int duration, float toX, float toY, float pivotXValue, float pivotYValue, final ICallBackBaseVoid iCallBackBaseVoid) {
        // The scale runs from full size to toX and toY, with the pivot as fractions of the view's
        // own size, so 0.5 and 0.5 is the centre. Fill-after is not set, so the view returns to
        // its size once the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, toX,   // 水平轴调整
                1f, toY,   // 垂直轴调整
                Animation.RELATIVE_TO_SELF, pivotXValue, Animation.RELATIVE_TO_SELF, pivotYValue);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                iCallBackBaseVoid.callBack();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(scaleAnimation);
    }

}
