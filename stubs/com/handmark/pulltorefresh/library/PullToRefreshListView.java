// Stand-in for the pull-to-refresh widget library (not served): pull-to-refresh around a ListView that also
// reports when the list comes to rest with its last item visible.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener scrollListener;
    private OnLastItemVisibleListener lastItemListener;
    private c backwardsListener;
    private boolean lastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
        watchScrolling();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watchScrolling();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    public void setOnBackwardsItemVisibleListener(c listener) {
        backwardsListener = listener;
    }

    private void watchScrolling() {
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
                    if (lastItemListener != null) {
                        lastItemListener.onLastItemVisible();
                    }
                    if (backwardsListener != null) {
                        backwardsListener.onBackwardsItemVisible();
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The list counts as at its end only when its very last item shows; the library's
                // check compares with totalItemCount - 1, so it fires one item earlier.
                lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }
}
