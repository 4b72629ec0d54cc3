package com.norvarex.merchants;

import android.os.Environment;

import java.io.FileDescriptor;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device's own state, set before the app is created in each test (a Robolectric plugin, listed in
 * META-INF/services): an SD card is mounted, under target/sdcard, as on a phone.
 */
public class Device implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		Path card = Paths.get("target", "sdcard").toAbsolutePath();
		card.toFile().mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(card);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The platform checks an archive's signatures on a memory-mapped file, which needs libcore classes that the
	 * JVM lacks; this device reads the file instead, as the platform does for files it cannot map (in
	 * robolectric.properties).
	 */
	@Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
	public static class ArchiveReads {
		@Implementation
		protected static boolean isIncrementalFileFd(FileDescriptor fd) {
			return true;
		}
	}
}
