/*
 * Runs the merchant login screen: it fills the fields from saved preferences, requests the
 * industry list on creation and checks for an app update every time the activity starts. A login
 * tap validates the fields and, after a short delay, posts the account and an MD5 hash of the
 * password. A state of 100 saves the session fields and the remembered credentials, then routes
 * the user. Accounts whose count is 0 go to XieYiActivity for result 10086 and reach MainActivity
 * only if that screen returns RESULT_OK; other accounts open MainActivity directly in mode 1 or 2
 * based on the returned type.
 */
package com.norvarex.merchants.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.MainActivity;
import com.norvarex.util.dtatabase.SaveData;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.other.MD5;
import com.norvarex.util.other.StringUtil;
import com.norvarex.util.other.ToastHelper;
import com.norvarex.util.screen.OtherUtil;
import com.norvarex.util.sharepreferences.MySharepreferences;
import com.norvarex.util.update.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements InputMethodRelativeLayout.OnSizeChangedListenner{
    private EditText userNameEditText, passwordEditText;
    private TextView loginTextView, sqTextView;
    private CheckBox rememberBox;
    private String userStr = "", pwdStr = "";
    /**
     * Set in onDestroy, so a login reply that arrives after the screen is destroyed neither opens
     * MainActivity nor calls finish again.
     */
    private boolean isfinish = false;
    private CommInterface commInterface;
    private InputMethodRelativeLayout layout;
    private LinearLayout login_logo_layout_v;
    private LinearLayout login_logo_layout_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_login);
        setupView();
        String temp = MySharepreferences.getString(context, "allIndusrty", "data");
        // A missing cached value becomes an empty string before it is passed to
        // getAllIndusrtyList.
        if (temp == null) {
            temp = "";
        }
        commInterface = new CommInterface(context);
        commInterface.getAllIndusrtyList(temp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling isAvailable here repeats the update check each time the activity starts, not
        // only when it is created.
        isAvailable();
    }

    @Override
    public void onSizeChange(boolean flag, int w, int h) {
        // When the listener reports true, the top padding becomes -10 px and the second logo
        // layout replaces the first. False restores zero padding and the first layout.
        if (flag){
            layout.setPadding(0, -10, 0, 0);
            login_logo_layout_v.setVisibility(View.GONE);
            login_logo_layout_h.setVisibility(View.VISIBLE);
        }else{
            layout.setPadding(0, 0, 0, 0);
            login_logo_layout_v.setVisibility(View.VISIBLE);
            login_logo_layout_h.setVisibility(View.GONE);
        }
    }

    private void setupView(){
        userNameEditText = (EditText)findViewById(R.id.edittext_username);
        passwordEditText = (EditText)findViewById(R.id.edittext_passwrod);
        loginTextView = (TextView)findViewById(R.id.textview_login);
        rememberBox = (CheckBox)findViewById(R.id.checkbox_remember_username);
        sqTextView=(TextView)findViewById(R.id.sq_text);
        login_logo_layout_v= (LinearLayout) findViewById(R.id.login_logo_layout_v);
        login_logo_layout_h= (LinearLayout) findViewById(R.id.login_logo_layout_h);
        layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
        layout.setOnSizeChangedListenner(this);
        String tmpString = MySharepreferences.getString(context,"username_filename", "username_key");
        String passwordTemp = MySharepreferences.getString(context, "username_filename", "password_key");
        // A saved username is restored whenever it is present, even if it is empty, while the
        // password is restored only when it is non-empty. Both place the cursor at the end of the
        // text.
        if(tmpString != null){
            userNameEditText.setText(tmpString);
            userNameEditText.setSelection(userNameEditText.getEditableText().toString().length());
        }
        if(!StringUtil.isEmpty(passwordTemp)){
            passwordEditText.setText(passwordTemp);
            passwordEditText.setSelection(passwordEditText.getEditableText().toString().length());
        }
       sqTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
    }

    @Override
    public void isAvailable() {
        checkUpdate();
    }

    public void checkUpdate() {
        VersionUtil version = new VersionUtil();
        // Errors from the update check are to be shown to the user. The request carries the
        // no-session parameters plus type "1".
        version.setUpdateErrorShow(true);
        BaseRequest baseRequest = CommInterface
                .getNoSessionBasicRequestParams(context);
        baseRequest.put("type", "1");
        version.isNeedUpdate(this,
                "http://app.seller.example/sellerService/appUpdate", baseRequest);
    }


    @Override
    public void onClick(View v) {
        OtherUtil.broadClose(this, getWindow().peekDecorView());
       switch (v.getId()){
           case R.id.textview_login:
               // Both values are trimmed first, so input made only of spaces is rejected as empty,
               // and surrounding spaces never reach the server or the hash.
               userStr = userNameEditText.getEditableText().toString().trim();
               pwdStr = passwordEditText.getEditableText().toString().trim();
               if (userStr.length() == 0 || pwdStr.length() ==0){
                   Toast.makeText(context, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
                   return;
               }
               // login() runs 300 ms after the click on the main thread, through the same handler
               // that processes message 1.
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       login();
                   }
               },300);
               break;
           case R.id.sq_text:
               startActivity(new Intent(this, ApplyMerchant.class));
               overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
               break;
       }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the screen started with request 10086 continues to
        // MainActivity. A return without that result leaves the user on this screen.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 10086:
                    startActivity(new Intent(context,MainActivity.class));
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Shows the wait dialog, then posts the trimmed account and the UTF-8 MD5 of the trimmed
     * password. The callback dismisses the dialog on both success and failure.
     */
    private void login(){
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sgHttpClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(context);
        baseRequest.put("account", userStr);
        baseRequest.put("password", StringUtil.stringMD5(pwdStr, "utf-8"));
        sgHttpClient.doPost("https://app.seller.example/sellerService/login", baseRequest,new CallBack() {
            @Override
            public void onStart() {
                dialogView.showWaitProgerssDialog(true);
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                dialogView.dimissWaitDialog();
                super.onSuccess(content);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    // getInt throws JSONException when state is missing or not numeric; that case
                    // ends in the generic failure toast below.
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                        // Every field except iswallet is read with getString, so a reply missing
                        // any of them throws before anything is saved. A missing iswallet is
                        // stored as an empty string.
                        SaveData.saveData(context, userStr,
                                MD5.Encode(pwdStr), dataJsonObject.getString("sessiontoken"), "true",
                                dataJsonObject.getString("type"), dataJsonObject.getString("aid"),
                                dataJsonObject.getString("sellerid"), dataJsonObject.getString("count"), dataJsonObject.getString("phone"),dataJsonObject.optString("iswallet",""));
                        // The flag is read back just below. Example: count 0 stores true and sends
                        // the user to XieYiActivity; count 5 stores false and opens MainActivity.
                        MySharepreferences.putBoolean(context, "first_login_filename", "first_login_key", dataJsonObject.getInt("count") == 0);
                        // When the box is checked, the typed username and password are kept for
                        // the next visit; otherwise both entries are overwritten with empty
                        // strings.
                        if (rememberBox.isChecked()) {
                            MySharepreferences.putString(context, "username_filename", "username_key", userStr);
                            MySharepreferences.putString(context, "username_filename", "password_key", pwdStr);
                        } else {
                            MySharepreferences.putString(context, "username_filename", "username_key", "");
                            MySharepreferences.putString(context, "username_filename", "password_key", "");
                        }
                        if (MySharepreferences.getBoolean(context, "first_login_filename", "first_login_key", true)) {
                                startActivityForResult(new Intent(context, XieYiActivity.class), 10086);
                                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                        } else {
                            if (!isfinish){
                                // Type 1 opens MainActivity in mode 1. Any other numeric type,
                                // such as 3, opens mode 2.
                                if (dataJsonObject.getInt("type") == 1) {
                                    MainActivity.actionStart(context, 1);
                                } else {
                                   MainActivity.actionStart(context, 2);
                                }
                                finish();
                            }
                        }
                    } else {
                        // State 304 gets one message, and every other state except 100 gets the
                        // second message.
                        if (jsonObject.optInt("state")==304){
                            ToastHelper.showToast(context,"该用户不存在",Toast.LENGTH_SHORT);
                        }else {
                            ToastHelper.showToast(context,"密码错误",Toast.LENGTH_SHORT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(context,"登录失败",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(String error) {
                dialogView.dimissWaitDialog();
                super.onFail(error);
            }
        });
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 1 shows the wait dialog and starts login(); all other codes are ignored.
                case 1:
                    dialogView.showWaitProgerssDialog(true);
                    login();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isfinish=true;
    }
}
