/*
 * Collects a merchant's bank-card details for withdrawal and submits them, either adding a new
 * card or changing an existing one. onCreate wires the views and reads the BankInfoEntity and
 * AccountInfoEntity extras. It then asks the server for the current review state, whose reply can
 * raise a rejection prompt or a pending prompt. The province, city and bank pickers load their
 * lists and pass them to mHandler, which opens one shared PopupWindow. setInfo copies the user's
 * choices into bankInfoEntity, and requestBind posts them with an MD5 signature; a successful bind
 * opens WithdrawSuccessActivity and finishes with RESULT_OK.
 */
package com.norvarex.merchants.main.withdraw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.PPAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.AccountInfoEntity;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BankEntity;
import com.norvarex.merchants.model.BankInfoEntity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.screen.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现 -- 绑定银行卡*/
public class BindCardActivity extends BaseActivity{
	private static final String LOG_TAG = "BindCardActivity";
	private TitleLayout titleLayout;
	private TextView provinceTextView, cityTextView, bankNameTextView, tishiTextView;
	private RadioGroup radioGroup, poweRadioGroup;// 单选按钮组
	private RelativeLayout tishiLayout;
	private LinearLayout danxuanLayout, contentLayout;
	private RadioButton yingyeRadioButton, yongjinRadioButton,
			privateRadioButton, publicRadioButton;
	private EditText nameEt, cardNumEt, addressEt, papersIdEt, phoneEt;
	private Button nextBtn;
	private BankInfoEntity bankInfoEntity;
	private CommInterface commInterface;
	private int type;
	/**
	 * Ids and names of the chosen province and city, plus the chosen bank's short name. A province
	 * pick clears the city pair, so a city from an earlier province is not kept.
	 */
	private String stateIdString, cityIdString, shortNameString;
	private String bankNameString, stateNameString, cityNameString;
	private AccountInfoEntity accountInfoEntity;
	private View ppView;
	private PopupWindow ppWindow;
	/**
	 * Display size in pixels, read once in onCreate. The popup is sized to half the width and a
	 * third of the height.
	 */
	private int heightScreen, widthScreen;

