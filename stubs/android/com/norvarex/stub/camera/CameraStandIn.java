/*
 * Stand-in for the device camera: there is no camera under Robolectric or on this machine, so the
 * picture in front of the "camera" is a Bitmap that a test or the run command sets here, and the
 * QR scanner (util.zxing.ActivityCapture) reads it as its preview frame.
 */
package com.norvarex.stub.camera;

import android.graphics.Bitmap;

public class CameraStandIn {
	private static Bitmap frame;

	/** 放到"镜头"前的画面, null 表示什么都没有 */
	public static synchronized void setFrame(Bitmap bitmap) {
		frame = bitmap;
	}

	/** 取当前画面, 没有则为 null */
	public static synchronized Bitmap takeFrame() {
		return frame;
	}
}
