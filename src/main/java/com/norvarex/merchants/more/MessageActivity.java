/*
 * Lets the user pick a start and end time with hour and minute wheels. The times serve either as
 * the push quiet period or, when launched with ifTime 1, as business hours handed back to the
 * caller. Tapping a time field makes it the target of both wheels, and each wheel change rewrites
 * that field as HH:mm. Confirm either returns both times as a result, or saves them to shared
 * preferences and to LAppLication and then recomputes LAppLication.isPush. The toggle saves its
 * own state at once and recomputes isPush by the same rule, so the two paths must stay in step.
 */
package com.norvarex.merchants.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.wheelview.NumberPicker;

public class MessageActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private Button btnSure, btnCancel;
	private TextView startTimeTV, endTimeTV;
	private RelativeLayout mDisturbRelativeLayout;
	private NumberPicker npHour, npMinute;
	private String time, startTime, endTime; // 时间
	/**
	 * True sends wheel changes to the start field and false to the end field; it starts true, so
	 * the wheels edit the start time before any tap.
	 */
	private boolean startIsClick = true;
	private MyToggleButton tbSetTime; // 是否设置时间
	private boolean isSetTime; // 是否设置时间
	private Bundle getbundle, sendBundle;
	private Intent intent;
	// 1 表示从营业时间设置进入
	private int ifTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vilidation_settting_message);
		initView();
	}

	/**
	 * Restores the saved times and the toggle, which defaults to on when nothing is stored. The
	 * labels change only when both times were saved, so a single saved value is ignored.
	 */
	private void getTimeForLocal() {
		startTime = MySharepreferences.getString(getApplicationContext(),
				"username_filename",
				"message_push_start_time");

		endTime = MySharepreferences.getString(getApplicationContext(),
				"username_filename",
				"message_push_end_time");
		isSetTime = MySharepreferences.getBoolean(getApplicationContext(),
				"username_filename",
				"MESSAGE_PUSH_IS_SET_TIME", true);
		tbSetTime.setChecked(isSetTime);
		if (startTime != null && endTime != null) {
			startTimeTV.setText(startTime);
			endTimeTV.setText(endTime);
		}
	}

	private void initView() {
		tbSetTime = (MyToggleButton) findViewById(R.id.message_is_set_time);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		startTimeTV = (TextView) findViewById(R.id.activity_message_start_tv);
		endTimeTV = (TextView) findViewById(R.id.activity_message_end_tv);
		btnSure = (Button) findViewById(R.id.message_confirm);
		btnCancel = (Button) findViewById(R.id.message_cancel);
		mDisturbRelativeLayout = (RelativeLayout) findViewById(R.id.layout_Disturb);
		npHour = (NumberPicker) findViewById(R.id.message_wheel_hour);
		npMinute = (NumberPicker) findViewById(R.id.message_wheel_minute);
		titleLayout.getTitleTextView().setText("消息提醒");

		// getTime runs after the saved values load, so a business-hours launch still shows the
		// saved push times but retitles the screen and hides layout_Disturb.
		getTimeForLocal();

		getTime();

		// The 0–23 and 0–59 ranges keep every value to at most two digits, which format pads and
		// saveTime later parses.
		npHour.setMaxValue(23);
		npHour.setMinValue(0);
		npHour.setFocusable(true);
		npHour.setFocusableInTouchMode(true);
		npHour.setOnValueChangedListener(mOnHourChangedListener);

		npMinute.setMaxValue(59);
		npMinute.setMinValue(0);
		npMinute.setFocusable(true);
		npMinute.setFocusableInTouchMode(true);
		npMinute.setOnValueChangedListener(mOnMinuteChangedListener);

		startTimeTV.setOnClickListener(this);
		endTimeTV.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		tbSetTime
				.setOnCheckedListener(new MyToggleButton.OnCheckedListener() {
					@Override
					public void onCheckedListener(boolean isChecked) {
						// Saved immediately, independent of confirm. With the toggle off isPush is
						// true; with it on isPush is false whenever checkTime accepts the stored
						// start and over times.
						isSetTime = isChecked;
						LAppLication.isSetTime = isChecked;
						saveState();
						if (!isChecked) {
							LAppLication.isPush = true;
						} else {
							if (StringFormatUtil.checkTime(
									LAppLication.startTime,
									LAppLication.overTime)) {
								LAppLication.isPush = false;
							} else {
								LAppLication.isPush = true;
							}
						}
					}
				});
	}

	private void getTime() {
		getbundle = getIntent().getExtras();
		if (getbundle == null) {
			return;
		}
		// A missing ifTime key reads as 0, the push-settings mode.
		ifTime = getbundle.getInt("ifTime");
		if (1 == ifTime) {
			mDisturbRelativeLayout.setVisibility(View.GONE);
			titleLayout.getTitleTextView().setText("营业时间");

		}

	}

	// 一位数前补 0
	private String format(String num) {
		String result = "";
		result += num;
		// Pads a single character only: "7" becomes "07" while "12" stays as it is.
		if (result.length() == 1) {
			result = "0" + result;
		}
		return result;
	}

	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Combines the hour wheel's own text with the minute wheel's value, e.g. hour 9 and
			// minute 5 give "09:05", and writes it to the field chosen by startIsClick.
			time = format(picker.getText()) + ":"
					+ format(String.valueOf(npMinute.getValue()));
			if (startIsClick) {
				startTimeTV.setText(time);
			} else {
				endTimeTV.setText(time);
			}
		}
	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			time = format(String.valueOf(npHour.getValue())) + ":"
					+ format(picker.getText());
			if (startIsClick) {
				startTimeTV.setText(time);
			} else {
				endTimeTV.setText(time);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_message_start_tv:
			startTimeSet();
			break;
		case R.id.activity_message_end_tv:
			endTimeSet();
			break;

		case R.id.message_cancel:
			// In business-hours mode cancel just closes. Otherwise it reloads the saved times and
			// toggle, discarding wheel edits while the screen stays open.
			if (1 == ifTime) {
				ifTime = 0;
				finish();
			} else {
				getTimeForLocal();
			}
			break;

		case R.id.message_confirm:
			// Business-hours mode returns startTime and endTime with result code 700 and skips
			// saving, so the push settings are left unchanged.
			if (1 == ifTime) {
				// 营业时间只回传, 不写入免打扰时段
				intent = new Intent();
				sendBundle = new Bundle();
				sendBundle.putString("startTime", startTimeTV.getText().toString().trim());
				sendBundle.putString("endTime", endTimeTV.getText().toString().trim());
				intent.putExtras(sendBundle);
				setResult(700, intent);
				finish();
				break;
			}
			if (saveTime()) {
				// Same rule as the toggle listener: pushes are blocked only when the toggle is on
				// and checkTime holds for the times just saved. If saveTime returns false, the
				// screen stays open.
				LAppLication.isPush = !(isSetTime && StringFormatUtil.checkTime(LAppLication.startTime, LAppLication.overTime));
				ToastHelper.showToast(getApplicationContext(), "设置成功",
						Toast.LENGTH_SHORT);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void isAvailable() {
		
	}
	
	private void startTimeSet() {
		startIsClick = true;
		startTimeTV.setBackgroundResource(R.drawable.click_orange_effect);
		endTimeTV.setBackgroundResource(R.drawable.fenzhang);
	}

	private void endTimeSet() {
		startIsClick = false;
		startTimeTV.setBackgroundResource(R.drawable.fenzhang);
		endTimeTV.setBackgroundResource(R.drawable.click_orange_effect);
	}

	private void saveState() {
		MySharepreferences.putBoolean(getApplicationContext(),
				"username_filename",
				"MESSAGE_PUSH_IS_SET_TIME", isSetTime);
	}

	private boolean saveTime() {
		startTime = startTimeTV.getText().toString().trim();
		endTime = endTimeTV.getText().toString().trim();
		// Removing the colon turns HH:mm into an int, e.g. 22:30 becomes 2230 and 07:05 becomes
		// 705; this is the form checkTime receives.
		LAppLication.startTime = Integer.parseInt(startTimeTV.getText()
				.toString().trim().replace(":", ""));
		LAppLication.overTime = Integer.parseInt(endTimeTV.getText().toString()
				.trim().replace(":", ""));
		// Only exceptions thrown by the preference writes reach this catch and return false; the
		// integer parsing above runs before it.
		try {
			if ("" != startTime) {
				MySharepreferences.putString(getApplicationContext(),
						"username_filename",
						"message_push_start_time", startTime);
			}
			if ("" != endTime) {
				MySharepreferences.putString(getApplicationContext(),
						"username_filename",
						"message_push_end_time", endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
