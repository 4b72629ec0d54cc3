/*
 * Collects a staff member's name, position, login account, password and work number, then creates
 * a new account or edits an existing one on the server. The launching intent's "type" extra sets
 * the mode in initView: "add" leaves the account field editable, and any other value loads a
 * StaffEntity from the "Staff" extra into the fields. On confirm, onClick calls getData, checks
 * the fields and builds a StaffEntity, which addOrModifyData posts. On success a message goes to
 * mHandler, which calls transferData to return the entity to the caller and finish. The fields
 * isAdd, aid and staff carry the mode and the record between these steps.
 */
package com.norvarex.merchants.jingying.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.SystemUtils;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clear buttons and the confirm button go through the single onClick override, because
 * initListener registers this activity as their click listener.
 */
public class AddAccountActivity extends BaseActivity {

    private static final String LOG_TAG = "AddAccountActivity";

    private TitleLayout titleLayout;
    private EditText mNameEditText;
    private EditText mPositionEditText;
    private EditText mLogAccountEditText;
    private EditText mPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private EditText mPhoneEditText;
    private EditText etxtAddNum;



    private TextView txtDeleteNum;

    private TextView mNameEmptyTextView;
    private TextView mPositionEmptyTextView;
    private TextView mAccountEmptyTextView;
    private TextView mPasswordEmptyTextView;
    private TextView mConfirmPasswordEmptyTextView;
    private TextView mConfirmTextView;
    private TextView mPhoneEmptyTextView;

    /**
     * These strings are filled by getData right before validation. cPasswordString and workno
     * start as empty strings.
     */
    private String nameString;
    private String positionString;
    private String accountString;
    private String passwordString;
    private String cPasswordString = "";
    private String phoneString;
    private String workno = "";

    /**
     * True only when the "type" extra equals "add". It decides the validation rules, request
     * fields, endpoint and result code.
     */
    private boolean isAdd;

    /**
     * Parsed from the edited staff record. In add mode it stays 0, so the new entity carries "0"
     * until the server's aid replaces it.
     */
    private int aid;

