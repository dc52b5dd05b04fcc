/*
 * Replacement for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (not served by
 * Maven Central), with the real API's names and only the members the app calls. A menu view lies
 * behind the content view; opening slides the content right until only the behind offset of it
 * shows, closing slides it back. A drag opens or closes it as the above touch mode and
 * slidingEnabled allow; a tap on the content while the menu shows closes the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    private final int touchSlop;
    private final int marginWidth;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean touchAllowed;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which reads SlidingMenu attributes such as the touch modes and behind
     * offset from attrs, this stub only hands attrs to FrameLayout, so those settings come only
     * from the setters.
     */
    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view shown above (the content). */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view shown behind (the menu). */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The width of the content that stays in sight while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = offset;
        behind.setLayoutParams(params);
        if (menuShowing) {
            above.setTranslationX(openPosition());
        }
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setTouchModeAbove(int mode) {
        // The library throws IllegalStateException for a value other than the three TOUCHMODE
        // constants; this stub stores any int, and an unknown one then acts like TOUCHMODE_NONE
        // while the menu is closed.
        touchModeAbove = mode;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        slideTo(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        slideTo(false, animate);
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private int openPosition() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void slideTo(final boolean open, boolean animate) {
        menuShowing = open;
        if (open) {
            behind.setVisibility(View.VISIBLE);
            if (openListener != null) openListener.onOpen();
        } else if (closeListener != null) {
            closeListener.onClose();
        }
        float target = open ? openPosition() : 0;
        above.animate().cancel();
        if (!animate) {
            above.setTranslationX(target);
            slideFinished(open);
            return;
        }
        above.animate().translationX(target).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                above.animate().setListener(null);
                slideFinished(open);
            }
        }).start();
    }

    private void slideFinished(boolean open) {
        if (open) {
            if (openedListener != null) openedListener.onOpened();
        } else {
            behind.setVisibility(View.INVISIBLE);
            if (closedListener != null) closedListener.onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                startTranslation = above.getTranslationX();
                if (menuShowing) {
                    // Only the part of the content still in sight takes touches; a tap there closes.
                    touchAllowed = downX >= startTranslation;
                    return touchAllowed;
                }
                touchAllowed = touchModeAbove == TOUCHMODE_FULLSCREEN
                        || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (touchAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || !touchAllowed) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    behind.setVisibility(View.VISIBLE);
                    above.setTranslationX(Math.max(0, Math.min(openPosition(), startTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles only by whether the content is past half the open position; the
                    // library also weighs fling velocity, so a short quick flick that it would
                    // complete slides back here.
                    slideTo(above.getTranslationX() > openPosition() / 2f, true);
                } else if (menuShowing) {
                    showContent();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the content that the activity's content frame holds into this view and puts this view
     * in its place.
     */
    public void attachToActivity(android.app.Activity activity) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
        if (content != null) {
            contentParent.removeView(content);
            setContent(content);
        }
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
