/*
 * Test entry point that starts the app at StartActivity through Host and drives it for fifteen
 * seconds of wall-clock time, saving a PNG of each new front activity into target/screens. The
 * loop runs the app in 200 ms slices. When a different activity comes to the front, the loop runs
 * another 500 ms before save draws that window's decor view into an ARGB bitmap.
 */
package com.norvarex.merchants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvarex.merchants.start.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The run command (mvn test -Prun): the app from its launcher against the backend replacement, as a device starts it.
 * It saves a screenshot of each screen reached in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws IOException {
		Host host = Host.launch(StartActivity.class);
		Activity shown = null;
		int count = 0;
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			host.run(200);
			if (host.top() != shown) {
				host.run(500);
				shown = host.top();
				// Files are numbered in the order screens appear, e.g. 01-StartActivity.png for
				// the first.
				save(shown, String.format("%02d-%s.png", ++count, shown.getClass().getSimpleName()));
			}
		}
	}

	static void save(Activity activity, String name) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + dir + "/" + name);
	}
}
