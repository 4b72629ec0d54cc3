/*
 * Shows the wallet settings screen with an auto-withdrawal switch, an auto-split switch and two
 * amount fields, restoring their last saved state from the "auto" preferences group in init.
 * Flipping the withdrawal switch first validates both amounts through checkData, then posts the
 * switch state and amounts; flipping the split switch posts only its state. On a response whose
 * state is 100 the new values are written back to preferences, while any other state or a failed
 * request flips the switch back. The amount fields are locked while auto-withdrawal is on and
 * editable while it is off, and this is reapplied after every withdrawal change.
 */
package com.norvarex.merchants.more.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.screen.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletActivity extends BaseActivity {

    private TitleLayout titleLayout;//上方标题
    private MyToggleButton mWithdrawalToggleButton;//自动提现
    private MyToggleButton mCollectingToggleButton;//自动分账
    private EditText mSetAmountEditText;//设置提现金额
    private EditText mSetAmountEditText2;//设置返利提现
    private LinearLayout mApplyInvoiceLayout;//申请发票布局
    private int saveCount = 0;
    /**
     * Restored from the "autoTixian" preference; only a stored 1 turns the withdrawal switch on,
     * and updateAutoTiXian writes 1 or 0 back on success.
     */
    private int autoTiXian = -1;
    /**
     * Restored from the "aoutoFengZhang" preference; unlike the withdrawal flag, any value except
     * 0 turns the split switch on.
     */
    private int aoutoFengZhang = -1;
    private String tixianMoney;
    private String tixianYongjinor;
    /**
     * Set by checkData from the first field's trimmed text, with "0" for empty. updateAutoTiXian
     * reads it for the request and for saving, so checkData must run first.
     */
    private String mSetAmount;
    /**
     * Same as mSetAmount but for the rebate field, sent as "cmamount" and saved under
     * "yongjinMoney".
     */
    private String mSecondAmount;
    @Override
    public void isAvailable() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up the views.
        setContentView(R.layout.activity_guanli_wallet_walle);

        init();
    }

    //初始化方法
    private void init() {
        //获取控件
        titleLayout = (TitleLayout) findViewById(R.id.top);
        mWithdrawalToggleButton = (MyToggleButton) findViewById(R.id.toggleButton_Walle_Withdrawal);//自动提现
        mCollectingToggleButton = (MyToggleButton) findViewById(R.id.toggleButton_Walle_Collecting);//自动分账
        mSetAmountEditText = (EditText) findViewById(R.id.editText_Walle_Set_Amount);//取现金额
        mSetAmountEditText2 = (EditText) findViewById(R.id.editText_Walle_Set_Yongjin);//返利提现
        mApplyInvoiceLayout = (LinearLayout) findViewById(R.id.text_Walle_Apply_Invoice);//申请发票布局

        //顶部状态填充
        titleLayout.getTitleTextView().setText("钱包");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        // The saved amounts and switch states come from the "auto" preferences group, which the
        // success branches of both requests write.
        tixianMoney = MySharepreferences.getString(context,"auto","yingyeMoney");
        tixianYongjinor = MySharepreferences.getString(context,"auto","yongjinMoney");
        autoTiXian = MySharepreferences.getInt(context,"auto","autoTixian");
        aoutoFengZhang = MySharepreferences.getInt(context,"auto","aoutoFengZhang");

        L.d(autoTiXian+"autoTiXian");
        L.d(aoutoFengZhang+"aoutoFengZhang");
        mWithdrawalToggleButton.setChecked(autoTiXian == 1 ? true : false);
        mCollectingToggleButton.setChecked(aoutoFengZhang == 0 ? false : true);

        // Locks or unlocks both amount fields to match the restored switch before any listener is
        // attached.
        setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText);
        setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText2);

        // The split switch has no validation step: every flip goes straight to the request, which
        // flips the switch back itself if it fails.
        mCollectingToggleButton.setOnCheckedListener(new MyToggleButton.OnCheckedListener() {
            @Override
            public void onCheckedListener(boolean isCheckedListener) {
                //自动分账
                updateAutoFengZhang(isCheckedListener);
            }
        });
        mWithdrawalToggleButton.setOnCheckedListener(new MyToggleButton.OnCheckedListener() {
            @Override
            public void onCheckedListener(boolean isCheckedListener) {
                // The amounts are checked before any request is sent; if they fail, the switch is
                // flipped back at once and no request is made.
                if(checkData()) {
                    dialogView.showWaitProgerssDialog(true, "正在保存...");
                    //自动提现
                    updateAutoTiXian(isCheckedListener);
                }else{
                    //校验失败，恢复开关原来的状态
                    mWithdrawalToggleButton.setChecked(!isCheckedListener);
                }
                // Reapplies the field lock from the switch's current state, which at this point
                // may already have been reverted by a failed check.
                setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText);
                setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText2);
            }
        });
        // Shows the saved amounts formatted to two decimal places.
        mSetAmountEditText.setText(StringFormatUtil.getDecimal(""+tixianMoney,2));
        mSetAmountEditText2.setText(StringFormatUtil.getDecimal(""+tixianYongjinor,2));
        titleLayout.getRightTextView().setOnClickListener(this);
        mApplyInvoiceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the invoice row is handled here; it opens InvoiceApplyActivity with the same
            // slide animation used elsewhere in the app.
            case R.id.text_Walle_Apply_Invoice://申请发票
                startActivity(new Intent(context, InvoiceApplyActivity.class));
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
        }
    }
    /**
     * 信息验证和数据封装
     */
    private boolean checkData() {
        // Returns true only when at least one field has text, both values parse as doubles, each
        // passes the 50 to 50000 range check, and their sum is at most 50000. Otherwise it shows a
        // matching toast and returns false. For example, 30000 and 25000 each pass the range
        // check, but their sum of 55000 triggers the shared-limit toast.
        boolean flag = false;
        mSetAmount = mSetAmountEditText.getEditableText().toString().trim();
        mSecondAmount = mSetAmountEditText2.getEditableText().toString().trim();
        if (mSetAmount.length() == 0 && mSecondAmount.length() == 0) {
            ToastHelper.showToast(context, "金额不能为空!", Toast.LENGTH_SHORT);
        } else {
            // Double.parseDouble throws NumberFormatException for text such as "12a", which lands
            // in the catch and shows the invalid-amount toast.
            try {
                if (mSecondAmount.length() == 0) {
                    mSecondAmount = "0";
                }
                if (mSetAmount.length() == 0) {
                    mSetAmount = "0";
                }
                if(checkData(mSetAmount)&&checkData(mSecondAmount)){//都在50-50000之间的小数
                    if(Double.parseDouble(mSetAmount)+Double.parseDouble(mSecondAmount)>50000){//默认不能超过50000
                        ToastHelper.showToast(context, "营业收入提现和返利收入提现共用限额5W", Toast.LENGTH_SHORT);
                    }else{//都是50-50000之间的数字 ，且共用限额通过
                        flag = true;
                    }

                }else{
                    ToastHelper.showToast(context,"金额在50-50000之间",Toast.LENGTH_SHORT);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastHelper.showToast(context,"请输入正确的金额",Toast.LENGTH_SHORT);
            }
        }
        return flag;
    }
    /**
     * 校验是否是50-50000之间的double
     */
    private boolean checkData(String money){
        // Both bounds are inclusive: "50" and "50000" pass, "49.99" fails.
        return Double.parseDouble(money) <= 50000 && Double.parseDouble(money) >= 50;
    }
    /**
     * 自动提现
     */
    private void updateAutoTiXian(final boolean isCheckedListener) {
        // The request sends "mention" as "1" or "0" from the switch, plus the two amounts that
        // checkData left in mSetAmount and mSecondAmount.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        baseRequest.put("mention", mWithdrawalToggleButton.isChecked()?1+"":0+"");
        baseRequest.put("money",""+mSetAmount);
        baseRequest.put("cmamount", ""+mSecondAmount);
        Log.e("Request", baseRequest.get().toString());
        sClient.doPost("https://api.merchant.example/sellerService/autowithdrawal", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("请求成功",content);
                dialogView.dimissWaitDialog();

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // State 100 means success. Only then are both amounts and the flag saved, so
                    // the next init restores exactly what the server accepted.
                    if (jsonObject.getInt("state") == 100) {//成功
                        if(isCheckedListener){
                            Toast.makeText(context, "开启自动提现",1000).show();
                        }else{
                            Toast.makeText(context, "关闭自动提现",1000).show();
                        }
                        MySharepreferences.putString(UIUtils.getContext(),"auto","yingyeMoney",""+mSetAmount);
                        MySharepreferences.putString(UIUtils.getContext(),"auto","yongjinMoney",""+mSecondAmount);
                        MySharepreferences.putInt(UIUtils.getContext(),"auto","autoTixian",isCheckedListener ? 1 : 0);
                    } else {
                        // Any other state undoes the flip and shows the server's "info" message.
                        revertAutoTiXian(isCheckedListener);
                        Toast.makeText(context, jsonObject.getString("info"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    dialogView.dimissWaitDialog();
                    Log.e("解析失败", e + "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                // A network failure also flips the switch back and reapplies the field lock.
                revertAutoTiXian(isCheckedListener);
                Log.e("响应失败", error);
            }
        });
    }//自动提现END

    /**
     * 请求未成功时，恢复开关原来的状态和输入框的可用状态
     */
    private void revertAutoTiXian(boolean isCheckedListener) {
        // Sets the switch to the opposite of the requested state and re-locks or unlocks both
        // fields to match it.
        mWithdrawalToggleButton.setChecked(!isCheckedListener);
        setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText);
        setEditEnable(mWithdrawalToggleButton.isChecked(), mSetAmountEditText2);
    }

    /**
     *  自动分账
     */
    private void updateAutoFengZhang(final boolean isCheckedListener){
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        // Sends "ledger" as "1" or "0" from the switch.
        baseRequest.put("ledger", mCollectingToggleButton.isChecked()?1+"":0+"");
        L.e("Request  " + baseRequest.get().toString());
        sClient.doPost("https://api.merchant.example/sellerService/autodividend", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                L.e("请求成功"+content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {//成功
                        if(isCheckedListener){
                            ToastHelper.showToast(context, "开启自动分账",Toast.LENGTH_SHORT);
                        }else{
                            ToastHelper.showToast(context,"关闭自动分账",Toast.LENGTH_SHORT);
                        }
                        // Saves the switch's current state rather than the parameter, as 1 or 0,
                        // which init reads back with its 0 test.
                        MySharepreferences.putInt(UIUtils.getContext(),"auto","aoutoFengZhang",!mCollectingToggleButton.isChecked() ? 0 : 1);
                    } else {
                       // A non-100 state reverts the switch. The amount fields are not involved
                       // because this switch never locks them.
                       mCollectingToggleButton.setChecked(!isCheckedListener);
                       ToastHelper.showToast(context, jsonObject.getString("info"),Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    dialogView.dimissWaitDialog();
                    Log.e("解析失败", e + "");
                    e.printStackTrace();
                }

            }
            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                mCollectingToggleButton.setChecked(!isCheckedListener);
                Log.e("响应失败", error);
            }
        });
    }
    /**
     * 根据ToggleButton 的状态决定EditText是否可用
     */

    private void setEditEnable(boolean isToggleButtonChecked, EditText mEditText) {
        // When checked, both focus flags are cleared so the field cannot be edited. When
        // unchecked, the field becomes focusable and takes focus. Since init and the listener call
        // this for the first field and then the second, the second field ends up holding focus
        // when auto-withdrawal is off.
        if (isToggleButtonChecked) {
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
        } else {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
        }

    }
}
