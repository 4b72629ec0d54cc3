/*
 * Shows remote images in ImageViews by trying three sources in order: an in-memory LruCache, a
 * file in the cache subdirectory named by the URL's MD5, and an HTTP download that is saved to
 * that file and then decoded from it. Every lookup past memory runs on a three-thread daemon pool.
 * The pool's Futures are kept in tasks so cancelAllTasks can stop them, and a later loadBitmaps
 * builds a fresh pool. Decoded bitmaps go into memory and reach the view through a main-thread
 * Handler.
 */
package com.norvarex.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.norvarex.util.myview.listview.AutoListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载: 内存缓存 + getCacheDir()/dirName 下的磁盘缓存, 下载在后台线程进行
 */
public class LoadImageUtils {
	/**
	 * Set by the constructor; every cache file lives directly inside it.
	 */
	private File dir;
	/* 列表中的 ImageView 会被复用, 只给 tag 仍是该地址的控件设图 */
	private boolean inList;
	/**
	 * Sized in bytes as 1/16 of the maximum heap, matching sizeOf, which returns bitmap bytes.
	 * LruCache synchronizes internally, so worker threads can put into it.
	 */
	private LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Bound to the main looper, so view updates posted from pool threads run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<Future<?>> tasks = new ArrayList<Future<?>>();
	private ExecutorService executor = newExecutor();

	private static ExecutorService newExecutor() {
		return Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "LoadImageUtils");
				// Daemon threads never keep the JVM from exiting while downloads are still
				// running.
				t.setDaemon(true);
				return t;
			}
		});
	}

	public LoadImageUtils(Context context, AutoListView listView, String dirName) {
		this(context, dirName);
		// Only whether a list view was given is kept; the list view itself is not stored.
		inList = listView != null;
	}

	public LoadImageUtils(Context context, String dirName) {
		dir = new File(context.getCacheDir(), dirName);
		// The result is ignored. If the directory cannot be created, later writes fail inside
		// download, which returns false, and the image is simply not set.
		dir.mkdirs();
	}

	/** 加载图片到 imageView (调用前已 setTag(url)) */
	public void loadBitmaps(final ImageView imageView, final String url) {
		// Null or empty addresses are skipped, leaving the view's current image.
		if (url == null || url.length() == 0)
			return;
		Bitmap bitmap = memCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// tasks is used both from callers of this method and from cancelAllTasks, so both lock on
		// it.
		synchronized (tasks) {
			// Finished futures are pruned here, so the list holds only downloads that may still be
			// pending.
			for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext();)
				if (it.next().isDone())
					it.remove();
			// After cancelAllTasks shuts the pool down, submit would be rejected, so a new pool is
			// made first.
			if (executor.isShutdown())
				executor = newExecutor();
			tasks.add(executor.submit(new Runnable() {
				@Override
				public void run() {
					Bitmap b = getDiskImage(url);
					// A disk miss triggers one download. The bitmap is then decoded from the saved
					// file, not from the network stream.
					if (b == null && download(url))
						b = getDiskImage(url);
					if (b == null)
						return;
					memCache.put(url, b);
					final Bitmap result = b;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// In list mode, a recycled row whose tag now holds another address
							// keeps its newer image. Outside list mode the view is always set.
							if (!inList || url.equals(imageView.getTag()))
								imageView.setImageBitmap(result);
						}
					});
				}
			}));
		}
	}

	/** 从磁盘缓存取图, 没有则返回 null */
	public Bitmap getDiskImage(String url) {
		if (url == null)
			return null;
		try {
			// A missing cache file throws FileNotFoundException, which is an IOException, so a
			// miss returns null.
			InputStream in = new FileInputStream(fileOf(url));
			// decodeStream returns null for bytes that are not an image, and callers treat that as
			// a miss too.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** 每张图下载完即整文件写入磁盘, 没有待写的内容 */
	public void fluchCache() {
	}

	/** 取消所有未完成的下载 */
	public void cancelAllTasks() {
		synchronized (tasks) {
			// cancel(true) interrupts running workers; shutdownNow below also drops queued tasks.
			for (Future<?> f : tasks)
				f.cancel(true);
			tasks.clear();
			executor.shutdownNow();
		}
	}

	private boolean download(String url) {
		File file = fileOf(url);
		// Data is written to a .tmp sibling and renamed at the end, so a half-finished download
		// never sits under the name that getDiskImage reads.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection waits up to 10 s to connect and up to 15 s for each read before a
			// timeout ends the download.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			// Any status other than 200 counts as a failure. Nothing has been written yet, so
			// there is no temp file to remove.
			if (conn.getResponseCode() != 200)
				return false;
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			// Closed before the rename so all bytes are on disk. The finally block closes the
			// stream again, which has no effect on a closed stream.
			out.close();
			in.close();
			return tmp.renameTo(file);
		} catch (Exception e) {
			// Removes a partial temp file after a network or write error. The catch covers any
			// Exception, such as a malformed URL.
			tmp.delete();
			return false;
		} finally {
			if (out != null)
				try { out.close(); } catch (IOException e) { }
			if (in != null)
				try { in.close(); } catch (IOException e) { }
			if (conn != null)
				conn.disconnect();
		}
	}

	/* 文件名为地址的 MD5 */
	private File fileOf(String url) {
		String name;
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			name = sb.toString();
		} catch (Exception e) {
			// Used if MD5 or UTF-8 is unavailable. Hash codes can coincide, so two addresses could
			// then map to one file.
			name = Integer.toHexString(url.hashCode());
		}
		return new File(dir, name);
	}
}
