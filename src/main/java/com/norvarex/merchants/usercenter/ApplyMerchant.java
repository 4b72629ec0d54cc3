/*
 * Collects a merchant application: text fields, cascading province, city, district and
 * business-zone popups, a category picked in another screen, contract dates and opening hours from
 * pickers, and six photographed images. Area lists and image uploads both run on worker threads
 * and report back through mHandler. For area lists it opens the popup matching the what code; for
 * uploads it stores the returned paths by slot number. On submit, getData copies the widgets into
 * fields and Verify checks them in a fixed order. commit then posts everything in one request and,
 * on state 100, clears the saved draft and moves to a prompt screen.
 */
package com.norvarex.merchants.usercenter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.PPAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BusinessEntity;
import com.norvarex.merchants.ohter.ShowPromptActivity;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageupload.CropImage;
import com.norvarex.util.location.LCityCodeInfo;
import com.norvarex.util.location.LLSearchCallBack;
import com.norvarex.util.location.LLocationInfo;
import com.norvarex.util.location.LLocationManager;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.other.L;
import com.norvarex.util.other.StringUtil;
import com.norvarex.util.other.ToastHelper;
import com.norvarex.util.sharepreferences.MySharepreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:申请商家
 * 
 */
public class ApplyMerchant extends BaseActivity {

	private static final String LOG_TAG = "ApplyMerchant";

	/**
	 * Input widgets; getData reads each one, trimmed, into the String field of matching name just
	 * before validation.
	 */
	private EditText sellerNameET, addressET, telET, phoneidET, fullnameET, identityET,
			licenseidET, baseagioET, sexplainET;

	private Button save_btn, commmit_btn;

	private TitleLayout titleLayout;

	/**
	 * Captured once in onCreate and used only to size the selection popup to half the screen width
	 * and a third of its height.
	 */
	private int widthScreen, heightScreen;

	private TextView stateTextView, cityTextView, areaTextView, b_areaTextView,
			categoryTexView, dateTextView2, dateTextView1, timeTextView1, timeTextView2;

	/**
	 * Ids chosen in the popups. Each level must be non-empty before onClick will load the next
	 * level's list, and all four are sent as province, city, area and zoneid.
	 */
	private String stateIdString, cityIdString, areaIdString, b_areaIdString;

	private View ppView;

	private PopupWindow ppWindow;

	private DisplayImageOptions displayConfig;

	/**
	 * The *url fields hold the picurl returned for each upload and are used for the presence
	 * checks in Verify. The server-side paths actually sent are in upload1 to upload6.
	 */
	private String svalidity, evalidity, sellername, address, tel, phoneid, sexplain,
			fullname, identity, orgid, licenseid, baseagio, licenseurl, licensefurl,
			identityzurl, identityfurl;

	/**
	 * Filled from CategoryActivity's result and sent as decimal strings; they stay 0 until a
	 * category result with resultCode 100 arrives.
	 */
	int category, genre;

	/**
	 * Indexed by slot: 1 license front, 2 license back, 3 ID front, 4 ID back, 5 logo, 6 store
	 * picture, matching the request codes used in onClick and onActivityResult.
	 */
	private String upload1, upload2, upload3, upload4, upload5, upload6;

	private String categoryName, genreName;

	private String urlLogo, urlImg;

	private ImageView zhizhaoFrontIV, zhizhaoBackIV, shenfenzhengFrontIV,
			shenfenzhengBackIV, imgLogo, imgStoreName;

	private String timeStart, timeEnd;

