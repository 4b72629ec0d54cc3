package com.norvarex.merchants.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.merchants.start.StartActivity;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.myview.wheelview.NumberPicker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the more-tab tests share: log in from the launcher, work the screens, the phone's SMS, the backend. */
final class MoreFlow {
	static final String BASE = "http://api.merchant.example/sellerService/";

	private MoreFlow() {
	}

	/** From the launcher: logs in and opens the More tab. */
	static Host login(String account, String password) {
		Context context = RuntimeEnvironment.getApplication();
		MySharepreferences.putBoolean(context, "first_start_app_filename", "first_start_app_key", false);
		Host host = Host.launch(StartActivity.class);
		LoginActivity login = host.until(LoginActivity.class, 20000);
		type(login, R.id.edittext_username, account);
		type(login, R.id.edittext_passwrod, password);
		click(host, R.id.textview_login);
		MainActivity main = host.until(MainActivity.class, 20000);
		main.findViewById(R.id.radiobutton_more).performClick();
		host.until("the More tab", 20000, () -> main.findViewById(R.id.lay_more_exit) != null
				&& main.findViewById(R.id.lay_more_exit).isShown());
		return host;
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks a view of the activity in front and lets the app run a little. */
	static void click(Host host, int id) {
		host.top().findViewById(id).performClick();
		host.run(100);
	}

	/** Clicks a view of the newest dialog. */
	static void clickDialog(Host host, int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		host.run(100);
	}

	/** Answers the picture picker (started by the crop screen) with a picture file, as the gallery would. */
	static void pickPicture(Host host) throws Exception {
		host.until("picture picker", 10000, () -> !host.external.isEmpty());
		File file = File.createTempFile("shop", ".png");
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", file);
		host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Taps an item of a list. */
	static void clickItem(Host host, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.run(100);
	}

	/** Runs until a toast with this text shows. */
	static void toast(Host host, String text) {
		host.until("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The last SMS the backend sent to the phone {codeid, code, content}, or null. */
	static JSONObject sms(String phone) throws Exception {
		JSONObject o = post("smsinbox", "phone", phone);
		return o.getInt("state") == 100 ? o.getJSONObject("response") : null;
	}

	/** A form POST to the backend replacement. */
	static JSONObject post(String endpoint, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + endpoint).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		return new JSONObject(read(c.getInputStream()));
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		in.close();
		return b.toString("UTF-8");
	}

	/** Turns the wheel a step at a time, as the screen reader's scroll does, until it shows the value. */
	static void turn(Host host, NumberPicker picker, int value) {
		host.until("wheel laid out", 5000, () -> picker.getHeight() > 0);
		for (int i = 0; i <= picker.getMaxValue() && picker.getValue() != value; i++) {
			picker.getAccessibilityNodeProvider().performAction(View.NO_ID, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
			host.run(320);
		}
		Assert.assertEquals(value, picker.getValue());
	}

	/** All the text a dialog shows. */
	static String dialogText(Dialog dialog) {
		StringBuilder b = new StringBuilder();
		if (dialog != null)
			collect(dialog.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView && v.isShown())
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}
}
