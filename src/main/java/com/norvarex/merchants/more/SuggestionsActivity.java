/*
 * Collects a free-text feedback message from the merchant and posts it to the feedback service.
 * The tap on the commit button runs getRightCommitContent first, which trims the input, stores it
 * in commitContent and rejects it with a toast when it is empty or longer than 80 characters. Only
 * accepted text is sent, together with the basic request parameters from CommInterface. A response
 * state of 100 shows a thank-you alert whose button closes the screen; any other state or
 * unparseable reply shows a toast.
 */
package com.norvarex.merchants.more;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsActivity extends BaseActivity {
	private TitleLayout titleLayout;
	private Button commitBtn;
	private EditText commitET;

	/**
	 * Trimmed feedback text; written by getRightCommitContent and read by commit, so it is current
	 * only after validation has run.
	 */
	private String commitContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vilidation_settting_suggestion_feedback);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		commitBtn = (Button) findViewById(R.id.setting_sg_commit_btn);
		commitET = (EditText) findViewById(R.id.setting_sg_et);
		titleLayout.getTitleTextView().setText("反馈");
		// Taps arrive in onClick below, which routes the commit button to commit().
		commitBtn.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_sg_commit_btn:
			commit();
			break;
		default:
			break;
		}
	}
	private void commit() {
		if (getRightCommitContent()) {
			// The wait dialog opens before the request, and both onSuccess and onFail dismiss it
			// so it cannot stay on screen.
			dialogView.showWaitProgerssDialog(true);
			BaseRequest baseRequest =CommInterface.getBasicRequestParams(context);
			baseRequest.put("content", commitContent);
			SGHttpClient client =new SGHttpClient(context);
			client.doPost("http://merchant-api.example/sellerService/feedback", baseRequest, new CallBack(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					dialogView.dimissWaitDialog();
					try {
						JSONObject jsonObject =new JSONObject(content);
						// Only state 100 counts as success; if the state key is missing, getInt
						// throws and the catch shows the generic error toast.
						if (jsonObject.getInt("state")==100) {
							dialogView.showAlertDialog("提交反馈成功","感谢您的支持,我们会认真考虑您的意见","确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogView.dismissAlertDialog();
									SuggestionsActivity.this.finish();
								}
							},0);
						}else {
							// The state code is put in the toast text, e.g. a reply with state 101
							// shows that number after the error prefix.
							ToastHelper.showToast(context, "网络访问错误,错误代码:"+jsonObject.getInt("state"), Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastHelper.showToast(context, "网络访问错误", Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onFail(String error) {
					// A transport failure only closes the wait dialog here; any further handling
					// is left to CallBack.onFail.
					super.onFail(error);
					dialogView.dimissWaitDialog();
				}
			});
		}
		
	}
	
	/**
	 * Length counts Java chars after trimming, so 80 Chinese characters pass and 81 fail, and
	 * input made only of spaces becomes empty and is rejected.
	 */
	private boolean getRightCommitContent() {
		commitContent = commitET.getText().toString().trim();
		if (commitContent.isEmpty()) {
			ToastHelper.showToast(context, "提交内容不能为空", Toast.LENGTH_SHORT);
			return false;
		}else if (commitContent.length()>80){
			ToastHelper.showToast(context, "提交内容不能超过80个字", Toast.LENGTH_SHORT);
			return false;
		}else {
			return true;
		}
	}
	@Override
	public void isAvailable() {
		
	}

}
