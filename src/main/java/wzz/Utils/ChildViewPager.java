/*
 * ViewPager meant to sit inside another scrolling container. When it has more than one child, it
 * asks its grandparent not to intercept touches for the whole gesture and releases that request on
 * up or cancel. This keeps horizontal swipes inside this pager. An up event at exactly the down
 * point counts as a tap, and it is consumed without reaching ViewPager.
 */
package wzz.Utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决嵌套ViewPager问题
 */
public class ChildViewPager extends ViewPager {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    PointF downP = new PointF();
    PointF curP = new PointF();

    /**
     * 如果当前页面数大于1即有兄弟节点按以下处理，否则继承父类默认处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // With zero or one child, the default handling and its result are used unchanged.
        if (getChildCount() <= 1) {
            result = super.onTouchEvent(event);
        } else {
            curP.x = event.getX();
            curP.y = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downP.x = event.getX();
                downP.y = event.getY();
                // The request goes to getParent().getParent(), so the pager must have a
                // grandparent or this line throws.
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().getParent().requestDisallowInterceptTouchEvent(false);
                // Identical down and up coordinates count as a tap: the method returns true
                // without passing that event to ViewPager. In this branch the result is always
                // true.
                if (downP.x == curP.x && downP.y == curP.y) {
                    return result;
                }
            }

            super.onTouchEvent(event);//再交由父类处理好了
        }
        return result;
    }
}
