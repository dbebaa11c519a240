/*
 * Turns an upward pull at the end of the list into a bottom refresh. onInterceptTouchEvent records
 * where each touch went down, and takes over the gesture only once it has moved up past the touch
 * slop while the list is at its end. onTouchEvent then starts the refresh on lift if the pull
 * passed the threshold. The public flag b stays true from that point until setRefreshing(false),
 * and while it is true neither method reacts, so one pull starts one load.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The app's own widget: wraps a scrolling list and, when the list cannot scroll further down and
 * the user pulls it up far enough and lets go, starts a refresh from the bottom: it sets {@link #b},
 * shows its indicator at the bottom and calls the listener. The members keep their short names.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {

    /** Listens for a refresh started from the bottom. */
    public interface a {
        void a();
    }

    /** True while a refresh started from the bottom is under way. */
    public boolean b;

    private a listener;
    private ProgressBar indicator;
    private final int touchSlop;
    private final float threshold;
    private float downY;

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance a finger may move before the movement counts as a drag, in pixels for this
        // display.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 64 dp in pixels: at density 3 a pull must go further than 192 px.
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the list, so that it is drawn over it.
        indicator = new ProgressBar(getContext());
        indicator.setVisibility(GONE);
        // getList depends on the list staying child 0, so the indicator must be added after
        // inflation and not before.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnBottomRefreshListener(a listener) {
        this.listener = listener;
    }

    /** Shows or hides the bottom indicator; hiding it also ends the bottom refresh. */
    public void setRefreshing(boolean refreshing) {
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
        if (!refreshing) {
            b = false;
        }
    }

    private View getList() {
        return getChildAt(0);
    }

    /** Answers for the list, so that a SwipeRefreshLayout around this layout asks the list. */
    @Override
    public boolean canScrollVertically(int direction) {
        return getList().canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // downY minus the current y is positive for upward movement, and canScrollVertically(1)
        // being false means the list cannot scroll further down.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !b && listener != null
                && downY - event.getY() > touchSlop && !getList().canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The distance is measured from the down point that onInterceptTouchEvent recorded: a drag
        // from 400 to 50 is 350 px, which passes a 192 px threshold.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !b && listener != null && downY - event.getY() > threshold) {
            b = true;
            setRefreshing(true);
            listener.a();
        }
        // Consuming every event keeps the rest of a taken-over gesture, including its lift, coming
        // to this method.
        return true;
    }
}
