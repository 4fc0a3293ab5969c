/*
 * Takes over a vertical drag from its child once the drag passes the touch slop in a direction the
 * subclass says is ready, then on release reports it as a pull down or pull up.
 * onInterceptTouchEvent records downY on the down event, and onTouchEvent measures the release
 * against it.
 */
package com.melvetor.pintuan.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view: a drag down at its top or up at its bottom, once released,
 * is reported to the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only BOTH exists; any non-null mode turns the pull on.
     */
    public enum Mode {
        BOTH
    }

    public interface OnRefreshListener2 {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    private final T refreshableView;
    private Mode mode;
    private OnRefreshListener2 refreshListener;
    private final int touchSlop;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from this constructor before subclass fields are initialised, so implementations
        // must not rely on them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2 listener) {
        refreshListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without both a mode and a listener, every touch goes to the child.
        if (mode == null || refreshListener == null) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // With a slop of 16 px, a press at y=100 moved to y=130 gives dy=30, and the drag is
            // taken if the list is at its top.
            return (dy > touchSlop && isReadyForPullStart()) || (dy < -touchSlop && isReadyForPullEnd());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && refreshListener != null) {
            float dy = ev.getY() - downY;
            // A release past the slop in either direction fires the matching callback; readiness
            // is checked only in onInterceptTouchEvent.
            if (dy > touchSlop) {
                refreshListener.onPullDownToRefresh();
            } else if (dy < -touchSlop) {
                refreshListener.onPullUpToRefresh();
            }
        }
        return true;
    }
}
