/*
 * Gives Volley's ImageLoader a memory-only bitmap cache keyed by the string Volley supplies. Least
 * recently used bitmaps are evicted once their total byte size passes the limit set in the
 * constructor.
 */
package com.norvarex.util.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存, 占可用内存的 1/8
 */
public class BitmapCache implements ImageLoader.ImageCache {
	private LruCache<String, Bitmap> cache;

	public BitmapCache() {
		// The limit is in bytes because sizeOf also returns bytes; with a 64 MB maximum heap, the
		// cache may hold 8 MB of pixels.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Bytes per row times rows is the bitmap's pixel memory; for example, a 100×100
				// ARGB_8888 bitmap takes 400 × 100 = 40000 bytes.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
