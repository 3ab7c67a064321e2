// Stand-in for the pull-to-refresh widget library (not served): a vertical LinearLayout that holds the
// refreshable view, lets the user pull it from its start/end edge, tracks the refresh state and calls the
// pull-event and refresh listeners. The loading header is only its last-updated line; the content follows the finger.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum State {
        /**
         * The library's State also has MANUAL_REFRESHING and OVERSCROLLING, and its Mode has
         * MANUAL_REFRESH_ONLY; this stub has neither.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    // Obfuscated name kept by callers: told when the list reaches its end (the older items).
    public interface c {
        void onBackwardsItemVisible();
    }

    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final TextView lastUpdatedLabel;
    private final int touchSlop;
    private final int releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean scrollingWhileRefreshingEnabled = true;
    private boolean beingDragged;
    private float initialX;
    private float initialY;
    private OnRefreshListener<T> refreshListener;
    private OnPullEventListener<T> pullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is a fixed 64 dp in this stub, whereas the library compares the
        // pull distance with the height of its loading header.
        releaseDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        // The XML attributes style the inner view too, but the id and visibility belong to this container.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        lastUpdatedLabel = new TextView(context);
        lastUpdatedLabel.setVisibility(View.GONE);
        super.addView(lastUpdatedLabel, -1, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    // Children declared inside this view in XML go into the refreshable view.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable view cannot hold children");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    // The loading header's labels: here the last-updated line, shown above the content while pulled.
    public final ILoadingLayout getLoadingLayoutProxy() {
        // Only the last-updated label is kept here; the library's proxy also sets the pull,
        // release and refreshing labels and the drawables of its header and footer layouts.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedLabel.setText(label);
            }
        };
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    // Starts a refresh from code, as a finished pull would: the listeners are told.
    public final void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            // The library moves to MANUAL_REFRESHING at this point, so its pull-event listeners
            // see that state rather than REFRESHING.
            setState(State.REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (newState == State.RESET || newState == State.REFRESHING) {
            // The stub jumps straight back to zero, so no header stays visible while refreshing;
            // the library animates the scroll and, by default, keeps its refreshing header in
            // view.
            scrollTo(0, 0);
        }
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, currentMode);
        }
        boolean pulled = newState == State.PULL_TO_REFRESH || newState == State.RELEASE_TO_REFRESH;
        lastUpdatedLabel.setVisibility(pulled && lastUpdatedLabel.length() > 0 ? View.VISIBLE : View.GONE);
        if (newState == State.REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            // Without scrolling while refreshing, every touch is swallowed here.
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                float dx = event.getX() - initialX;
                if (!beingDragged && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    if (beingDragged) {
                        initialY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing()) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (!beingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = Math.round((initialY - event.getY()) / FRICTION);
                offset = currentMode == Mode.PULL_FROM_START ? Math.min(0, offset) : Math.max(0, offset);
                scrollTo(0, offset);
                if (offset != 0) {
                    setState(Math.abs(offset) >= releaseDistance
                            ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
                scrollTo(0, 0);
                break;
            default:
                break;
        }
        return true;
    }
}
