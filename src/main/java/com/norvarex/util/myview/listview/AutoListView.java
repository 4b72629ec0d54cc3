/*
 * A ListView with a pull-down header for refreshing and a footer that loads the next page. The
 * header is added as a non-selectable header row and hidden by a negative top padding. Touch moves
 * made while the first row is visible drag it down, and releasing far enough calls the refresh
 * listener. After each page, setResultSize chooses whether the footer shows the load-more text,
 * the all-loaded text or the no-data text. Loading starts when the list stops scrolling on its
 * last row or when the load-more text is tapped, and it stays blocked until onLoadComplete.
 */
package com.norvarex.util.myview.listview;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarex.merchant.R;

/**
 * 下拉刷新(头部, 位置0) + 滑到底部自动加载更多(尾部)的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	// 头部状态
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	// 手指移动距离与头部拉出距离之比
	private static final int RATIO = 2;

	private View header;
	private TextView tip;
	private TextView lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	private TextView more;
	private TextView loadFull;
	private TextView noData;
	private ProgressBar loading;

	private int headerHeight;
	/**
	 * The header's own top padding from its layout; every padding set later is relative to this
	 * value.
	 */
	private int headerTop;
	private int state = NONE;
	/**
	 * True once a drag has a start point taken while the first row was visible; moves before that
	 * only watch for that moment.
	 */
	private boolean isRecorded;
	private int startY;
	/**
	 * isLoading blocks a second load until onLoadComplete; isLoadFull blocks any load after a
	 * short page.
	 */
	private boolean isLoading;
	private boolean isLoadFull;
	/**
	 * Rows per page; a result with fewer rows than this marks the list as fully loaded.
	 */
	private int pageSize = 10;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.my_pull_to_refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		View footer = inflater.inflate(R.layout.my_listview_footer, this, false);
		more = (TextView) footer.findViewById(R.id.more);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		// 点"加载更多"也能加载
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});

		headerTop = header.getPaddingTop();
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// Hides the header by its full measured height before it is added.
		setHeaderPadding(-headerHeight);
		// Added with selectable set to false, so the header and footer rows take no item clicks.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 本次请求返回的条数, 少于一页则不再加载更多
	 */
	public void setResultSize(int resultSize) {
		loading.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		loadFull.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// With pageSize 10, a result of 10 shows the load-more text, 4 shows the all-loaded text,
		// and 0 on an empty list shows the no-data text instead.
		if (resultSize >= pageSize) {
			isLoadFull = false;
			// The load-more text is shown only when a load listener is already set, so
			// setOnLoadListener has to come before this call.
			more.setVisibility(onLoadListener != null ? View.VISIBLE : View.GONE);
		} else {
			isLoadFull = true;
			if (resultSize == 0 && getDataCount() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				loadFull.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Must follow each refresh; until then whenMove ignores drags and startLoad refuses to load.
	 */
	public void onRefreshComplete() {
		state = NONE;
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
		lastUpdate.setVisibility(View.VISIBLE);
		refreshHeaderView();
	}

	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	// 列表里的数据行数(不含头尾)
	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		// Header and footer count as adapter rows, so they are taken off: with one header, one
		// footer and 12 items, the adapter reports 14 and this returns 12.
		return adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void startLoad() {
		// Nothing is loaded during a refresh, while a load is running, after the last page, or
		// while the list has no data rows.
		if (onLoadListener == null || isLoading || isLoadFull || state == REFRESHING || getDataCount() == 0) {
			return;
		}
		isLoading = true;
		loading.setVisibility(View.VISIBLE);
		onLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载更多
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			// getCount includes the footer, so the last position is the footer row being in view
			// when scrolling stops.
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag can only become a pull if it begins while the first row is visible, or passes
			// that point later.
			isRecorded = getFirstVisiblePosition() == 0;
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL) {
				state = NONE;
				refreshHeaderView();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderView();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			isRecorded = false;
			break;
		}
		// super still gets every event, so the list keeps scrolling normally while the header is
		// pulled.
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		// Without a refresh listener no pull is shown at all.
		if (state == REFRESHING || onRefreshListener == null) {
			return;
		}
		int y = (int) ev.getY();
		if (!isRecorded) {
			// 滑动中回到顶部时开始记录
			if (getFirstVisiblePosition() == 0) {
				isRecorded = true;
				startY = y;
			}
			return;
		}
		// With RATIO 2 the header moves half the finger distance: with a 120 px header, a 300 px
		// drag gives space 150 and RELEASE, and a 200 px drag gives 100 and PULL.
		int space = (y - startY) / RATIO;
		switch (state) {
		case NONE:
			// From NONE the header only switches to PULL; its padding starts to follow on the next
			// move.
			if (space > 0) {
				state = PULL;
				refreshHeaderView();
			}
			break;
		case PULL:
		case RELEASE:
			setHeaderPadding(space - headerHeight);
			// Pushing back to or above the start point returns to NONE, which hides the header
			// again.
			int newState = space <= 0 ? NONE : (space > headerHeight ? RELEASE : PULL);
			if (newState != state) {
				state = newState;
				refreshHeaderView();
			}
			break;
		}
	}

	private void setHeaderPadding(int top) {
		// The left, right and bottom padding are kept, and only the top changes.
		header.setPadding(header.getPaddingLeft(), headerTop + top, header.getPaddingRight(),
				header.getPaddingBottom());
	}

	// 按状态更新头部
	private void refreshHeaderView() {
		switch (state) {
		case NONE:
			setHeaderPadding(-headerHeight);
			tip.setText(R.string.pull_to_refresh);
			arrow.setRotation(0);
			arrow.setVisibility(View.VISIBLE);
			refreshing.setVisibility(View.GONE);
			break;
		case PULL:
			tip.setText(R.string.pull_to_refresh);
			arrow.setRotation(0);
			break;
		case RELEASE:
			tip.setText(R.string.release_to_refresh);
			arrow.setRotation(180);
			break;
		case REFRESHING:
			// Padding 0 leaves the header fully shown, with the spinner in place of the arrow.
			setHeaderPadding(0);
			tip.setText("正在刷新...");
			arrow.setVisibility(View.GONE);
			refreshing.setVisibility(View.VISIBLE);
			break;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}
}
