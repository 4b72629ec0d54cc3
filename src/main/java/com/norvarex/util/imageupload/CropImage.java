/*
 * Runs as a short-lived screen that asks the system picker for one image, then crops and scales it
 * itself. onCreate reads the size extras and starts the picker once. onActivityResult hands the
 * returned Uri to crop. Every outcome ends in finish, with either RESULT_OK and the saved path or
 * RESULT_CANCELED and result false. crop and optimizeBitmap both decode in two passes through
 * sampleSize to limit memory.
 */
package com.norvarex.util.imageupload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图并裁剪: 向系统要一张图片, 按 aspectX:aspectY 居中裁剪, 缩放到不超过 outputX×outputY,
 * 存为 JPEG, 返回 "result"=true 和 "image_path"
 */
public class CropImage extends Activity {
	private static final int REQUEST_PICK = 1;
	private int aspectX, aspectY, outputX, outputY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		// Missing extras default to a 1:1 ratio within 600×600.
		aspectX = in.getIntExtra("aspectX", 1);
		aspectY = in.getIntExtra("aspectY", 1);
		outputX = in.getIntExtra("outputX", 600);
		outputY = in.getIntExtra("outputY", 600);
		// Only the first creation opens the picker. A screen recreated from saved state waits for
		// the pending result instead of opening a second picker.
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			try {
				startActivityForResult(pick, REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				// When no app can pick an image, the screen ends at once as cancelled.
				cancel();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK)
			return;
		// A back press, a failed pick or a result without a Uri all end as cancelled.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			cancel();
			return;
		}
		String path = crop(data.getData());
		if (path == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			cancel();
			return;
		}
		Intent result = new Intent();
		result.putExtra("result", true);
		result.putExtra("image_path", path);
		setResult(RESULT_OK, result);
		finish();
	}

	private void cancel() {
		setResult(RESULT_CANCELED, new Intent().putExtra("result", false));
		finish();
	}

	/** 解码、裁剪、缩放并保存, 返回文件路径, 失败返回 null */
	private String crop(Uri uri) {
		try {
			// 目标尺寸: 宽高比为 aspectX:aspectY, 不超过 outputX×outputY
			int w = outputX, h = outputX * aspectY / aspectX;
			// This uses integer math. For a 600×400 target at 1:1, h starts at 600, exceeds 400,
			// and the target becomes 400×400. A zero aspect value throws here, and the catch turns
			// that into null.
			if (h > outputY) {
				h = outputY;
				w = outputY * aspectX / aspectY;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the image size, so no pixels are allocated before
			// sampleSize is chosen.
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, w, h);
			// The bounds pass consumed the stream, so it is reopened for the real decode.
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap src = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// null means the data could not be decoded as an image.
			if (src == null)
				return null;
			// 源图中居中取最大的 aspectX:aspectY 区域
			int sw = src.getWidth(), sh = src.getHeight();
			// For a 1000×750 decode at 1:1, ch starts at 1000, exceeds 750, and the region becomes
			// 750×750 at left 125, top 0.
			int cw = sw, ch = sw * aspectY / aspectX;
			if (ch > sh) {
				ch = sh;
				cw = sh * aspectX / aspectY;
			}
			int left = (sw - cw) / 2, top = (sh - ch) / 2;
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The filter flag smooths the scaling from the cropped region to w×h.
			new Canvas(out).drawBitmap(src, new Rect(left, top, left + cw, top + ch), new Rect(0, 0, w, h),
					new Paint(Paint.FILTER_BITMAP_FLAG));
			// The source is recycled right after drawing, so its pixels are freed before
			// compressing.
			src.recycle();
			// The millisecond timestamp gives each crop its own file in the app cache directory;
			// nothing here deletes it later.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = new FileOutputStream(file);
			// JPEG quality 90 out of 100.
			out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			out.recycle();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, from an unreadable Uri to a write error, becomes null; the caller then
			// shows a toast and cancels.
			e.printStackTrace();
			return null;
		}
	}

	/** 按最大宽高解码图片文件(取样缩小) */
	public static Bitmap optimizeBitmap(String path, int maxW, int maxH) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = new FileInputStream(path);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Same two-pass decode as in crop. A maxW or maxH of 0 or less keeps the sample size
			// at 1, which gives the full-size image.
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxW, maxH);
			opts.inJustDecodeBounds = false;
			in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// Only IOException is caught here, such as a missing file; other exceptions reach the
			// caller.
			return null;
		}
	}

	/* 取样后宽高仍不小于目标的最大 2 的幂 */
	private static int sampleSize(int w, int h, int reqW, int reqH) {
		int size = 1;
		// For a 4000×3000 image and a 600×600 target: 2 gives 2000×1500 and 4 gives 1000×750, but
		// 8 would give 500, below 600, so 4 is returned.
		while (reqW > 0 && reqH > 0 && w / (size * 2) >= reqW && h / (size * 2) >= reqH)
			size *= 2;
		return size;
	}
}
