/*
 * Shows the merchant's dish categories, fetched from the server into foodTypeList, which backs the
 * adapter and is read again when a row is tapped or a category is added. onResume reloads the list
 * behind a blocking wait dialog, and pull-to-refresh reloads it using the list's own refresh
 * indicator. After each load, the handler gets message 1000 with the list size, and that size
 * decides whether the main layout or the empty layout is shown. Either add view opens an input
 * dialog tied to the handler's 1001 case, which sends the typed name to the server. Both a row tap
 * and a successful add open FoodManagementActivity with the chosen category, hasFood and the whole
 * list.
 */
package com.norvarex.merchants.jingying.food;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.FoodTypeAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.FoodType;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FoodTypeActivity extends BaseActivity {

	private TitleLayout titleLayout;
	private LinearLayout llLayoutMain, llLayoutAddType, llLayoutAddNewType;
	private RelativeLayout rlLayoutNull;
	private AutoListView lvFoodType;

	private DialogView dialogView;
	private FoodTypeAdapter foodTypeAdater;
	private ArrayList<FoodType> foodTypeList = new ArrayList<FoodType>();

	/**
	 * Starts true, is set false whenever a load starts over or comes back empty, and is set true
	 * again only if some parsed category has fnum above 0.
	 */
	private boolean hasFood = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jy_food_management_type);

		initView();
		initData();
		setListener();
	}

	public void initView() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		rlLayoutNull = (RelativeLayout) findViewById(R.id.rlay_type_main_null);
		llLayoutMain = (LinearLayout) findViewById(R.id.lay_type_main);
		llLayoutAddType = (LinearLayout) findViewById(R.id.rlay_type_add);
		llLayoutAddNewType = (LinearLayout) findViewById(R.id.rlay_type_add_new);
		lvFoodType = (AutoListView) findViewById(R.id.lv_type_data);
	}

	public void initData() {
		titleLayout.getTitleTextView().setText("菜品管理");

		dialogView = new DialogView(this);
		foodTypeAdater = new FoodTypeAdapter(foodTypeList, this, lvFoodType);
		lvFoodType.setAdapter(foodTypeAdater);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the load runs in onResume, the list also reloads each time the user comes back
		// from FoodManagementActivity.
		loadFoodClassList(false);
	}

	@Override
	public void isAvailable() {

	}

	private void setListener() {
		llLayoutAddType.setOnClickListener(this);
		llLayoutAddNewType.setOnClickListener(this);
		lvFoodType.setOnItemClickListener(mOnItemClickListener);
		lvFoodType.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadFoodClassList(true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlay_type_add:
		case R.id.rlay_type_add_new:
			// The handler's 1001 case reads msg.obj as the new category name, so this code must
			// match that case.
			dialogView.showInputDialog("新增类别", 1001, handler);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载菜品类别列表数据
	 * 
	 * @param isRefresh
	 */
	private void loadFoodClassList(final boolean isRefresh) {
		// The same flag chooses which indicator both callbacks end: the wait dialog for a normal
		// load, the list's refresh header for a pull-to-refresh.
		if (!isRefresh) {
			dialogView.showWaitProgerssDialog(true);
		}
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);

		sClient.doPost("http://merchant-api.example/sellerService/foodclasslist", request, new CallBack() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (isRefresh) {
					lvFoodType.onRefreshComplete();
				} else {
					dialogView.dimissWaitDialog();
				}
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a state of 100 with a non-null response is parsed; any other state
					// clears the list, shows the empty layout and toasts the server's info text.
					if (jsonObject.getInt("state") == 100) {
						if (!jsonObject.isNull("response")) {
							JSONObject dataJsonObject = jsonObject
									.getJSONObject("response");
							parseData(dataJsonObject);
						} else {
							hasFood = false;
							Message msg = new Message();
							msg.what = 1000;
							msg.arg1 = 0;
							foodTypeList.clear();
							handler.sendMessage(msg);
						}
					} else {
						hasFood = false;
						Message msg = new Message();
						msg.what = 1000;
						msg.arg1 = 0;
						foodTypeList.clear();
						handler.sendMessage(msg);
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				if (isRefresh) {
					lvFoodType.onRefreshComplete();
				} else {
					dialogView.dimissWaitDialog();
				}
			}
		});
	}

	/**
	 * Rebuilds foodTypeList from flist, with missing fields defaulting to "" or 0, and then
	 * reports the size to the handler. For example, three entries with fnum 0, 2 and 0 give a list
	 * of 3 and hasFood true, and arg1 3 shows the main layout.
	 */
	private void parseData(JSONObject dataJsonObject) {
		if (!dataJsonObject.isNull("flist")) {
			try {
				JSONArray jsonArray = dataJsonObject.getJSONArray("flist");
				int count = jsonArray.length();
				foodTypeList.clear();
				hasFood = false;
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					FoodType entity = new FoodType();
					entity.setFcid(jsonObject.optString("fcid", ""));
					entity.setFcpic(jsonObject.optString("fcpic", ""));
					entity.setCname(jsonObject.optString("cname", ""));
					entity.setFnum(jsonObject.optInt("fnum", 0));
					foodTypeList.add(entity);
					if (entity.getFnum() > 0) {
						hasFood = true;
					}
				}
				foodTypeAdater.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			hasFood = false;
			foodTypeList.clear();
			foodTypeAdater.notifyDataSetChanged();
		}
		Message msg = new Message();
		msg.what = 1000;
		msg.arg1 = foodTypeList.size();
		handler.sendMessage(msg);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The code treats position 0 as a header row: tapping position 1 opens
			// foodTypeList.get(0), and position 0 or anything past the list size is ignored.
			if (position < 1 || position > foodTypeList.size()) {
				return;
			}
			Intent intent = new Intent(FoodTypeActivity.this,
					FoodManagementActivity.class);
			intent.putExtra("foodType", foodTypeList.get(position - 1));
			intent.putExtra("hasFood", hasFood);
			// putParcelableArrayListExtra requires FoodType to be Parcelable.
			intent.putParcelableArrayListExtra("foodTypeList", foodTypeList);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
		}
	};

	/**
	 * Created during construction on the main thread, so both cases update views and start
	 * requests on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.arg1 > 0) {
					llLayoutMain.setVisibility(View.VISIBLE);
					rlLayoutNull.setVisibility(View.GONE);
				} else {
					llLayoutMain.setVisibility(View.GONE);
					rlLayoutNull.setVisibility(View.VISIBLE);
				}
				break;
			case 1001: // 新增类别
				addFoodType(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 新增类别
	 * 
	 * @param cname
	 */
	private void addFoodType(final String cname) {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		// An fcid of "0" goes with the new name, and the id assigned by the server is read back in
		// parseAddJson.
		request.put("fcid", "0");
		request.put("fcname", cname);

		sClient.doPost("http://merchant-api.example/sellerService/addfoodclass", request, new CallBack() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						// getJSONObject throws if response is absent, and the catch below then
						// drops the result without a message.
						JSONObject dataJsonObject = jsonObject
								.getJSONObject("response");
						parseAddJson(dataJsonObject, cname);
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}

	/**
	 * The new FoodType carries only the returned fcid and the typed name, and it is sent with the
	 * same extras a row tap sends.
	 */
	private void parseAddJson(JSONObject dataJsonObject, String cname) {
		try {
			if (!dataJsonObject.isNull("fcid")) {
				String fcid = dataJsonObject.getString("fcid");
				FoodType foodType = new FoodType();
				foodType.setFcid(fcid);
				foodType.setCname(cname);
				Intent intent = new Intent(this, FoodManagementActivity.class);
				intent.putExtra("foodType", foodType);
				intent.putExtra("hasFood", hasFood);
				intent.putParcelableArrayListExtra("foodTypeList", foodTypeList);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left,
						R.anim.slide_in_situ);
			} else {
				Toast.makeText(context, "未能添加类别", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The image loader's cache is flushed on every pause, and its pending tasks are cancelled
		// only when the activity is destroyed.
		foodTypeAdater.getLoadImageInstance().fluchCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		foodTypeAdater.getLoadImageInstance().cancelAllTasks();
	}
}
