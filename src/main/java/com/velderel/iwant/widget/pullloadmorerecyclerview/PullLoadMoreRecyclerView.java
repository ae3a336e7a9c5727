/*
 * Connects the inflated refresh layout, list, footer and empty-view frame. A pull sets
 * isRefreshing and a scroll to the last item sets isLoadingMore, each before the listener is
 * called. While either flag is set, no second request starts. setPullLoadMoreCompleted clears both
 * flags. Whether the empty frame shows is recomputed from the adapter's count and these flags
 * whenever the adapter reports inserts, removals or changes, whenever the adapter or empty view is
 * replaced, and whenever a load is marked or ended.
 */
package com.velderel.iwant.widget.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.iwant.R;

/**
 * A RecyclerView inside a SwipeRefreshLayout, with a "load more" footer below it. Pulling down
 * calls PullLoadMoreListener.onRefresh; scrolling to the last item shows the footer and calls
 * onLoadMore. Either runs once until setPullLoadMoreCompleted() is called. An empty view, if set,
 * shows while the adapter has no items and nothing is loading.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private FrameLayout mEmptyViewContainer;
	private View mFooterView;
	private TextView mLoadMoreText;

	private PullLoadMoreListener mPullLoadMoreListener;
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	/**
	 * Only setAdapter registers this observer, and only on the current adapter. Range changes that
	 * keep the count use the observer's empty default methods.
	 */
	private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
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

	public PullLoadMoreRecyclerView(Context context) {
		super(context);
		initView(context);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// With attachToRoot true the layout's children become children of this LinearLayout, so
		// the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.pull_loadmore_layout, this, true);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mEmptyViewContainer = (FrameLayout) findViewById(R.id.emptyView);
		mFooterView = findViewById(R.id.footerView);
		mLoadMoreText = (TextView) findViewById(R.id.loadMoreText);

		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light);
		// The refresh layout's direct child is a frame (list plus empty view), so whether the
		// pull may start is asked of the list itself.
		mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
				return mRecyclerView.canScrollVertically(-1);
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// This is a pull while a load runs, or with no listener set.
				if (isLoadingMore || isRefreshing || null == mPullLoadMoreListener) {
					// A load in progress ends with setPullLoadMoreCompleted; no second request.
					if (!isRefreshing) {
						// A running refresh keeps its indicator; otherwise the spinner that
						// SwipeRefreshLayout started on its own is taken back down.
						mSwipeRefreshLayout.setRefreshing(false);
					}
					return;
				}
				// The flag is set before the call, so a listener that calls
				// setPullLoadMoreCompleted straight away leaves it cleared.
				isRefreshing = true;
				mPullLoadMoreListener.onRefresh();
			}
		});
		// addOnScrollListener keeps this listener when callers use setOnScrollListener.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// dy > 0 means scrolling toward the end. Repeated scroll events during one load do
				// nothing, because loadMore checks the flags.
				if (dy > 0 && isAtLastItem()) {
					loadMore();
				}
			}
		});
	}

	/**
	 * With a LinearLayoutManager, 20 items and the last visible index 19 give true. Any other
	 * manager counts as at the last item when the list cannot scroll further down.
	 */
	private boolean isAtLastItem() {
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		if (null == adapter || adapter.getItemCount() == 0) {
			return false;
		}
		RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
			return last >= adapter.getItemCount() - 1;
		}
		return !mRecyclerView.canScrollVertically(1);
	}

	private void loadMore() {
		if (isLoadingMore || isRefreshing || null == mPullLoadMoreListener) {
			return;
		}
		// The flag is set before the footer shows and the callback runs, so a synchronous
		// completion hides the footer again.
		isLoadingMore = true;
		mFooterView.setVisibility(View.VISIBLE);
		mPullLoadMoreListener.onLoadMore();
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * A vertical list.
	 */
	public void setLinearLayout() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		// The old adapter is unregistered so that its later changes no longer touch this widget's
		// empty view.
		RecyclerView.Adapter old = mRecyclerView.getAdapter();
		if (null != old) {
			old.unregisterAdapterDataObserver(mDataObserver);
		}
		mRecyclerView.setAdapter(adapter);
		if (null != adapter) {
			adapter.registerAdapterDataObserver(mDataObserver);
		}
		updateEmptyView();
	}

	/**
	 * Shows view in place of the list while the list is empty.
	 */
	public void setEmptyView(View view) {
		mEmptyViewContainer.removeAllViews();
		if (null != view) {
			// A view can have only one parent, so it is taken out of its old one before being
			// added here.
			if (null != view.getParent()) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mEmptyViewContainer.addView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		updateEmptyView();
	}

	private void updateEmptyView() {
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		boolean empty = null == adapter || adapter.getItemCount() == 0;
		// The empty view stays hidden while a load runs, so it does not flash before results
		// arrive. It also stays hidden when no empty view was set.
		boolean show = empty && !isRefreshing && !isLoadingMore
				&& mEmptyViewContainer.getChildCount() > 0;
		mEmptyViewContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void scrollToTop() {
		mRecyclerView.scrollToPosition(0);
	}

	/**
	 * Shows or hides the refresh indicator. Showing it counts as a refresh in progress (the caller
	 * loads), so pull and load-more wait for setPullLoadMoreCompleted.
	 */
	public void setRefreshing(final boolean refreshing) {
		// The flag changes at once, and the posted runnable reads it when it runs. If several
		// calls are posted, the last value set wins.
		isRefreshing = refreshing;
		// Posted, so that the indicator also shows when this is called before the first layout.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(isRefreshing);
			}
		});
		updateEmptyView();
	}

	/**
	 * Ends the refresh or load-more in progress: hides the indicator and the footer.
	 */
	public void setPullLoadMoreCompleted() {
		isRefreshing = false;
		isLoadingMore = false;
		// This call is direct, not posted. A posted setRefreshing(true) still pending then reads
		// the cleared flag and does not show the indicator again.
		mSwipeRefreshLayout.setRefreshing(false);
		mFooterView.setVisibility(View.GONE);
		updateEmptyView();
	}

	public void setFooterViewText(CharSequence text) {
		mLoadMoreText.setText(text);
	}

	/**
	 * @param colorResId a color resource, e.g. R.color.text_general
	 */
	public void setFooterViewTextColor(int colorResId) {
		mLoadMoreText.setTextColor(getResources().getColor(colorResId));
	}

	/**
	 * @param colorResId a color resource, e.g. R.color.divider
	 */
	public void setFooterViewBackgroundColor(int colorResId) {
		mFooterView.setBackgroundColor(getResources().getColor(colorResId));
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		this.mPullLoadMoreListener = listener;
	}

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
