/*
 * Shows the result screen after an order code is verified, choosing a success or an
 * already-verified look from the "state" extra and filling order details from a ConsumeEntity.
 * actionStart packs both extras, onCreate reads the entity and hands it to initView, and
 * getDataByNet can instead fetch the entity by bid and rerun initView on the main thread. initView
 * reads "state" from the launching Intent on every call, so a refetch keeps the original verdict.
 */
package com.norvarex.merchants.rount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.screen.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RountActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Values of the "state" extra; initView treats ROUNT_SUCCESS as success and any other value,
     * ROUNT_HAD_ROUNTED included, as the already-verified case.
     */
    public static final int ROUNT_SUCCESS = 0;
    public static final int ROUNT_HAD_ROUNTED = 1;

    public int state;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rount);
        // May be null when the extra is absent; initView then sets only the state header and
        // leaves the detail fields as the layout defines them.
        ConsumeEntity consumeEntity=(ConsumeEntity)getIntent().getSerializableExtra("ConsumeEntity");
        
        initView(consumeEntity);
    }
    
    public void getDataByNet(String bidStr){
        
        SGHttpClient sClient=new SGHttpClient(context);
        BaseRequest baseRequest=CommInterface.getBasicRequestParams2(context);
        baseRequest.put("bid", bidStr);
        // Posts the bid with the shared base parameters; only a top-level "state" of 100 counts as
        // success, with "response" holding the order JSON.
        sClient.doPost("https://merchant-api.example/sellerService/orderinfo", baseRequest, new CallBack(){
            
            ConsumeEntity consumeEntity=null;
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    
                    if(jsonObject.getInt("state")==100){
                        // The entity is kept in a callback field so the Runnable below can read
                        // it, and views are updated through runInMainThread rather than directly
                        // in this callback.
                        consumeEntity=ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
                        
                        UIUtils.runInMainThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                initView(consumeEntity);
                            }
                        });
                    }
                    else{
                        // Any other state shows the server's "info" message; a body that fails to
                        // parse only prints a stack trace.
                        UIUtils.showToastSafe(jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        
    }
    
    private void initView(ConsumeEntity entity){
        // Defaults to ROUNT_SUCCESS when the Intent carries no "state" extra, as with a plain
        // start that skips actionStart.
        state=getIntent().getIntExtra("state",ROUNT_SUCCESS);
        ImageView rountIv=(ImageView)findViewById(R.id.iv_fengzhang);
        TitleLayout titleLayout=(TitleLayout)findViewById(R.id.top);
        TextView stateTv=(TextView)findViewById(R.id.tv_state);
        TextView codeTv=(TextView)findViewById(R.id.tv_code);
        TextView moneyTv=(TextView)findViewById(R.id.tv_money);
        TextView yinyeMoenyTv=(TextView)findViewById(R.id.tv_yinye_money);
        TextView timeTv=(TextView)findViewById(R.id.tv_time);
        TextView telTv=(TextView)findViewById(R.id.tv_tel);
        Button okBtn=(Button)findViewById(R.id.btn_ok);
        
        ImageView  shoudanIv=(ImageView)findViewById(R.id.iv_shoudan);
        ImageView  huiyuanIv=(ImageView)findViewById(R.id.iv_huiyuan);
        ImageView  baopinIv=(ImageView)findViewById(R.id.iv_baopin);
        titleLayout.getRightTextView().setText("历史分账");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        // The right title text and the OK button both go to this activity's onClick, which tells
        // them apart by view id.
        titleLayout.getRightTextView().setOnClickListener(this);
        if(state==ROUNT_SUCCESS){
            rountIv.setImageResource(R.drawable.fenzhangchenggon);
            titleLayout.getTitleTextView().setText("验证成功");
            stateTv.setText("验证分账成功");
        }
        else{
            rountIv.setImageResource(R.drawable.yijingfengzhang);
            titleLayout.getTitleTextView().setText("验证失败");
            stateTv.setText("已被验证");
            
        }
        
        if(entity!=null){
            
            codeTv.setText(entity.codeid);
            moneyTv.setText("￥"+entity.money);
            yinyeMoenyTv.setText("￥"+entity.selleramount);
            telTv.setText(entity.uphone);
            timeTv.setText(entity.sdate);
            
            // Each badge shows only when its flag equals exactly 1; 0 or any other value hides it
            // with GONE so it takes no space.
            shoudanIv.setVisibility(entity.bfirst == 1 ? View.VISIBLE : View.GONE);
            huiyuanIv.setVisibility(entity.member == 1 ? View.VISIBLE : View.GONE);
            baopinIv.setVisibility(entity.profood == 1 ? View.VISIBLE : View.GONE);
            
        }
        okBtn.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			finish();
			break;
		case R.id.right_textview:
			// This screen stays on the back stack, so pressing back in the history returns here.
			RoutingHistoryActivity.actionStart(this, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void isAvailable() {
		
	}
	
	// 跳转到当前activity
    public static void actionStart(Context context, int state, ConsumeEntity consumeEntity) {

        Intent intent = new Intent(context, RountActivity.class);
        // NEW_TASK lets callers pass a non-Activity context such as the application, which Android
        // requires for startActivity outside an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("state", state);
        intent.putExtra("ConsumeEntity", consumeEntity);
        context.startActivity(intent);
    }

}
