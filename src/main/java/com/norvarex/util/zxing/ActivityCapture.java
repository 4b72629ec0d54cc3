/*
 * Reads a QR code from one camera frame each time this screen resumes, and returns the decoded
 * text to whichever activity started it. onCreate binds the preview image and the viewfinder
 * label. onResume takes a frame, shows it, and passes it to decode, which turns the bitmap's
 * pixels into a luminance source and runs the QR reader. On success the text goes back under
 * "resultString" with RESULT_OK and the screen finishes. On failure the screen stays open with a
 * message, and the next resume tries a new frame.
 */
package com.norvarex.util.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvarex.merchant.R;
import com.norvarex.stub.camera.CameraStandIn;
import com.norvarex.util.myview.TitleLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码扫描: 取摄像头画面解码, 成功则以 RESULT_OK 返回 "resultString"
 */
public class ActivityCapture extends Activity {
	private ImageView previewView;
	private TextView viewfinderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_util_zxing_capture);
		((TitleLayout) findViewById(R.id.top)).getTitleTextView().setText("扫一扫");
		previewView = (ImageView) findViewById(R.id.preview_view);
		viewfinderView = (TextView) findViewById(R.id.viewfinder_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bitmap frame = CameraStandIn.takeFrame();
		previewView.setImageBitmap(frame);
		// A null frame skips decoding and counts as no code found.
		String text = frame == null ? null : decode(frame);
		if (text == null) {
			viewfinderView.setText("未识别到二维码");
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("resultString", text);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 解码画面中的二维码, 没有则返回 null */
	private static String decode(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// One int per pixel, row by row with stride w; a 640×480 frame gives 307200 entries.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader search longer, and CHARACTER_SET makes it read the payload
		// as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