	/**
	 * Receives area and bank lists, and msg.what decides what happens: 110, 111 and 112 open the
	 * province, city and bank picker under their text views. 115 opens nothing; it fills the city
	 * with the first entry of a province's city list.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				ArrayList<AeraEntity> sList = (ArrayList<AeraEntity>) msg.obj;
				showPopWindow(provinceTextView, sList, msg.what);
				break;
			case 111:
				ArrayList<AeraEntity> cList = (ArrayList<AeraEntity>) msg.obj;
				showPopWindow(cityTextView, cList, msg.what);
				break;
			case 112:
				ArrayList<BankEntity> bankList = (ArrayList<BankEntity>) msg.obj;
				showPopWindow(bankNameTextView, bankList, msg.what);
				break;
			case 115:
				ArrayList<AeraEntity> tvList = (ArrayList<AeraEntity>) msg.obj;
				// An empty city list leaves the city blank, so setInfo refuses to submit until a
				// city is picked by hand.
				if (tvList.size() > 0) {
					cityNameString = tvList.get(0).getAreaNameString();
					cityIdString = tvList.get(0).getAreaIdString();
					cityTextView.setText(cityNameString);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_withdraw_bindcard);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		provinceTextView = (TextView) findViewById(R.id.address_tv_province);
		cityTextView = (TextView) findViewById(R.id.address_tv_city);
		bankNameTextView = (TextView) findViewById(R.id.addcard_et_cardtype);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);// 单选按钮
		poweRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu1);// 单选按钮
		tishiLayout = (RelativeLayout) findViewById(R.id.tishi_layout);
		danxuanLayout = (LinearLayout) findViewById(R.id.danxuan_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		yingyeRadioButton = (RadioButton) findViewById(R.id.radio_withdraw_yingy);
		yongjinRadioButton = (RadioButton) findViewById(R.id.radio_withdraw_yongj);
		privateRadioButton = (RadioButton) findViewById(R.id.radio_withdraw_private);
		publicRadioButton = (RadioButton) findViewById(R.id.radio_withdraw_public);
		nameEt = (EditText) findViewById(R.id.addcard_et_name);
		cardNumEt = (EditText) findViewById(R.id.addcard_et_number);
		addressEt = (EditText) findViewById(R.id.addcard_et_zhname);
		papersIdEt = (EditText) findViewById(R.id.addcard_et_sfzcode);
		phoneEt = (EditText) findViewById(R.id.addcard_et_phonenum);
		nextBtn = (Button) findViewById(R.id.addcard_btn_next);
		tishiTextView = (TextView) findViewById(R.id.bind_tv_tishi);

		// Both sizes must be known before any popup opens, because showPopWindow divides them.
		heightScreen = getWindowManager().getDefaultDisplay().getHeight();
		widthScreen = getWindowManager().getDefaultDisplay().getWidth();
		provinceTextView.setOnClickListener(this);
		bankNameTextView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// The interface gets mHandler and the code 112, which is the what value the handler routes
		// to the bank picker.
		commInterface = new CommInterface(context, mHandler);
		commInterface.getBankInfo(112, false);

		// Switching account kind redraws the form for that account's review state. It records
		// bindType 2 for the yongjin button and 1 for any other choice; bankInfoEntity is assigned
		// below, before any check() call can fire this.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == yongjinRadioButton.getId()) {
					changView(accountInfoEntity.getCmtype(),
							accountInfoEntity.getCmbanknum());
					bankInfoEntity.setBindType("2");
				} else {
					changView(accountInfoEntity.getBstype(),
							accountInfoEntity.getBsbanknum());
					bankInfoEntity.setBindType("1");
				}
			}
		});
		// ispublic is "0" for the private button and "1" otherwise. setInfo uses it to decide
		// whether the ID number and phone are required.
		poweRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == privateRadioButton.getId()) {
					bankInfoEntity.setIspublic("0");
				} else {
					bankInfoEntity.setIspublic("1");
				}
			}
		});
		// bankInfoEntity must come from the caller, because the lines below dereference it with no
		// fallback; only accountInfoEntity gets a default.
		Intent intent = getIntent();
		bankInfoEntity = (BankInfoEntity) intent
				.getSerializableExtra("bankInfoEntity");
		accountInfoEntity=(AccountInfoEntity) intent
				.getSerializableExtra("accountInfoEntity");
		//防止空指针异常
		if(accountInfoEntity==null){
			accountInfoEntity = new AccountInfoEntity();
		}
		// Starts as a private account, so the ID number and phone are required until the other
		// option is picked.
		bankInfoEntity.setIspublic("0");
		// operateType "1" means editing: the account-kind selector is shown, and the saved
		// bindType chooses both the view state and the checked button. check() may also fire the
		// listener above, which redraws the view and writes the same bindType again.
		if ("1".equals(bankInfoEntity.getOperateType())) {// 修改银行卡
			titleLayout.getTitleTextView().setText("修改银行卡");
			danxuanLayout.setVisibility(View.VISIBLE);
			if ("1".equals(bankInfoEntity.getBindType())) {
				changView(accountInfoEntity.getBstype(),
						accountInfoEntity.getBsbanknum());
				radioGroup.check(yingyeRadioButton.getId());
			} else {
				changView(accountInfoEntity.getCmtype(),
						accountInfoEntity.getCmbanknum());
				radioGroup.check(yongjinRadioButton.getId());
			}
		} else {// 添加银行卡
			titleLayout.getTitleTextView().setText("添加银行卡");
		}
		// Runs after bankInfoEntity is set, because the reply handler compares its bindType.
		getCartState();
	}

	/**获取绑定情况*/
	private void getCartState(){
		// On state 100 it copies bstype and cmtype from the "response" object into
		// accountInfoEntity and runs checkCartState. Any other state shows the server's info text
		// as a toast.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
		sClient.doPost("http://shapp.merchant.example/sellerService/transfer",
				baseRequest, new CallBack() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("state") == 100) {
								
								// bstype uses optString, so a missing key gives an empty string. A
								// missing cmtype throws, is logged, and leaves the old cmtype, but
								// checkCartState still runs.
								try {
									JSONObject dataJsonObject=jsonObject.getJSONObject("response");
									accountInfoEntity.setBstype(dataJsonObject.optString("bstype"));
									accountInfoEntity.setCmtype(dataJsonObject.getString("cmtype"));
								} catch (Exception e) {
									L.e(e);
								}
								checkCartState();
							} else {
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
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

	/**根据绑定情况提示审核状态*/
	private void checkCartState(){
		// Reads the type of the account chosen by bindType: cmtype for bindType 2, bstype for
		// bindType 1. A value of 2 shows the rejection prompt, whose button only closes it so the
		// user can edit. A value of 1 shows the pending prompt, whose button also finishes the
		// activity. Example: bindType 1 with bstype 1 gives the pending prompt and leaves the
		// screen.
		if(bankInfoEntity!=null&&accountInfoEntity!=null){
		//银行账户、开户成功、审核未通过
		if (("2".equals(bankInfoEntity.getBindType()) && "2".equals(accountInfoEntity
				.getCmtype()))
				|| ("1".equals(bankInfoEntity.getBindType()) && "2".equals(accountInfoEntity
						.getBstype()))) {
			if (dialogView == null) {
				dialogView = new DialogView(getApplicationContext());
			}
			dialogView.showPromptDialog("",
					"银行卡审核不通过,请重新修改",
					"确定",
					new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialogView.getAlertDialog().setCancelable(false);
							dialogView.dismissAlertDialog();;
						}
					});
		}
		//银行账户、开户成功、待审核(添加成功)
		if (("2".equals(bankInfoEntity.getBindType()) && "1".equals(accountInfoEntity
				.getCmtype()))
				|| ("1".equals(bankInfoEntity.getBindType()) && "1".equals(accountInfoEntity
						.getBstype()))) {
			if (dialogView == null) {
				dialogView = new DialogView(getApplicationContext());
			}
			dialogView.showPromptDialog("",
					"你已提交成功,我们会在3个工作日内\n审核,审核通过后即可提现!",
					"返回",
					new android.view.View.OnClickListener() {
						public void onClick(View v) {
							dialogView.getAlertDialog().setCancelable(true);
							// 返回
							dialogView.dismissAlertDialog();
							finish();
						}
					});
		}
	}
		
	}

