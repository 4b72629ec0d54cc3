/*
 * Changes the merchant's login password, guarded by an SMS verification code. The field snapshots
 * are taken by getData, which also shows the last four digits of the stored phone number. Tapping
 * the code label starts a 30-second TimeCount that locks the label and asks CommInterface for a
 * code. Tapping save validates the snapshots in a fixed order and then calls updatePassword. On
 * success the user must confirm an alert, after which the internal cache and files are cleared and
 * exit sends them back to LoginActivity, closing every activity registered with ActivityCollector.
 */
package com.norvarex.merchants.more.password;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.ActivityCollector;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.cache.CleanDataUtil;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each TextView ending in empty clears its matching EditText when tapped.
 */
@SuppressLint("HandlerLeak")
public class LandingActivity extends BaseActivity {

	private TextView mOriginalPasswordTextView;
	private TextView mNewPasswordTextView;
	private TextView mConfirmPasswordTextView;
	private TextView mVerificationCodeTextView;
	private EditText mOriginalPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mConfirmPasswordEditText;
	private EditText mVerificationCodeEditText;
	private TextView mPhoneTailTextView;
	/**
	 * Trimmed, space-stripped snapshots of the four inputs; refreshed by getData on every save
	 * tap, never on each keystroke.
	 */
	private String mOpassword;
	private String mNpassword;
	private String mCpassword;
	private String mVcode;
	private String mPhoneTail;

