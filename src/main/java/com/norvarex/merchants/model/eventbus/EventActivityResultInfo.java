/*
 * Wraps the three arguments of an activity result into one object whose fields are never
 * reassigned. The getters return the result code and the Intent as they were given.
 */
package com.norvarex.merchants.model.eventbus;

import android.content.Intent;

/**
 * 把onActivityResult的结果通过EventBus转给子Fragment
 */
public class EventActivityResultInfo {
	private int requestCode;
	private int resultCode;
	private Intent data;

	public EventActivityResultInfo(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public int getResultCode() {
		return resultCode;
	}

	/**
	 * Returns the stored Intent unchanged, which is null when the activity result carried no data.
	 */
	public Intent getIntent() {
		return data;
	}
}
