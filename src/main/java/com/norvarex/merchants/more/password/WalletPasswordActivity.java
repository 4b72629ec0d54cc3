/*
 * Screen for changing, first setting or recovering the wallet password. onCreate creates a
 * 30-second countdown, wires the views in init and calls getData once so the phone-number tail
 * label is filled. Tapping the code label starts the countdown and asks CommInterface to send an
 * SMS code. Tapping Save rereads every field through getData, runs the checks in a fixed order and
 * then calls putWalletPassword, which posts MD5 hashes of the passwords with the code and closes
 * the screen when the server answers state 100. The intent extra "type" picks the mode: 4 hides
 * the old-password row and skips its check.
 */
package com.norvarex.merchants.more.password;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPasswordActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private EditText mOriginalPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private EditText mVerificationCodeEditText;
    private TextView mOriginalPasswordTextView;
    private TextView mNewPasswordTextView;
    private TextView mConfirmPasswordTextView;
    private TextView mVerificationCodeTextView;
    private TextView mPhoneTailTextView;
    private String mOpassword;
    private String mNpassword;
    private String mCpassword;
    private String mPhoneTail;
    private String mVcode;
    private LinearLayout oldPwdLayout;
    private int type;
    /**
     * Countdown that locks the verification-code label; it is created in onCreate and cancelled in
     * onDestroy.
     */
    private TimeCount time;
    /**
     * Handler given to CommInterface for the SMS-code request; its switch has only a default
     * branch, so every message it receives is ignored.
     */
    private Handler getPhoneCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_password_wallet);
        // 30000 ms in total with a 1000 ms interval, so the label counts down in whole seconds for
        // about 30 seconds before onFinish re-enables it.
        time = new TimeCount(30000, 1000);
        init();
        // At this point the inputs are still empty, so the stored field values are empty strings;
        // what lasts from this call is the phone-tail label.
        getData();
    }


    private void init() {
        titleLayout = (TitleLayout) findViewById(R.id.top);
        oldPwdLayout = (LinearLayout) findViewById(R.id.old_layout);
        mOriginalPasswordEditText = (EditText) findViewById(R.id.editText_Wallet_Original_Password);
        mNewPasswordEditText = (EditText) findViewById(R.id.editText_Wallet_New_Password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.editTextt_Wallet_Confirm_Password);
        mVerificationCodeEditText = (EditText) findViewById(R.id.editText_Wallet_Verification_Code);
        mOriginalPasswordTextView = (TextView) findViewById(R.id.text_Wallet_Original_Password_empty);
        mNewPasswordTextView = (TextView) findViewById(R.id.text_Wallet_New_Password_empty);
        mConfirmPasswordTextView = (TextView) findViewById(R.id.text_Wallet_Confirm_Password_3empty);
        mVerificationCodeTextView = (TextView) findViewById(R.id.text_Wallet_Get_Verification_Code);
        mPhoneTailTextView = (TextView) findViewById(R.id.text_Wallet_phone_tail);

        titleLayout.getTitleTextView().setText("钱包密码修改");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("保存");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
        titleLayout.getRightTextView().setOnClickListener(this);
        mOriginalPasswordTextView.setOnClickListener(this);
        mNewPasswordTextView.setOnClickListener(this);
        mConfirmPasswordTextView.setOnClickListener(this);
        mVerificationCodeTextView.setOnClickListener(this);
        // A missing extra gives 1; the same value is later sent to the server as pwdtype.
        type = getIntent().getIntExtra("type", 1);
        if (type == 4) {
            // Mode 4 shows the "set" title only when neither the per-user "iswallet" preference
            // nor the user info's iswallet value "1" says a wallet password exists; otherwise it
            // shows the "recover" title.
            if ( !MySharepreferences.getBoolean(context, LAppLication.getUserInfo().getUserId(), "iswallet") && !(LAppLication.getUserInfo().getIswallet().equals("1")) ){

                titleLayout.getTitleTextView().setText("设置钱包密码");
               
            } else {
                titleLayout.getTitleTextView().setText("找回钱包密码");
            }
            // Mode 4 asks for no old password, and onClick lets type 4 pass the old-password
            // check.
            oldPwdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取输入内容
     */
    private void getData() {
        // Each field is trimmed and passed through splitSpace before it is stored, so validation
        // and the request use the cleaned text.
        mOpassword = StringFormatUtil.splitSpace(mOriginalPasswordEditText.getText().toString().trim());
        mNpassword = StringFormatUtil.splitSpace(mNewPasswordEditText.getText().toString().trim());
        mCpassword = StringFormatUtil.splitSpace(mConfirmPasswordEditText.getText().toString().trim());
        mVcode = StringFormatUtil.splitSpace(mVerificationCodeEditText.getText().toString().trim());
        String phoneStr = LAppLication.getUserInfo().getPhoneNumber();
        if (null != phoneStr) {
            try {
                // Keeps the last four characters, e.g. a number ending in 5678 shows "尾号5678"; a
                // string shorter than four characters makes subSequence throw, and the catch
                // leaves the label unchanged.
                mPhoneTailTextView.setText("尾号" + phoneStr.subSequence(phoneStr.length() - 4, phoneStr.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.text_Wallet_Original_Password_empty:
            mOriginalPasswordEditText.setText("");// 原密码置空
            break;
        case R.id.text_Wallet_New_Password_empty:
            mNewPasswordEditText.setText("");// 新密码置空
            break;
        case R.id.text_Wallet_Confirm_Password_3empty:
            mConfirmPasswordEditText.setText("");// 确认密码置空
            break;
        case R.id.text_Wallet_Get_Verification_Code:
            // The first tick sets the label unclickable, so a second tap cannot start another
            // request until onFinish runs.
            time.start();
            // 获取验证码
            CommInterface mGeneralInterface = new CommInterface(context, getPhoneCodeHandler);
            // The request's result comes back through getPhoneCodeHandler.
            mGeneralInterface.getMessageCode(2);
            break;
        case R.id.right_textview:
            // 保存
            getData();
            // Checks run in order: old password (skipped for type 4), new password present, at
            // least 6 long, confirmation present, new password all digits and exactly 6 long,
            // match, code present; the first failure shows its toast and stops. E.g. "12345a"
            // passes the length check but fails as a format error, and so does "1234567".
            if (!"".equals(mOpassword) || 4 == type) {
                if (!"".equals(mNpassword)) {
                    if (mNpassword.length() >= 6) {
                        if (!"".equals(mCpassword)) {
                            if (StringFormatUtil.isNumber(mNpassword) && mNpassword.length() == 6) {
                            if (mNpassword.equals(mCpassword)) {
                                if (!"".equals(mVcode)) {
                                    putWalletPassword(type);
                                } else {
                                    ToastHelper.showToast(this, "亲，验证码不能为空！", Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastHelper.showToast(this, "亲，新密码与确认密码不相同！", Toast.LENGTH_SHORT);
                            }
                                } else {
                                    ToastHelper.showToast(this, "亲，密码格式不正确！", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastHelper.showToast(this, "亲，确认密码不能为空！", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastHelper.showToast(this, "亲，新密码长度不得小于6位！", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastHelper.showToast(this, "亲，新密码不能为空！", Toast.LENGTH_SHORT);
                }
            } else {
                ToastHelper.showToast(this, "亲，原密码不能为空！", Toast.LENGTH_SHORT);
            }
            break;
        }
    }


    /**
     * Adds its fields on top of CommInterface's basic parameters; passwords are sent as UTF-8 MD5
     * hashes, and the SMS code is sent as typed.
     */
    private void putWalletPassword(final int type) {
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);// 创建请求
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);// 获取请求参数
        baseRequest.put("pwdtype", type + "");
        if (type == 4) {
            // With no old password entered in mode 4, oldpwd carries the hash of the new password.
            baseRequest.put("oldpwd", StringFormatUtil.stringMD5(mNpassword, "utf-8"));
        } else {
            baseRequest.put("oldpwd", StringFormatUtil.stringMD5(mOpassword, "utf-8"));// 原密码
        }
        baseRequest.put("newpwd", StringFormatUtil.stringMD5(mNpassword, "utf-8"));// 新钱包密码
        baseRequest.put("verifycode", mVcode);// 用户输入的短信验证码
        sClient.doPost("http://shapp.example/sellerService/changepassword", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("请求成功", content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // State 100 means success: in mode 4 the per-user "iswallet" flag is stored as
                    // true, so the next mode-4 visit shows the recover title. The server's info
                    // text is shown whether or not the request succeeded.
                    if (jsonObject.getInt("state") == 100) {
                        if (type == 4) {
                        MySharepreferences.putBoolean(WalletPasswordActivity.this.context, LAppLication.getUserInfo().getUserId(), "iswallet", true);
                        }
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                        finish();
                    } else {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // 数据解析失败回调处理
                    dialogView.dimissWaitDialog();
                    // A body that is not JSON or lacks state or info ends here; nothing is shown
                    // to the user, it is only logged.
                    Log.e("解析失败", "" + e);
                    e.printStackTrace();
                }
            }

            // On a network failure the dialog is dismissed and the error logged with no toast; the
            // form stays open for another try.
            public void onFail(String error) { // 请求失败回调
                super.onFail(error);
                dialogView.dimissWaitDialog();
                Log.e("响应失败", error);
            };
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer touch this screen's views after it
        // is destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives the code label: each tick disables it and shows the seconds left, and onFinish
     * restores the text, clickability and background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mVerificationCodeTextView.setText("重新获取验证码");
            mVerificationCodeTextView.setClickable(true);
            mVerificationCodeTextView.setBackgroundResource(R.drawable.s_btn1);
        }


        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // 设置不可点击
            mVerificationCodeTextView.setBackgroundResource(R.drawable.lan_pic1);
            mVerificationCodeTextView.setClickable(false);
            // Integer division truncates, e.g. 15600 ms left shows "15秒后可重新发送".
            mVerificationCodeTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");

        }
    }


    @Override
    public void isAvailable() {

    }

}
