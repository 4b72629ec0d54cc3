/*
 * Displays a remote image in an ImageView through the shared Universal-Image-Loader singleton. It
 * uses one options object, built in the constructor, that enables both memory and disk caching.
 */
package com.norvarex.util.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载 (Universal-Image-Loader, 在 LAppLication 中初始化)
 */
public class ImageLoadUtils {
	private DisplayImageOptions options;

	public ImageLoadUtils(Context context) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public void loadBitmaps(ImageView imageView, String url) {
		// The library loads the image asynchronously and fills the view when it finishes, reusing
		// its caches for repeated addresses.
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