	/**
	 *显示提示信息*/
	private void changView(String typeString, String numString) {
		// Type 0 with a non-empty number shows the editable form. Type 1 hides the form and shows
		// a notice, no_card when the number is empty and amend_success otherwise. Any other type,
		// or type 0 with an empty number, leaves visibility as it was.
		if ("0".equals(typeString) && !"".equals(numString)) {// 1=待审核，2=审核不通过
			contentLayout.setVisibility(View.VISIBLE);
			tishiLayout.setVisibility(View.GONE);
		} else if ("1".equals(typeString)) {
			if ("".equals(numString)) {
				tishiTextView.setText(getResources().getString(R.string.no_card));
			} else {
				tishiTextView.setText(getResources().getString(
						R.string.amend_success));
			}
			contentLayout.setVisibility(View.GONE);
			tishiLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the cached "banklist" preference string when it has text, parsing it into a
		// what-112 message. Otherwise it asks CommInterface again with the flag true.
		case R.id.addcard_et_cardtype:// 点击开户银行
			UIUtils.broadClose(BindCardActivity.this, getWindow().peekDecorView());
			String bankString = MySharepreferences.getString(context,"banklist","banklist");
			if (bankString != null && !"".equals(bankString)) {
				parseBusinessData(bankString, 112);
			} else {
				if (commInterface == null) {
					commInterface = new CommInterface(context, mHandler);
				}
				commInterface.getBankInfo(112, true);
			}
			break;
		case R.id.address_tv_province:// 点击所在省
			getAreaData("0", 110);
			break;
		case R.id.address_tv_city:// 点击所在城市
			// Loading cities needs a province id, and only a province pick sets one.
			if (stateIdString == null || "".equals(stateIdString)) {
				ToastHelper.showToast(context, "请先选择省份!", Toast.LENGTH_SHORT);
			} else {
				getAreaData(stateIdString, 111);
			}
			break;
		case R.id.addcard_btn_next:// 点击下一步，提交绑定卡
			// setInfo both validates the form and fills bankInfoEntity; the request goes out only
			// when it returns true.
			if (setInfo()) {
				requestBind();
			}
			break;
		default:
			break;
		}
	}

