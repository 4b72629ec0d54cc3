/*
 * Displays one merchant message and lets the user delete it. onCreate reads the message id from
 * the launching intent, shows the wait dialog and calls addData. addData posts the id to the
 * details endpoint and, on state 100, fills the time, the title and an HTML body in the WebView.
 * The delete row uses the same request pattern through deleteData, which posts messageId to the
 * delete endpoint and closes the screen on success. messageId is shared between the two: it starts
 * as the intent value and is replaced by the id the server returns once the details load.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情页面
 */
public class MessageDetailActivity extends BaseActivity {
   private static final String LOG_TAG = MessageDetailActivity.class.getSimpleName();
   private TitleLayout titleLayout;

   private LinearLayout deleteLayout;
   private TextView timeTextView;
   private TextView titleTextView;
   private WebView webView;

   /**
    * Id sent by the delete request. It holds the intent extra until a successful detail response
    * overwrites it, so a delete tapped before loading finishes still uses the intent value.
    */
   private int messageId;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main_message_detail);
      titleLayout = (TitleLayout) findViewById(R.id.top);
      titleLayout.getTitleTextView().setText("消息");
      deleteLayout = (LinearLayout) findViewById(R.id.message_delete_layout);

      timeTextView = (TextView) findViewById(R.id.message_time);
      titleTextView = (TextView) findViewById(R.id.messae_detail_title);
      webView = (WebView) findViewById(R.id.message_detail_web);
      
      Intent intent = getIntent();
      // A missing extra yields 0, which is still sent to the server, as the id "0".
      int id = intent.getIntExtra("id", 0);
      messageId = id;
      // The dialog opened here is closed in both the success and the failure callbacks of addData.
      dialogView.showWaitProgerssDialog(true);
      addData(id);
      deleteLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialogView.showWaitProgerssDialog(true);
			deleteData(messageId);
		}
	});
   }

   @Override
   public void onClick(View view) {

   }

   @Override
   public void isAvailable() {

   }
   
   private void addData(int m_id){
	   SGHttpClient sClient = new SGHttpClient(context);
	      BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
	      // The id is sent as a string, so 42 becomes "42", next to the common parameters from
	      // getBasicRequestParams2.
	      baseRequest.put("id", m_id+"");

	      Log.e("MessageDetailActivityRequest", baseRequest.get().toString());

	      sClient.doPost("http://shapp.merchant-service.example/sellerService/messdetails", baseRequest, new CallBack() {

	         @Override
	         public void onStart() {
	            
	            super.onStart();
	         }

	         @Override
	         public void onSuccess(String content) {
	            super.onSuccess(content);
	            Log.e("MessageDetailActivity请求成功", content);
	            // Dismissed before parsing, so a malformed body that throws JSONException still
	            // leaves no dialog on screen.
	            dialogView.dimissWaitDialog();
	            try {
					JSONObject jsonObject = new JSONObject(content);
					// Only state 100 counts as success; any other state shows the server's info
					// text in a toast instead.
					if(jsonObject.getInt("state")==100){
						JSONObject dataJsonObject = jsonObject.getJSONObject("response");
						messageId = dataJsonObject.getInt("id");
						timeTextView.setText(dataJsonObject.getString("createtime"));
						titleTextView.setText(dataJsonObject.getString("title"));
						// With a null base URL and a null history URL, the content string is
						// loaded as UTF-8 HTML and relative links are not resolved against any
						// site.
						webView.loadDataWithBaseURL(null,dataJsonObject.getString("content"),"text/html",  "UTF-8",null);
					}else{
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	         }

	         @Override
	         public void onFail(String error) {
	            super.onFail(error);
	            dialogView.dimissWaitDialog();
	            Log.e("MessageDetailActivity响应失败", error);

	         }

	      });
   }
   private void deleteData(int m_id){
	   SGHttpClient sClient = new SGHttpClient(context);
	      BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
	      baseRequest.put("id", m_id+"");

	      Log.e("MessageDetailActivityRequest", baseRequest.get().toString());

	      sClient.doPost("http://shapp.merchant-service.example/sellerService/messdel", baseRequest, new CallBack() {

	         @Override
	         public void onStart() {
	            
	            super.onStart();
	         }

	         @Override
	         public void onSuccess(String content) {
	            super.onSuccess(content);
	            Log.e("MessageDetailActivity请求成功", content);
	            dialogView.dimissWaitDialog();
	            try {
					JSONObject jsonObject = new JSONObject(content);
					if(jsonObject.getInt("state")==100){
						Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
						// Closing the activity on a successful delete returns the user to the
						// previous screen.
						finish();
					}else{
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
	         }

	         @Override
	         public void onFail(String error) {
	            super.onFail(error);
	            dialogView.dimissWaitDialog();
	            Log.e("MessageDetailActivity响应失败", error);

	         }

	      });
}
   
   

}
