/*
 * Deletes everything inside the app's internal cache or files directory while leaving the
 * directory itself in place. It walks the tree recursively, deleting children before their
 * parents.
 */
package com.norvarex.util.cache;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用缓存
 */
public class CleanDataUtil {

	/** 清除 /data/data/包名/cache 下的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除 /data/data/包名/files 下的内容 */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	private static void deleteContents(File dir) {
		// A null directory, or one that cannot be listed, ends the walk quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// A subdirectory is emptied first because File.delete fails on a non-empty directory.
			// Failed deletes are ignored.
			if (f.isDirectory())
				deleteContents(f);
			f.delete();
		}
	}
}
