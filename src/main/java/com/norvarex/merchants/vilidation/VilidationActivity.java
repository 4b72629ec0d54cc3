/*
 * Shows the details of one consumption record passed in by startActivity, and uses the "status"
 * extra to pick one of three modes: "1" is a verification-success screen, "2" is a refund-success
 * screen and "3" is an appeal form. In the success modes the finish button sets a static refresh
 * flag on the launching list screen, chosen by the "activity" extra ("1" is order history, "2" is
 * routing detail), and then closes this screen. In appeal mode the title's right-hand text posts
 * the typed appeal through SGHttpClient, and a state of 100 shows a confirmation dialog whose
 * button closes the screen. initView must run before initData, because initData fills the views
 * that initView looks up.
 */
package com.norvarex.merchants.vilidation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.OrderHistoryActivity;
import com.norvarex.merchants.main.routing.RoutingDetailActivity;
import com.norvarex.merchants.model.CommonEntity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

/**
 * 
 * @Description:验证码界面
 */
public class VilidationActivity extends BaseActivity {
	private TitleLayout titleLayout;
	private RelativeLayout topLayout;
	private EditText editText;
	// 完成按钮
	private Button finshBtn;
	
	private TextView orderId;
	
	private TextView orderTime;
	
	private TextView consumeId;
	
	private TextView money;
	
	private TextView consumeName;
	
	private TextView consumeStutas;
	
	private TextView operatorName;
	
	private TextView paymentTime;
	
	private TextView idTextView;
	/**
	 * Holds the record to display, read from the "consumeEntity" extra; its order id is also sent
	 * as "bid" with an appeal.
	 */
	private ConsumeEntity consumeEntity;
	/**
	 * Holds the trimmed appeal text, which getRightCommitContent sets just before commit sends it.
	 */
	private String contentStr;
	/**
	 * Holds the mode from the "status" extra ("1", "2" or "3"); any other value keeps the layout's
	 * default visibility and attaches no click listener.
	 */
	private String stutaString;
	/**
	 * Records which screen launched this one, which decides the static flag to set; initData
	 * replaces the empty default with the extra, which becomes null if the extra is absent, and
	 * the constant-first equals calls return false for null.
	 */
	private String activityType="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_vilidation_order);// activity_vilidation_layout 已是 rount/ApplyActivity 的
		titleLayout=(TitleLayout) findViewById(R.id.top);
		topLayout=(RelativeLayout) findViewById(R.id.v_layout_success);
		editText=(EditText) findViewById(R.id.v_et);
		finshBtn=(Button) findViewById(R.id.v_button);
		