	/**
	 *配置绑定卡信息
	 */
	private boolean setInfo() {
		// Checks fields in form order and copies each valid one into bankInfoEntity before
		// checking the next. The first failure shows a toast and returns false, leaving the
		// earlier fields already written.
		boolean b = false;
		if ("".equals(nameEt.getText().toString().trim())) {
			ToastHelper.showToast(context, "请填写持卡人姓名！", Toast.LENGTH_SHORT);
		}else{
			bankInfoEntity.setUserName(nameEt.getText().toString().trim());

			if (TextUtils.isEmpty(cardNumEt.getText().toString())) {
				ToastHelper.showToast(context, "请填写银行卡号！", Toast.LENGTH_SHORT);
			}else{
				bankInfoEntity.setBankId(cardNumEt.getText().toString().trim());				
				if ("".equals(bankNameTextView.getText().toString().trim())) {
					ToastHelper.showToast(context, "请选择银行名称！", Toast.LENGTH_SHORT);
				}else{
					bankInfoEntity.setBankName(bankNameTextView.getText().toString().trim());
					// The short name comes from the bank picker, not the text view, so it stays
					// null until a bank is picked.
					bankInfoEntity.setShortName(shortNameString);
					// Both names are set only by picker choices, either by hand or through the
					// automatic city fill from message 115.
					if (TextUtils.isEmpty(stateNameString) || TextUtils.isEmpty(cityNameString)) {
						ToastHelper.showToast(context, "请选择地址！", Toast.LENGTH_SHORT);
					}else{
						bankInfoEntity.setState(stateNameString);
						bankInfoEntity.setCity(cityNameString);
						bankInfoEntity.setCardType("1");
						if ("".equals(addressEt.getText().toString().trim())) {
							ToastHelper.showToast(context, "请填写开户支行！", Toast.LENGTH_SHORT);
						}else{
							bankInfoEntity.setAddress(addressEt.getText().toString().trim());
							// A private account (ispublic "0") needs an ID number that passes
							// isIDCard. A public account may leave it blank, but a non-blank value
							// must still pass.
							if ("0".equals(bankInfoEntity.getIspublic())) {// 如果是私有账户就进行非空验证
								if ("".equals(papersIdEt.getText().toString().trim())) {
									ToastHelper.showToast(context, "请输入身份证号码！", Toast.LENGTH_SHORT);
									return b;
								} else if (!StringFormatUtil.isIDCard(papersIdEt.getText().toString().trim())) {
									ToastHelper.showToast(context, "身份证号码格式有误！", Toast.LENGTH_SHORT);
									return b;
								}
							} else {
								if (!"".equals(papersIdEt.getText().toString().trim())
										&& !StringFormatUtil.isIDCard(papersIdEt.getText().toString().trim())) {
									ToastHelper.showToast(context,"身份证号码格式有误！", Toast.LENGTH_SHORT);
									return b;
								}
							}
							bankInfoEntity.setPapersId(papersIdEt.getText().toString().trim());
							// The phone follows the same rule: required and checked by isMobileNO
							// for private accounts, optional but checked when present for public
							// ones.
							if ("0".equals(bankInfoEntity.getIspublic())) {// 如果是私有账户就进行非空验证
								if ("".equals(phoneEt.getText().toString().trim())) {
									ToastHelper.showToast(context, "请输入手机号码！", Toast.LENGTH_SHORT);
									return b;
								} else if (!StringFormatUtil.isMobileNO(phoneEt.getText().toString().trim())) {
									ToastHelper.showToast(context, "手机号码格式有误！", Toast.LENGTH_SHORT);
									return b;
								}
							}else {
								if (!"".equals(phoneEt.getText().toString().trim())
										&& !StringFormatUtil.isMobileNO(phoneEt.getText().toString().trim())) {
									ToastHelper.showToast(context, "手机号码格式有误！", Toast.LENGTH_SHORT);
									return b;
								}
							}
							bankInfoEntity.setPhone(phoneEt.getText().toString().trim());
							// Card type and papers type are fixed at "1" for every submission.
							bankInfoEntity.setPapersType("1");
							b = true;
						}
					}
				}
			}
		}
		return b;
	}