	/**
	 * Written by the location callback registered in setListener; they stay 0 if no location
	 * arrives before submit, and are then sent as "0.0".
	 */
	private float latitude, longitude;

	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread and worker
	 * threads can safely hand it lists and upload results. Codes 110 to 113 carry area or zone
	 * lists; 10086, 10087 and 12580 end an upload started by upload().
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Opening the province list resets the city, district and zone ids and labels, so
				// lower selections made under an earlier province are not submitted with a new
				// one.
				case 110: // 省份
					ArrayList<AeraEntity> sList = (ArrayList<AeraEntity>) msg.obj;
					showPopWindow(stateTextView, sList, msg.what);
					cityIdString = null;
					areaIdString = null;
					b_areaIdString = null;
					cityTextView.setText("");
					areaTextView.setText("");
					b_areaTextView.setText("");
					break;
				case 111:
					ArrayList<AeraEntity> cList = (ArrayList<AeraEntity>) msg.obj;
					showPopWindow(cityTextView, cList, msg.what);
					areaTextView.setText("");
					b_areaTextView.setText("");
					break;
				case 112:
					ArrayList<AeraEntity> aList = (ArrayList<AeraEntity>) msg.obj;
					showPopWindow(areaTextView, aList, msg.what);
					b_areaTextView.setText("");
					break;

