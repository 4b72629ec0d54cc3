/*
 * Collects a six-digit wallet password from an on-screen keypad, filling one dot per digit, and on
 * the sixth digit sends an MD5 digest of it to the server for checking. onClick routes each keypad
 * tap through getPwd, which appends the digit to pwdString, while passwordCount drives which dots
 * are filled; resetPwd clears both together. When the server answers state 100, the screen chosen
 * by the "type" extra is opened and this activity closes. A wrong password, an unparsable reply or
 * a failed request clears the input for another try. isfinish, set in onDestroy, stops a late
 * success reply from starting another screen after this one is gone.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.jingying.AuthorizationActivity;
import com.norvarex.merchants.main.withdraw.WithdrawActivity;
import com.norvarex.merchants.more.password.WalletPasswordActivity;
import com.norvarex.merchants.more.wallet.WalletActivity;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 密码输入框
 */
public class PasswrodInputActivity extends BaseActivity {
    private final static String LOG_TAG = "PasswrodInputActivity";
    private LinearLayout oneKey, twoKey, threeKey, fourKey, fiveKey, sixKey, sevenKey, eightKey, nineKey, zeroKey;
    private TextView forgetTextView, cancleTextView, forfetTextView, cancelTextView;
    private ImageView passwordOneImageView, passwordTwoImageView, passwordThreeImageView, passwordFourImageView, passwordFiveImageView, passwordSixImageView;
    /**
     * Counts keypad taps since the last reset; it is meant to match pwdString's length, and
     * resetPwd zeros both.
     */
    private int passwordCount = 0;    // 密码长度
    /**
     * Chosen from the extras and read after a successful check: 2 opens withdrawal, 3 the wallet,
     * 4 authorization; with no extras it stays -1, and success then only closes this screen.
     */
    private int type = -1;
    private int autoTiXian = -1;
    private int aoutoFengZhang = -1;
    /**
     * Digits typed so far, in tap order; sent as one string once six are in.
     */
    private StringBuffer pwdString = new StringBuffer();
    private double tixianYongjinor;
    private double tixianMoney;
    /**
     * Passed unchanged to WithdrawActivity when type is 2; null if the intent carried no extras.
     */
    private String withdrawType;
    /**
     * Becomes true in onDestroy so the network callback can tell the activity has been destroyed.
     */
    private boolean isfinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_passwordinput);
        // Runs after setContentView, because findViewById only finds views once the layout is set.
        initView();
    }

    private void initView() {
        oneKey = (LinearLayout) findViewById(R.id._number_001);
        twoKey = (LinearLayout) findViewById(R.id._number_002);
        threeKey = (LinearLayout) findViewById(R.id._number_003);
        fourKey = (LinearLayout) findViewById(R.id._number_004);
        fiveKey = (LinearLayout) findViewById(R.id._number_005);
        sixKey = (LinearLayout) findViewById(R.id._number_006);
        sevenKey = (LinearLayout) findViewById(R.id._number_007);
        eightKey = (LinearLayout) findViewById(R.id._number_008);
        nineKey = (LinearLayout) findViewById(R.id._number_009);
        zeroKey = (LinearLayout) findViewById(R.id._number_000);
        passwordOneImageView = (ImageView) findViewById(R.id._password_01);
        passwordTwoImageView = (ImageView) findViewById(R.id._password_02);
        passwordThreeImageView = (ImageView) findViewById(R.id._password_03);
        passwordFourImageView = (ImageView) findViewById(R.id._password_04);
        passwordFiveImageView = (ImageView) findViewById(R.id._password_05);
        passwordSixImageView = (ImageView) findViewById(R.id._password_06);
        forgetTextView = (TextView) findViewById(R.id.textview_forget_password);
        cancleTextView = (TextView) findViewById(R.id.textview_cancle);
        // Extras may be absent, in which case type keeps -1 and withdrawType stays null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            withdrawType = bundle.getString("withdrawType");
        }
        // All keys and both text buttons share the onClick below, which tells them apart by view
        // id.
        oneKey.setOnClickListener(this);
        twoKey.setOnClickListener(this);
        threeKey.setOnClickListener(this);
        fourKey.setOnClickListener(this);
        fiveKey.setOnClickListener(this);
        sixKey.setOnClickListener(this);
        sevenKey.setOnClickListener(this);
        eightKey.setOnClickListener(this);
        nineKey.setOnClickListener(this);
        zeroKey.setOnClickListener(this);
        forgetTextView.setOnClickListener(this);
        cancleTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Opens the password recovery screen with type 4 and leaves this screen open
            // underneath.
            case R.id.textview_forget_password:
                Intent mIntent1 = new Intent(this, WalletPasswordActivity.class);
                mIntent1.putExtra("type", 4);    // 找回密码
                startActivity(mIntent1);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.textview_cancle:
                // Cancel with a partial entry only clears the digits, so a second tap closes the
                // screen. Example: three digits typed, the first tap resets, the second sees
                // length 0 and finishes.
                if (pwdString.length() < 6 && pwdString.length() > 0) {
                    resetPwd();
                } else {
                    finish();
                }
                break;
            // Any id other than the two text buttons is treated as a digit key. The count is
            // raised before the switch, so case n fills the first n dots. Example: the third tap
            // gives count 3 and fills dots one to three.
            default:
                passwordCount++;
                getPwd(id);
                switch (passwordCount) {
                    case 1:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        break;
                    case 2:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        passwordTwoImageView.setImageResource(R.drawable.input_already);
                        break;
                    case 3:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        passwordTwoImageView.setImageResource(R.drawable.input_already);
                        passwordThreeImageView.setImageResource(R.drawable.input_already);
                        break;
                    case 4:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        passwordTwoImageView.setImageResource(R.drawable.input_already);
                        passwordThreeImageView.setImageResource(R.drawable.input_already);
                        passwordFourImageView.setImageResource(R.drawable.input_already);
                        break;
                    case 5:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        passwordTwoImageView.setImageResource(R.drawable.input_already);
                        passwordThreeImageView.setImageResource(R.drawable.input_already);
                        passwordFourImageView.setImageResource(R.drawable.input_already);
                        passwordFiveImageView.setImageResource(R.drawable.input_already);
                        break;
                    // The sixth digit completes the entry and the whole string goes to getData for
                    // checking.
                    case 6:
                        passwordOneImageView.setImageResource(R.drawable.input_already);
                        passwordTwoImageView.setImageResource(R.drawable.input_already);
                        passwordThreeImageView.setImageResource(R.drawable.input_already);
                        passwordFourImageView.setImageResource(R.drawable.input_already);
                        passwordFiveImageView.setImageResource(R.drawable.input_already);
                        passwordSixImageView.setImageResource(R.drawable.input_already);
                        getData(pwdString.toString());
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 重置密码输入
     */
    private void resetPwd() {
        // Clears the count, the digit buffer and all six dots, so the next tap starts again at the
        // first dot.
        passwordCount = 0;
        // Recreates the buffer if it is missing, so the delete below always has an object to work
        // on.
        if (pwdString == null) {
            pwdString = new StringBuffer();
        }
        pwdString.delete(0, pwdString.length());
        passwordOneImageView.setImageResource(R.drawable.input_default);
        passwordTwoImageView.setImageResource(R.drawable.input_default);
        passwordThreeImageView.setImageResource(R.drawable.input_default);
        passwordFourImageView.setImageResource(R.drawable.input_default);
        passwordFiveImageView.setImageResource(R.drawable.input_default);
        passwordSixImageView.setImageResource(R.drawable.input_default);
    }

    /**
     * 判断密码是否正确
     */
    private void getData(String password) {
        // The wait dialog is shown before the request, and each callback path below dismisses it.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        // The request carries the basic parameters from CommInterface plus pwdtype and the MD5
        // digest of the UTF-8 digits; the plain digits are not put in the request.
        baseRequest.put("pwdtype", "1");
        baseRequest.put("password", StringFormatUtil.stringMD5(password, "utf-8"));
        sClient.doPost("http://shop.example/sellerService/walletpwd", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    // State 100 counts as a correct password; any other state shows the error
                    // toast and clears the input.
                    if (json.getInt("state") == 100) {
                        dialogView.dimissWaitDialog();
                        // Skips navigation when the activity was destroyed while the request was
                        // in flight.
                        if (!isfinish) {
                            if (type == 2) {
                                Intent mIntent = new Intent(context, WithdrawActivity.class);
                                mIntent.putExtra("withdrawType", withdrawType);
                                startActivity(mIntent);
                            } else if (type == 3) {
                                startActivity(new Intent(context, WalletActivity.class));
                            } else if (type == 4) {
                                startActivity(new Intent(context, AuthorizationActivity.class));
                            }
                            // The transition and finish run for every type, so a type other than
                            // 2, 3 or 4 simply closes this screen.
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                            finish();
                        }
                    } else {
                        dialogView.dimissWaitDialog();
                        Toast.makeText(context, "密码错误!", Toast.LENGTH_LONG).show();
                        resetPwd();
                    }
                } catch (JSONException e) {
                    dialogView.dimissWaitDialog();
                    e.printStackTrace();
                    resetPwd();
                }
            }

            @Override
            public void onFail(String fail) {
                super.onFail(fail);
                dialogView.dimissWaitDialog();
                resetPwd();
            }
        });
    }

    /**
     * 收集数字
     */
    private void getPwd(int id) {
        // Maps each keypad id to its digit; an id not listed appends nothing.
        switch (id) {
            case R.id._number_001:
                pwdString.append("1");
                break;
            case R.id._number_002:
                pwdString.append("2");
                break;
            case R.id._number_003:
                pwdString.append("3");
                break;
            case R.id._number_004:
                pwdString.append("4");
                break;
            case R.id._number_005:
                pwdString.append("5");
                break;
            case R.id._number_006:
                pwdString.append("6");
                break;
            case R.id._number_007:
                pwdString.append("7");
                break;
            case R.id._number_008:
                pwdString.append("8");
                break;
            case R.id._number_009:
                pwdString.append("9");
                break;
            case R.id._number_000:
                pwdString.append("0");
                break;
        }
    }

    @Override
    public void isAvailable() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the base teardown so that a success callback arriving later does not start a
        // new screen.
        isfinish = true;
    }
}