		orderId=(TextView) findViewById(R.id.v_order_id);
		orderTime=(TextView) findViewById(R.id.v_order_time);
		consumeId=(TextView) findViewById(R.id.v_consume_id);
		money=(TextView) findViewById(R.id.v_money);
		consumeName=(TextView) findViewById(R.id.v_consume_name);
		consumeStutas=(TextView) findViewById(R.id.v_consume_stutas);
		operatorName=(TextView) findViewById(R.id.v_operator_name);
		paymentTime=(TextView) findViewById(R.id.v_payment_time);
		idTextView=(TextView) findViewById(R.id.v_listview_tv_xiaofidc);
	}
	
	private void initData() {
		Intent intent = getIntent();
	    consumeEntity =  (ConsumeEntity) intent.getSerializableExtra("consumeEntity");
	    activityType = intent.getStringExtra("activity");
        stutaString=intent.getStringExtra("status");
        
        orderId.setText(consumeEntity.getOrderId());
        orderTime.setText(consumeEntity.getVilidationTimeString());
        consumeId.setText(consumeEntity.getConsumeId());
        
        // Appending an empty string turns the amount into text, so setText displays the number
        // itself.
        money.setText(consumeEntity.getMoney()+"");
        
        consumeName.setText(consumeEntity.getNameString());
        // Parses the status string as an integer and maps it through OrderStatusType to its
        // display text; a non-numeric status throws NumberFormatException here.
        consumeStutas.setText(OrderStatusType.valueOf(Integer.valueOf(consumeEntity.getStatuString())).getValue());
        operatorName.setText(consumeEntity.getOperatorString());
        paymentTime.setText(consumeEntity.getTimeString());
        idTextView.setText(consumeEntity.getConsumeId());
       
        // In status "1" the success panel and finish button show and the text box hides; the
        // title's back arrow is hidden, leaving the finish button to close the screen.
        if("1".equals(stutaString)){
			
			topLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			finshBtn.setVisibility(View.VISIBLE);
			titleLayout.getTitleTextView().setText("验证成功");
			titleLayout.getBackImageView().setVisibility(View.GONE);
			finshBtn.setOnClickListener(this);
			
        }else if("2".equals(stutaString)){
			topLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			finshBtn.setVisibility(View.VISIBLE);
			titleLayout.getBackImageView().setVisibility(View.GONE);
			titleLayout.getTitleTextView().setText("退款成功");
			finshBtn.setOnClickListener(this);
		
        }else if("3".equals(stutaString)){
        	
        	// In status "3" the details panel and finish button hide, the appeal text box shows,
        	// and the title's right-hand text becomes the submit control.
        	topLayout.setVisibility(View.GONE);
        	editText.setVisibility(View.VISIBLE);
        	finshBtn.setVisibility(View.GONE);
        	titleLayout.getTitleTextView().setText("申诉");
        	titleLayout.getRightTextView().setVisibility(View.VISIBLE);
			titleLayout.getRightTextView().setText("确定");

			titleLayout.getRightTextView().setOnClickListener(this);
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	public void onClick(View v) {
		// Both listeners set in initData arrive here, and the status checks repeat the mode, so
		// each control acts only in the mode that showed it.
		switch (v.getId()) {
		case R.id.right_textview:
			if(stutaString.equals("3"))
				commit();
			break;
		case R.id.v_button:
			//验证成功则刷新列表  
			if(stutaString.equals("1")){
				// Only sets the static flag on the list screen; nothing in this class clears it.
				if("1".equals(activityType)){
					//获取我的列表
					OrderHistoryActivity.isfresh = true;
				}else if("2".equals(activityType)){
					//获取路由
					RoutingDetailActivity.isRefresh = true;
					
				}
			}
			//退款成功刷新列表
			if(stutaString.equals("2")){
				// Refund success flags only the order-history list view, and activityType "2" sets
				// nothing.
				if("1".equals(activityType)){
					OrderHistoryActivity.isfreshListView = true;
				}else if("2".equals(activityType)){
				}
			}
			
			// Runs in modes "1" and "2" whatever activityType is, because only those modes attach
			// a listener to this button.
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
     * 申诉提交
     */
    private void commit(){
    	
    	// Stops before building any request when the trimmed text is empty.
    	if(getRightCommitContent()){
    		SGHttpClient sgHttpClient=new SGHttpClient(context);
        	// Starts from the common parameters supplied by CommInterface, then adds the order id,
        	// the appeal text and status "3".
        	BaseRequest baseRequest=CommInterface.getBasicRequestParams(context);
        	baseRequest.put("bid", consumeEntity.getOrderId());
        	baseRequest.put("appealinfo", contentStr);
        	baseRequest.put("status", "3");
        	L.d(baseRequest.toString());
        	sgHttpClient.doPost("http://merchant.example/sellerService/appeal", baseRequest, new CallBack(){
        		@Override
        		public void onStart() {
        			super.onStart();
        			// This wait dialog is dismissed in both onSuccess and onFail.
        			dialogView.showWaitProgerssDialog(true);
        		}
        		
        		@Override
        		public void onSuccess(String content) {
        			super.onSuccess(content);
        			L.d("APPEAL_URL"+content);
        			CommonEntity commonEntity=new CommonEntity();
        			commonEntity.parseJsonData(content, 0);
        			// A state of 100 counts as success and leaves closing the screen to the
        			// dialog; any other state puts its code in a toast and stays on the form.
        			if(commonEntity.state==100){
        				showDialog();
        				if("1".equals(activityType)){
        					OrderHistoryActivity.isfreshListView = true;
        				}else if("2".equals(activityType)){
        				}
        				
        			}else{
        				ToastHelper.showToast(context, "网络访问错误,错误代码:"+commonEntity.state, Toast.LENGTH_SHORT);
        			}
        			// Runs after either branch, so the wait dialog closes whether or not the
        			// appeal was accepted.
        			dialogView.dimissWaitDialog();
        		}
        		
        		@Override
        		public void onFail(String error) {
        			super.onFail(error);
        			L.d("ERROR:"+error);
        			ToastHelper.showToast(context, "网络访问错误,请检查网络连接", Toast.LENGTH_SHORT);
        			dialogView.dimissWaitDialog();
        		}
        	});
    	}
    	
    	
    }
    /**
     * 获取填写内容是否为空
     * @return
     */
    private boolean getRightCommitContent() {
		// Stores the trimmed text in contentStr for commit to send; when it is empty the method
		// shows a toast and returns false.
		contentStr = editText.getText().toString().trim();
		if (StringFormatUtil.isEmpty(contentStr.trim())) 
			ToastHelper.showToast(context, "提交内容不能为空", Toast.LENGTH_SHORT);
		else
			return true;
	
		return false;
	}
    
    
    private void showDialog(){
    	// The dialog's single button dismisses the alert and finishes, so the screen closes only
    	// after the user taps it.
    	dialogView.showAlertDialog("提交申诉成功", "稍后示例商城客服会联系您", "确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogView.dismissAlertDialog();
				finish();
			}
		}, 0);
    }
    
    //startActivity
    
    public static void startActivity(Context context,ConsumeEntity consumeEntity,String status,String activity){
    	// Passes the record as a Serializable extra, which initData reads back with
    	// getSerializableExtra.
    	Intent intent=new Intent(context,VilidationActivity.class);
    	intent.putExtra("consumeEntity", consumeEntity);
    	intent.putExtra("status", status);
    	intent.putExtra("activity", activity);
    	context.startActivity(intent);
    	((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
    }
    
    @Override
	public void isAvailable() {
	}

}
