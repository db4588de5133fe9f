// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which can't be had here.
// Wraps a refreshable view. A touch drag beyond its top edge (pull down) or bottom edge (pull up,
// Mode.BOTH only) of more than PULL_DISTANCE_DP, released there, starts a refresh and calls the
// listener; onRefreshComplete() ends it. Small indicators show the state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which edges can be pulled. */
    public enum Mode {
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull down at the top and pull up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    private static final int IDLE = 0;
    private static final int PULLING = 1;
    private static final int REFRESHING = 2;

    protected final Indicator startIndicator;
    protected final Indicator endIndicator;
    private final T refreshableView;
    private final int touchSlop;
    private final int pullDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean scrollingWhileRefreshingEnabled;
    private int state = IDLE;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        startIndicator = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新...");
        endIndicator = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the wrapped view (called from the constructor) and places the indicators in it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Called when an indicator has just been made visible. */
    protected void onIndicatorShown(boolean start) {
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Whether the wrapped view still takes touches while a refresh runs. */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /** Ends a running refresh and hides the indicators. */
    public void onRefreshComplete() {
        state = IDLE;
        startIndicator.hide();
        endIndicator.hide();
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) {
                    startIndicator.setLastUpdatedLabel(label);
                }
                if (includeEnd) {
                    endIndicator.setLastUpdatedLabel(label);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return state == PULLING || startPullIfBeyondEdge(event.getY() - downY);
            default:
                return state == PULLING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == REFRESHING) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when the wrapped view did not take the touch.
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPullIfBeyondEdge(event.getY() - downY);
                }
                if (state == PULLING) {
                    indicator().showPull(pulled(event) >= pullDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (state == PULLING) {
                    if (pulled(event) >= pullDistance) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (state == PULLING) {
                    onRefreshComplete();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startPullIfBeyondEdge(float dy) {
        if (dy > touchSlop && isReadyForPullStart()) {
            fromStart = true;
        } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
            fromStart = false;
        } else {
            return false;
        }
        state = PULLING;
        indicator().showPull(false);
        onIndicatorShown(fromStart);
        return true;
    }

    private float pulled(MotionEvent event) {
        return fromStart ? event.getY() - downY : downY - event.getY();
    }

    private Indicator indicator() {
        return fromStart ? startIndicator : endIndicator;
    }

    private void startRefreshing() {
        state = REFRESHING;
        indicator().showRefreshing();
        // The listener may call onRefreshComplete() at once; nothing is done after it.
        if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** A pull indicator: a row that takes no room until a pull or a refresh shows it. */
    protected static class Indicator extends FrameLayout {
        private final LinearLayout content;
        private final TextView label;
        private final TextView lastUpdated;
        private final String pullText;
        private final String releaseText;
        private final String refreshingText;

        Indicator(Context context, String pullText, String releaseText, String refreshingText) {
            super(context);
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            content.setPadding(0, padding, 0, padding);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            content.addView(label);
            content.addView(lastUpdated);
            content.setVisibility(GONE);
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        void showPull(boolean farEnough) {
            label.setText(farEnough ? releaseText : pullText);
            content.setVisibility(VISIBLE);
        }

        void showRefreshing() {
            label.setText(refreshingText);
            content.setVisibility(VISIBLE);
        }

        void hide() {
            content.setVisibility(GONE);
        }

        void setLastUpdatedLabel(CharSequence text) {
            lastUpdated.setText(text);
            lastUpdated.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }
}
