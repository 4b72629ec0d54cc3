/*
 * Invoice application form. init fills the business content and the maximum amount from the
 * "fapiao" preferences. Confirm reads the four inputs through getData, checks that each is present
 * and that the amount is in range, and putInvoiceApplyData then posts them with a fixed note. The
 * screen closes when the server answers state 100.
 */
package com.norvarex.merchants.more.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceApplyActivity extends BaseActivity {
    
    private TitleLayout titleLayout;
    private TextView mBusinessContentTextView;
    private TextView maxNumTextView;
    private EditText mLookUpEditText;
    private EditText mRegistrationNoEditText;
    private EditText mAddressEditText;
    private EditText makeAmountEditText;
    private String mLookUp;
    private String mRegistration;
    private String mAddress;
    private String mAmount;
    /**
     * Upper limit for the amount, kept as a string and parsed as a double at check time; it comes
     * from the stored preference or the fallback set in init.
     */
    private String maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_wallet_invoiceapply);
        init();
        
    }
    
    
    private void init() {
        titleLayout = (TitleLayout) findViewById(R.id.top);
        mBusinessContentTextView = (TextView) findViewById(R.id.text_invoice_Business_name);
        maxNumTextView = (TextView) findViewById(R.id.tv_max_num);
        mLookUpEditText = (EditText) findViewById(R.id.edittext_invoice_Look_up);
        mRegistrationNoEditText = (EditText) findViewById(R.id.edittext_invoice_Registration_no);
        mAddressEditText = (EditText) findViewById(R.id.edittext_invoice_address);
        makeAmountEditText = (EditText) findViewById(R.id.edittext_invoice_make_amount);
        titleLayout.getTitleTextView().setText("发票申请");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("确定");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
        mBusinessContentTextView.setText(MySharepreferences.getString(context, "fapiao", "content"));
        maxNum = MySharepreferences.getString(context, "fapiao", "maxnum");
        // When the preference is null or empty the limit label keeps its layout text and 50001 is
        // used as the limit.
        if (null != maxNum && !("").equals(maxNum)) {
            maxNumTextView.setText("当前可开票最大金额        " + maxNum + "元");
        } else {
            maxNum = "50001";
        }
        titleLayout.getRightTextView().setOnClickListener(this);
        
    }
    
    
    private void getData() {
        // Each field is trimmed and passed through splitSpace, so a field holding only spaces
        // counts as empty in onClick.
        mLookUp = StringFormatUtil.splitSpace(mLookUpEditText.getText().toString().trim());
        mRegistration = StringFormatUtil.splitSpace(mRegistrationNoEditText.getText().toString().trim());
        mAddress = StringFormatUtil.splitSpace(mAddressEditText.getText().toString().trim());
        mAmount = StringFormatUtil.splitSpace(makeAmountEditText.getText().toString().trim());
        
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_textview:
            getData();
            // Checks run in the order title, tax registration number, address, amount; the first
            // empty one shows its toast and stops.
            if (!"".equals(mLookUp)) {
                if (!"".equals(mRegistration)) {
                    if (!"".equals(mAddress)) {
                        if (!"".equals(mAmount)) {
                            // The amount must be above 0 and at most the limit. E.g. with maxNum
                            // "5000", 5000 passes, while 5000.01 and 0 both fail and get the
                            // upper-limit toast.
                            if (Double.parseDouble(mAmount) <= Double.parseDouble(maxNum) && Double.parseDouble(mAmount) > 0) {
                                dialogView.showWaitProgerssDialog(true);
                                putInvoiceApplyData();
                            } else {
                                ToastHelper.showToast(this, "亲,申请金额不能大于" + maxNum + "元", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastHelper.showToast(this, "亲,申请金额不能为空!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastHelper.showToast(this, "亲,公司地址不能为空!", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastHelper.showToast(this, "亲,税务登记号不能为空!", Toast.LENGTH_SHORT);
                }               
            } else {
                ToastHelper.showToast(this, "亲,发票抬头不能为空!", Toast.LENGTH_SHORT);
            }
            break;
        }
    } 


    /**
     * Sends the amount as typed, the tax number, title and address, plus a fixed service-fee note,
     * on top of CommInterface's basic parameters; the full parameter set is logged first.
     */
    private void putInvoiceApplyData() {
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);// 创建请求
        final BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);// 获取请求参数
        baseRequest.put("amount", mAmount);// 金额
        baseRequest.put("taxid", mRegistration);// 纳税人ID
        baseRequest.put("invoicetitle", mLookUp);// 发票抬头
        baseRequest.put("note", "软件服务费");
        baseRequest.put("address", mAddress);//公司地址
        L.d("请求参数:" + baseRequest.get().toString()); 
        sClient.doPost("http://shapp.example/sellerService/invoice", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                L.d("响应参数:" + content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // State 100 shows a fixed success toast and closes the form; any other state
                    // shows the server's info text and keeps the form for correction.
                    if (jsonObject.getInt("state") == 100) {
                        ToastHelper.showToast(context, "申请成功", Toast.LENGTH_LONG);                      
                        dialogView.dimissWaitDialog();
                        finish();
                    } else {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // 数据解析失败回调处理
                    dialogView.dimissWaitDialog();
                    // A body that is not JSON or lacks state or info shows a generic parse-failure
                    // toast, and the form stays open.
                    ToastHelper.showToast(context, "数据解析失败", Toast.LENGTH_LONG);
                    e.printStackTrace();
                }

            }
            
            // A network failure only dismisses the dialog, with no message, so the form stays as
            // filled in.
            public void onFail(String error) { // 请求失败回调
                super.onFail(error);
                dialogView.dimissWaitDialog();
            };
        });
    }


    @Override
    public void isAvailable() {
        
    }
    
}
