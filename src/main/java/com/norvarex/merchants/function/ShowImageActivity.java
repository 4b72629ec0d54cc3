/*
 * Shows a swipeable pager of the images whose paths come in the imgpaths intent extra, with a page
 * counter and a return button. The inner adapter builds one ImageView per page with a placeholder
 * and passes the path to the application's image loader, and a page listener keeps the counter up
 * to date. A missing extra becomes an empty list, so the pager has no pages and the counter reads
 * 0/0.
 */
package com.norvarex.merchants.function;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.app.LAppLication;

import java.util.ArrayList;

/**
 * 查看大图: 左右滑动浏览 "imgpaths" 中的图片
 */
public class ShowImageActivity extends BaseActivity {
	private ArrayList<String> imgPaths;
	private TextView txtPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		imgPaths = getIntent().getStringArrayListExtra("imgpaths");
		// Replacing null with an empty list lets getCount and showPage run without null checks.
		if (imgPaths == null)
			imgPaths = new ArrayList<String>();
		ViewPager vpShowImg = (ViewPager) findViewById(R.id.vp_show_img);
		txtPage = (TextView) findViewById(R.id.txt_page);
		findViewById(R.id.poto_return).setOnClickListener(this);
		vpShowImg.setAdapter(new ImagePagerAdapter());
		vpShowImg.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// The listener fires only when the page changes, so the counter for the first page is set
		// here directly.
		showPage(0);
	}

	private void showPage(int position) {
		// Turns the zero-based position into a one-based count: with 5 images, position 2 shows
		// 3/5.
		txtPage.setText(imgPaths.isEmpty() ? "0/0" : (position + 1) + "/" + imgPaths.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.poto_return)
			finish();
	}

	@Override
	public void isAvailable() {
	}

	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imgPaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ShowImageActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The default image is shown until loadBitmaps replaces it with the one at this path.
			imageView.setImageResource(R.drawable.default_image1);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			LAppLication.getImageLoadUtils().loadBitmaps(imageView, imgPaths.get(position));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem returned, the one isViewFromObject
			// matches by identity.
			container.removeView((View) object);
		}
	}
}
