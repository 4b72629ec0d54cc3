/*
 * Lets a merchant verify a consumption code that was either typed into a text field or read by a
 * scanner, and handles scanned codes that start a web login instead. Typed codes go from onClick
 * to rount. Scanned results arrive as an EventActivityResultInfo event, and its JSON codeType
 * sends type 2 to rount and type 3 to veryCode. Both requests show the inherited wait dialog, post
 * through SGHttpClient and dismiss the dialog in their callbacks, so dialogView must already
 * exist; initView creates it during onCreateView. The fragment registers with EventBus in onStart
 * and unregisters after each handled result and in onDestroy.
 */
package com.norvarex.merchants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.eventbus.EventActivityResultInfo;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.merchants.more.business.WebScanCodeLoginActivity;
import com.norvarex.merchants.rount.RountActivity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.screen.UIUtils;
import com.norvarex.util.zxing.ActivityCapture;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费
 * 手动输入
 *
 */
public class RountInputFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; initView looks up every widget from it, so it must be
     * assigned first.
     */
    private View mView;
    /**
     * Code entry field: rount reads it, writes a scanned code into it and clears it after a
     * successful verification.
     */
    private TextView inputTv;
    @Override
    public void onStart() {
        // The guard keeps the fragment from registering twice, because onStart runs again each
        // time the fragment starts while the handler below drops registration after every result.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // 页面销毁后不再接收扫码结果, 否则重新登录后旧页面会把同一个码再验证一次
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the scanner's resultString extra as JSON. For example,
     * {"codeType":2,"content":{"codeid":"12345"}} verifies code 12345, while codeType 3 passes
     * content.token to veryCode. A missing key or malformed text throws JSONException and shows
     * the read-error toast. Results other than RESULT_OK are skipped.
     */
    public void onEventMainThread(EventActivityResultInfo info){
        L.d("EventActivityResultInfo");
        if(info!=null){
             if (info.getResultCode() == Activity.RESULT_OK) {
                   try {
                             if(info.getIntent()!=null){
                                 JSONObject jsonObject=new JSONObject(info.getIntent().getStringExtra("resultString"));
                                 L.d(jsonObject.toString());
                                 if(jsonObject.getInt("codeType")==2){
                                     String CodeID=jsonObject.getJSONObject("content").getString("codeid");
                                     rount(CodeID);
                                 } else if(jsonObject.getInt("codeType")==3){
                                     veryCode(jsonObject.getJSONObject("content").getString("token"));
                                 } else{
                                     UIUtils.showToastSafe("信息读取错误");
                                 }
                             }
                       } catch (JSONException e) {
                           e.printStackTrace();
                           UIUtils.showToastSafe("信息读取错误");
                       }
             }
            // Unregisters after any non-null event, whatever its result code, so a later result
            // reaches this fragment only after onStart registers it again.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sends the scanned token as uuid with type 1. State 100 opens WebScanCodeLoginActivity with
     * the same token under request code 10086, and any other state shows the server's info text.
     * The wait dialog is dismissed on both success and failure.
     */
    public void veryCode(final String token){
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sgHttpClient=new SGHttpClient(UIUtils.getContext());
        BaseRequest baseRequest=CommInterface.getBasicRequestParams(UIUtils.getContext());
        baseRequest.put("uuid",token);
        baseRequest.put("type","1");
        L.d(baseRequest.get().toString());
        sgHttpClient.doPost("https://api.merchant.example/sellerService/scancodelogin", baseRequest, new CallBack() {
            @Override
            public void onSuccess(String content) {

                try {
                    // The dialog is dismissed before parsing, so a JSONException cannot leave it
                    // on screen.
                    dialogView.dimissWaitDialog();
                    JSONObject jsonObject=new JSONObject(content);
                    if(jsonObject.optInt("state")==100){
                        Intent intent=new Intent(UIUtils.getContext(),WebScanCodeLoginActivity.class);
                        intent.putExtra("uuid",token);
                        startActivityForResult(intent,10086);
                    } else{
                        UIUtils.showToastSafe(jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                  L.e(e);
                  UIUtils.showToastSafe("信息读取错误");
                }
            }

            @Override
            public void onFail(String error) {
                dialogView.dimissWaitDialog();
                super.onFail(error);
            }
        });

    }

    //创建View
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)  {
        mView=inflater.inflate(R.layout.fragment_input_rount,null);
        initView();
        return mView;
    }

    //初始化View
    private void initView(){
        // dialogView is created here, so rount and veryCode can only work after onCreateView has
        // run.
        dialogView= new DialogView(getActivity());
         Button rountBtn= (Button) mView.findViewById(R.id.btn_rount);
         rountBtn.setOnClickListener(this);
         ImageView removeIv= (ImageView) mView.findViewById(R.id.iv_remove);
         removeIv.setOnClickListener(this);
         LinearLayout scanLayout= (LinearLayout) mView.findViewById(R.id.layout_scan);
         scanLayout.setOnClickListener(this);
          inputTv= (TextView) mView.findViewById(R.id.et_rount);
    }

    //点击事件
    @Override
    public void onClick(View v) {
            // Clear empties the field, the button verifies the trimmed text and the scan area
            // opens the capture screen.
            switch (v.getId()){
                case R.id.iv_remove:
                    inputTv.setText("");//清空内容
                    break;
                case R.id.btn_rount:  //消费
                    rount(inputTv.getText().toString().trim());
                    break;
                case  R.id.layout_scan:
                    scanRount();//跳转到扫描界面
                    break;
            }
    }

    //检验验证码并跳转到正确页面
    private void rount(String codeId) {
        // An empty code gets one toast and a length outside 4 to 8 gets another. For example,
        // "123" (3 chars) and "123456789" (9 chars) are rejected, while "12345678" (8 chars) is
        // sent.
        if (StringFormatUtil.isEmpty(codeId)) {
            ToastHelper.showToast(UIUtils.getContext(),"消费验证号不能为空",Toast.LENGTH_SHORT);
        }else if(codeId.length()<4|| codeId.length()>8){
            ToastHelper.showToast(UIUtils.getContext(),"您输入的消费码有误，请重新输入",Toast.LENGTH_SHORT);
        } else {
            // Writing the code back also puts a scanned code into the field.
            inputTv.setText(codeId);
            SGHttpClient httpClient = new SGHttpClient(UIUtils.getContext());
            BaseRequest params = CommInterface.getBasicRequestParams4(UIUtils.getContext());
            params.put("codeid", codeId);
            params.put("type","2");
            L.d(params.toString());
            // The dialog is shown only after validation passes, so the two toast paths above never
            // open it.
            dialogView.showWaitProgerssDialog(true);
            httpClient.doPost("https://api.merchant.example/sellerService/verify", params, new CallBack() {
                @Override
                public void onSuccess(String content) {
                    dialogView.dimissWaitDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // State 100 clears the input, opens RountActivity in mode 0 and posts
                        // EventFlag(0) so the order list refreshes. State 401 opens mode 1 with
                        // the returned details, keeping the input and skipping the refresh. Other
                        // states show the server's info after the default callback handling.
                        if (jsonObject.getInt("state") == 100) {
                            inputTv.setText("");
                            ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
                            RountActivity.actionStart(getActivity(), 0, consumeEntity);
                            EventBus.getDefault().post(new EventFlag(0));
                        }else if(401==jsonObject.getInt("state")){
                            ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
                            RountActivity.actionStart(getActivity(), 1, consumeEntity);
                        } else {
                            super.onSuccess(content);
                            UIUtils.showToastSafe(jsonObject.optString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIUtils.showToastSafe("信息读取错误");
                    }
                }

                @Override
                public void onFail(String error){
                    // The default failure handling runs first, then the wait dialog is dismissed.
                    super.onFail(error);
                  dialogView.dimissWaitDialog();
                }
            });
        }
    }

    //开启扫描的页面
    private void scanRount() {
       // The capture screen is started through the parent fragment with request code 0, not from
       // this fragment.
       Intent intent=new Intent(UIUtils.getContext(), ActivityCapture.class);
       getParentFragment().startActivityForResult(intent,0);
    }
}