	/**
	 * 绑定银行卡
	 */
	private void requestBind() {
		SGHttpClient sClient = new SGHttpClient(context);
		// Maps entity fields to the server's parameter names: handle carries operateType and
		// cardtype carries bindType. accesscode and remark are sent empty.
		BaseRequest baseRequest = CommInterface.getBasicRequestParams4(context);
		baseRequest.put("handle", bankInfoEntity.getOperateType());
		baseRequest.put("bank", bankInfoEntity.getBankName());
		baseRequest.put("type", bankInfoEntity.getCardType());
		baseRequest.put("fullname", bankInfoEntity.getUserName());
		baseRequest.put("bankid", bankInfoEntity.getBankId());
		baseRequest.put("location", bankInfoEntity.getState());
		baseRequest.put("cityname", bankInfoEntity.getCity());
		baseRequest.put("abbrev", bankInfoEntity.getShortName());
		baseRequest.put("bankname", bankInfoEntity.getAddress());
		baseRequest.put("ispublic", bankInfoEntity.getIspublic());
		baseRequest.put("idtype", bankInfoEntity.getPapersType());
		baseRequest.put("idcard", bankInfoEntity.getPapersId());
		baseRequest.put("cardphone", bankInfoEntity.getPhone());
		baseRequest.put("accesscode", "");
		baseRequest.put("cardtype", bankInfoEntity.getBindType());
		baseRequest.put("remark", "");

		// The signature is the MD5 of a subset of fields joined as key=value pairs with "&", in
		// exactly this order, over UTF-8 bytes. Any change of order, key or value here changes the
		// digest.
		StringBuffer sb = new StringBuffer();
		sb.append("fullname=").append(bankInfoEntity.getUserName()).append("&")
				.append("bank=").append(bankInfoEntity.getBankName())
				.append("&")
				.append("location=").append(bankInfoEntity.getState())
				.append("&")
				.append("idtype=").append(bankInfoEntity.getPapersType())
				.append("&")
				.append("idcard=").append(bankInfoEntity.getPapersId())
				.append("&")
				.append("bankid=").append(bankInfoEntity.getBankId())
				.append("&")
				.append("cardphone=").append(bankInfoEntity.getPhone())
				.append("&")
				.append("cityname=").append(bankInfoEntity.getCity())
				.append("&")
				.append("abbrev=").append(bankInfoEntity.getShortName())
				.append("&")
				.append("bankname=").append(bankInfoEntity.getAddress())
				.append("&")
				.append("ispublic=").append(bankInfoEntity.getIspublic());
		baseRequest.put("signature",
				StringFormatUtil.stringMD5(sb.toString(), "UTF-8"));
		// Only edits send accountid, taken from bId for bindType 1 and cId for bindType 2. Adds
		// send no accountid.
		if("1".equals(bankInfoEntity.getOperateType())){
			if("1".equals(bankInfoEntity.getBindType())){
				baseRequest.put("accountid", accountInfoEntity.getbId());	
			}
			if("2".equals(bankInfoEntity.getBindType())){
				baseRequest.put("accountid", accountInfoEntity.getcId());	
			}
			
		}
		sClient.doPost("http://shapp.merchant.example/sellerService/bindingcard", baseRequest,
				new CallBack() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						Log.d(LOG_TAG, "bindingcard request success");
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// On state 100 the success page opens with type 1 for an edit or 2 for
							// an add, plus the bindType. This activity then returns RESULT_OK to
							// its own caller and finishes.
							if (jsonObject.getInt("state") == 100) {
								if ("1".equals(bankInfoEntity.getOperateType())) {//修改
									Intent aIntent = new Intent(
											BindCardActivity.this,
											WithdrawSuccessActivity.class);
									aIntent.putExtra("type", 1);
									aIntent.putExtra("bindtype", bankInfoEntity.getBindType());
									startActivityForResult(aIntent, 10086);
									overridePendingTransition(R.anim.slide_left,
											R.anim.slide_in_situ);
								} else {
									Intent tIntent = new Intent(
											BindCardActivity.this,
											WithdrawSuccessActivity.class);
									tIntent.putExtra("type", 2);
									tIntent.putExtra("bindtype", bankInfoEntity.getBindType());
									startActivityForResult(tIntent, 10086);
									overridePendingTransition(R.anim.slide_left,
											R.anim.slide_in_situ);
								}
								setResult(RESULT_OK);// 提现页随之关闭, 成功页会重开它
								finish();
							} else {
								Toast.makeText(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(String error) {
						super.onFail(error);
						dialogView.dimissWaitDialog();
						Log.e(LOG_TAG + "响应失败",error);
					}
				});
	}

	@Override
	public void isAvailable() {
		
	}
	
	/**
	 * 弹出popwindow
	 * 
	 * @param popwLoction
	 *            点击的textView 用于定位
	 * @param dataList
	 *            list数据
	 */
	@SuppressWarnings("rawtypes")
	private void showPopWindow(final TextView popwLoction,
			final ArrayList dataList, final int type) {
		// The window and its view are built once and reused. Each call sets a new PPAdapter over
		// dataList and registers a new item listener, so the captured type and anchor belong to
		// the picker that opened it.
		if (ppWindow == null) {
			ppView = LayoutInflater.from(BindCardActivity.this).inflate(
					R.layout.ohter_group_list, null);
			ppWindow = new PopupWindow(ppView, widthScreen / 2,
					heightScreen / 3);
		}
		final ListView selectionsList = (ListView) ppView
				.findViewById(R.id.lv_group);
		PPAdapter ppAdapter = new PPAdapter(this, dataList);
		selectionsList.setAdapter(ppAdapter);
		ppWindow.setBackgroundDrawable(new BitmapDrawable());
		ppWindow.setOutsideTouchable(false);
		ppWindow.setFocusable(true);
		// 确定位置 和大小
		ppWindow.showAsDropDown(popwLoction, -(widthScreen / 2 - popwLoction.getWidth()), 0);
		ppAdapter.notifyDataSetChanged();

		// 为ppWindow里的子菜单绑定各自的OnClickListener事件
		selectionsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectionsList != null) {
					// A province pick clears the city and then requests that province's cities
					// with what 115. That code fills in the first city instead of opening a list.
					if (type == 110) {
						AeraEntity aeraEntity = (AeraEntity) dataList
								.get(position);
						popwLoction.setText(aeraEntity.getAreaNameString());
						stateIdString = aeraEntity.getAreaIdString();
						stateNameString = aeraEntity.getAreaNameString();
						cityIdString = null;
						cityNameString = null;
						cityTextView.setText("");
						getAreaData(stateIdString, 115);
					} else if (type == 111) {
						AeraEntity aeraEntity = (AeraEntity) dataList
								.get(position);
						popwLoction.setText(aeraEntity.getAreaNameString());
						cityIdString = aeraEntity.getAreaIdString();
						cityNameString = aeraEntity.getAreaNameString();
					} else if (type == 112) {
						BankEntity bankEntity = (BankEntity) dataList
								.get(position);
						popwLoction.setText(bankEntity.getBankName());
						bankNameString = bankEntity.getBankName();
						shortNameString = bankEntity.getShorName();
					}
					ppWindow.dismiss();
				}
			}
		});

		ppWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 解析银行列表数据
	 * 
	 * @param arrayString
	 * @param what
	 */
	private void parseBusinessData(String arrayString, int what) {
		// Each element needs string keys bankname, id, abbrev and status. One missing key throws,
		// and the whole list is dropped without sending a message.
		try {
			JSONArray jsonArray = new JSONArray(arrayString);
			ArrayList<BankEntity> list = new ArrayList<BankEntity>();
			for (int i = 0; i < jsonArray.length(); i++) {
				BankEntity bankEntity = new BankEntity();
				JSONObject jObject2 = jsonArray.getJSONObject(i);
				bankEntity.setBankName(jObject2.getString("bankname"));
				bankEntity.setId(jObject2.getString("id"));
				bankEntity.setShorName(jObject2.getString("abbrev"));
				bankEntity.setStatus(jObject2.getString("status"));
				list.add(bankEntity);
			}
			// Even on the UI thread the list goes through mHandler, so the popup opens on a later
			// pass of the message loop.
			Message msg = new Message();
			msg.obj = list;
			msg.what = what;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据id获取省份或者城市
	 * 
	 * @param valueString
	 * @param what
	 */
	private void getAreaData(final String valueString, final int what) {
		// SaveAeraData.getData runs on a new thread, and views are touched only when the message
		// is handled. valueString is "0" for the province list and a province id for that
		// province's cities.
		new Thread() {
			public void run() {
				ArrayList<AeraEntity> areaList = SaveAeraData.getData(context,
						valueString);
				Message message = new Message();
				message.obj = areaList;
				message.what = what;
				mHandler.sendMessage(message);
			};
		}.start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// A RESULT_OK for request 10086 is passed on to this activity's caller before finishing.
		// Any other code or result is ignored.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 10086:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}
}
