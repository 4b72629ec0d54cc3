/*
 * A ListView that shows a loading footer and asks its ScrollLastRowListener for more rows when
 * scrolling stops at the end. onScroll sets mIsLastRow and shows the footer once the last item is
 * visible. onScrollStateChanged then reacts on the next idle state by calling freshData and
 * resetting the footer. On every idle it also reports the first visible position to the optional
 * ScrollFirstRowListener. mScrollable gates loading, and setmScrollable removes or re-adds the
 * footer.
 */
package com.norvarex.util.myview.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarex.merchant.R;

/**
 * 可加载更多的ListView
 *  
 */
public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
	private boolean mScrollable;
	private boolean mIsLastRow = false;
	private View mFooterView;
	private LayoutInflater mInflater;
	private Context mContext;
	private ProgressBar mFooterBar;
	private TextView mFooterTextView;

	private ScrollLastRowListener mListener;
	private ScrollFirstRowListener onScrollFirstRowListener;

	public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullUpListView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context c) {
		mContext = c;

		mInflater = LayoutInflater.from(mContext);
		mFooterView = mInflater.inflate(R.layout.ohter_pull_up_listview_footer_layout, null);
		mFooterView.setVisibility(View.GONE);
		// The footer is added here in the constructor, before any adapter is set, and passing
		// false makes it non-selectable.
		addFooterView(mFooterView, null, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_up_textview);
		mFooterBar = (ProgressBar) mFooterView.findViewById(R.id.pull_up_progressbar);
		setOnScrollListener(this);
		mScrollable = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading needs all three: the end was reached, scrolling is now idle, and loading is
		// enabled.
		if (mIsLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE && mScrollable) {
			freshData();
			mFooterTextView.setText("获取更多...");
			mFooterBar.setVisibility(View.GONE);
			// Clearing the flag means a later idle will not load again unless onScroll reaches the
			// end once more.
			mIsLastRow = false;
		}

		int lastnum = getFirstVisiblePosition(); //滚动的第一个可见项
		if (onScrollFirstRowListener != null && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			onScrollFirstRowListener.scrollToFirstRowListener(lastnum);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lists with 1 to 4 items hide the footer and never set mIsLastRow. With 10 items, first
		// visible 6 and 4 visible, 6 + 4 = 10 ≥ 10, so a load is flagged.
		if (totalItemCount < 5 && totalItemCount > 0) {
			mFooterView.setVisibility(View.GONE);
		} else {
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				if (totalItemCount > 0 && mScrollable) {
					mIsLastRow = true;
					mFooterView.setVisibility(View.VISIBLE);
					mFooterTextView.setVisibility(View.VISIBLE);
					mFooterBar.setVisibility(View.VISIBLE);
					mFooterTextView.setText("正在加载数据...");

				}
			}
		}
	}

	/**
	 * 重新定义滑动到最后一行的回调接口
	 * 
	 * @param listener
	 */
	public void setOnScrollLastRowListener(ScrollLastRowListener listener) {
		this.mListener = listener;
	}
	/**
	 * 重新定义滑动到第一行的回调接口
	 * 
	 * @param onScrollFirstRowListener
	 */
	public void setOnScrollFirstRowListener(ScrollFirstRowListener onScrollFirstRowListener) {
		this.onScrollFirstRowListener = onScrollFirstRowListener;
	}
	/**
	 * 加载更多
	 */
	public void freshData() {
		if (mListener != null) {
			mListener.scrollToLastRowListener();
		}
	}

	public void setmScrollable(boolean mScrollable) {
		this.mScrollable = mScrollable;
		if (!mScrollable) {
			removeFooterView(mFooterView);
		} else {
			removeFooterView(mFooterView);
			// The footer is removed first so it is never added twice, but this one-argument form
			// leaves it selectable, unlike the form used in init.
			addFooterView(mFooterView);
		}
		invalidate();
	}

	public interface ScrollFirstRowListener {
		public void scrollToFirstRowListener(int index);
	}

	public interface ScrollLastRowListener {
		public void scrollToLastRowListener();
	}

}