	private TitleLayout titleLayout;
	/**
	 * Countdown that keeps the verification-code label locked between requests; cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_password_landing);
		// Runs for 30 seconds with a tick every second; it is only created here and is started by
		// the code-label tap.
		time = new TimeCount(30000, 1000);
		init();
		// At creation the inputs hold whatever the layout gives them, so the useful effect here is
		// filling the phone-tail label.
		getData();
	}

	private void init() {
		// Registering here lets ActivityCollector.finishAll in exit close this screen along with
		// the others.
		ActivityCollector.addActivity(this);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		mOriginalPasswordEditText = (EditText) findViewById(R.id.editText_Landing_Original_Password);
		mNewPasswordEditText = (EditText) findViewById(R.id.editText_Landing_New_Password);
		mConfirmPasswordEditText = (EditText) findViewById(R.id.editTextt_Landing_Confirm_Password);
		mVerificationCodeEditText = (EditText) findViewById(R.id.editText_Landing_Verification_Code);
		mOriginalPasswordTextView = (TextView) findViewById(R.id.text_Landing_Original_Password_empty);
		mNewPasswordTextView = (TextView) findViewById(R.id.text_Landing_New_Password_empty);
		mConfirmPasswordTextView = (TextView) findViewById(R.id.text_Landing_Confirm_Password_3empty);
		mVerificationCodeTextView = (TextView) findViewById(R.id.text_Landing_Get_Verification_Code);
		mPhoneTailTextView = (TextView) findViewById(R.id.text_Landing_phone_tail);

		titleLayout.getTitleTextView().setText("登陆密码修改");

		titleLayout.getBackImageView().setVisibility(View.VISIBLE);

		titleLayout.getRightTextView().setText("保存");
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightImageView().setVisibility(View.GONE);
		
		titleLayout.getRightTextView().setOnClickListener(this);
		mOriginalPasswordTextView.setOnClickListener(this);
		mNewPasswordTextView.setOnClickListener(this);
		mConfirmPasswordTextView.setOnClickListener(this);
		mVerificationCodeTextView.setOnClickListener(this);
	}

	private void getData() {
		mOpassword = StringFormatUtil.splitSpace(mOriginalPasswordEditText
				.getText().toString().trim());
		mNpassword = StringFormatUtil.splitSpace(mNewPasswordEditText.getText()
				.toString().trim());
		mCpassword = StringFormatUtil.splitSpace(mConfirmPasswordEditText
				.getText().toString().trim());
		mVcode = StringFormatUtil.splitSpace(mVerificationCodeEditText
				.getText().toString().trim());

		// Assumes a non-null number has at least four characters; an 11-character number yields
		// subSequence(7, 11), its last four characters.
		String phoneStr = LAppLication.getUserInfo().getPhoneNumber();
		if (phoneStr != null) {
			mPhoneTailTextView.setText("尾号"
					+ phoneStr.subSequence(phoneStr.length() - 4,
							phoneStr.length()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.text_Landing_Original_Password_empty:
			mOriginalPasswordEditText.setText("");
			break;
		case R.id.text_Landing_New_Password_empty:
			mNewPasswordEditText.setText("");
			break;
		case R.id.text_Landing_Confirm_Password_3empty:
			mConfirmPasswordEditText.setText("");
			break;
		case R.id.text_Landing_Get_Verification_Code:
			// The countdown starts before the code request and does not depend on whether the
			// request succeeds.
			time.start();
			new CommInterface(context, getPhoneCodeHandler).getMessageCode(2);
			break;
		case R.id.right_textview:
			// Snapshots are retaken first, so the checks see the current text.
			getData();
			// Any one of the three password fields being empty triggers this toast; the
			// verification code is checked last.
			if ("".equals(mOpassword) || "".equals(mNpassword)
					|| "".equals(mCpassword)) {
				ToastHelper.showToast(this, "原密码不能为空！", Toast.LENGTH_SHORT);
			} else if (mNpassword.length() < 6) {
				ToastHelper.showToast(this, "新密码长度不得小于6位！",
						Toast.LENGTH_SHORT);
			} else if (mNpassword.length() > 20) {
				ToastHelper.showToast(this, "新密码长度不得超过20位！",
						Toast.LENGTH_SHORT);
			} else if (!mNpassword.equals(mCpassword)) {
				ToastHelper.showToast(this, "两次密码输入不一致", Toast.LENGTH_SHORT);
			} else if ("".equals(mVcode)) {
				ToastHelper.showToast(this, "验证码不能为空", Toast.LENGTH_SHORT);
			} else {
				updatePassword();
			}
			break;
		default:
			break;
		}
	}

	private Handler getPhoneCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};

	private void updatePassword() {

		// Shown before the request; onSuccess and onFail both dismiss it.
		dialogView.showWaitProgerssDialog(true, "请稍等..");
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		// Both passwords are sent only in the form StringFormatUtil.stringMD5 returns for their
		// UTF-8 text; the verification code is sent as typed, with pwdtype fixed at "0".
		baseRequest.put("pwdtype", "0");
		baseRequest.put("oldpwd", StringFormatUtil.stringMD5(mOpassword,
				"utf-8"));
		baseRequest.put("newpwd", StringFormatUtil.stringMD5(mNpassword,
				"utf-8"));
		baseRequest.put("verifycode", mVcode);

		L.d("修改密码");

		sClient.doPost("https://merchant-api.example/sellerService/changepassword", baseRequest, new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				L.d("修改成功:" + content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						// Logout happens only after the user taps the alert button; if clearCache
						// returns false the alert closes but the user stays on this screen.
						dialogView.showAlertDialog("提示","密码修改成功后需重新登录!","好的", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialogView.dismissAlertDialog();
								if(clearCache()){
									exit();
								}
							}
						}, 2);
					} else {
						// Any non-100 state shows the server's info message; if info is absent,
						// getString throws and the catch below logs it.
						ToastHelper.showToast(context,
								jsonObject.getString("info"),
								Toast.LENGTH_LONG);
					}
				} catch (JSONException e) {
					// The wait dialog was already dismissed above; dismissing again here keeps the
					// catch path closed as well.
					dialogView.dimissWaitDialog();
					Log.e("解析失败", e + "");
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				L.d("修改失败:" + error.toString());
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}

	@SuppressWarnings("unused")
	private void logout() {
		SGHttpClient sgHttpClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		sgHttpClient.doPost("http://merchant-api.example/sellerService/quit", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						exit();
					} else {
						Toast.makeText(context, jsonObject.getString("info"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}

	private void exit() {
		// Resets the stored user info to 0 and an empty string before leaving, so the next screen
		// starts logged out.
		LAppLication.getInstance().setUserInfo(0, "");
		Intent intent = new Intent(context, LoginActivity.class);
		// LoginActivity is started before finishAll so the login screen is launching when the
		// collected activities, this one included, are closed.
		startActivity(intent);
		LandingActivity.this.overridePendingTransition(R.anim.slide_left,
				R.anim.slide_in_situ);
		ActivityCollector.finishAll();
	}

	/**
	 * Inner, non-static class so its callbacks can update this activity's verification-code label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mVerificationCodeTextView.setBackgroundResource(R.drawable.lan_pic1);
			mVerificationCodeTextView.setClickable(false);
			// Whole seconds left, truncated: 25400 ms remaining shows 25 before the resend text.
			mVerificationCodeTextView.setText((millisUntilFinished / 1000)
					+ "秒后可重新发送");
		}

		@Override
		public void onFinish() {
			// Restores the label's text, clickability and background so a new code can be
			// requested.
			mVerificationCodeTextView.setText("重新获取验证码");
			mVerificationCodeTextView.setClickable(true);
			mVerificationCodeTextView.setBackgroundResource(R.drawable.s_btn1);
		}
	}

	/**
	 * Returns true only if clearing both the internal cache and the files completes; any exception
	 * is printed and gives false.
	 */
	private boolean clearCache() {
		try {
			CleanDataUtil.cleanInternalCache(LandingActivity.this
					.getApplicationContext());
			CleanDataUtil.cleanFiles(LandingActivity.this
					.getApplicationContext());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep updating this activity's views after it
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void isAvailable() {
	}

}
