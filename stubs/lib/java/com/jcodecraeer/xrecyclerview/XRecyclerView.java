// Stand-in for the XRecyclerView library (package com.jcodecraeer.xrecyclerview), written for this
// project because no registry serves it: a RecyclerView with pull-to-refresh, load-more and an empty view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    private static final float PULL_DISTANCE_DP = 80;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private View emptyView;
    private boolean noMore;
    private boolean loadingMore;
    private boolean refreshing;
    private float downY;
    private boolean downAtTop;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * This stub only stores the style and draws neither a refresh header nor a load-more footer;
     * XRecyclerView shows both and applies these styles to their progress indicators.
     */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * This stub only stores the flag; XRecyclerView's setNoMore also ends a running load-more,
     * which here takes a separate loadMoreComplete call.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void refreshComplete() {
        refreshing = false;
        noMore = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkLoadMore();
    }

    private void checkLoadMore() {
        Adapter adapter = getAdapter();
        if (loadingListener == null || !loadingMoreEnabled || loadingMore || refreshing || noMore
                || adapter == null || adapter.getItemCount() == 0 || getChildCount() == 0) {
            return;
        }
        if (getChildAdapterPosition(getChildAt(getChildCount() - 1)) == adapter.getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downAtTop = !canScrollVertically(-1);
        } else if (action == MotionEvent.ACTION_UP && downAtTop && pullRefreshEnabled && !refreshing
                && loadingListener != null && !canScrollVertically(-1)
                && ev.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
            // Refresh starts only on release, after a drag of at least 80dp downward that began at
            // the top; no header follows the finger as it does in the library.
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }
}
