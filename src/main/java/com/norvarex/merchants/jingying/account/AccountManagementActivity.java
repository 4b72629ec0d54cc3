/*
 * Shows a paged list of staff accounts from the stafflist endpoint and lets the user check rows
 * and delete them through the delstaff endpoint. Both network callbacks post message codes to
 * mHandler, which resets or recounts the checked rows and calls showData to refresh the adapter.
 * mList is the backing list shared with the adapter: a refresh clears it, a load appends to it,
 * and rows added or edited in AddAccountActivity are merged back in onActivityResult. page and
 * deleteNum are shared by the listeners, the callbacks and the handler.
 */
package com.norvarex.merchants.jingying.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.AccountManagementAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营设置 账号管理
 */
public class AccountManagementActivity extends BaseActivity {
	private static final String LOG_TAG = "AccountManagementActivity";
	private TextView text_Account_Delete, txtNotData;// 删除
	private LinearLayout layout_Account_Add;// 添加
	private CheckBox checkBox_Account_All_Select;// 全选
	private TitleLayout titleLayout;
	private AutoListView mListView;
	private AccountManagementAdapter mAdapter;
	/**
	 * Number of checked rows shown in the delete label; kept in step by the select-all listener
	 * and by handler codes 10086, 10010, 1001 and 1002.
	 */
	private int deleteNum = 0;

	public List<StaffEntity> mList = new ArrayList<StaffEntity>();
	public StaffEntity staffEntity = null;
	/**
	 * Pages start at 1; count is both the request size and the page size given to the list view.
	 */
	private int page = 1;
	private int count = 10;

