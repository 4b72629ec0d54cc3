/*
 * A merchant's screen for checking order codes. It shows a paged list of orders fetched from a
 * transaction-list endpoint. A code can be checked by typing it, by scanning a QR code, or by
 * tapping a listed order, and a refund dialog opens for orders in status "4". getData posts the
 * query, and its callback hands the response to parseData, which fills listData, the list that the
 * adapter shows. Checks go through CommInterface, which is given mHandler. The handler's 10086
 * case opens VilidationActivity and records which row was checked, so onResume can swap that row
 * when the static isfresh flag is set.
 */
package com.norvarex.merchants.vilidation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.VilidationListAdapter;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.dtatabase.SaveData;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.SystemUtils;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;
import com.norvarex.util.zxing.ActivityCapture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class YanZhengFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private VilidationListAdapter adapter;
	private AutoListView listView;
	private TitleLayout titleLayout;

	protected RequestQueue requestQueue;
	protected StringRequest stringRequest;
	private DialogView dialogView;
	private ConsumeEntity consumeEntity;

	/**
	 * Backs the adapter directly, so every change here must be followed by
	 * adapter.notifyDataSetChanged().
	 */
	private ArrayList<ConsumeEntity> listData;
	private String typeString;
	private String timeString;
	private int count;
	private int page;

	/**
	 * Last page that loaded successfully. Load-more asks for currentPage + 1, while refresh always
	 * asks for page, which stays 1.
	 */
	private int currentPage;
	private View view;

	private Button vilidationBtn;
	private TextView successOrderTV;

	private View nullImageView;

	private CommInterface commInterface;
	private EditText yanzhengET;

	/**
	 * Static flags shared by every instance. They are meant to be set from outside and are only
	 * read in onResume.
	 */
	public static boolean isfresh = false;
	public static boolean isfreshListView = false;

	public static String orderString = "";

	public static YanZhengFragment newInstance() {
		YanZhengFragment adatperFragment = new YanZhengFragment();
		return adatperFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		paramsInit();
		super.onCreate(savedInstanceState);
	}

	private void paramsInit() {
		context = this.getActivity();
		requestQueue = Volley.newRequestQueue(context);
		dialogView = new DialogView(getActivity());
		commInterface = new CommInterface(context, mHandler);
		listData = new ArrayList<ConsumeEntity>();
		adapter = new VilidationListAdapter(context, listData);
		
		// Default query: order type "0", today's date from StringFormatUtil.getTime(), 7 rows per
		// page, starting at page 1.
		typeString = "0";
		timeString = StringFormatUtil.getTime();
		count = 7;
		page = 1;
		currentPage = 1;
	};

	/**
	 * Row of listData touched by the last 10086 message, or -1 when none is known. onResume writes
	 * back only when this is not -1.
	 */
	private int index = -1;

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the checked row with the entity that the 10086 message carried, then clears
		// isfresh so the swap happens once.
		if (isfresh && index != -1) {
			isfresh = false;
			listData.set(index, consumeEntity);
			adapter.notifyDataSetChanged();
		}
		if (isfreshListView) {
			getData(typeString, timeString, page, true);
		}
	}

	@Override
	public void onDestroy() {
		if (requestQueue != null) {
			// Stops pending Volley requests so none finish after the fragment is gone.
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_yanzheng, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	private void initView() {
		// Runs from onActivityCreated, after onCreateView has set view, so these lookups never see
		// a null root.
		yanzhengET = (EditText) view.findViewById(R.id.yanzheng_input_et);
		titleLayout = (TitleLayout) view.findViewById(R.id.top);
		vilidationBtn = (Button) view.findViewById(R.id.fragment_vilidation_btn);
		listView = (AutoListView) view.findViewById(R.id.vilidation_listview);
		successOrderTV = (TextView) view.findViewById(R.id.success_order_tv);
		nullImageView = (ImageView) view.findViewById(R.id.vilidation_null_iv);

		titleLayout.getTitleTextView().setText("验证");
		titleLayout.getBackImageView().setVisibility(View.INVISIBLE);
		titleLayout.getLeftTextView().setVisibility(View.INVISIBLE);

		titleLayout.getRightTextView().setText("扫描");
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);

		titleLayout.getLeftTextView().setOnClickListener(this);
		titleLayout.getRightTextView().setOnClickListener(this);
		vilidationBtn.setOnClickListener(this);
	}

	private void initData() {
		// The page size of 7 goes to AutoListView and into each request's count field, so the two
		// agree.
		listView.setPageSize(count);
		listView.setAdapter(adapter);

		getData(typeString, timeString, page, false);

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always goes back to the first page; parseData then clears the list
				// before filling it.
				getData(typeString, timeString, page, true);
			}
		});

		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				getData(typeString, timeString, currentPage + 1, false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// AutoListView positions are offset by one: position 0 is ignored, and position n
				// maps to listData index n-1. For example, tapping position 3 uses
				// listData.get(2).
				if (position < 1 || position > listData.size()) {
					return;
				}
				ConsumeEntity consumeEntity = listData.get(position - 1);
				Log.e("aaa", consumeEntity + "");
				if ("1".equals(consumeEntity.getStatuString())) {

					if (commInterface == null) {
						commInterface = new CommInterface(context, mHandler);
					}
					// The row index travels with the request, so the handler's 10086 case can read
					// it back from msg.arg1.
					commInterface.requestVilidation(consumeEntity.getConsumeId(), 10086,
							dialogView, position - 1);
					listData.set(position - 1, consumeEntity);
					adapter.notifyDataSetChanged();
				}
				else if ("4".equals(consumeEntity.getStatuString())) {
					showDialog(consumeEntity);
				}
			
			}
		});
	}

	private void showDialog(final ConsumeEntity consumeEntity) {
		// setContentView is called after show because AlertDialog builds its own layout when first
		// shown, and that would replace a view set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View dview = View.inflate(context, R.layout.dialog_vilidation, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setContentView(dview);

		final Button agreeBtn = (Button) dview.findViewById(R.id.v_dialog_agree);
		final Button complainBtn = (Button) dview.findViewById(R.id.v_dialog_complain);
		TextView tishiTextView = (TextView) dview.findViewById(R.id.v_dialog_tishi);
		TextView titleTextView = (TextView) dview.findViewById(R.id.v_dialog_title);

		// The remaining time is the interval from now to the order's time string, as computed by
		// StringFormatUtil.getIntervalTime.
		tishiTextView.setText("你还有"
				+ StringFormatUtil.getIntervalTime(StringFormatUtil.getFormateTime(),
						consumeEntity.getTimeString()) + "处理该订单");
		titleTextView.setText("确认同意" + consumeEntity.getNameString()
				+ "订单的退款?");

		agreeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agreeBtn.setBackgroundResource(R.drawable.click_orange_effect);
				complainBtn.setBackgroundResource(R.drawable.fenzhang);
				if (commInterface == null) {
					commInterface = new CommInterface(context, mHandler);
				}
				// Message code 10010 makes the handler show the refund-accepted toast.
				// VilidationActivity is then opened with "2", while the complain button opens it
				// with "3".
				commInterface.requestShenshu(consumeEntity,consumeEntity.getOrderId(), 10010, "1");
				dialog.dismiss();
				VilidationActivity.startActivity(context, consumeEntity, "2", "0");
			}
		});
		complainBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agreeBtn.setBackgroundResource(R.drawable.fenzhang);
				complainBtn.setBackgroundResource(R.drawable.click_orange_effect);
				dialog.dismiss();
				VilidationActivity.startActivity(context, consumeEntity, "3", "0");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_textview:
			Intent qr = new Intent(getActivity(), ActivityCapture.class);
			// Starting from the fragment sends the scan result back to this fragment's
			// onActivityResult, with request code 0.
			getActivity().startActivityFromFragment(this, qr, 0);
			break;
		case R.id.fragment_vilidation_btn:
			vertifyByInput(yanzhengET.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Created with the default constructor, so messages run on the thread that built the fragment,
	 * which is the UI thread. The case numbers must match the codes passed to CommInterface.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:
				// Kept in a field and paired with index, so onResume can put this entity back at
				// the same row after VilidationActivity returns.
				consumeEntity = (ConsumeEntity) msg.obj;
				Intent intent = new Intent(context, VilidationActivity.class);
				intent.putExtra("status", "1");
				intent.putExtra("consumeEntity", consumeEntity);
				index = msg.arg1;
				context.startActivity(intent);
				break;
			
			case 10010:
				ToastHelper.showToast(context, "同意退款，平台正在处理！", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			L.d(requestCode + "requestCode");
			L.d(resultCode + "resultCode");
			super.onActivityResult(requestCode, resultCode, data);
			try {
				JSONObject jsonObject = new JSONObject(
						data.getStringExtra("resultString"));
				L.d(jsonObject.toString());
				// Only codeType 2 is handled; its content.codeid is checked like a typed code.
				// Other types are ignored without feedback, and malformed JSON shows a read-error
				// toast.
				int type = jsonObject.getInt("codeType");
				if (type == 2) {
					JSONObject object = jsonObject.getJSONObject("content");
					String resultString = object.getString("codeid");
					vertifyByInput(resultString);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastHelper.showToast(context, "订单信息读取错误", Toast.LENGTH_SHORT);
			}
		}

		// A separate return path: for result 110 on request 111, the "position" and
		// "consumeEntity" extras replace that row. Position 0 is left unchanged.
		if (resultCode == 110) {
			Log.e("asaaaa", "aaaaaaa");
			switch (requestCode) {
			case 111:
				int position = data.getIntExtra("position", 0);
				ConsumeEntity entity = (ConsumeEntity) data.getSerializableExtra("consumeEntity");
				if (position > 0) {
					listData.set(position, entity);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	}

	private void vertifyByInput(String vString) {
		// Local, so it shadows the index field. It stays -1 when the code is not among the loaded
		// rows, and the request is still sent with -1.
		int index = -1;
		if (commInterface == null) {
			commInterface = new CommInterface(context, mHandler);
		}
		if (StringFormatUtil.isEmpty(vString)) {
			ToastHelper.showToast(context, "订单号不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// Only numeric codes are sent. For a code already in the list, the first matching
		// consumeId supplies the row index.
		if (StringFormatUtil.isNumber(vString)) {
			for (int i = 0; i < listData.size(); i++) {
				if (vString.equals(listData.get(i).getConsumeId())) {
					index = i;
					break;
				}
			}
			commInterface.requestVilidation(vString, 10086, dialogView, index);
		} else {
			ToastHelper.showToast(context, "订单号输入错误", Toast.LENGTH_SHORT);
			return;
		}
	}

	/**
	 * Shared by the first load, pull-to-refresh, load-more and onResume. isRefresh picks which
	 * AutoListView completion call ends the spinner: onRefreshComplete or onLoadComplete.
	 */
	private void getData(final String type, final String time,
			final int pageNum, final boolean isRefresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = new BaseRequest();
		baseRequest.put("appversion", AppManager.getVersionName(context));
		baseRequest.put("systemversion", SystemUtils.getSystemVersion());
		baseRequest.put("apiversion", SystemUtils.getAPIVersion(1));
		// Slot 3 of the array from SaveData.getData holds the session token sent with each
		// request.
		String sessionToken = SaveData.getData(context)[3];
		baseRequest.put("sessiontoken", sessionToken);
		baseRequest.put("odertype", type);
		baseRequest.put("count", count + "");
		baseRequest.put("page", pageNum + "");
		baseRequest.put("sdate", time);

		// keep the session token out of the log
		String loggedParams = baseRequest.get().toString();
		// The null check keeps replace from throwing on a missing token.
		if (sessionToken != null && !sessionToken.isEmpty()) {
			loggedParams = loggedParams.replace(sessionToken, "***");
		}
		L.d("ORDERHISTORY请求参数:" + loggedParams);
		sClient.doPost("https://api.example/sellerService/transactionlist", baseRequest,
				new CallBack() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogView.dimissWaitDialog();
						try {
							L.d("ORDERHISTORY响应参数:" + content);
							JSONObject jsonObject = new JSONObject(content);
							// Only state 100 counts as success, and only then does currentPage
							// advance. For example, if loading page 2 fails, currentPage stays 1
							// and the next load-more asks for page 2 again.
							if (jsonObject.getInt("state") == 100) {
								JSONObject jObject = jsonObject
										.getJSONObject("response");
								currentPage = pageNum;
								parseData(jObject, isRefresh);
							} else {
								if (isRefresh) {
									listView.onRefreshComplete();
								} else {
									listView.onLoadComplete();
								}
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (isRefresh) {
								listView.onRefreshComplete();
							} else {
								listView.onLoadComplete();
							}
						}
					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						dialogView.dimissWaitDialog();
						// A failure leaves listData unchanged, but the empty-state image is still
						// updated from its current size.
						imgChange();
						if (isRefresh) {
							listView.onRefreshComplete();
						} else {
							listView.onLoadComplete();
						}
					}

				});
	}

	private void parseData(JSONObject jsonObject, boolean isfresh) {
		// Refresh replaces the list while load-more appends to it. The spinner is stopped first,
		// so it ends even if parsing later throws.
		if (isfresh) {
			listData.clear();
			listView.onRefreshComplete();
		} else {
			listView.onLoadComplete();
		}
		if (!jsonObject.isNull("orders")) {
			try {
				successOrderTV.setText("今天订单已成功付款" + jsonObject.optInt("paynum")
						+ "笔");
				JSONArray jsonArray = jsonObject.getJSONArray("orders");
				// Tells AutoListView how many rows this page returned, which it can compare with
				// the page size of 7.
				listView.setResultSize(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					ConsumeEntity consumeEntity = new ConsumeEntity();
					JSONObject jObject = jsonArray.getJSONObject(i);
					consumeEntity.setOrderId(jObject.getString("bid"));
					consumeEntity.setConsumeId(jObject.getString("codeid"));
					consumeEntity.setMoney(jObject.getString("money"));
					consumeEntity.setNameString(jObject.getString("nname"));
					consumeEntity
							.setStatuString(jObject.getString("ordertype"));
					consumeEntity.setTimeString(jObject.getString("sdate"));
					consumeEntity.setOperatorString(jObject
							.getString("sellername"));
					consumeEntity.setVilidationTimeString(jObject
							.getString("ydate"));

					listData.add(consumeEntity);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse error, any rows added before the bad element stay in the list and are
				// shown.
				adapter.notifyDataSetChanged();
			}
		} else {
			// With no orders key, a zero result is reported. On refresh the list was already
			// cleared, so the empty-state image appears.
			listView.setResultSize(0);
		}
		imgChange();
	}

	private void imgChange() {
		// The placeholder is shown only when listData is empty, and is checked again after each
		// parse or failure.
		if (listData.size() == 0) {
			nullImageView.setVisibility(View.VISIBLE);
		} else {
			nullImageView.setVisibility(View.GONE);
		}
	}

}
