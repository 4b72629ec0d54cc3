/*
 * Shows one order's details. onCreate reads the order id, an optional ConsumeEntity and a type
 * flag from the launching Intent. initView binds the text views, picks the title and calls
 * addData, which posts the id to the order-info service. On a state of 100 the success callback
 * fills every field from the "response" object and reveals the split-amount layout for three
 * particular statuses. When a ConsumeEntity was passed in, it also writes the fetched status into
 * it and returns it to the caller with RESULT_OK; any other state shows the server's info text in
 * a toast.
 */
package com.norvarex.merchants.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderdetailActivity extends BaseActivity{
	
    /**
     * Kept so the same Intent that carried the extras can be handed back through setResult once
     * the status has been loaded.
     */
    private Intent intent; 
    private static final String LOG_TAG = "OrderdetailActivity";
    private TitleLayout titleLayout;
    private String idString;
    private TextView xiaoFeiTimeTextView,yanzhengTimeTextView,memberTextView,operatorTextView,orderIdTextView,
                                       xiaoFeiIdTextView,moneyTextView,sjShopTextView,xiaofeiShopTextView, stutasTextView,
                                       yonghuTextView,pingtaiTextView,shanghuTextView,yingyeTextView,jointTextView;
    private LinearLayout rountLayout;
    /**
     * Null unless the caller put a serializable ConsumeEntity extra; only then does a successful
     * load send a result back.
     */
    private ConsumeEntity consumeEntity =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_orderdetail);
		intent = getIntent();
		idString = intent.getStringExtra("id");
		// Both extras must be read before initView, since initView ends by starting the request
		// with the id.
		consumeEntity = (ConsumeEntity) intent.getSerializableExtra("ConsumeEntity");
		initView();	
	}
	private void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		xiaoFeiTimeTextView = (TextView) findViewById(R.id.order_xiaofei_time);
		yanzhengTimeTextView = (TextView) findViewById(R.id.order_yanzheng_time);
		memberTextView = (TextView) findViewById(R.id.order_xiaofei_name);
		operatorTextView = (TextView) findViewById(R.id.order_operator_name);
		orderIdTextView = (TextView) findViewById(R.id.order_orderid);
		xiaoFeiIdTextView = (TextView) findViewById(R.id.order_xiaofei_id);
		moneyTextView = (TextView) findViewById(R.id.order_money);
		stutasTextView = (TextView) findViewById(R.id.order_withhold_stutas);
		sjShopTextView = (TextView) findViewById(R.id.order_detail_shop);
		xiaofeiShopTextView = (TextView) findViewById(R.id.order_xiaofei_shop);
		yonghuTextView = (TextView) findViewById(R.id.order_yonghu_fanli);
		pingtaiTextView = (TextView) findViewById(R.id.order_pingtai_shouru);
		shanghuTextView = (TextView) findViewById(R.id.order_shop_shouru);
		yingyeTextView = (TextView) findViewById(R.id.order_yingye_shouru);
		jointTextView = (TextView) findViewById(R.id.order_joint_shouru);
		rountLayout = (LinearLayout) findViewById(R.id.layout_rount);
		// type defaults to 0 when absent, so only callers that pass type 1 get the first title;
		// actionStart passes none and gets the second.
		if(1 == getIntent().getIntExtra("type",0)){
			titleLayout.getTitleTextView().setText("分账成功");
		}else{
			titleLayout.getTitleTextView().setText("订单详情");
		}
		addData(idString);
	}
	private void addData(String idString){
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		// The order is identified to the server by the "bid" parameter, added on top of the common
		// parameters from CommInterface.
		request.put("bid", idString);
		Log.e("OrderdetailActivityRequest", request.get().toString());
		sClient.doPost("http://api.merchant.example/sellerService/orderinfo", request, new CallBack() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("OrderdetailActivity请求成功",content);
				try {
					JSONObject object = new JSONObject(content);
					// Fields are filled only when state is 100; any other state falls through to
					// the toast of the server's info text below.
					if(object.getInt("state") == 100){
					   JSONObject dataJsonObject = object.getJSONObject("response");
					   xiaoFeiTimeTextView.setText(dataJsonObject.getString("sdate"));
					   // Uses optString so a missing "ldate" leaves the field empty, whereas each
					   // getString call here throws a JSONException on a missing key, which stops
					   // the filling at that field and shows the parse-failure toast.
					   yanzhengTimeTextView.setText(dataJsonObject.optString("ldate", ""));
					   memberTextView.setText(dataJsonObject.getString("nname"));
					   operatorTextView.setText(dataJsonObject.getString("waitername"));
					   orderIdTextView.setText(dataJsonObject.getString("bid"));
					   xiaoFeiIdTextView.setText(dataJsonObject.getString("codeid"));
					   // Amounts are shown with a yen sign in front of the string returned by
					   // getDecimal with a scale argument of 2.
					   moneyTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("money"), 2));
					   // The numeric status is mapped through OrderStatusType to its display text.
					   stutasTextView.setText(OrderStatusType.valueOf(Integer.parseInt(dataJsonObject.getString("status"))).getValue());
					   // The split-amount layout stays hidden unless the status matches one of
					   // three OrderStatusType entries looked up by their text; the amounts below
					   // are set either way.
					   if(dataJsonObject.getInt("status") == OrderStatusType.valueOfStr("返利中")||
							                             dataJsonObject.getInt("status") == OrderStatusType.valueOfStr("已验证")||
							                             dataJsonObject.getInt("status") == OrderStatusType.valueOfStr("已返现")){
						   rountLayout.setVisibility(View.VISIBLE);
					   }
					   sjShopTextView.setText(dataJsonObject.getString("genusname"));
					   xiaofeiShopTextView.setText(dataJsonObject.getString("sellername"));
					   yingyeTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("operating"),2 ));
					   shanghuTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("business"),2 ));
					   yonghuTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("rebate"),2 ));
					   pingtaiTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("platform"),2 ));
					   jointTextView.setText("￥ "+StringFormatUtil.getDecimal(dataJsonObject.getString("joint"),2 ));
					   // Writes the status back as its integer string so the caller can update its
					   // own copy from the returned Intent.
					   if(consumeEntity != null){
						   consumeEntity.setStatuString(Integer.parseInt(dataJsonObject.getString("status"))+"");
						   intent.putExtra("ConsumeEntity", consumeEntity);
						   // RESULT_OK is set only when a ConsumeEntity extra was present and a
						   // state 100 response was parsed up to this point without error.
						   setResult(Activity.RESULT_OK,intent);
						}
					}else{
						Toast.makeText(OrderdetailActivity.this, object.getString("info"),Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrderdetailActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFail(String error) {
				super.onFail(error);
				// On a failed request only a log line is written; the fields keep their layout
				// defaults and no toast is shown.
				Log.e("OrderdetailActivity响应失败",error);
			}
		});
		
	
	}
	@Override
	public void onClick(View v) {

	}
	@Override
	public void isAvailable() {

	}
    /**
     * Starts the screen with only the order id, so no ConsumeEntity or type extra is set: no
     * result is sent back and the default title is used.
     */
    public static void actionStart(Context context,String orderID){
    	Intent intent =new Intent(context, OrderdetailActivity.class);
    	intent.putExtra("id",orderID);
    	context.startActivity(intent);
    }


}
