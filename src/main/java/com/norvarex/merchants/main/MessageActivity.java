/*
 * Lists the seller's messages in pages and opens MessageDetailActivity for a tapped message. No
 * request is made in onCreate: onResume shows the wait dialog and reloads page 1 each time the
 * screen comes back, so the list is rebuilt after returning from a detail view. addData posts page
 * and count, and parseData maps each messlist entry into a MessageEntity. Refresh clears listdata,
 * load-more appends, and imgChange toggles the empty-data image.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.MessageAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.MessageEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	private static final String LOG_TAG = "MessageActivity";
	
	private AutoListView listview;//消息列表
	private TitleLayout titleLayout;
	private ImageView nullImageView;
	private MessageAdapter messageAdapter;
	/**
	 * 分页_一页中的数量
	 */
	private int count = 15;
	/**
	 * 请求页数
	 */
	private int page = 1;
	/**
	 * 当前页
	 */
	private int curretPage;
	private ArrayList<MessageEntity> listdata = new ArrayList<MessageEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main_message);
		listview = (AutoListView)findViewById(R.id.messae_listview);
		listview.setPageSize(count);
		nullImageView = (ImageView)findViewById(R.id.img_data_null);
		titleLayout = (TitleLayout)findViewById(R.id.top);
		titleLayout.getTitleTextView().setText("全部消息");
		
		messageAdapter = new MessageAdapter(this, listdata,dialogView);
		listview.setAdapter(messageAdapter);
		
		listview.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				addData(page,true);
			}
		});

		listview.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Asks for the page after the last one loaded, e.g. 3 after page 2.
				addData(curretPage+1,false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and positions past the last row are ignored; otherwise the message at
				// position - 1 is opened by its id.
				if (position>=1&&position<=listdata.size()) {
					MessageEntity messageEntity = listdata.get(position-1);
					Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
					intent.putExtra("id", messageEntity.getM_id());
					MessageActivity.this.startActivity(intent);
				}
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		dialogView.showWaitProgerssDialog(true);
		// Runs on every resume, including the first one after onCreate, always in refresh mode
		// from page 1.
		addData(page, true);
	}
	/**
	 * 网络请求
	 * @param pageNum  页面
	 * @param isRefresh 是否刷新
	 */
	private void addData(final int pageNum,final boolean isRefresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
		baseRequest.put("count", count+"");
		baseRequest.put("page", pageNum+"");
		Log.e("MessageActivityRequest", "messagelist request sent");
		sClient.doPost("https://seller.example/sellerService/messagelist", baseRequest, new CallBack(){
			@Override
			public void onStart() {
				super.onStart();
			}
	
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("MessageActivity请求成功", content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					int state = jsonObject.getInt("state");
					// curretPage moves only after a state-100 reply has been parsed; other states
					// and parse errors end loading without calling imgChange.
					if (state == 100) {
						JSONObject dataJsonObject = jsonObject.getJSONObject("response");
						parseData(dataJsonObject,isRefresh);
						curretPage = pageNum;
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						if (isRefresh) {
							listview.onRefreshComplete();
						} else {
							listview.onLoadComplete();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (isRefresh) {
						listview.onRefreshComplete();
					} else {
						listview.onLoadComplete();
					}
				}
			}
			
			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e("MessageActivity响应失败", error);
				// Failure keeps the rows already shown and recomputes the empty image from them.
				imgChange();
				if (isRefresh) {
					listview.onRefreshComplete();
				} else {
					listview.onLoadComplete();
				}
			}
		});
	}
	
	private void parseData(JSONObject dataJsonObject,boolean isfresh) {
		if (isfresh) {
			listdata.clear();
			listview.onRefreshComplete();
		} else {
			listview.onLoadComplete();
		}
		
		// An absent or null messlist counts as an empty page with result size 0.
		if (!dataJsonObject.isNull("messlist")) {
			try {
				JSONArray jsonArray = dataJsonObject.getJSONArray("messlist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MessageEntity messageEntity = new MessageEntity();
					// The opt getters turn a missing id into 0 and missing text fields into empty
					// strings instead of throwing.
					messageEntity.setM_id(jsonObject.optInt("id", 0));//消息ID
					messageEntity.setM_date(jsonObject.optString("createtime", ""));//消息时间
					messageEntity.setM_img(jsonObject.optString("messimg", ""));//消息图片
					messageEntity.setM_state(jsonObject.optString("state", ""));//消息状态
					messageEntity.setM_subtitle(jsonObject.optString("subtitle", ""));
					messageEntity.setM_title(jsonObject.optString("title", ""));
					listdata.add(messageEntity);
				}
				// Reports this page's row count to the list view, e.g. 15 for a full page.
				listview.setResultSize(jsonArray.length());
				messageAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}  else {
			listview.setResultSize(0);
			messageAdapter.notifyDataSetChanged();
		}
		imgChange();
	}
	
	private void imgChange() {
		// The empty-data image shows only while listdata holds no messages.
		if (listdata.size()==0) {
			nullImageView.setVisibility(View.VISIBLE);
		} else {
			nullImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void isAvailable() {
	}
}
