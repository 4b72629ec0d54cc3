/*
 * Shows a merchant's staff in two lists, on-staff and off-staff, with a pay on/off switch above
 * them. onCreate finds the views, hooks up the switch and then makes one POST for the staff pay
 * list. A successful reply is parsed into StaffEntity lists and paystatus. A message to mHandler
 * then gives those lists to the two adapters, sets the switch from paystatus and shows or hides a
 * prompt. Toggling the switch opens a reused dialog built from view_dialog_pay, whose clicks come
 * back to onClick; requestOpenpay posts a status value and shows the reply's info text as a toast.
 */
package com.norvarex.merchants.jingying.bonus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.GiveBonusAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveBonusActivity extends BaseActivity {

	private MyToggleButton butSwitch;
	private AutoListView lvOnstaff, lvOffstaff;
	private LinearLayout layShowPrompt;
	private GiveBonusAdapter mOnAdapter, mOffAdapter;

	/**
	 * Last paystatus read from the server; it stays 0 until a reply carrying it is parsed, and
	 * only the values 0 and 1 move the switch.
	 */
	private int paystatus;
	/**
	 * Null until the first parse; parsingAllData creates them and then appends to them, so entries
	 * from a later parse go after earlier ones.
	 */
	private List<StaffEntity> ltOnStaff, ltOffStaff;

	/**
	 * Bound again by showBindingDialog each time the dialog opens; null before the first opening.
	 */
	EditText etxtAccount;
	Button btnConfirm;
	ImageView imgCancel;
	TextView txtRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jy_give_bonus);
		// Order matters: views must be found before listeners and adapters are attached to them,
		// and the adapters must exist before mHandler hands them data.
		initView();
		getListener();
		getAllData();
	}

	private void initView() {
		butSwitch = (MyToggleButton) findViewById(R.id.mbtn_bon_switch);
		lvOnstaff = (AutoListView) findViewById(R.id.lv_bon_onstaff);
		lvOffstaff = (AutoListView) findViewById(R.id.lv_bon_offstaff);
		layShowPrompt = (LinearLayout) findViewById(R.id.lay_show_prompt);
	}

	private void getListener() {
		butSwitch.setOnCheckedListener(new MyToggleButton.OnCheckedListener() {

			@Override
			public void onCheckedListener(boolean isChecked) {
				// The checked value is not used; any toggle opens the dialog.
				showBindingDialog();
			}
		});
	}

	private void getAllData() {

		mOnAdapter = new GiveBonusAdapter(context);
		mOffAdapter = new GiveBonusAdapter(context);
		lvOnstaff.setAdapter(mOnAdapter);
		lvOffstaff.setAdapter(mOffAdapter);

		// Sends count 0 and page 1 as strings, and this single page is the only one requested.
		requestGetData(0, 1);
	}

	/**
	 * The no-argument Handler constructor runs while the activity is constructed, so messages are
	 * handled on the thread that built it, the one owning the views. Only what 10086, sent at the
	 * end of parsingAllData, does anything.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10086:
				// setLtStaff runs before notifyDataSetChanged so each adapter redraws with the
				// latest lists.
				mOffAdapter.setLtStaff(ltOffStaff);
				mOnAdapter.setLtStaff(ltOnStaff);
				mOffAdapter.notifyDataSetChanged();
				mOnAdapter.notifyDataSetChanged();

				// Example: paystatus 1 checks the switch, 0 unchecks it, and any other value such
				// as 2 leaves it as it was.
				switch (paystatus) {
				case 0:
					butSwitch.setChecked(false);
					break;
				case 1:
					butSwitch.setChecked(true);
					break;
				default:
					break;
				}

				// The prompt shows when the on-staff list view reports two rows or fewer: a count
				// of 2 shows it, a count of 3 hides it.
				if (lvOnstaff.getCount() <= 2) {
					layShowPrompt.setVisibility(View.VISIBLE);
				} else {
					layShowPrompt.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取全部数据
	 * 
	 * @param count
	 * @param page
	 */
	private void requestGetData(int count, int page) {
		// Both callbacks dismiss the wait dialog before anything else, so a parse error or a
		// non-100 state still clears it.
		dialogView.showWaitProgerssDialog(true);

		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		request.put("count", count + "");
		request.put("page", page + "");
		Log.e("Request", request.get().toString());
		sClient.doPost("http://merchant-api.example/sellerService/staffpaylist",
				request, new CallBack() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Only state 100 leads to parsing; any other state shows the server's
							// info text, and a malformed body is only logged.
							if (jsonObject.getInt("state") == 100) {
								parsingAllData(jsonObject);
							} else {
								Toast.makeText(context,
										jsonObject.getString("info"), Toast.LENGTH_LONG).show();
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
	 * 开启/关闭付薪请求
	 * 
	 * @param status
	 */
	private void requestOpenpay(int status) {
		dialogView.showWaitProgerssDialog(true);

		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		// The status goes out as a string, for example "1".
		request.put("status", status + "");
		Log.e("Request", request.get().toString());
		sClient.doPost("http://merchant-api.example/sellerService/openpay",
				request, new CallBack() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Both branches show the info text, and the switch is left unchanged
							// in either case.
							if (jsonObject.getInt("state") == 100) {
								Toast.makeText(context,
										jsonObject.getString("info"), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context,
										jsonObject.getString("info"), Toast.LENGTH_LONG).show();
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
	 * Builds local lists first and merges them after the try. A JSONException therefore stops
	 * parsing at the failing item, but everything read before it is kept and the handler is still
	 * signalled. Example: if the third onstaff entry lacks payid, two on-staff entries are kept
	 * and no off-staff entries are added. If paystatus is missing, parsing stops at once and both
	 * local lists stay empty.
	 */
	private void parsingAllData(JSONObject jsonObj) {

		List<StaffEntity> onStaff = new ArrayList<StaffEntity>();
		List<StaffEntity> offStaff = new ArrayList<StaffEntity>();

		try {
			paystatus = jsonObj.getInt("paystatus");
			JSONArray jsonOnStaff = jsonObj.getJSONArray("onstaff");
			JSONArray jsonOffStaff = jsonObj.getJSONArray("offstaff");
			for (int i = 0; i < jsonOnStaff.length(); i++) {
				StaffEntity staff = new StaffEntity();
				JSONObject jsonStaff = jsonOnStaff.getJSONObject(i);
				staff.setAid(jsonStaff.getString("aid"));
				staff.setSdate(jsonStaff.getString("sdate"));
				staff.setRemarks(jsonStaff.getString("remarks"));
				staff.setFullname(jsonStaff.getString("fullname"));
				staff.setWorkno(jsonStaff.getString("workno"));
				staff.setPayid(jsonStaff.getString("payid"));
				// Type 0 tags entries from onstaff; the off-staff loop below uses 1.
				staff.setType(0);
				onStaff.add(staff);
			}
			for (int i = 0; i < jsonOffStaff.length(); i++) {
				StaffEntity staff = new StaffEntity();
				JSONObject jsonStaff = jsonOffStaff.getJSONObject(i);
				staff.setAid(jsonStaff.getString("aid"));
				staff.setSdate(jsonStaff.getString("sdate"));
				staff.setRemarks(jsonStaff.getString("remarks"));
				staff.setFullname(jsonStaff.getString("fullname"));
				staff.setWorkno(jsonStaff.getString("workno"));
				staff.setPayid(jsonStaff.getString("payid"));
				staff.setType(1);
				offStaff.add(staff);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (ltOnStaff == null) {
			ltOnStaff = new ArrayList<StaffEntity>();
		}
		if (ltOffStaff == null) {
			ltOffStaff = new ArrayList<StaffEntity>();
		}
		ltOnStaff.addAll(onStaff);
		ltOffStaff.addAll(offStaff);
		// Adapters and the switch are updated in mHandler rather than here.
		mHandler.sendEmptyMessage(10086);
	}

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_dialog_cancel:
			// Only the cancel image is handled here.
			addDialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * One Dialog instance is kept and reused across openings.
	 */
	private Dialog addDialog;

	public void showBindingDialog() {
		// Created once, on first use; later calls reuse it and only replace its content.
		if (addDialog == null) {
			addDialog = new Dialog(context, R.style.dialog);
		}
		addDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		addDialog.setCancelable(true);
		addDialog.show();
		// A fresh layout is inflated on every call, so the EditText and the other fields always
		// point at the views now shown, not at those from an earlier opening.
		View layout = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_pay, null);
		etxtAccount = (EditText) layout.findViewById(R.id.etxt_dialog_content);
		btnConfirm = (Button) layout.findViewById(R.id.btn_dialog_confirm);
		imgCancel = (ImageView) layout.findViewById(R.id.img_dialog_cancel);
		txtRegistered = (TextView) layout
				.findViewById(R.id.txt_dialog_registered);
		btnConfirm.setOnClickListener(this);
		txtRegistered.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
		// The content is set after show(), and the dialog's window is used directly for both the
		// animation and the content.
		addDialog.getWindow().setContentView(layout);
	}

}
