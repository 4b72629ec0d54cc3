/*
 * Shows the withdrawal screen for one of two income kinds: bind type "1" (营收, business revenue) or
 * "2" (返利, rebates). It loads the bound card and the available balance, checks the amount the user
 * enters, and submits the withdrawal. onResume and pull-to-refresh call addData, which fetches
 * card data; parseData stores it in accountInfoEntity, redraws it through changViewData, and then
 * calls addMoney to load the balances. The confirm button runs a chain of checks, then showDialog,
 * whose OK button calls requestWithdraw. The bind type in bankInfoEntity decides which balance,
 * card fields and account id each step uses.
 */
package com.norvarex.merchants.main.withdraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.AccountInfoEntity;
import com.norvarex.merchants.model.BankInfoEntity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageload.ImageLoadUtils;
import com.norvarex.util.myview.PullToRefreshView;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity {
	/**
	 * Tag for the debug logs of the three requests; the failure logs pass their own tag strings
	 * instead.
	 */
	private static final String LOG_TAG = "WithdrawActivity";
	// 标题栏
	private TitleLayout titleLayout;
	// 提现说明
	private TextView indrdouceTextView;
	// 添加卡层
	private LinearLayout addcardLayout;
	// 确认提现
	private Button confrimBtn;
	// 输入金额
	private EditText moneyEditText;
	// 银行名称
	private TextView bankNameTextView;
	// 银行卡号
	private TextView bankNumTextView;
	// 银行卡类型
	private TextView bankTypeTextView;
	// 银行图标
	private ImageView iconImageView;
	// 删除图标
	private ImageView removeImageView;
	/**
	 * Created on the first showPopupwindow call and reused after that; the menu click cases
	 * dismiss it.
	 */
	private PopupWindow popupWindow;
	// 账户可提现余额
	private TextView ketiMoneyTextView;
	// 添加
	private LinearLayout addLayout;
	// 确认
	private LinearLayout confrimLayout;

	/**
	 * Loads the bank icon into iconImageView after changViewData has set the placeholder card
	 * drawable.
	 */
	private ImageLoadUtils imageLoadUtils;
	/**
	 * These menu views are looked up only when the popup is first built, so they stay null until
	 * the menu has been opened once.
	 */
	private TextView detailTv;
	private TextView amendTv;
	private RelativeLayout detaiLayout;
	private RelativeLayout amendLayout;

	private CommInterface commInterface;
	// 获取银行卡信息的实体类
	private AccountInfoEntity accountInfoEntity;
	// 银行卡详情实体类
	private BankInfoEntity bankInfoEntity = new BankInfoEntity();
	/**
	 * Stays 0 until addMoney's response arrives, so before that any valid amount (at least 50) is
	 * refused as insufficient.
	 */
	private double fanliketi;
	/**
	 * When the server reports one pooled balance (withdrawtype 1), this field and fanliketi hold
	 * the same value.
	 */
	private double shouruketi;
	private TextView shouXuXieYiTextView;
	/******** 刷新控件 ********/
	private com.norvarex.util.myview.PullToRefreshView refreshView;
	// 提现的类型
	private String withdrawType;
	/**
	 * Set to true when the dialog's OK is pressed and cleared in both requestWithdraw callbacks;
	 * the confirm handler refuses a new withdrawal while it is true.
	 */
	private boolean isWithdrawing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_withdraw_withdraw);
		imageLoadUtils = new ImageLoadUtils(this);

		// Also sent as "withdrawtype" in addMoney, and later overrides the bind type that comes
		// from "bindtype".
		withdrawType = getIntent().getStringExtra("withdrawType");
		addLayout = (LinearLayout) findViewById(R.id.withdraw_add_layout);
		confrimLayout = (LinearLayout) findViewById(R.id.withdraw_exist_layout);

		titleLayout = (TitleLayout) findViewById(R.id.top);
		titleLayout.getRightImageView().setVisibility(View.VISIBLE);
		titleLayout.getRightImageView().setImageResource(R.drawable.pp_button_style);
		indrdouceTextView = (TextView) findViewById(R.id.text_indroduce);
		addcardLayout = (LinearLayout) findViewById(R.id.withdraw_layout_addcard);
		confrimBtn = (Button) findViewById(R.id.withdraw_btn_confirm);
		moneyEditText = (EditText) findViewById(R.id.withdraw_et_moneynum);
		bankNameTextView = (TextView) findViewById(R.id.withdraw_tv_bankname);
		bankNumTextView = (TextView) findViewById(R.id.withdraw_tv_banknum);
		bankTypeTextView = (TextView) findViewById(R.id.withdraw_tv_banktype);
		iconImageView = (ImageView) findViewById(R.id.withdraw_img_icon);
		removeImageView = (ImageView) findViewById(R.id.withdraw_img_remove);

		ketiMoneyTextView = (TextView) findViewById(R.id.tv_money);
		refreshView = (PullToRefreshView) findViewById(R.id.refreshlayout);

		// A missing or empty extra, or "1", gives bind type "1"; any other value gives "2", so "3"
		// becomes "2".
		String type = getIntent().getStringExtra("bindtype");
		if (type == null || "".equals(type)) {
			bankInfoEntity.setBindType("1");
		} else {
			if ("1".equals(type)) {
				bankInfoEntity.setBindType("1");
			} else {
				bankInfoEntity.setBindType("2");
			}

		}

		// The balance request is asynchronous; setMoney reads the bind type only when the response
		// is handled.
		addMoney();

		addcardLayout.setOnClickListener(this);
		titleLayout.getRightTextView().setOnClickListener(this);
		confrimBtn.setOnClickListener(this);
		removeImageView.setOnClickListener(this);

		titleLayout.getRightImageView().setOnClickListener(this);

		// Only "1" or "2" overrides the bind type and sets the title; any other value keeps the
		// type derived from "bindtype" and the layout's default title. changViewData runs here
		// before any account data has loaded.
		if ("1".equals(withdrawType)) {
			bankInfoEntity.setBindType("1");
			changViewData("1");
			titleLayout.getTitleTextView().setText("营业收入提现");
		} else if ("2".equals(withdrawType)) {
			bankInfoEntity.setBindType("2");
			changViewData("2");
			titleLayout.getTitleTextView().setText("返利收入提现");
		}

		// Pulling down re-runs only the card-info request; both addData callbacks end the refresh
		// animation.
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				addData();
			}
		});

	}

	/**
	 * 确定提现对话框
	 */
	private void showDialog(final String moneyString) {
		// show() is called before setContentView so that the custom layout replaces the dialog's
		// built-in content once its window exists.
		final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
		View dview = View.inflate(context, R.layout.dialog_withdraw, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setContentView(dview);
		Button okBtn = (Button) dview.findViewById(R.id.widhdraw_dialog_confirm);
		Button cancelBtn = (Button) dview.findViewById(R.id.widhdraw_dialog_cancel);
		TextView moneyTextView = (TextView) dview.findViewById(R.id.dialog_money);
		// Shows the amount string exactly as typed, without reformatting it.
		moneyTextView.setText("￥" + moneyString);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发起提现
				dialog.dismiss();
				// The wait dialog and the busy flag are set before the request, and the request
				// uses the bind type as it stands when OK is pressed.
				dialogView.showWaitProgerssDialog(true, false);
				isWithdrawing = true;
				requestWithdraw(bankInfoEntity.getBindType(), moneyString);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including after BindCardActivity is closed
		// without RESULT_OK, so the card data is reloaded each time; the addData callbacks close
		// this wait dialog.
		dialogView.showWaitProgerssDialog(true, false);
		addData();

	}

	/*****************
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens card binding with operate type "0". An empty AccountInfoEntity is passed if
		// nothing has loaded yet, and request code 10086 is matched in onActivityResult.
		case R.id.withdraw_layout_addcard:
			// 添加卡
			Intent intent = new Intent(WithdrawActivity.this, BindCardActivity.class);
			// 绑卡
			bankInfoEntity.setOperateType("0");
			if (accountInfoEntity == null)
				accountInfoEntity = new AccountInfoEntity();
			intent.putExtra("bankInfoEntity", bankInfoEntity);
			intent.putExtra("accountInfoEntity", accountInfoEntity);
			startActivityForResult(intent, 10086);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			break;

		// 删除图标
		case R.id.withdraw_img_remove:
			moneyEditText.setText("");
			break;

		case R.id.withdraw_btn_confirm:

			// The labelled block "it" lets each failed check leave through "break it" and fall
			// through to the case's final break. For example, "49.99" fails the range check, and
			// "100" against a revenue balance of 80 fails the balance check.
			String moneyString = moneyEditText.getText().toString().trim();
			it: if (StringFormatUtil.isMoney(moneyString)) {
				double money = Double.parseDouble(moneyString);
				// Both ends are allowed: 50 and 50000 pass this check.
				if (money < 50 || money > 50000) {
					ToastHelper.showToast(WithdrawActivity.this, "提现金额在50~50000之间！", Toast.LENGTH_SHORT);
					break it;
				} else {

					// The balance compared depends on the bind type: revenue uses shouruketi, and
					// any other type uses fanliketi.
					if ("1".equals(bankInfoEntity.getBindType())) {// 营收
						if (Double.parseDouble(moneyString) > shouruketi) {
							ToastHelper.showToast(WithdrawActivity.this, "可提现金额不足！", Toast.LENGTH_SHORT);
							break it;
						}
					} else {// 返利
						if (Double.parseDouble(moneyString) > fanliketi) {
							ToastHelper.showToast(WithdrawActivity.this, "可提现金额不足！", Toast.LENGTH_SHORT);
							break it;
						}
					}

					// 正在提现
					if (isWithdrawing) {
						ToastHelper.showToast(WithdrawActivity.this, "正在提现，请稍后...", Toast.LENGTH_SHORT);
						break it;
					}
					// 营收审核中
					if ("1".equals(bankInfoEntity.getBindType()) && "1".equals(accountInfoEntity.getBstype())) {
						checkExamine();
						break it;
					}
					// 返利审核中
					if ("2".equals(bankInfoEntity.getBindType()) && "1".equals(accountInfoEntity.getCmtype())) {
						checkExamine();
						break it;
					}

					showDialog(moneyString);

				}
			} else {
				ToastHelper.showToast(WithdrawActivity.this, "请输入正确的提现！", Toast.LENGTH_SHORT);
			}

			break;
		// The listener for this id is attached only inside showPopupwindow, so popupWindow has
		// been created by the time it is dismissed here.
		case R.id.pp_layout_detail:// 提现明细
			Intent tIntent = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
			startActivity(tIntent);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
			popupWindow.dismiss();
			break;
		// Editing is refused when the current type's card number is an empty string; otherwise
		// BindCardActivity opens with operate type "1" and the same request code.
		case R.id.pp_layout_amend:// 修改银行卡
			if (accountInfoEntity == null) {
				accountInfoEntity = new AccountInfoEntity();
			}
			// 营业
			if ("1".equals(bankInfoEntity.getBindType()) && "".equals(accountInfoEntity.getBsbanknum())) {
				ToastHelper.showToast(context, "您没添加银行卡，暂不能修改！", Toast.LENGTH_SHORT);
				break;
			}

			// 返利
			if ("2".equals(bankInfoEntity.getBindType()) && "".equals(accountInfoEntity.getCmbanknum())) {
				ToastHelper.showToast(context, "您没添加银行卡，暂不能修改！", Toast.LENGTH_SHORT);
				break;
			}

			Intent intentAdd = new Intent(WithdrawActivity.this, BindCardActivity.class);
			// 修改卡
			bankInfoEntity.setOperateType("1");
			intentAdd.putExtra("bankInfoEntity", bankInfoEntity);
			intentAdd.putExtra("accountInfoEntity", accountInfoEntity);
			startActivityForResult(intentAdd, 10086);
			popupWindow.dismiss();

			break;
		case R.id.right_imagview:
			// 显示设置菜单
			showPopupwindow();
			break;
		default:
			break;
		}

	}

	@Override
	public void isAvailable() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 10086 closes this screen; any other result leaves it open,
		// and onResume reloads the card data.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10086:

				finish();
				break;

			default:
				break;
			}
		}
	}

	// 在标题栏下方显示菜单
	private void showPopupwindow() {
		// The fourth constructor argument makes the popup focusable; together with setting a
		// background drawable, this lets a touch outside the popup dismiss it. The popup is
		// anchored below the title bar.
		if (popupWindow == null) {
			View view = getLayoutInflater().inflate(R.layout.other_popuwindow_withdraw_layout, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			detailTv = (TextView) view.findViewById(R.id.pp_tv_detail);
			detaiLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_detail);
			detaiLayout.setOnClickListener(this);

			amendTv = (TextView) view.findViewById(R.id.pp_tv_amend);
			amendLayout = (RelativeLayout) view.findViewById(R.id.pp_layout_amend);
			amendLayout.setOnClickListener(this);
		}
		popupWindow.showAsDropDown(titleLayout);
	}

	/**
	 * 方法说明：获取银行卡信息
	 */
	private void addData() {
		// Card info is built with getBasicRequestParams2, while the withdrawal uses
		// getBasicRequestParams.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);

		sClient.doPost("https://merchant-api.example/sellerService/transfer", baseRequest, new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(LOG_TAG, "account info request success");
				refreshView.onHeaderRefreshComplete();
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// State 100 is success and carries the data under "response"; any other state
					// shows the server's "info" text. The wait dialog is already dismissed at this
					// point even if parsing then throws.
					if (jsonObject.getInt("state") == 100) {
						JSONObject dataJsonObject = jsonObject.getJSONObject("response");

						parseData(dataJsonObject);
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				refreshView.onHeaderRefreshComplete();
				Log.e("WithdrawActivity响应失败",error);

			}
		});

	}

	/**
	 * Replaces accountInfoEntity with a new one each time. Most fields use optString, so a missing
	 * key becomes an empty string, but "cmaccountid" and "cmtype" use getString. If either is
	 * absent, the resulting JSONException skips both the view update and the balance reload.
	 */
	protected void parseData(JSONObject dataJsonObject) {

		accountInfoEntity = new AccountInfoEntity();
		try {
			accountInfoEntity.setbId(dataJsonObject.optString("bsaccountid"));
			accountInfoEntity.setBsbankname(dataJsonObject.optString("bsbankname"));
			accountInfoEntity.setBsbanknum(dataJsonObject.optString("bsbanknum"));
			accountInfoEntity.setBsbankpic(dataJsonObject.optString("bsbankpic", ""));
			accountInfoEntity.setBsnum(dataJsonObject.optString("bsnum"));
			accountInfoEntity.setBstype(dataJsonObject.optString("bstype"));
			accountInfoEntity.setBsbanktype(dataJsonObject.optString("bsbanktype", ""));

			accountInfoEntity.setcId(dataJsonObject.getString("cmaccountid"));
			accountInfoEntity.setCmbankname(dataJsonObject.optString("cmbankname"));
			accountInfoEntity.setCmbanknum(dataJsonObject.optString("cmbanknum"));
			accountInfoEntity.setCmbankpic(dataJsonObject.optString("cmbankpic"));
			accountInfoEntity.setCmnum(dataJsonObject.optString("cmnum"));
			accountInfoEntity.setCmtype(dataJsonObject.getString("cmtype"));
			accountInfoEntity.setCmbanktype(dataJsonObject.optString("cmbanktype", ""));

			changViewData(bankInfoEntity.getBindType());

			// When both account ids are "0", the balance request is skipped; otherwise addMoney
			// fetches the balances again.
			if ("0".equals(accountInfoEntity.getbId()) && "0".equals(accountInfoEntity.getcId())) {

			} else {
				addMoney();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/********************** 改变视图数据 **********************/

	private void changViewData(String type) {
		// Makes sure accountInfoEntity exists, so the card-number checks below can call its
		// getters even before any response arrives.
		if (accountInfoEntity == null)
			accountInfoEntity = new AccountInfoEntity();
		// 营收
		if ("1".equals(type)) {
			indrdouceTextView.setText(getResources().getString(R.string.withdraw_content_two));
			ketiMoneyTextView.setText(StringFormatUtil.getDecimal(shouruketi + "", 2));

			// The card section is shown only for a non-empty, non-null card number; otherwise the
			// add-card layout replaces it.
			if (!"".equals(accountInfoEntity.getBsbanknum()) && accountInfoEntity.getBsbanknum() != null) {
				addLayout.setVisibility(View.GONE);
				confrimLayout.setVisibility(View.VISIBLE);

				bankNameTextView.setText(accountInfoEntity.getBsbankname());
				final String num = accountInfoEntity.getBsbanknum();
				bankTypeTextView.setText(checkBankType(accountInfoEntity.getBsbanktype()));
				// Masks every character except the last four, then appends those four. For
				// example, "12345678" gives "* * * * 5678".
				bankNumTextView.setText(changeXing(num) + num.substring(num.length() - 4, num.length()));

				// The placeholder drawable stays visible until the remote bank icon finishes
				// loading.
				iconImageView.setImageResource(R.drawable.card);
				imageLoadUtils.loadBitmaps(iconImageView, accountInfoEntity.getBsbankpic());
			} else {

				addLayout.setVisibility(View.VISIBLE);
				confrimLayout.setVisibility(View.GONE);
			}

		} else if ("2".equals(type)) {
			indrdouceTextView.setText(getResources().getString(R.string.withdraw_content_two1));
			ketiMoneyTextView.setText(StringFormatUtil.getDecimal(fanliketi + "", 2));
			if (!"".equals(accountInfoEntity.getCmbanknum()) && accountInfoEntity.getCmbanknum() != null) {
				addLayout.setVisibility(View.GONE);
				confrimLayout.setVisibility(View.VISIBLE);

				bankNameTextView.setText(accountInfoEntity.getCmbankname());
				final String num = accountInfoEntity.getCmbanknum();
				bankTypeTextView.setText(checkBankType(accountInfoEntity.getCmbanktype()));
				bankNumTextView.setText(changeXing(num) + num.substring(num.length() - 4, num.length()));
				iconImageView.setImageResource(R.drawable.card);
				imageLoadUtils.loadBitmaps(iconImageView, accountInfoEntity.getCmbankpic());
			} else {

				addLayout.setVisibility(View.VISIBLE);
				confrimLayout.setVisibility(View.GONE);
			}

		}

	}

	/********************** 提现请求 **********************/
	private void requestWithdraw(String typeString, final String moneyString) {
		// The bind type picks the account id: bId for "1", cId for "2". Any other type sends only
		// the amount.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
		baseRequest.put("amount", moneyString);
		if ("1".equals(typeString)) {
			baseRequest.put("accountid", accountInfoEntity.getbId());// 营业
			baseRequest.put("type", typeString);

		} else if ("2".equals(typeString)) {
			baseRequest.put("accountid", accountInfoEntity.getcId());// 返利
			baseRequest.put("type", typeString);

		}
		Log.d(LOG_TAG, "withdrawal request sent");
		sClient.doPost("https://merchant-api.example/sellerService/withdrawal", baseRequest, new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(LOG_TAG, "withdrawal request success");
				isWithdrawing = false;
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// State 100 opens the success screen with the server's amount and
					// "accountdate". State 309 shows the daily-limit toast and opens no screen.
					// Any other state shows the server's text and opens the failure screen with
					// the amount as typed.
					if (jsonObject.getInt("state") == 100) {
						JSONObject jObject = jsonObject.getJSONObject("response");
						Intent intent = new Intent(context, WithdrawSuccessActivity.class);
						intent.putExtra("money", jObject.getString("amount"));
						intent.putExtra("time", jObject.getString("accountdate"));
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);

					} else if (jsonObject.getInt("state") == 309) {
						Toast.makeText(context, "您已超出当日提现限额!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						Intent intent = new Intent(context, WithdrawFialActivity.class);
						intent.putExtra("money", moneyString);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				isWithdrawing = false;
				Log.e("WithdrawActivity网络异常，请重新提现",error);
				// On a network failure the result is unknown, so the user is told to check the
				// withdrawal details rather than to retry.
				Toast.makeText(context, "网络异常，请查看提现明细确认提现结果", Toast.LENGTH_LONG).show();
			}
		});

	}

	// 账户可提现金额
	private void addMoney() {
		// Sends the withdrawType taken from the intent, which may be null when that extra is
		// absent.
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
		baseRequest.put("withdrawtype", withdrawType);
		Log.d(LOG_TAG, "avail request sent");
		sClient.doPost("https://merchant-api.example/sellerService/avail", baseRequest, new CallBack() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.d(LOG_TAG, "avail request success");
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("state") == 100) {
						JSONObject jObject = jsonObject.getJSONObject("response");
						int type = jObject.getInt("withdrawtype");

						// A response withdrawtype of 1 means one pooled balance, copied into both
						// fields; 2 gives separate revenue and rebate balances. Any other value
						// leaves both balances unchanged.
						if (type == 1) {
							// 全部
							shouruketi = jObject.getDouble("allmount");
							fanliketi = shouruketi;
							setMoney();
						} else if (type == 2) {
							// 营收和返利分开
							shouruketi = jObject.getDouble("bsamount");
							fanliketi = jObject.getDouble("cmmount");
							setMoney();
						}

					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
				Log.e("WithdrawActivity响应失败",error);
			}
		});

	}

	/**
	 * Shows the balance for the current bind type with two decimal places, using the same
	 * formatting as changViewData.
	 */
	private void setMoney() {
		if ("1".equals(bankInfoEntity.getBindType())) {
			ketiMoneyTextView.setText(StringFormatUtil.getDecimal(shouruketi + "", 2));
		} else if ("2".equals(bankInfoEntity.getBindType())) {
			ketiMoneyTextView.setText(StringFormatUtil.getDecimal(fanliketi + "", 2));

		}
	}

	/**
	 * Appends one "* " per character beyond the last four; a string of four or fewer characters
	 * gives an empty result.
	 */
	public String changeXing(String ordString) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < ordString.length() - 4; i++) {
			stringBuffer.append("* ");
		}
		return stringBuffer.toString();
	}

	/**
	 * Maps the codes "0", "1" and "2" to their three labels; null or any other code gives an empty
	 * string.
	 */
	public String checkBankType(String string) {
		return "0".equals(string) ? "支付宝" : "1".equals(string) ? "储蓄卡" : "2".equals(string) ? "信用卡" : "";
	}

	/**
	 * 显示审核对话框
	 */
	private void checkExamine() {
		// Creates a DialogView from the application context if none exists. The message depends on
		// the bind type, and the confirm button makes the dialog cancelable before dismissing it.
		if (dialogView == null)
			dialogView = new DialogView(getApplicationContext());

		if ("1".equals(bankInfoEntity.getBindType())) {
			dialogView.showPromptDialog("", "营业银行卡正在处理中 \n不能提现!", "确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialogView.getAlertDialog().setCancelable(true);
					dialogView.dismissAlertDialog();

				}
			});
		} else if ("2".equals(bankInfoEntity.getBindType())) {
			dialogView.showPromptDialog("", "返利银行卡正在处理中 \n不能提现!", "确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialogView.getAlertDialog().setCancelable(true);
					dialogView.dismissAlertDialog();

				}
			});
		}

	}

}
