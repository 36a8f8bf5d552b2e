package wzz.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wzz.Comm.PublicMethods;

/**
 * 侧边栏：左侧菜单 + 右侧内容，内容随菜单打开缩小到80%
 * Layout: one horizontal LinearLayout child holding the menu view first and the content view
 * second. The menu is as wide as the screen less menuRightPadding, the content as wide as the
 * screen; a closed menu is scrolled out of sight to the left.
 */
public class SliderMenu extends HorizontalScrollView {

    /**
     * 菜单是否打开（全局状态，返回键据此关闭菜单）
     */
    public static boolean isOpen = false;

    private int mScreenWidth;
    private int mMenuRightPadding;
    private int mMenuWidth;
    private boolean once = false;
    // 本实例的菜单状态
    private boolean isOpenThis = false;
    // false: drags are left to the children (a pager or a pull-to-refresh in use)
    private boolean touchEnabledForChild = true;
    // closed menu: a drag may open it only when it starts this close to the left edge
    private int mEdgeWidth;

    private View mMenu;
    private View mContent;
    private View contentBg;
    private TextView contentBottomInfo;
    private View contentTopSliderBtn;

    public SliderMenu(Context context) {
        this(context, null);
    }

    public SliderMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mMenuRightPadding = PublicMethods.dp2px(context, 80);
        mEdgeWidth = PublicMethods.dp2px(context, 30);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // A new menu starts closed.
        isOpen = false;
    }

    /**
     * 内容遮罩：随菜单打开渐显，点击关闭菜单
     */
    public void setContentBgEvent(View view) {
        contentBg = view;
        contentBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenThis)
                    toggle();
            }
        });
        contentBg.setVisibility(isOpenThis ? View.VISIBLE : View.GONE);
    }

    /**
     * 底部信息：随菜单打开渐显
     */
    public void setContentBottomInfo(TextView textView) {
        contentBottomInfo = textView;
        updateSlideViews(isOpenThis ? 0f : 1f);
    }

    /**
     * 顶部的菜单按钮：随菜单打开渐隐
     */
    public void setContentTopSliderBtn(View view) {
        contentTopSliderBtn = view;
        updateSlideViews(isOpenThis ? 0f : 1f);
    }

    /**
     * false while a child (the tab pager, a pull-to-refresh header) is being dragged, so the
     * menu does not take the gesture over; true again when the child is idle.
     */
    public void changeTouchEnabledForChild(boolean isEnabled) {
        touchEnabledForChild = isEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!once) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            mMenu = wrapper.getChildAt(0);
            mContent = wrapper.getChildAt(1);
            mMenuWidth = mScreenWidth - mMenuRightPadding;
            mMenu.getLayoutParams().width = mMenuWidth;
            mContent.getLayoutParams().width = mScreenWidth;
            once = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Also places a menu that toggle() opened before the first layout.
            scrollTo(isOpenThis ? 0 : mMenuWidth, 0);
            applySlide(getScrollX());
        }
    }

    /**
     * 打开或关闭菜单
     * Decided by this menu's own state, not by the static isOpen, which a previous instance may
     * have left set.
     */
    public void toggle() {
        if (isOpenThis)
            closeMenu();
        else
            openMenu();
    }

    public void openMenu() {
        isOpenThis = true;
        isOpen = true;
        if (contentBg != null)
            contentBg.setVisibility(View.VISIBLE);
        smoothScrollTo(0, 0);
    }

    public void closeMenu() {
        isOpenThis = false;
        isOpen = false;
        if (contentBg != null)
            contentBg.setVisibility(View.GONE);
        smoothScrollTo(mMenuWidth, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!touchEnabledForChild)
            return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Open: a touch on the content closes the menu (through contentBg or a drag).
            // Closed: only a drag from the left edge may open it; other drags belong to the
            // children (the tab pager scrolls sideways too).
            if (!isOpenThis && ev.getX() > mEdgeWidth)
                return false;
        } else if (!isOpenThis && !edgeDown) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean edgeDown = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            edgeDown = ev.getX() <= mEdgeWidth;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Past half of the menu width the menu snaps open, otherwise closed.
            if (getScrollX() >= mMenuWidth / 2)
                closeMenu();
            else
                openMenu();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applySlide(l);
    }

    /**
     * Menu and content follow the scroll offset l.
     */
    private void applySlide(int l) {
        if (mMenuWidth <= 0)
            return;
        // scale: 1 closed, 0 open
        float scale = l * 1.0f / mMenuWidth;
        if (scale < 0) scale = 0;
        if (scale > 1) scale = 1;

        // 菜单：轻微平移、缩放和渐显
        mMenu.setTranslationX(mMenuWidth * scale * 0.6f);
        mMenu.setScaleX(1.0f - 0.3f * scale);
        mMenu.setScaleY(1.0f - 0.3f * scale);
        mMenu.setAlpha(0.6f + 0.4f * (1 - scale));

        // 内容：以左边中点为轴缩小到80%
        float contentScale = 0.8f + 0.2f * scale;
        mContent.setPivotX(0);
        mContent.setPivotY(mContent.getHeight() / 2);
        mContent.setScaleX(contentScale);
        mContent.setScaleY(contentScale);

        updateSlideViews(scale);
    }

    private void updateSlideViews(float scale) {
        if (contentBg != null)
            contentBg.setAlpha(1 - scale);
        if (contentBottomInfo != null)
            contentBottomInfo.setAlpha(1 - scale);
        if (contentTopSliderBtn != null)
            contentTopSliderBtn.setAlpha(scale);
    }
}
