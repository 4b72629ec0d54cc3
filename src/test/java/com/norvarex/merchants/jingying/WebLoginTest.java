/*
 * Hands a generated QR frame to CameraStandIn, opens the web-console entry, scans, confirms the
 * login and checks the success toast. It then scans the same frame again and expects the backend
 * to refuse it. The frame is set before the scanning screen starts and is cleared after each test.
 */
package com.norvarex.merchants.jingying;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvarex.merchant.R;
import com.norvarex.merchants.Host;
import com.norvarex.merchants.base.MainActivity;
import com.norvarex.merchants.more.business.WebScanCodeLoginActivity;
import com.norvarex.stub.camera.CameraStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The web-console item scans the console's login QR, confirms, and the console's login is done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebLoginTest {

	@After
	public void clearCamera() {
		CameraStandIn.setFrame(null);
	}

	@Test
	public void scanConfirmsWebLoginOnce() throws Exception {
		// The frame carries codeType 3 and a login token, and it stays set for the second scan as
		// well.
		CameraStandIn.setFrame(qr("{\"codeType\":3,\"content\":{\"token\":\"web-login-0001\"}}"));
		Host host = Manage.open("网页版");
		BusinessInformationActivity web = host.until(BusinessInformationActivity.class, 5000);
		web.findViewById(R.id.text_businessinformation_scanning).performClick();
		WebScanCodeLoginActivity confirm = host.until(WebScanCodeLoginActivity.class, 10000);
		confirm.findViewById(R.id.tv_login).performClick();
		MainActivity main = host.until(MainActivity.class, 10000);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());

		// the console's code is used up: scanning it again is refused by the backend
		Manage.tap(host, main, "网页版");
		host.until(BusinessInformationActivity.class, 5000).findViewById(R.id.text_businessinformation_scanning).performClick();
		// Waits for the toast rather than asserting at once, because the refusal comes only after
		// the backend answers.
		host.until("refused", 10000, () -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
		host.top(BusinessInformationActivity.class);
	}

	/** The QR code of `text` as the camera would see it on the console's page. */
	private static Bitmap qr(String text) throws Exception {
		// Each module of the 300×300 matrix becomes one black or white pixel in the loop below.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		return b;
	}
}