	/**
	 * Ids collected when a delete is confirmed; showData reads them to drop rows after a
	 * successful delete, then sets them back to null.
	 */
	List<Integer> lvUserId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_account_accountmanagement);
		// init must run first, because the listeners and the first load use the views and the
		// adapter it creates.
		init();
		initListener();
		initData();
	}

	private void init() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		layout_Account_Add = (LinearLayout) findViewById(R.id.layout_Account_Add);
		checkBox_Account_All_Select = (CheckBox) findViewById(R.id.checkBox_Account_All_Select);
		text_Account_Delete = (TextView) findViewById(R.id.text_Account_Delete);
		txtNotData = (TextView) findViewById(R.id.txt_not_data);
		mListView = (AutoListView) findViewById(R.id.vilidation_listview);
		mListView.setPageSize(count);

		titleLayout.getTitleTextView().setText("账号管理");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setVisibility(View.GONE);
		titleLayout.getRightImageView().setVisibility(View.GONE);

		// The adapter is given mHandler, so it can post messages that this activity's handler acts
		// on.
		mAdapter = new AccountManagementAdapter(context, mList, mHandler);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		layout_Account_Add.setOnClickListener(this);
		text_Account_Delete.setOnClickListener(this);
		checkBox_Account_All_Select
				.setOnCheckedChangeListener(new MyCheckBoxListener());
		// 刷新
		mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and passes isRefresh true, so a successful reply
				// clears mList before the new rows are appended.
				page = 1;
				getStaffData(page, true);
				deleteNum = 0;
				text_Account_Delete.setText("删除（" + deleteNum + "）");
			}
		});

		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request; onFail moves it back so the next load
				// asks for the same page again.
				page++;
				getStaffData(page, false);
			}
		});

	}

	private void initData() {
		dialogView.showWaitProgerssDialog(true);
		if (null != mList) {
			mList.clear();
		}
		page = 1;
		// mList is already cleared above, so the first page goes down the load path
		// (onLoadComplete) without another clear.
		getStaffData(page, false);
	}

	// 数据显示
	private void showData(List<StaffEntity> staffList, boolean isDel) {
		// If isDel is true, showData removes each row whose aid matches a collected id, and i--
		// makes up for the shift after a removal. For example, with aids [5,7,9] and ids [7], the
		// row at i=1 is removed, i drops back to 0, and the next pass checks 9. The handler passes
		// mList itself, so the removal changes mList in place.
		if (staffList != null) {
			if (isDel) {
				for (int i = 0; i < staffList.size(); i++) {
					for (int j = 0; j < lvUserId.size(); j++) {

						if (staffList.get(i).getAid()
								.equals("" + String.valueOf(lvUserId.get(j)))) {
							staffList.remove(i);
							i--;
							break;
						}
					}
				}
				mAdapter.setmList(staffList);
			} else {
				mList.addAll(staffList);
				mAdapter.setmList(mList);
			}

			lvUserId = null;
			mAdapter.notifyDataSetChanged();

		}
		// The empty-data hint is shown whenever the list view reports two items or fewer.
		if (mListView.getCount() <= 2) {
			txtNotData.setVisibility(View.VISIBLE);
		} else {
			txtNotData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_Account_Add:// 添加
			// 跳转
			Intent intent = new Intent(context, AddAccountActivity.class);
			intent.putExtra("type", "add");
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;
		case R.id.text_Account_Delete:// 删除
			// The confirm prompt appears only when at least one row is counted as checked.
			if (this.deleteNum > 0) {
				dialogView.showPromptDialog("是否确定删除？",
						new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The ids are rebuilt from each row's check flag, not from
								// deleteNum. The aids come from integers in parsingJson, so
								// parseInt accepts them.
								lvUserId = null;
								for (int i = 0; i < mList.size(); i++) {
									if (mList.get(i).isIscheck()) {
										if (lvUserId == null) {
											lvUserId = new ArrayList<Integer>();
										}

										lvUserId.add(Integer.parseInt(mList.get(
												i).getAid()));
									}
								}
								deleteStaff(lvUserId);
								dialogView.dismissAlertDialog();
							}
						}, 0);
			}
			break;
		}
	}

	// 删除
	private void deleteStaff(List<Integer> userId) {

		// The ids are joined with a trailing separator: [3,8] gives "3;8;".
		String ids = "";
		for (int i = 0; i < userId.size(); i++) {
			ids = ids + String.valueOf(userId.get(i)) + ";";
		}
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("aid", ids);

		Log.e("AccountManagementActivityRequest", "delstaff request sent");
		sClient.doPost("https://shapp.merchant.example/sellerService/delstaff",
				baseRequest, new CallBack() {
					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("AccountManagementActivity请求成功", content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							int state = jsonObject.getInt("state");
							// On state 100, code 1002 drops the deleted rows from the list in
							// memory without fetching the list again.
							if (state == 100) {
								mHandler.sendEmptyMessage(1002);
							} else {
								mHandler.sendEmptyMessage(10087);
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(10087);
							Log.e("AccountManagementActivity解析失败", "" + e);
							e.printStackTrace();
						}
					}

					public void onFail(String error) {
						super.onFail(error);
						// Codes 10087 and 12580 have no case in the handler, so their only effect
						// is closing the wait dialog there.
						mHandler.sendEmptyMessage(12580);
						Log.e("AccountManagementActivity响应失败", error);
					}
				});
	}

	@Override
	public void isAvailable() {

	}

	/**
	 * 员工列表
	 * 
	 * @param page
	 */
	private void getStaffData(int page, final boolean isRefresh) {
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("count", count + "");
		baseRequest.put("page", page + "");

		Log.e("AccountManagementActivityRequest", "stafflist request sent");
		sClient.doPost("https://shapp.merchant.example/sellerService/stafflist",
				baseRequest, new CallBack() {
					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.e("AccountManagementActivity请求成功", content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							int state = jsonObject.getInt("state");
							if (state == 100) {

								// On a refresh, mList is cleared here, so the append in handler
								// code 1001 replaces the old rows.
								if (isRefresh) {
									mList.clear();
									mListView.onRefreshComplete();
								} else {
									mListView.onLoadComplete();
								}
								Message message = new Message();
								message.what = 1001;
								// parsingJson runs before the message is sent, so the list view
								// gets its result size before showData runs.
								message.obj = parsingJson(jsonObject);
								mHandler.sendMessage(message);

							} else {
								if (isRefresh) {
									mListView.onRefreshComplete();
								} else {
									mListView.onLoadComplete();
								}
								mHandler.sendEmptyMessage(10087);
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							mHandler.sendEmptyMessage(10087);
							Log.e("AccountManagementActivity解析失败", "" + e);
							e.printStackTrace();
						}
					}

					public void onFail(String error) {
						super.onFail(error);
						dialogView.dimissWaitDialog();
						if (isRefresh) {
							mListView.onRefreshComplete();
						} else {
							mListView.onLoadComplete();
							// Only a failed load rolls page back, and never below 1; a failed
							// refresh leaves page at 1.
							if (AccountManagementActivity.this.page > 1) {
								AccountManagementActivity.this.page--;
							}
						}
						mHandler.sendEmptyMessage(12580);
						Log.e("AccountManagementActivity响应失败", error);
					}
				});
	}

	/**
	 * aid, type, account and fullname must be present: a missing one throws, the outer catch ends
	 * the loop, and the rows parsed so far are returned. If "response" or "staffs" is missing, the
	 * result is null, and showData skips null. A missing phone, sdate, remarks or workno is
	 * ignored, and an empty remarks value is not stored.
	 */
	private List<StaffEntity> parsingJson(JSONObject jsonObject) {
		List<StaffEntity> staffList = null;
		try {
			JSONObject jresponse = jsonObject.getJSONObject("response");
			JSONArray jsonArray = jresponse.getJSONArray("staffs");
			staffList = new ArrayList<StaffEntity>();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					StaffEntity staff = new StaffEntity();

					staff.setAid("" + jObject.getInt("aid"));
					staff.setType(jObject.getInt("type"));
					try {
						staff.setPhone(jObject.getString("phone"));
					} catch (Exception e) {
					}
					staff.setAccount(jObject.getString("account"));
					try {
						staff.setSdate(jObject.getString("sdate"));
					} catch (Exception e) {
					}
					try {
						String str = jObject.getString("remarks");
						if (null != str && !"".equals(str)) {
							staff.setRemarks(str);
						}

					} catch (Exception e) {
					}
					staff.setFullname(jObject.getString("fullname"));
					try {
						staff.setWorkno(jObject.getString("workno"));
					} catch (Exception e) {
					}

					staffList.add(staff);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null result is reported to the list view as zero rows.
		mListView.setResultSize((staffList == null) ? 0 : staffList.size());
		return staffList;
	}

	private class MyCheckBoxListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Select-all sets the same flag on every row, so the count becomes either the full
			// list size or 0.
			for (int i = 0; i < mList.size(); i++) {
				StaffEntity staffEntity = mList.get(i);
				staffEntity.setIscheck(isChecked);
				mList.set(i, staffEntity);
			}
			if (isChecked) {
				deleteNum = mList.size();
			} else {
				deleteNum = 0;
			}
			text_Account_Delete.setText("删除（" + deleteNum + "）");
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every message first closes the wait dialog, whatever its code.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialogView.dimissWaitDialog();
			switch (msg.what) {
			case 1001: // 查询

				// Unchecking select-all here fires MyCheckBoxListener only if it was checked, and
				// that clears every row flag; the count is rebuilt from the flags after the new
				// rows are appended.
				deleteNum = 0;
				checkBox_Account_All_Select.setChecked(false);
				showData((List<StaffEntity>) msg.obj, false);
				for (StaffEntity s : mList) {
					if (s.isIscheck()) {
						deleteNum++;
					}
				}
				text_Account_Delete.setText("删除（" + deleteNum + "）");

				break;
			case 1002: // 删除
				deleteNum = 0;
				text_Account_Delete.setText("删除（" + deleteNum + "）");
				showData(mList, true);

				break;
			case 10086: // 选中
				deleteNum++;
				text_Account_Delete.setText("删除（" + deleteNum + "）");
				break;
			case 10010: // 未选中

				// When the count reaches zero, select-all is unchecked. If it was checked, this
				// runs the listener, which clears all row flags.
				deleteNum--;
				text_Account_Delete.setText("删除（" + deleteNum + "）");
				if (deleteNum <= 0) {
					checkBox_Account_All_Select.setChecked(false);
				}
				break;
			}
		};
	};

	/**
	 * The code ignores requestCode. For result codes 101 and 102 it expects data to carry a
	 * serialized StaffEntity under "Staff"; 101 appends a new row and 102 replaces a row with the
	 * same aid.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		StaffEntity saff = null;
		// 添加或修改后返回的数据
		if (resultCode == 101 || resultCode == 102) {
			Bundle b = data.getExtras();
			saff = (StaffEntity) b.getSerializable("Staff");
		}
		switch (resultCode) {
		case 101: {
			mList.add(saff);
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();
			if (mListView.getCount() <= 2) {
				txtNotData.setVisibility(View.VISIBLE);
			} else {
				txtNotData.setVisibility(View.GONE);
			}
		}
			break;
		case 102: {
			for (int i = 0; i < mList.size(); i++) {
				// Only the first row with a matching aid is replaced; if no row matches, the list
				// is unchanged.
				if (mList.get(i).getAid().equals(saff.getAid())) {
					mList.set(i, saff);
					break;
				}
			}
			mAdapter.setmList(mList);
			mAdapter.notifyDataSetChanged();

		}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
