/*
 * Wraps one content view below a pull-down header and turns a downward drag at the content's top
 * into a refresh request. The constructor inflates and measures the header and adds it as the
 * first child, with a negative top margin equal to its height that hides it above the layout.
 * onInterceptTouchEvent takes over the gesture only when the content is at its top. onTouchEvent
 * then moves the header by half the finger distance and walks the state from DONE through PULL and
 * RELEASE to REFRESHING. The listener is told once per refresh, and the caller must call
 * onHeaderRefreshComplete to hide the header again.
 */
package com.norvarex.util.myview;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;

/**
 * 包住内容(ScrollView或列表)的下拉刷新布局, 头部加在最上面
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Header states; mState holds one of these and decides what a drag or a release does.
	 */
	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View mHeaderView;
	private ImageView mRefreshImage;
	private TextView mTipsText;
	private TextView mLastUpdatedText;
	/**
	 * Measured once in the constructor; the header is hidden at a top margin of minus this value.
	 */
	private int mHeaderHeight;
	private int mState = DONE;
	private float mDownY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.my_pull_to_refresh_header_two, this, false);
		mRefreshImage = (ImageView) mHeaderView.findViewById(R.id.iv_refresh);
		mTipsText = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedText = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with no limits so that its natural height is known before any layout pass,
		// because the hiding margin needs it at once.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		params.topMargin = -mHeaderHeight;
		addView(mHeaderView, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Must be called when the listener's work ends; until then mState stays REFRESHING and
	 * onTouchEvent swallows every touch.
	 */
	public void onHeaderRefreshComplete() {
		mState = DONE;
		mRefreshImage.clearAnimation();
		mTipsText.setText(R.string.pull_to_refresh);
		mLastUpdatedText.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
		mLastUpdatedText.setVisibility(View.VISIBLE);
		setHeaderTopMargin(-mHeaderHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容在顶部且向下拉时接管触摸
			if (mState != REFRESHING && ev.getRawY() - mDownY > mTouchSlop && isContentTop()) {
				// Returning true sends the rest of the gesture to onTouchEvent; it also needs a
				// move larger than the touch slop, so taps and small jitters still reach the
				// content.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch is consumed, so the header stays fully shown and no second
		// refresh can start.
		if (mState == REFRESHING) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halving the finger distance makes the header follow at half speed: with a 100 px
			// header, a 260 px drag gives offset 130, margin 30 and RELEASE, while a 160 px drag
			// gives offset 80, margin -20 and PULL.
			int offset = (int) (ev.getRawY() - mDownY) / 2;
			setHeaderTopMargin(offset - mHeaderHeight);
			int state = offset > mHeaderHeight ? RELEASE : PULL;
			// The tip text is set only when the state changes, not on every move event.
			if (state != mState) {
				mState = state;
				mTipsText.setText(state == RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing or cancelling in RELEASE starts the refresh; in any other state the header
			// slides back out of sight.
			if (mState == RELEASE) {
				startRefresh();
			} else {
				mState = DONE;
				setHeaderTopMargin(-mHeaderHeight);
			}
			break;
		}
		return true;
	}

	private void startRefresh() {
		mState = REFRESHING;
		// A margin of 0 shows the whole header while the refresh runs.
		setHeaderTopMargin(0);
		mTipsText.setText("正在刷新...");
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(800);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		mRefreshImage.startAnimation(rotate);
		if (mListener != null) {
			mListener.onHeaderRefresh();
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin is kept at or above minus the header height, so dragging back up cannot push
		// the header past fully hidden.
		params.topMargin = Math.max(topMargin, -mHeaderHeight);
		mHeaderView.setLayoutParams(params);
	}

	// 头部下面的内容是否已在顶部
	private boolean isContentTop() {
		// Child 0 is the header; with no content child there is nothing to scroll, so the top
		// counts as reached.
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// A list is at its top when it is empty, or when its first row is adapter position 0
			// and sits no higher than the top padding; other views are checked by their scrollY.
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return content.getScrollY() <= 0;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh();
	}
}
