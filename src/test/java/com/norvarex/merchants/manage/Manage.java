package com.norvarex.merchants.manage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.start.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the manage-tab tests share: log in through the login screen, open the manage tab, use its grid. */
final class Manage {
	private Manage() {
	}

	/**
	 * Logs in with password 123456 and opens the manage tab.
	 */
	static Host login(String account) {
		Host host = Host.launch(LoginActivity.class);
		LoginActivity login = host.top(LoginActivity.class);
		((EditText) login.findViewById(R.id.edittext_username)).setText(account);
		((EditText) login.findViewById(R.id.edittext_passwrod)).setText("123456");
		login.findViewById(R.id.textview_login).performClick();
		MainActivity main = host.until(MainActivity.class, 10000);
		main.findViewById(R.id.radiobutton_jingying).performClick();
		host.run(100);
		return host;
	}

	static GridView grid(Host host) {
		return (GridView) host.top(MainActivity.class).findViewById(R.id.gv_jy_content);
	}

	/** The names the grid shows, in order. */
	static List<String> names(Host host) {
		GridView grid = grid(host);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txt_man_name)).getText().toString());
		}
		return names;
	}

	/** Taps the grid item with this name. */
	static void open(Host host, String name) {
		GridView grid = grid(host);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View item = adapter.getView(i, null, grid);
			if (name.equals(((TextView) item.findViewById(R.id.txt_man_name)).getText().toString())) {
				item.findViewById(R.id.rlay_man_item).performClick();
				return;
			}
		}
		throw new AssertionError("no grid item " + name);
	}

	/** Opens the grid item and runs until its screen is in front. */
	static <T extends Activity> T open(Host host, String name, Class<T> screen) {
		open(host, name);
		return host.until(screen, 10000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs until a toast with the text shows. */
	static void toast(Host host, String text) {
		host.until("toast " + text, 10000, () -> ShadowToast.showedToast(text));
	}

	/** Taps the confirm button of the app's latest prompt dialog. */
	static void confirm(Host host) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_remind_commit_btn).performClick();
		host.run(100);
	}

	/** The text of the QR code an ImageView shows. */
	static String qr(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	static void assertText(String expected, Activity a, int id) {
		assertEquals(expected, text(a, id));
	}
}
