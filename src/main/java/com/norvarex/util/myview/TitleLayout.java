/*
 * A title bar built from the view_title layout. Its getters expose the back icon, left text,
 * title, right text and right icon so each screen can fill them in. By default the back icon
 * finishes the hosting activity, and a screen can replace that listener through getBackImageView.
 */
package com.norvarex.util.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.util.app.LAppLication;

/**
 * 标题栏: 返回图标, 左文字, 标题, 右文字, 右图标 (布局 view_title)
 */
public class TitleLayout extends RelativeLayout {
	private ImageView backImageView;
	private TextView leftTextView;
	private TextView titleTextView;
	private TextView rightTextView;
	private ImageView rightImageView;

	public TitleLayout(Context context) {
		this(context, null);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this as the root, so the layout's views become children of the bar and
		// findViewById finds them.
		LayoutInflater.from(context).inflate(R.layout.view_title, this);
		backImageView = (ImageView) findViewById(R.id.back);
		leftTextView = (TextView) findViewById(R.id.left_textview);
		titleTextView = (TextView) findViewById(R.id.title);
		rightTextView = (TextView) findViewById(R.id.right_textview);
		rightImageView = (ImageView) findViewById(R.id.right_imagview);
		backImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes only when the context is itself an Activity; with any other context the
				// tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public ImageView getBackImageView() {
		return backImageView;
	}

	public TextView getLeftTextView() {
		return leftTextView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	/** 标题显示店铺名加下拉箭头, 返回可点击的标题 */
	public View initPullDownPopWindow() {
		// Puts the seller name from the stored user info into the title with a drawable on its
		// right, and hands the title back so the caller can attach its own click handler.
		titleTextView.setText(LAppLication.getUserInfo().getSellerName());
		titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);
		return titleTextView;
	}
}
