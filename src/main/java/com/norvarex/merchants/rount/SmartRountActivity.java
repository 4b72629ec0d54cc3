/*
 * Presents a one-tap split summary for the totals in a SmartRountBean and, on confirmation, asks
 * the server to split at once. actionStart passes the bean as an extra, onCreate keeps it in a
 * field and initView fills the amount, count and dividend labels from it. The OK click checks the
 * stored total before calling smartRount, whose success toasts the server's amount, posts
 * EventFlag(0) on the default EventBus and closes the screen.
 */
package com.norvarex.merchants.rount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.bean.SmartRountBean;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.screen.UIUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartRountActivity extends BaseActivity{

    /**
     * Kept after initView so onClick can recheck amounttotal when the button is pressed.
     */
    private SmartRountBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rount_smart);
        
        bean=(SmartRountBean)getIntent().getSerializableExtra("SmartRountBean");
        initView(bean);
    }

    private void initView(SmartRountBean bean){
        
        TitleLayout titleLayout=(TitleLayout)findViewById(R.id.top);
        titleLayout.getLeftTextView().setText("分账");
        titleLayout.getTitleTextView().setText("一键分账");
        TextView moneyTv=(TextView)findViewById(R.id.tv_money);
        
        TextView numberTv=(TextView)findViewById(R.id.tv_number);
        TextView yinyeTv=(TextView)findViewById(R.id.tv_yinye);
        TextView rountTv=(TextView)findViewById(R.id.tv_rount);
        Button okBtn=(Button)findViewById(R.id.btn_ok);
        
        moneyTv.setText("￥"+bean.amounttotal);
        yinyeTv.setText("￥"+bean.ydividend);
        rountTv.setText("￥"+bean.alldividend);
        numberTv.setText(""+bean.ordercount);
        // Passing this compiles only because BaseActivity is a View.OnClickListener; onClick is
        // overridden below.
        okBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            
            // An amounttotal of 0 or less toasts and sends no request, while 0.01 goes on to
            // smartRount.
            if(bean.amounttotal<=0){
                
                ToastHelper.showToast(context, "没有可分账金额", Toast.LENGTH_SHORT);
            }
            else{
                smartRount();
            }
            break;
        default:
            break;
        }
    }
    
    private void smartRount(){
        SGHttpClient sClient=new SGHttpClient(context);
        BaseRequest baseRequest=CommInterface.getBasicRequestParams2(context);
        // Sends only the shared base parameters and no order ids, so which orders get split is
        // decided by the server.
        sClient.doPost("https://merchant-api.example/sellerService/onekeydividend", baseRequest,new CallBack(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    
                    // optInt returns 0 for a missing or non-numeric state, so such replies fall
                    // through to the info toast instead of throwing.
                    if(jsonObject.optInt("state")==100){
                        
                        JSONObject object=jsonObject.optJSONObject("response");
                        // getString throws when "amount" is missing. The catch then runs, and the
                        // screen stays open with no toast.
                        String money=object.getString("amount");
                        
                        // The toast shows the amount reported by the server, not a value taken
                        // from bean.
                        UIUtils.showToastSafe("成功分账:"+money);
                        
                        // The same EventFlag(0) is posted by PushBroadCastReceiver when a push
                        // arrives while RountListFragment is in the foreground; here it is sent
                        // before finish.
                        EventBus.getDefault().post(new EventFlag(0));
                        finish();
                    }
                    else{
                        UIUtils.showToastSafe(jsonObject.optString("info"));
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void isAvailable() {}
    // 跳转到当前activity

    public static void actionStart(Context context, SmartRountBean bean) {

        Intent intent = new Intent(context, SmartRountActivity.class);
        intent.putExtra("SmartRountBean", bean);
        // Unlike RountActivity.actionStart, no NEW_TASK flag is added, so callers are expected to
        // pass an Activity context.
        context.startActivity(intent);
    }
    
    
}
