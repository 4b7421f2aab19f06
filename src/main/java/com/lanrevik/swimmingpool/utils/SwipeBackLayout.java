/*
 * Wraps an Activity's whole window content so a rightward drag moves it with the finger, then
 * either finishes the Activity or springs the content back. onInterceptTouchEvent claims a gesture
 * once it is clearly rightward, onTouchEvent follows moves and decides on release, and
 * computeScroll steps the Scroller for the spring-back. Moving right uses a negative scrollX, so
 * the visible offset is -getScrollX(). attachToActivity must run before any gesture, because
 * finishing uses mActivity.
 */
package com.lanrevik.swimmingpool.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑返回布局：包住整个界面，向右拖动超过三分之一宽度（或快速向右滑）松手后关闭 Activity，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

    private Activity mActivity;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mFlingVelocity;
    private float downX;
    private float downY;
    private boolean isSliding;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The fling threshold is in pixels per second, matching the units of
        // computeCurrentVelocity(1000); density 2 gives 800 px/s.
        mFlingVelocity = (int) (400 * getResources().getDisplayMetrics().density);// 400dp/s
    }

    /**
     * 把 DecorView 的第一个子 view 移到本布局中，再把本布局放进 DecorView，整个界面都可以拖动
     */
    public void attachToActivity(Activity activity, View contentView) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Child 0 of the DecorView is the window's existing root content. It must be removed
        // before addView, because a view can have only one parent.
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so scrolling this layout during the drag does
                // not change the measured distance.
                downX = ev.getRawX();
                downY = ev.getRawY();
                isSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // 向右的水平拖动交给自己处理
                if (dx > mTouchSlop && Math.abs(ev.getRawY() - downY) < dx) {
                    isSliding = true;
                    slideTo(ev);
                    // Returning true takes the rest of the gesture from the children, so later
                    // events go to onTouchEvent.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                slideTo(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    slideTo(event);
                }
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                int offset = -getScrollX();
                // Finishes only when a started slide is released with the content past a third of
                // the width (1080px wide needs 361px) or a speed above mFlingVelocity. CANCEL
                // always springs back.
                if (event.getAction() == MotionEvent.ACTION_UP && isSliding
                        && (offset > getWidth() / 3 || velocityX > mFlingVelocity)) {
                    // Scrolling fully off screen first keeps the page from jumping back while the
                    // Activity closes.
                    scrollTo(-getWidth(), 0);
                    mActivity.finish();
                } else {
                    // 弹回原位
                    mScroller.startScroll(getScrollX(), 0, offset, 0);
                    postInvalidate();
                }
                isSliding = false;
                break;
        }
        return true;
    }

    /**
     * 界面跟着手指向右移动
     */
    private void slideTo(MotionEvent event) {
        int dx = (int) (event.getRawX() - downX);
        if (!isSliding && dx > mTouchSlop) {
            isSliding = true;
        }
        if (isSliding) {
            // Leftward drags clamp to 0, so the content never moves left of its resting position.
            scrollTo(-Math.max(dx, 0), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
