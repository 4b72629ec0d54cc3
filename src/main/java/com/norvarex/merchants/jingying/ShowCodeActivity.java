/*
 * Shows a merchant or staff QR code. actionStart passes a JSON string as the code extra, and
 * onCreate reads codeType and content from it to choose the title and caption, then encodes the
 * whole string, not just the id, into the image. createQRCode is a static helper that
 * ReceivablesActivity also uses to draw codes for any text.
 */
package com.norvarex.merchants.jingying;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * 商家/员工二维码
 */
public class ShowCodeActivity extends BaseActivity {

	/** @param code 二维码内容 {"codeType":"0|1","content":{...}} */
	public static void actionStart(Context context, String code) {
		Intent intent = new Intent(context, ShowCodeActivity.class);
		intent.putExtra("code", code);
		context.startActivity(intent);
		// Only an Activity can override the transition, so from any other Context the default
		// animation plays.
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_showcode);
		TitleLayout title = (TitleLayout) findViewById(R.id.top);
		ImageView imgCode = (ImageView) findViewById(R.id.guanli_showcode_image);
		TextView txtCode = (TextView) findViewById(R.id.guanli_showcode_text);
		String code = getIntent().getStringExtra("code");
		// These defaults keep the screen usable if the JSON does not parse: merchant title, empty
		// caption, and the raw string still encoded.
		boolean isStaff = false;
		String text = "";
		try {
			JSONObject json = new JSONObject(code);
			JSONObject content = json.getJSONObject("content");
			// Only a codeType of exactly "1" means staff; "0", any other value or a missing key
			// gives the merchant caption with sellerid.
			isStaff = "1".equals(json.optString("codeType"));
			text = isStaff ? "员工工号: " + content.optString("staffid") : "商家编号: " + content.optString("sellerid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		title.getTitleTextView().setText(isStaff ? "员工二维码" : "商家二维码");
		txtCode.setText(text);
		// Same sizing as the payment screen: a screen 1080 pixels wide gives a 720-pixel code.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		imgCode.setImageBitmap(createQRCode(code, size));
	}

	/** 生成 size×size 的二维码图片, 失败返回 null */
	public static Bitmap createQRCode(String text, int size) {
		if (text == null || size <= 0)
			return null;
		// UTF-8 lets non-ASCII content be encoded, and margin 1 keeps the quiet zone to one
		// module.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			// The matrix can be larger than size when the content needs more modules, so the
			// bitmap takes the matrix's own width and height.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			int w = matrix.getWidth(), h = matrix.getHeight();
			// Pixels are filled row by row: module (x, y) goes to index y*w + x, black where the
			// bit is set and white elsewhere, so with w 720 the module (3, 2) lands at index 1443.
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void isAvailable() {
	}
}