				case 113:
					ArrayList<BusinessEntity> baList = (ArrayList<BusinessEntity>) msg.obj;
					showPopWindow(b_areaTextView, baList, msg.what);
					break;
				// Upload finished. imgParamsSet takes picurl and fileurl from the message data and
				// uses arg1 to pick the slot; the wait dialog shown by upload() is closed here and
				// in the two error cases below.
				case 10086:
					L.d("图片上传成功");
					dialogView.dimissWaitDialog();
					imgParamsSet(msg);
					break;
				case 10087:
					ToastHelper.showToast(context, "上传失败", Toast.LENGTH_SHORT);
					dialogView.dimissWaitDialog();
					break;
				case 12580:
					ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
					dialogView.dimissWaitDialog();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_usercenter_applymerchant);
		heightScreen = this.getWindowManager().getDefaultDisplay().getHeight();
		widthScreen = this.getWindowManager().getDefaultDisplay().getWidth();

		// Display options must exist before any image result is shown, and initView must run
		// before setListener because the listeners are attached to the views it looks up.
		setDisplayImage();
		initView();

		setListener();

	}

	/**
	 * Binds all views. The title bar's right text is turned into a second submit button; its
	 * clicks reach onClick as right_textview and call commit just like commmit_btn.
	 */
	private void initView()
	{
		titleLayout = (TitleLayout) findViewById(R.id.top);

		titleLayout.getTitleTextView().setText("申请商家");
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setText("提交");
		titleLayout.getRightTextView().setOnClickListener(this);

		stateTextView = (TextView) findViewById(R.id.applymerchant_tv_state);
		cityTextView = (TextView) findViewById(R.id.applymerchant_tv_city);
		areaTextView = (TextView) findViewById(R.id.applymerchant_tv_area);
		b_areaTextView = (TextView) findViewById(R.id.applymerchant_tv_business_area);
		categoryTexView = (TextView) findViewById(R.id.applymerchant_tv_category);
		dateTextView1 = (TextView) findViewById(R.id.applymerchant_tv_date1);
		dateTextView2 = (TextView) findViewById(R.id.applymerchant_tv_date2);
		timeTextView1 = (TextView) findViewById(R.id.applymerchant_tv_time1);
		timeTextView2 = (TextView) findViewById(R.id.applymerchant_tv_time2);

		zhizhaoFrontIV = (ImageView) findViewById(R.id.zhizhao_front_iv);
		zhizhaoBackIV = (ImageView) findViewById(R.id.zhizhao_back_iv);
		shenfenzhengFrontIV = (ImageView) findViewById(R.id.shenfenzheng_front_iv);
		shenfenzhengBackIV = (ImageView) findViewById(R.id.shenfenzheng_back_iv);
		imgLogo = (ImageView) findViewById(R.id.img_logo_iv);
		imgStoreName = (ImageView) findViewById(R.id.img_store_name);

		sellerNameET = (EditText) findViewById(R.id.applymerchant_name_et); // 商家名字
		addressET = (EditText) findViewById(R.id.applymerchant_address_et); // 地址
		telET = (EditText) findViewById(R.id.applymerchant_telephone_et); // 电话
		phoneidET = (EditText) findViewById(R.id.applymerchant_cellphone_et); // 手机号码
		fullnameET = (EditText) findViewById(R.id.applymerchant_person_name); // 法人名字
		identityET = (EditText) findViewById(R.id.applymerchant_id_et); // 身份证编号
		licenseidET = (EditText) findViewById(R.id.applymerchant_shop_license_et); // 营业执照码

		baseagioET = (EditText) findViewById(R.id.applymerchant_discount_et); // 折扣

		sexplainET = (EditText) findViewById(R.id.applymerchant_explain_et); // 申请说明

		commmit_btn = (Button) findViewById(R.id.commmit_btn);

	}

	/**
	 * Registers a location callback that fills latitude and longitude, and routes every picker,
	 * image and submit click to this activity's onClick.
	 */
	private void setListener()
	{

		LLocationManager locationManager = new LLocationManager(this);

		locationManager.setmLocarionCallBack(new LLSearchCallBack()
		{

			@Override
			public void getLocationInfo(LLocationInfo location, int locationType,
					LCityCodeInfo cityInfo)
			{

				// The point stores degrees multiplied by a million as integers, so dividing by
				// 1E06 restores degrees, e.g. 39915000 becomes 39.915.
				latitude = (float) (location.getPoint().getLatitudeE6() / 1E06);
				longitude = (float) (location.getPoint().getLongitudeE6() / 1E06);
			}
		});

		dateTextView1.setOnClickListener(this);
		dateTextView2.setOnClickListener(this);
		timeTextView1.setOnClickListener(this);
		timeTextView2.setOnClickListener(this);
		stateTextView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		areaTextView.setOnClickListener(this);
		b_areaTextView.setOnClickListener(this);
		categoryTexView.setOnClickListener(this);

		zhizhaoFrontIV.setOnClickListener(this);
		zhizhaoBackIV.setOnClickListener(this);
		shenfenzhengFrontIV.setOnClickListener(this);
		shenfenzhengBackIV.setOnClickListener(this);
		commmit_btn.setOnClickListener(this);
		imgLogo.setOnClickListener(this);// 商家logo
		imgStoreName.setOnClickListener(this);// 商家图片
	}

	@Override
	protected void onResume()
	{
		// Reads a saved draft under the ApplyMerchant file and merchant key. The value is only
		// printed and no field is restored from it; a successful commit writes "" back so the next
		// visit finds nothing.
		String str = MySharepreferences.getString(context, "ApplyMerchant", "merchant");
		if (str != null && !"".equals(str))
		{
			/**
			 * 取出保存的数据
			 */

			System.out.println("保存好的数据>:" + str);
		}

		super.onResume();
	}

	// 拍照后设置图片路径
	private void imgParamsSet(Message msg)
	{
		// msg.arg1 selects the slot 1 to 6. picurl goes to the field Verify and display use, and
		// fileurl goes to the upload field that commit sends; any other arg1 value is ignored.
		Bundle bundle = msg.getData();
		String url = bundle.getString("picurl");
		String uploadUrl = bundle.getString("fileurl");

		switch (msg.arg1)
		{

			case 1:
				licenseurl = url;
				upload1 = uploadUrl;
				break;
			case 2:
				licensefurl = url;
				upload2 = uploadUrl;
				break;
			case 3:
				identityzurl = url;
				upload3 = uploadUrl;
				break;
			case 4:
				identityfurl = url;
				upload4 = uploadUrl;
				break;
			case 5:
				urlLogo = url;
				upload5 = uploadUrl;

				break;
			case 6:
				urlImg = url;
				upload6 = uploadUrl;

				break;
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// "0" is the parent id passed for the top level, so this lists provinces; the lower
			// levels pass the id chosen one level up.
			case R.id.applymerchant_tv_state:
				getAreaData("0", 110);
				break;

			case R.id.applymerchant_tv_city:
				// Cascade rule: a city list needs a chosen province, a district list a chosen
				// city, and a zone list a chosen district; otherwise a toast asks for the missing
				// level.
				if (stateIdString != null && !"".equals(stateIdString))
				{
					getAreaData(stateIdString, 111);
				} else
				{
					ToastHelper.showToast(context, "请先选择省份!", Toast.LENGTH_SHORT);
				}

				break;

			case R.id.applymerchant_tv_area:
				if (cityIdString != null && !"".equals(cityIdString))
				{
					getAreaData(cityIdString, 112);
				} else
				{
					ToastHelper.showToast(context, "请先选择市!", Toast.LENGTH_SHORT);
				}
				break;

			case R.id.applymerchant_tv_business_area:
				if (areaIdString != null && !"".equals(areaIdString))
				{
					// Business zones come from a separate lookup that returns BusinessEntity
					// items, which showPopWindow handles only for code 113.
					getBussAreaData(areaIdString, 113);
				} else
				{
					ToastHelper.showToast(context, "请先选择区域!", Toast.LENGTH_SHORT);
				}
				break;

			case R.id.applymerchant_tv_category:

				// Category is chosen in CategoryActivity under request code 1100; onActivityResult
				// reads it back only when resultCode is 100.
				Intent intent = new Intent(ApplyMerchant.this, CategoryActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				ApplyMerchant.this.startActivityForResult(intent, 1100);
				ApplyMerchant.this.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_in_situ);

				break;

			case R.id.applymerchant_tv_date1:
				showDatePickerDialog(dateTextView1);
				break;

			case R.id.applymerchant_tv_date2:
				showDatePickerDialog(dateTextView2);
				break;

			case R.id.applymerchant_tv_time1:
				showTimePickerDialog(timeTextView1);
				break;

			case R.id.applymerchant_tv_time2:
				showTimePickerDialog(timeTextView2);
				break;
			case R.id.img_logo_iv:
				// The number passed is both the request code for CropImage and the slot, so the
				// result comes back to the matching case in onActivityResult.
				ImageChooseHelper(5);
				break;
			case R.id.img_store_name:
				ImageChooseHelper(6);
				break;
			case R.id.zhizhao_front_iv:
				ImageChooseHelper(1);
				break;

			case R.id.zhizhao_back_iv:
				ImageChooseHelper(2);
				break;

			case R.id.shenfenzheng_front_iv:
				ImageChooseHelper(3);
				break;

			case R.id.shenfenzheng_back_iv:
				ImageChooseHelper(4);
				break;

			case R.id.commmit_btn:

				commit();
				break;

			case R.id.right_textview: // 提交

				commit();
				break;

		}

	}

	// 验证数据
	private boolean Verify()
	{
		// Calls getData first so the checks see the current widget contents. Checks run in a fixed
		// order, and only the first failure is reported with a toast before returning false. For
		// example, an empty name with no province selected reports only the name. Zone, license
		// number, dates, hours, explanation and the four license and ID images are not checked.
		boolean isOk = false;
		getData();
		if (StringUtil.isEmpty(sellername))
		{
			ToastHelper.showToast(context, "名称不能为空", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(stateIdString))
		{
			ToastHelper.showToast(context, "请选择省份", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(cityIdString))
		{
			ToastHelper.showToast(context, "请选择市县", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(areaIdString))
		{
			ToastHelper.showToast(context, "请选择区域", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(categoryTexView.getText().toString()))
		{
			ToastHelper.showToast(context, "请选择类别", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(address))
		{
			ToastHelper.showToast(context, "地址不能为空", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(tel))
		{
			ToastHelper.showToast(context, "电话不能为空", Toast.LENGTH_SHORT);
		} else if (!StringUtil.isNumber(tel) || tel.length() < 6)
		{
			ToastHelper.showToast(context, "电话格式错误", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(phoneid))
		{
			ToastHelper.showToast(context, "联系人手机不能为空", Toast.LENGTH_SHORT);
		}

		else if (!StringUtil.isPhoneNumber(phoneid))
		{
			ToastHelper.showToast(context, "联系人手机错误", Toast.LENGTH_SHORT);
		}

		else if (StringUtil.isEmpty(fullname))
		{
			ToastHelper.showToast(context, "法人名称不能为空", Toast.LENGTH_SHORT);
		} else if (StringUtil.isEmpty(identity))
		{
			ToastHelper.showToast(context, "法人身份证不能为空", Toast.LENGTH_SHORT);
		} else if (!StringUtil.isIDCard(identity))
		{
			ToastHelper.showToast(context, "身份证格式错误", Toast.LENGTH_SHORT);
		}
		else if (StringUtil.isEmpty(baseagio))
		{
			ToastHelper.showToast(context, "折扣不能为空", Toast.LENGTH_SHORT);
		} else if (Integer.parseInt(baseagio) < 1 || Integer.parseInt(baseagio) > 90)
		{
			ToastHelper.showToast(context, "折扣设置应在1~90之间", Toast.LENGTH_SHORT);
		} else if (urlLogo == null || "".equals(urlLogo))
		{
			ToastHelper.showToast(context, "请添加LOGO图片", Toast.LENGTH_SHORT);

		} else if (urlImg == null || "".equals(urlImg))
		{
			ToastHelper.showToast(context, "请添加商家图片", Toast.LENGTH_SHORT);
		} else
		{
			isOk = true;
		}

		return isOk;
	}

	// 得到数据
	private void getData()
	{
		sellername = sellerNameET.getText().toString().trim();
		address = addressET.getText().toString().trim();
		tel = telET.getText().toString().trim();
		phoneid = phoneidET.getText().toString().trim();
		fullname = fullnameET.getText().toString().trim();
		identity = identityET.getText().toString().trim();
		licenseid = licenseidET.getText().toString().trim();
		baseagio = baseagioET.getText().toString().trim();

		svalidity = dateTextView1.getText().toString().trim();
		evalidity = dateTextView2.getText().toString().trim();
		timeStart = timeTextView1.getText().toString().trim();
		timeEnd = timeTextView2.getText().toString().trim();

		sexplain = sexplainET.getText().toString().trim();

	}

	// 提交数据
	private void commit()
	{

		// Nothing is sent unless Verify passes. The wait dialog shown next is closed in both the
		// success and the failure callback.
		if (Verify())
		{
			dialogView.showWaitProgerssDialog(true);
			SGHttpClient httpClient = new SGHttpClient(context);
			BaseRequest params = CommInterface.getBasicRequestParams(context);
			params.put("sellername", sellername);// 商户名称
			params.put("province", stateIdString);// 省
			params.put("city", cityIdString);// 市
			params.put("area", areaIdString);// 区
			params.put("zoneid", b_areaIdString);// 商圈
			// category and genre go as decimal strings; Verify has already required a non-empty
			// category label, which is set only together with them.
			params.put("category", category + "");// 主类别
			params.put("genre", genre + "");// 子类别
			params.put("address", address);// 详细地址
			params.put("tel", tel);// 联系电话
			params.put("fullname", fullname);// 法人姓名
			params.put("identity", identity);// 身份证号码
			params.put("phoneid", phoneid);// 联系人手机
			params.put("orgid", orgid);// 组织机构
			params.put("licenseid", licenseid);// 营业执照编号
			params.put("licenseurl", upload1);// 营业执照图片
			params.put("licensefurl", upload2);// 营业执照图片
			params.put("identityzurl", upload3);// 法人证件图片
			params.put("identityfurl", upload4);// 法人证件图片
			params.put("logoimg", upload5);// LOGO图片
			params.put("sellerpic", upload6);// 商家图片
			params.put("baseagio", baseagio);// 正常返还比例(1-90)
			params.put("examineinfo", "");// 审批参数
			params.put("sexplain", sexplain);// 申请说明
			params.put("svalidity", svalidity);// 合同开始时间
			params.put("evalidity", evalidity);// 合同结束时间
			// Opening hours are joined start-end, e.g. "09:00" and "18:30" give "09:00-18:30";
			// with both pickers untouched this sends just "-".
			params.put("sdate", timeStart + "-" + timeEnd);// 营业时间
			params.put("longitude", longitude + "");// 经度
			params.put("latitude", latitude + "");// 纬度
			params.put("remarks", "");// 备注信息
			params.put("agreement", "");// 合同附件信息参数
			params.put("lssellername", "");// 老商家
			params.put("typename", categoryName);// 主类别名称
			params.put("tradename", genreName);// 子类别名称

			L.d(" 请求参数:" + params.get().toString());

			httpClient.doPost("https://app.shop-service.example/sellerService/applyseller", params,
					new CallBack()
					{

						@Override
						public void onSuccess(String content)
						{
							super.onSuccess(content);
							dialogView.dimissWaitDialog();
							L.d("响应参数" + content);

							try
							{
								JSONObject object = new JSONObject(content);

								// State 100 means accepted. The saved draft is cleared, a prompt
								// screen of type 1 is opened, and this activity finishes so Back
								// does not return to the submitted form. Any other state shows the
								// server's info text.
								if (object.getInt("state") == 100)
								{
									MySharepreferences.putString(context, "ApplyMerchant",
											"merchant", "");
									Intent intent = new Intent(ApplyMerchant.this,
											ShowPromptActivity.class);
									intent.putExtra("type", 1);
									startActivity(intent);
									ApplyMerchant.this.overridePendingTransition(
											R.anim.slide_left, R.anim.slide_in_situ);
									finish();
								} else
								{
									ToastHelper.showToast(context, object.optString("info"),
											Toast.LENGTH_SHORT);
								}

							} catch (JSONException e)
							{
								e.printStackTrace();
								// A body that is not valid JSON, or lacks the state key, shows the
								// same message as a network failure.
								ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
							}

						}

						@Override
						public void onFail(String error)
						{
							super.onFail(error);
							dialogView.dimissWaitDialog();
							L.d(error);
							ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
						}

					});

		}

	}

	/**
	 * Opens CropImage with a 1:1 aspect and a 650 by 500 output size. what is both the request
	 * code and the image slot.
	 */
	private void ImageChooseHelper(int what)
	{
		/**
		 * 跳转图片选择
		 */
		Intent intent = new Intent(context, CropImage.class);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 650);
		intent.putExtra("outputY", 500);

		startActivityForResult(intent, what);
	}

	/**
	 * Loads the child areas of valueString off the UI thread and posts the list to mHandler with
	 * the given what code (110 to 112), which opens the matching popup.
	 */
	private void getAreaData(final String valueString, final int what)
	{

		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<AeraEntity> stateList = SaveAeraData.getData(context, valueString);

				Message message = new Message();
				message.obj = stateList;
				message.what = what;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Same pattern as getAreaData, but for business zones under a district, posted with code 113.
	 */
	private void getBussAreaData(final String valueString, final int what)
	{

		new Thread()
		{
			@Override
			public void run()
			{
				ArrayList<BusinessEntity> bussList = SaveAeraData.getBusinessData(
						context, valueString);

				Message message = new Message();
				message.obj = bussList;
				message.what = what;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * One PopupWindow is created on first use and reused for every level. Each call installs a
	 * fresh adapter and item listener bound to this call's anchor, list and type, so the type
	 * decides which id field a selection fills.
	 */
	private void showPopWindow(final TextView popwLoction,
			final ArrayList dataList, final int type)
	{
		if (ppWindow == null)
		{
			ppView = LayoutInflater.from(this).inflate(R.layout.ohter_group_list, null);

			ppWindow = new PopupWindow(ppView, widthScreen / 2, heightScreen / 3);

		}

		final ListView selectionsList = (ListView) ppView.findViewById(R.id.lv_group);

		final PPAdapter ppAdapter = new PPAdapter(ApplyMerchant.this, dataList);
		selectionsList.setAdapter(ppAdapter);

		ppWindow.setBackgroundDrawable(new BitmapDrawable());
		ppWindow.setOutsideTouchable(false);
		ppWindow.setFocusable(true);

		// The x offset equal to the anchor's width places the list to the right of the tapped
		// label, below its bottom edge.
		ppWindow.showAsDropDown(popwLoction, popwLoction.getWidth(), 0);
		L.d("count" + ppAdapter.getCount());
		ppAdapter.notifyDataSetChanged();

		selectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int location, long id)
			{
				if (selectionsList != null)
				{

					// AeraEntity items come from the 110 to 112 lists and set the label plus the
					// province, city or district id. BusinessEntity items set the label and zone
					// id only when type is 113.
					if (dataList.get(location) instanceof AeraEntity)
					{
						AeraEntity aEntity = (AeraEntity) dataList.get(location);

						popwLoction.setText(aEntity.getAreaNameString());

						if (type == 110)
						{
							stateIdString = aEntity.getAreaIdString();

						} else if (type == 111)
						{
							cityIdString = aEntity.getAreaIdString();
						} else if (type == 112)
						{
							areaIdString = aEntity.getAreaIdString();
						}
					} else if (dataList.get(location) instanceof BusinessEntity)
					{
						BusinessEntity bEntity = (BusinessEntity) dataList.get(location);
						L.d(bEntity.toString());
						if (type == 113)
						{
							popwLoction.setText(bEntity.getbNameString());
							b_areaIdString = bEntity.getbIdString();
						}
					}

					// Any tap on an item closes the popup after the selection is stored.
					ppWindow.dismiss();

				}
			}

		});

		ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
			}
		});
	}

	// 回调结果处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Handles results in two passes. First, a resultCode of 100 on request 1100 carries the
		// category. Then, if data is present, requests 1 to 6 are image results, whatever the
		// resultCode.
		switch (resultCode)
		{
		// 成功
			case 100:

				if (requestCode == 1100)
				{

					Log.e(LOG_TAG, "jiehsou");
					// Missing extras give 0 for the ids and null for the names.
					category = data.getIntExtra("category", 0);
					genre = data.getIntExtra("genre", 0);
					categoryName = data.getStringExtra("category_name");
					genreName = data.getStringExtra("genre_name");

					// Builds a main/sub label such as "A/B"; Verify only checks that this label is
					// non-empty.
					categoryTexView.setText(categoryName + "/" + genreName);

				}
				break;

			default:
				break;
		}
		// Cancelling out of CropImage or CategoryActivity can deliver null data; returning here
		// avoids reading extras from it.
		if (data == null)
		{
			return;
		}
		switch (requestCode)
		{
			case 1:// 拍照返回的执照图片，正面

				// CropImage reports whether an image was produced in result; only then is
				// image_path read, as a local file path.
				Boolean have_image0 = data.getBooleanExtra("result", false);// 是否拍照

				L.d("" + have_image0);
				if (have_image0 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					// Starts the upload for slot 1. The last argument is the slot number, the same
					// numbers imgParamsSet switches on when the upload reports back.
					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 1);

					L.d("image_url");
					ImageLoader.getInstance().displayImage("file://" + image_url,
							zhizhaoFrontIV, displayConfig);// 显示拍照图片
				}

				break;

			case 2:// 拍照返回的执照图片，反面

				Boolean have_image1 = data.getBooleanExtra("result", false);// 是否拍照

				if (have_image1 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 2);

					ImageLoader.getInstance().displayImage("file://" + image_url,
							zhizhaoBackIV, displayConfig);// 显示拍照图片
				}

				break;

			case 3: // 拍照返回的身份证图片，正面

				Boolean have_image2 = data.getBooleanExtra("result", false);// 是否拍照

				if (have_image2 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 3);

					ImageLoader.getInstance().displayImage("file://" + image_url,
							shenfenzhengFrontIV, displayConfig);// 显示拍照图片
				}

				break;

			case 4: // 拍照返回的身份证图片，反面

				Boolean have_image3 = data.getBooleanExtra("result", false);// 是否拍照

				if (have_image3 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 4);

					ImageLoader.getInstance().displayImage("file://" + image_url,
							shenfenzhengBackIV, displayConfig);// 显示拍照图片
				}

				break;

			case 5: // LOGO图片

				Boolean have_image4 = data.getBooleanExtra("result", false);// 是否拍照

				if (have_image4 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 5);

					ImageLoader.getInstance().displayImage("file://" + image_url,
							imgLogo, displayConfig);// 显示拍照图片
				}

				break;
			// 商户图片
			case 6:

				Boolean have_image5 = data.getBooleanExtra("result", false);// 是否拍照

				if (have_image5 == true)
				{
					String image_url = data.getStringExtra("image_path");// 图片路径

					upload(
							1,
							"https://app.shop-service.example/sellerService/fileUpload",
							image_url, 6);

					ImageLoader.getInstance().displayImage("file://" + image_url,
							imgStoreName, displayConfig);// 显示拍照图片
				}

				break;
		}
	}

	/**
	 * Shows the wait dialog, then runs CommInterface.uploadFile on a new thread with mHandler. The
	 * handler's codes 10086, 10087 and 12580 close the dialog again.
	 */
	private void upload(final int picType, final String actionUrl, final String imgPath,
			final int msgWhat)
	{

		dialogView.showWaitProgerssDialog(true);
		final CommInterface commInterface = new CommInterface(context, mHandler);
		// 上传图片
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				commInterface.uploadFile(picType, actionUrl, imgPath, msgWhat);
			}
		}).start();
	}

	private void setDisplayImage()
	{
		// Shared options for every preview: a placeholder while loading, for an empty URI and on
		// failure, with memory and disk caching, EXIF orientation applied, and stretched scaling.
		displayConfig = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.guanli_zhaoxian_pic)
				.showImageForEmptyUri(R.drawable.guanli_zhaoxian_pic)
				.showImageOnFail(R.drawable.guanli_zhaoxian_pic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(5))
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Declared by the base type; this screen does nothing here.
	 */
	@Override
	public void isAvailable()
	{
	}

	private void showDatePickerDialog(final TextView textView)
	{

		// The dialog's month argument is zero-based, so the initial value 1 opens on February 1.
		DatePickerDialog dialog = new DatePickerDialog(ApplyMerchant.this, 3,
				new DatePickerDialog.OnDateSetListener()
				{

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth)
					{
						String months, days;

						// monthOfYear is zero-based, so one is added before padding to two digits:
						// monthOfYear 2 with day 5 becomes "03" and "05", written as year-MM-dd.
						if (monthOfYear + 1 < 10)
						{
							months = "0" + (monthOfYear + 1);
						} else
						{
							months = String.valueOf(monthOfYear + 1);
						}

						if (dayOfMonth < 10)
						{
							days = "0" + dayOfMonth;
						} else
						{
							days = String.valueOf(dayOfMonth);
						}
						textView.setText(year + "-" + months + "-" + days);

					}
				}, 2013, 1, 1);

		dialog.show();
	}

	private void showTimePickerDialog(final TextView textView)
	{

		// The last argument selects the 24-hour format, and the picker starts at 06:00.
		TimePickerDialog dialog = new TimePickerDialog(ApplyMerchant.this, 3,
				new TimePickerDialog.OnTimeSetListener()
				{

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute)
					{
						String hoursStrings, minuteStrings;

						// Hours and minutes are zero-padded to two digits, e.g. 9 and 5 become
						// "09:05", which commit then joins into the opening-hours range.
						if (hourOfDay < 10)
						{
							hoursStrings = "0" + hourOfDay;
						} else
						{
							hoursStrings = String.valueOf(hourOfDay);
						}
						if (minute < 10)
						{
							minuteStrings = "0" + minute;
						} else
						{
							minuteStrings = String.valueOf(minute);
						}
						textView.setText(hoursStrings + ":" + minuteStrings);
					}
				}, 6, 0, true);
		dialog.show();
	}

}