    /**
     * Holds the edited record first, then the entity built on confirm. The success callback writes
     * the server's aid into it before the handler returns it.
     */
    private StaffEntity staff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_account_addaccount);

        // initView must run first, because initListener registers listeners on the views that
        // initView looks up.
        initView();
        initListener();


    }

    private void initView() {

        titleLayout = (TitleLayout) findViewById(R.id.top);

        mNameEditText = (EditText) findViewById(R.id.editText_AddAccount_Name);
        mPositionEditText = (EditText) findViewById(R.id.editText_AddAccount_Position);
        mLogAccountEditText = (EditText) findViewById(R.id.editText_AddAccount_Log_Account);
        mPasswordEditText = (EditText) findViewById(R.id.editText_AddAccount_Password);
        mConfirmPasswordEditText = (EditText) findViewById(R.id.editText_AddAccount_Confirm_Password);
        mPhoneEditText = (EditText) findViewById(R.id.editText_AddAccount_phone);
        etxtAddNum = (EditText) findViewById(R.id.etxt_add_num);

        mNameEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_Name_empty);
        mPositionEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_Position_empty);
        mAccountEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_Log_Account_empty);
        mPasswordEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_Password_empty);
        mConfirmPasswordEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_Confirm_Password_empty);
        mConfirmTextView = (TextView) findViewById(R.id.text_AddAccount_Confirm);
        mPhoneEmptyTextView = (TextView) findViewById(R.id.text_AddAccount_phone_empty);
        txtDeleteNum = (TextView) findViewById(R.id.etxt_add_delete_num);

        Intent intent = getIntent();

        // The literal comes first in the comparison, so a missing extra (null) also selects edit
        // mode.
        if (!"add".equals(intent.getStringExtra("type"))) {
            isAdd = false;

            titleLayout.getTitleTextView().setText("编辑账号");
            if (staff == null) {
                staff = new StaffEntity();
            }

            // Edit mode needs a "Staff" extra whose aid parses as an int, or parseInt on the next
            // line throws.
            staff = (StaffEntity) intent.getSerializableExtra("Staff");

            aid = Integer.parseInt(staff.getAid());

            mNameEditText.setText(staff.getFullname());
            mPositionEditText.setText(staff.getRemarks());
            mLogAccountEditText.setText(staff.getAccount());
            mPhoneEditText.setText(staff.getPhone());
            etxtAddNum.setText(staff.getWorkno());
            // When editing, the account and phone cannot be changed, and the account's clear
            // button is hidden.
            mLogAccountEditText.setEnabled(false);
            mPhoneEditText.setEnabled(false);
            mAccountEmptyTextView.setVisibility(View.INVISIBLE);

        } else {
            isAdd = true;
            titleLayout.getTitleTextView().setText("添加账号");
            mLogAccountEditText.setEnabled(true);
        }


        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setVisibility(View.GONE);
        titleLayout.getRightImageView().setVisibility(View.GONE);

    }

    private void initListener() {

        mNameEmptyTextView.setOnClickListener(this);
        mPositionEmptyTextView.setOnClickListener(this);
        mAccountEmptyTextView.setOnClickListener(this);
        mPasswordEmptyTextView.setOnClickListener(this);
        mConfirmPasswordEmptyTextView.setOnClickListener(this);
        mPhoneEmptyTextView.setOnClickListener(this);
        mConfirmTextView.setOnClickListener(this);
        txtDeleteNum.setOnClickListener(this);

    }

    private void getData() {

        // Each value is trimmed and then passed through StringFormatUtil.splitSpace. The confirm
        // branch of onClick reads the results.
        nameString = StringFormatUtil.splitSpace(mNameEditText.getText().toString().trim());
        positionString = StringFormatUtil.splitSpace(mPositionEditText.getText().toString().trim());
        accountString = StringFormatUtil.splitSpace(mLogAccountEditText.getText().toString().trim());
        phoneString = StringFormatUtil.splitSpace(mLogAccountEditText.getText().toString().trim());
        passwordString = StringFormatUtil.splitSpace(mPasswordEditText.getText().toString().trim());
        cPasswordString = StringFormatUtil.splitSpace(mConfirmPasswordEditText.getText().toString().trim());
        workno = StringFormatUtil.splitSpace(etxtAddNum.getText().toString().trim());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_AddAccount_Name_empty:
                mNameEditText.setText("");
                break;
            case R.id.text_AddAccount_Position_empty:
                mPositionEditText.setText("");
                break;
            case R.id.text_AddAccount_Log_Account_empty:
                mLogAccountEditText.setText("");
                break;
            case R.id.text_AddAccount_phone_empty:
                mPhoneEditText.setText("");
                break;
            case R.id.text_AddAccount_Password_empty:
                mPasswordEditText.setText("");
                break;
            case R.id.text_AddAccount_Confirm_Password_empty:
                mConfirmPasswordEditText.setText("");
                break;
            case R.id.etxt_add_delete_num:
                etxtAddNum.setText("");
                break;
            case R.id.text_AddAccount_Confirm:
                getData();

                // Each failed rule shows a toast and breaks out of the switch. Only the first
                // failure is reported, and no request is sent.
                if ("".equals(nameString)) {
                    ToastHelper.showToast(AddAccountActivity.this, "亲，人员名称不能为空！", Toast.LENGTH_SHORT);
                    break;
                }
                if ("".equals(positionString)) {
                    ToastHelper.showToast(AddAccountActivity.this, "亲，职务不能为空！", Toast.LENGTH_SHORT);
                    break;
                }

                // Adding needs an account, a password and a confirmation. The password must be at
                // least 6 characters, for example "12345" is rejected, and the account must pass
                // isMobileNO.
                if (isAdd) {
                    if ("".equals(accountString)) {
                        ToastHelper.showToast(AddAccountActivity.this, "亲，登陆账号不能为空！", Toast.LENGTH_SHORT);
                        break;
                    }
                    if ("".equals(passwordString)) {
                        ToastHelper.showToast(AddAccountActivity.this, "亲，密码不能为空！", Toast.LENGTH_SHORT);
                        break;
                    }
                    if ("".equals(cPasswordString)) {
                        ToastHelper.showToast(AddAccountActivity.this, "亲，确认密码不能为空！", Toast.LENGTH_SHORT);
                        break;
                    }
                    if (passwordString.length() < 6) {
                        ToastHelper.showToast(AddAccountActivity.this, "亲，密码长度至少需要6位！", Toast.LENGTH_SHORT);
                        break;
                    }
                    //判断是否是手机号
                    if (!StringFormatUtil.isMobileNO(accountString)) {
                        ToastHelper.showToast(AddAccountActivity.this, "登录帐号必须输入正确的手机号！", Toast.LENGTH_SHORT);
                        break;
                    }
                } else {
                    // When editing, an empty password means the current one is kept. Length and
                    // confirmation are checked only when a password was typed.
                    if ((passwordString.length() > 0)) {
                        if (passwordString.length() < 6) {
                            ToastHelper.showToast(AddAccountActivity.this, "亲，密码长度至少需要6位！", Toast.LENGTH_SHORT);
                            break;
                        }
                        if ("".equals(cPasswordString)) {
                            ToastHelper.showToast(AddAccountActivity.this, "亲，确认密码不能为空！", Toast.LENGTH_SHORT);
                            break;
                        }
                    }
                }


                // In edit mode with both password fields blank, "" equals "", so this passes. The
                // entity then carries an empty password, which addOrModifyData leaves out of the
                // request.
                if (passwordString.equals(cPasswordString)) {
                    // The type is fixed at 3 and nname at an empty string. The aid comes from the
                    // field, so it is "0" when adding.
                    staff = new StaffEntity("" + aid, 3, accountString, passwordString, nameString, "", positionString, phoneString, workno);
                    addOrModifyData(staff);
                } else {
                    ToastHelper.showToast(AddAccountActivity.this, "亲，密码与确认密码不相同！", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    private void addOrModifyData(StaffEntity staffEntity) {
        // The wait dialog opened here is closed in both onSuccess and onFail.
        dialogView.showWaitProgerssDialog(true);

        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = new BaseRequest();

        // Every request carries the app, system and API versions plus the logged-in user's code as
        // the session token.
        baseRequest.put("appversion", AppManager.getVersionName(context));
        baseRequest.put("systemversion", SystemUtils.getSystemVersion());
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(2));
        baseRequest.put("sessiontoken", LAppLication.getUserInfo().getCode());

        if (isAdd) {
            // When adding, the entity's phone value is sent as both account and phone. The
            // password is sent only after hashing with stringMD5 over UTF-8.
            baseRequest.put("account", staffEntity.getPhone());
            baseRequest.put("phone", staffEntity.getPhone());
            baseRequest.put("password", StringFormatUtil.stringMD5(staffEntity.getPassword(), "utf-8"));
        } else {
            // An edit is identified by aid. newpassword is sent only when non-empty, so a blank
            // password leaves the stored one unchanged.
            baseRequest.put("aid", "" + staffEntity.getAid());
            if ((staffEntity.getPassword() != null) && !("".equals(staffEntity.getPassword()))) {
                baseRequest.put("newpassword", StringFormatUtil.stringMD5(staffEntity.getPassword(), "utf-8"));
            }
        }

        baseRequest.put("type", "" + staffEntity.getType());
        baseRequest.put("fullname", staffEntity.getFullname());
        baseRequest.put("nname", staffEntity.getNname());
        baseRequest.put("remarks", staffEntity.getRemarks());
        baseRequest.put("workno", staffEntity.getWorkno());

        // The timestamp is set only on the local entity after the request fields are filled, so it
        // is not sent to the server.
        staffEntity.setSdate(StringFormatUtil.getTime());

        // Stored so the success callback and mHandler work on this same entity.
        staff = staffEntity;

        // The endpoint is chosen by isAdd: the add endpoint when creating, the modify endpoint
        // when editing.
        sClient.doPost(isAdd ? "https://merchant.example/sellerService/addstaff"
                : "https://merchant.example/sellerService/modifystaff", baseRequest, new CallBack() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("AddAccountActivity请求成功", content);
                dialogView.dimissWaitDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    // State 100 is treated as success. Any other state shows the server's "info"
                    // text in a long toast.
                    if (jsonObject.getInt("state") == 100) {

                        if (isAdd) {
                            // Only a new account gets its id here: response.aid is copied into
                            // staff so the caller receives it.
                            staff.setAid("" + jsonObject.getJSONObject("response").getInt("aid"));
                        }

                        // Completion is handed to mHandler. This message code must match the case
                        // in handleMessage.
                        mHandler.sendEmptyMessage(10086);
                    } else {
                        Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Reached when the content is not JSON or lacks state, info or response.aid.
                    e.printStackTrace();
                    Log.e("AddAccountActivity解析失败", "" + e);
                    ToastHelper.showToast(AddAccountActivity.this, "亲，服务器返回数据异常，请稍后重试！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(String error) {
                // Failure only closes the dialog and logs. The user gets no toast and stays on the
                // filled form to try again.
                super.onFail(error);
                dialogView.dimissWaitDialog();
                Log.e("AddAccountActivity响应失败", error);
            }
        });
    }

    /**
     * Returns the entity under the "Staff" extra with result code 101 after an add or 102 after an
     * edit, then closes the activity.
     */
    private void transferData(StaffEntity StaffData, boolean add) {

        Intent intent = new Intent();
        intent.putExtra("Staff", StaffData);

        if (add) {
            ToastHelper.showToast(AddAccountActivity.this, "添加成功！", Toast.LENGTH_SHORT);
            setResult(101, intent);
        } else {
            ToastHelper.showToast(AddAccountActivity.this, "修改成功！", Toast.LENGTH_SHORT);
            setResult(102, intent);
        }

        finish();
    }

    /**
     * Built as the activity is constructed, so it handles messages on the main thread. Only the
     * success code sent from onSuccess is acted on, and other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 10086:
                    transferData(staff, isAdd);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void isAvailable() {

    }


}
