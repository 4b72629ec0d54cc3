/*
 * Shows a merchant's basic profile (logo, name, province, city, district, business zone, address,
 * landmark, coordinates) and lets the merchant submit edits for review or withdraw them. onCreate
 * loads the profile with GetBusinessesBasicInformation, fills the views, and locks or unlocks the
 * form according to the returned status. Region pickers read lists through SaveAeraData on
 * background threads and post them to mHandler: 110–113 open a popup list, and 120–122 carry the
 * first child entries that pre-fill the lower levels. The right title text works as a state label
 * read by onClick, which chooses between submitting with status 0, withdrawing with status 3, or
 * just reopening the form. Logo upload and map location run asynchronously and leave their results
 * in fields that getData copies into the submission.
 */
package com.norvarex.merchants.more.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.PPAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.LbsAMapActivity;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BusinessEntity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.cache.BitmapCache;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageupload.CropImage;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本信息填写页面
 */
public class BusinessActivity extends BaseActivity implements
		AMapLocationListener {
	/**
	 * Set from the getbaseinfo response and sent back as text on every submission.
	 */
	private int sellerid;// 商家id
	private String logo;// logo
	/**
	 * Server path of a newly uploaded logo, taken from the upload message in mHandler; getData
	 * copies it into newLogo so a fresh upload wins over the loaded logo.
	 */
	private String fileurl;// 新圖
	private String newLogo;// 保存新圖路徑
	/**
	 * Display URL of the uploaded image; mHandler clears it to "" once the image view is pointed
	 * at it.
	 */
	private String picUrl;// 解析圖片地址
	private String sellername;// 商家名称
	/**
	 * Left unchanged when the response has no status, so on the first load a missing status counts
	 * as 0 and the form is locked as pending.
	 */
	private int status;// 审核状态
	/**
	 * After loading, province, city, area and zoneid each hold an "id;name" string. getData
	 * replaces them with bare IDs, so what is sent is always the ID form.
	 */
	private String province;// 省ID
	private String city;// 市ID
	private String area;// 区ID
	private String zoneid;// 商圈ID
	private String address;// 详细地址
	private String reason;// 审核不通过原因
	private String landmark;// 参考地标

	/**
	 * The selected ID and name for each region level are written by the popup click handler, the
	 * 120–122 messages and the load response, and are read by onClick to gate the next picker.
	 */
	private String cityIdString;
	private String areaIdString;
	private String stateIdString;
	private String b_areaIdString;
	private String b_areaNameString;
	private String cityNameString;
	private String areaNameString;
	private String stateNameString;
	private TitleLayout titleLayout;

	private NetworkImageView mHotelNetworkImageView;// 商家图
	private EditText mHotelNameEditText;// 商家名称
	private TextView mHotelProvinceTextView;// 省
	private TextView mHotelCityTextView;// 市
	private TextView mHotelAreaTextView;// 区
	private TextView mHotelSportsCenterTextView;// 商圈
	private EditText mHotelDetailedEditText;// 详细地址
	private EditText mHotelReferencelandmarksEditText;// 参考地标

	/**
	 * Screen size sizes the region popup at half the width and a third of the height.
	 */
	private int heightScreen;
	private int widthScreen;
	private PopupWindow ppWindow;
	private View ppView;
	private TextView mModifyTitleTextView, mModifyContentTextView;
	private RequestQueue requestQueue;
	private LinearLayout mHotelLayoutModify, layClickImg;
	private LinearLayout mGetlocationLayoutModify;

	/**
	 * Stays 0 unless the map picker or network location sets it; a value never set is sent as
	 * "0.0".
	 */
	private float longitude;// 地圖定位經度
	private float latitude;// 地圖定位緯度
	private String locationAddressStr = "";// 地圖定位詳細地址
	private Button getLocationBtn;// 地圖定位按鈕
	private Dialog mapDialog;
	private LocationManagerProxy mLocationManagerProxy;

	private ImageLoader imageLoader;
	private ProgressBar mProgressBarPro1;
	/**
	 * Reassigned both by queryCity's worker thread and by mHandler when a 120–122 message arrives.
	 */
	List<IdAndName> ltStr;

	/**
	 * Views must be bound by init before anything touches them. requestQueue and imageLoader are
	 * created before the profile request, so its success callback can load the logo through
	 * imageLoader.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_business_business);
		init();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		GetBusinessesBasicInformation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled crop can return null data; the resulting exception is caught, so nothing
			// is uploaded and the progress bar stays hidden.
			try {
				Boolean have_image0 = data.getBooleanExtra("result", false);
				if (have_image0) {
					String image_url = data.getStringExtra("image_path");
					// mHandler is handed to the upload through CommInterface. The handler's arg1
					// == 1 branch reads "picurl" and "fileurl" from the message data and hides
					// this progress bar.
					upload(0, "http://api.example/sellerService/fileUpload", image_url, 1);
					mProgressBarPro1.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			// Request code 10 comes from LbsAMapActivity; null data means the picker closed
			// without a result.
			if (data == null) {
				Toast.makeText(BusinessActivity.this, "您取消了地图定位",
						Toast.LENGTH_SHORT).show();
			} else {
				Bundle bundle = data.getExtras();
				// Both coordinates equal to 0 after the float cast are treated as a cancelled
				// pick, and the stored coordinates are kept.
				if (0 == (float) bundle.getDouble("latitude")
						&& 0 == (float) bundle.getDouble("longitude")) {
					Toast.makeText(BusinessActivity.this,
							"您取消了地图定位", Toast.LENGTH_SHORT)
							.show();
				} else {
					latitude = (float) bundle.getDouble("latitude");
					longitude = (float) bundle.getDouble("longitude");
					String cor_address = bundle.getString("address");
					// The address field is replaced only by a non-empty address, so text the user
					// already typed survives an empty result.
					if (cor_address != null && !"".equals(cor_address)) {
						mHotelDetailedEditText.setText(cor_address);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片方法
	 * 
	 * @param picType
	 * @param actionUrl
	 * @param imgPath
	 * @param msgWhat
	 */
	private void upload(final int picType, final String actionUrl,
			final String imgPath, final int msgWhat) {
		// Builds the CommInterface with mHandler so the upload result is posted back to the main
		// thread while uploadFile itself runs on a new thread.
		final CommInterface commInterface = new CommInterface(context, mHandler);
		new Thread(new Runnable() {
			@Override
			public void run() {
				commInterface.uploadFile(picType, actionUrl, imgPath, msgWhat);
			}
		}).start();
	}

	private void init() {
		heightScreen = LAppLication.metrics.heightPixels;
		widthScreen = LAppLication.metrics.widthPixels;
		titleLayout = (TitleLayout) findViewById(R.id.top);
		mHotelNetworkImageView = (NetworkImageView) findViewById(R.id.imageView_Hotel_pic);
		mHotelNameEditText = (EditText) findViewById(R.id.editText_Hotel_name);
		mHotelProvinceTextView = (TextView) findViewById(R.id.text_Hotel_province);
		mHotelCityTextView = (TextView) findViewById(R.id.text_Hotel_city);
		mHotelAreaTextView = (TextView) findViewById(R.id.text_Hotel_area);
		mHotelSportsCenterTextView = (TextView) findViewById(R.id.text_Hotel_sports_center);
		mHotelDetailedEditText = (EditText) findViewById(R.id.editText_Hotel_Detailed_address);
		mHotelReferencelandmarksEditText = (EditText) findViewById(R.id.editText_Hotel_Reference_landmarks);
		mHotelLayoutModify = (LinearLayout) findViewById(R.id.layout_Hotel_Modify);
		mGetlocationLayoutModify = (LinearLayout) findViewById(R.id.LinearLayout_Getlocation);
		layClickImg = (LinearLayout) this.findViewById(R.id.lay_click_img);
		mModifyTitleTextView = (TextView) findViewById(R.id.text_Hotel_Modify_title);
		mModifyContentTextView = (TextView) findViewById(R.id.text_Hotel_Modify_content);
		getLocationBtn = (Button) findViewById(R.id.getlocation_btn);
		mProgressBarPro1 = (ProgressBar) findViewById(R.id.pro1);
		// 选择定位方式的对话框
		mapDialog = new Dialog(BusinessActivity.this, R.style.dialog);
		Window window = mapDialog.getWindow();
		window.setContentView(R.layout.dialog_multiple_choice);
		LayoutInflater.from(BusinessActivity.this).inflate(
				R.layout.dialog_multiple_choice, null);
		mapDialog.setContentView(R.layout.dialog_multiple_choice);
		titleLayout.getTitleTextView().setText("基本信息");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setText("申请修改");
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightImageView().setVisibility(View.GONE);
		// Takes the initial view texts at setup; the profile response and getData overwrite these
		// fields before anything is sent.
		sellername = mHotelNameEditText.getText().toString();
		address = mHotelDetailedEditText.getText().toString();
		landmark = mHotelReferencelandmarksEditText.getText().toString();
		reason = mModifyTitleTextView.getText().toString();
		// The review notice stays hidden until the loaded status decides whether to show it.
		mHotelLayoutModify.setVisibility(View.GONE);
		// These views and the title's right text all route to this activity's onClick, which
		// switches on the view ID.
		titleLayout.getRightTextView().setOnClickListener(this);
		mHotelNetworkImageView.setOnClickListener(this);
		mHotelProvinceTextView.setOnClickListener(this);
		mHotelCityTextView.setOnClickListener(this);
		mHotelAreaTextView.setOnClickListener(this);
		mHotelSportsCenterTextView.setOnClickListener(this);
		mModifyContentTextView.setOnClickListener(this);
		getLocationBtn.setOnClickListener(this);

		layClickImg.setOnClickListener(this);

		// 直接定位获取经纬度
		Button butok = (Button) window.findViewById(R.id.dialog_btn_exist);
		butok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initMap();
				getLocationBtn.setClickable(true);
				mapDialog.dismiss();
			}
		});
		// 打开地图选点
		Button butcansle = (Button) window.findViewById(R.id.dialog_btn_cancel);
		butcansle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BusinessActivity.this,
						LbsAMapActivity.class);
				startActivityForResult(intent, 10);
				mapDialog.dismiss();
			}
		});
	}

	/**
	 * 获取地区集合
	 * 
	 * @param valueString
	 *            String
	 * @param what
	 *            int
	 */
	private void getAreaData(final String valueString, final int what) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				if (what == 113) {
					ArrayList<BusinessEntity> businessList = SaveAeraData
							.getBusinessData(context, valueString);
					message.obj = businessList;
				} else {
					ArrayList<AeraEntity> areaList = SaveAeraData.getData(
							context, valueString);
					message.obj = areaList;
				}
				message.what = what;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 地区弹出框
	 * 
	 * @param popwLoction
	 * @param dataList
	 * @param business
	 * @param type
	 */
	private void showPopWindow(final TextView popwLoction,
			final ArrayList<AeraEntity> dataList,
			final ArrayList<BusinessEntity> business, final int type) {
		if (ppWindow == null) {
			ppView = LayoutInflater.from(this).inflate(
					R.layout.ohter_group_list, null);
			ppWindow = new PopupWindow(ppView, widthScreen / 2,
					heightScreen / 3);
		}
		final ListView selectionsList = (ListView) ppView
				.findViewById(R.id.lv_group);
		final PPAdapter ppAdapter;
		if (type == 113) {
			ppAdapter = new PPAdapter(this, business);
		} else {
			ppAdapter = new PPAdapter(this, dataList);
		}
		selectionsList.setAdapter(ppAdapter);
		ppWindow.setBackgroundDrawable(new BitmapDrawable());
		ppWindow.setOutsideTouchable(false);
		ppWindow.setFocusable(true);
		ppWindow.showAsDropDown(popwLoction, 0, 0);
		ppAdapter.notifyDataSetChanged();
		selectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (selectionsList != null) {
					AeraEntity aeraEntity = null;
					BusinessEntity businessEntity = null;
					if (type == 113) {
						businessEntity = business.get(position);
					} else {
						// For 113 dataList is null, so only the region types read it here; the
						// zone text is set in the 113 branch below.
						aeraEntity = (AeraEntity) dataList.get(position);
						popwLoction.setText(aeraEntity.getAreaNameString());
					}
					// Picking a province drops the city, district and zone IDs, so the later
					// pickers refuse to open until the cascade or the user refills them.
					if (type == 110) {
						mHotelCityTextView.setText("");
						mHotelAreaTextView.setText("");
						mHotelSportsCenterTextView.setText("");
						cityIdString = null;
						areaIdString = null;
						b_areaIdString = null;
						stateIdString = aeraEntity.getAreaIdString();
						stateNameString = aeraEntity.getAreaNameString();
						queryCity(stateIdString, 1);
					} else if (type == 111) {
						mHotelAreaTextView.setText("");
						mHotelSportsCenterTextView.setText("");
						cityIdString = aeraEntity.getAreaIdString();
						cityNameString = aeraEntity.getAreaNameString();
						queryCity(cityIdString, 2);
					} else if (type == 112) {
						mHotelSportsCenterTextView.setText("");
						areaIdString = aeraEntity.getAreaIdString();
						areaNameString = aeraEntity.getAreaNameString();
						queryCity(areaIdString, 3);
					} else if (type == 113) {
						b_areaIdString = businessEntity.getbIdString();
						b_areaNameString = businessEntity.getbNameString();
						mHotelSportsCenterTextView.setText(businessEntity
								.getbNameString());
					}
					// The popup closes only after a row is handled; a row click is the only close
					// path this handler provides.
					ppWindow.dismiss();
				}
			}
		});
		ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 根据区域ID查询城市或者区县的内容
	 * 
	 * @param id
	 * @param clickType
	 */
	public String queryCity(final String id, final int clickType) {
		new Thread() {
			public void run() {
				Message message = new Message();
				switch (clickType) {
				// Example: if the first city of the province has no districts, areaList1.get(0)
				// throws in both inner tries, areaList2 stays null, and ltStr holds only the city.
				// The 120 handler then sets just the city, while district and zone stay cleared
				// from the popup click.
				case 1:// 点击省份查询该城市和商圈
					try {
						ArrayList<AeraEntity> areaList = SaveAeraData.getData(
								context, id);
						ArrayList<AeraEntity> areaList1 = SaveAeraData.getData(
								context, areaList.get(0).getAreaIdString());
						ArrayList<BusinessEntity> areaList2 = null;
						try {
							areaList2 = SaveAeraData.getBusinessData(context,
									areaList1.get(0).getAreaIdString()
											.toString().trim());
						} catch (Exception e) {
							// Clears the district ID when the zone lookup fails. The 120 handler
							// sets it again if the district entry made it into ltStr, because that
							// message is handled after this line runs.
							areaIdString = null;
						}
						ltStr = new ArrayList<IdAndName>();
						ltStr.add(new IdAndName(areaList.get(0)
								.getAreaIdString(), areaList.get(0)
								.getAreaNameString()));
						try {
							ltStr.add(new IdAndName(areaList1.get(0)
									.getAreaIdString(), areaList1.get(0)
									.getAreaNameString()));
						} catch (Exception e) {
						}
						try {
							ltStr.add(new IdAndName(areaList2.get(0)
									.getbIdString(), areaList2.get(0)
									.getbNameString()));
						} catch (Exception e) {
						}
						message.obj = ltStr;
						message.what = 120;
						mHandler.sendMessage(message);
					} catch (Exception e) {
					}
					break;
				// Districts of the chosen city, then the zones of its first district, posted as
				// 121.
				case 2:// 点击城市查询该商圈
					try {
						ArrayList<AeraEntity> areaList3 = SaveAeraData.getData(
								context, id);
						ArrayList<BusinessEntity> areaList4 = null;
						try {
							areaList4 = SaveAeraData.getBusinessData(context,
									areaList3.get(0).getAreaIdString());
						} catch (Exception e) {
							areaIdString = null;
						}
						ltStr = new ArrayList<IdAndName>();
						try {
							ltStr.add(new IdAndName(areaList3.get(0)
									.getAreaIdString(), areaList3.get(0)
									.getAreaNameString()));
						} catch (Exception e) {
						}
						try {
							ltStr.add(new IdAndName(areaList4.get(0)
									.getbIdString(), areaList4.get(0)
									.getbNameString()));
						} catch (Exception e) {
						}
						message.obj = ltStr;
						message.what = 121;
						mHandler.sendMessage(message);
					} catch (Exception e) {
					}
					break;
				// Zones of the chosen district only, posted as 122. An empty result still sends an
				// empty list, which changes nothing.
				case 3:// 点击区县查询商圈
					try {
						ltStr = new ArrayList<IdAndName>();
						ArrayList<BusinessEntity> areaList5 = SaveAeraData
								.getBusinessData(context, id);
						try {
							ltStr.add(new IdAndName(areaList5.get(0)
									.getbIdString(), areaList5.get(0)
									.getbNameString()));
						} catch (Exception e) {
						}
						message.obj = ltStr;
						message.what = 122;
						mHandler.sendMessage(message);
					} catch (Exception e) {
					}
					break;
				}
			};
		}.start();
		return null;
	}

	/**
	 * Created as a field of the activity, so it handles messages on the main thread. The arg1 == 1
	 * upload check runs before, and independently of, the switch on what.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 1) {
				picUrl = msg.getData().getString("picurl");
				mProgressBarPro1.setVisibility(View.GONE);
				fileurl = msg.getData().getString("fileurl");
				L.d("picUrl=" + picUrl + "--------pathUrl=" + fileurl);
				// Non-empty picurl shows the upload and resets picUrl. fileurl is kept, because
				// getData reads it later as the new logo path.
				if (picUrl != null && !"".equals(picUrl)) {
					mHotelNetworkImageView.setImageUrl(picUrl, imageLoader);
					mHotelNetworkImageView
							.setErrorImageResId(R.drawable.default_image3);
					mHotelNetworkImageView
							.setDefaultImageResId(R.drawable.default_image3);
					picUrl = "";
				} else {
					// With no picurl, fileurl may be empty too; getData then makes newLogo empty
					// and the submission falls back to the loaded logo.
					mHotelNetworkImageView.setImageResource(R.drawable.default_image1);
				}
			}
			switch (msg.what) {
			// 110–113 come from getAreaData and open the popup under the TextView of that level.
			case 110:
				@SuppressWarnings("unchecked")
				ArrayList<AeraEntity> sList = (ArrayList<AeraEntity>) msg.obj;
				showPopWindow(mHotelProvinceTextView, sList, null, msg.what);
				break;
			case 111:
				@SuppressWarnings("unchecked")
				ArrayList<AeraEntity> cList = (ArrayList<AeraEntity>) msg.obj;
				showPopWindow(mHotelCityTextView, cList, null, msg.what);
				break;
			case 112:
				@SuppressWarnings("unchecked")
				ArrayList<AeraEntity> aList = (ArrayList<AeraEntity>) msg.obj;
				showPopWindow(mHotelAreaTextView, aList, null, msg.what);
				break;
			case 113:
				@SuppressWarnings("unchecked")
				ArrayList<BusinessEntity> baList = (ArrayList<BusinessEntity>) msg.obj;
				showPopWindow(mHotelSportsCenterTextView, null, baList, msg.what);
				break;
			// Positions map to levels: 0 city, 1 district, 2 zone. A two-entry list updates city
			// and district and leaves the zone as it was.
			case 120:
				ltStr = (List<IdAndName>) msg.obj;
				for (int i = 0; i < ltStr.size(); i++) {
					switch (i) {
					case 0:
						mHotelCityTextView.setText(ltStr.get(i).getName());
						cityNameString = ltStr.get(i).getName();
						cityIdString = ltStr.get(i).getId();
						break;
					case 1:
						mHotelAreaTextView.setText(ltStr.get(i).getName());
						areaNameString = ltStr.get(i).getName();
						areaIdString = ltStr.get(i).getId();
						break;
					case 2:
						mHotelSportsCenterTextView.setText(ltStr.get(i)
								.getName());
						b_areaNameString = ltStr.get(i).getName();
						b_areaIdString = ltStr.get(i).getId();
						break;
					}
				}
				break;
			// Shifted mapping for a city pick: 0 district, 1 zone.
			case 121:
				ltStr = (List<IdAndName>) msg.obj;
				for (int i = 0; i < ltStr.size(); i++) {
					switch (i) {
					case 0:
						mHotelAreaTextView.setText(ltStr.get(i).getName());
						areaIdString = ltStr.get(i).getId();
						areaNameString = ltStr.get(i).getName();
						break;
					case 1:
						mHotelSportsCenterTextView.setText(ltStr.get(i)
								.getName());
						b_areaIdString = ltStr.get(i).getId();
						b_areaNameString = ltStr.get(i).getName();
						break;
					}
				}
				break;
			// Only a zone can arrive here; an empty list leaves the zone untouched.
			case 122:
				ltStr = (List<IdAndName>) msg.obj;
				for (int i = 0; i < ltStr.size(); i++) {
					switch (i) {
					case 0:
						mHotelSportsCenterTextView.setText(ltStr.get(i)
								.getName());
						b_areaIdString = ltStr.get(i).getId();
						b_areaNameString = ltStr.get(i).getName();
						break;
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Built for every click but only used by the image cases. It asks CropImage for a 3:2 crop
		// with 450×300 output, and the result returns under request code 1.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 450);
		intent.putExtra("outputY", 300);
		switch (v.getId()) {
		case R.id.lay_click_img:
		case R.id.imageView_Hotel_pic:
			startActivityForResult(intent, 1);
			break;
		case R.id.text_Hotel_province:
			// "0" is the parent ID passed for the top-level province list.
			getAreaData("0", 110);
			break;
		case R.id.text_Hotel_area:// 选择城区
			// Each picker needs the level above it: a district needs a city, a city needs a
			// province, and a zone needs a district ID.
			if (cityIdString == null || "".equals(cityIdString)) {
				ToastHelper.showToast(context, "请先选择市!", Toast.LENGTH_SHORT);
			} else {
				getAreaData(cityIdString, 112);
			}
			break;
		case R.id.text_Hotel_city:// 选择市
			if (stateIdString == null || "".equals(stateIdString)) {
				ToastHelper.showToast(context, "请先选择省份!", Toast.LENGTH_SHORT);
			} else {
				getAreaData(stateIdString, 111);
			}
			break;
		case R.id.text_Hotel_sports_center:// 选择商圈
			if (areaIdString == null || "".equals(areaIdString)) {
				ToastHelper.showToast(context, "请先选择商圈!", Toast.LENGTH_SHORT);
			} else {
				getAreaData(areaIdString, 113);
			}
			break;
		case R.id.getlocation_btn:// 地圖定位按鈕
			mapDialog.show();
			getLocationBtn.setClickable(true);
			break;
		// The right text acts as a state label. "申请修改" or "重新修改" submits with status 0 after
		// validation. "撤销" or "撤销申请" sends status 3 and reopens the form. "重新编辑" only reopens the
		// form, with no request.
		case R.id.right_textview:
			String title = titleLayout.getRightTextView().getText().toString();
			if ("申请修改".equals(title)
					|| "重新修改".equals(title)) {
				// getData must run first, because getDatas validates the fields that getData
				// fills. The address is checked here, after getDatas, since getDatas does not
				// check it.
				getData();// 获取修改数据
				if (getDatas()) {// 验证数据
					if (address != null && !"".equals(address)) {
						PutBusinessesBasicInformation(0);
					} else {
						ToastHelper.showToast(context, "亲，地址信息不能为空！",
								Toast.LENGTH_SHORT);
					}
				}
			} else if ("撤销".equals(title)
					|| "撤销申请".equals(title)
					|| "重新编辑".equals(title)) {
				// Label changes on withdraw: "撤销" and "重新编辑" go back to "申请修改", and "撤销申请" becomes
				// "重新修改".
				if ("撤销".equals(title)
						|| "重新编辑".equals(title)) {
					titleLayout.getRightTextView().setText(
							"申请修改");
				}
				if ("撤销申请".equals(title)) {
					titleLayout.getRightTextView().setText(
							"重新修改");
				}
				if (!"重新编辑".equals(title)) {
					PutBusinessesBasicInformation(3);
				}
				// The form is unlocked at once, without waiting for the status 3 response; that
				// response's success path changes no views.
				mHotelLayoutModify.setVisibility(View.GONE);
				mGetlocationLayoutModify.setVisibility(View.VISIBLE);
				mHotelNetworkImageView.setClickable(true);
				layClickImg.setClickable(true);
				mHotelProvinceTextView.setClickable(true);
				mHotelCityTextView.setClickable(true);
				mHotelAreaTextView.setClickable(true);
				mHotelSportsCenterTextView.setClickable(true);
				mHotelNameEditText.setEnabled(true);
				mHotelDetailedEditText.setEnabled(true);
				mHotelReferencelandmarksEditText.setEnabled(true);
			}
			break;
		}
	}

	/**
	 * 获取商家基本信息
	 */
	private void GetBusinessesBasicInformation() {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface
				.getBasicRequestParams(context);
		baseRequest.put("sellerid", LAppLication.getUserInfo().getShopID());
		Log.e("Request", baseRequest.get().toString());
		sClient.doPost("http://api.example/sellerService/getbaseinfo", baseRequest,
				new CallBack() {
					@Override
					public void onStart() {// 开始请求时
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {// 请求成功时
						super.onSuccess(content);
						Log.e("请求成功", content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("state") == 100) {
								JSONObject Object = jsonObject
										.getJSONObject("response");
								// sellerid, sellername and logo have no inner try, so if any is
								// missing the JSONException reaches the outer catch and the views
								// are not filled.
								sellerid = Object.getInt("sellerid");
								try {
									status = Object.getInt("status");
								} catch (Exception e1) {
								}
								sellername = Object.getString("sellername");
								logo = Object.getString("logo");
								// The optional fields each have their own catch, so a missing key
								// leaves the previous value of that field in place.
								try {
									province = Object.getString("province");
								} catch (Exception e) {
								}
								try {
									address = Object.getString("address");
								} catch (Exception e) {
								}
								try {
									city = Object.getString("city");
								} catch (Exception e) {
								}
								try {
									area = Object.getString("area");
								} catch (Exception e) {
								}
								try {
									zoneid = Object.getString("zoneid");
								} catch (Exception e) {
								}
								try {
									reason = Object.getString("reason");
								} catch (Exception e) {
								}
								try {
									landmark = Object.getString("landmark");
								} catch (Exception e) {
								}
								// Status 0 and 2 lock every input and show the notice, 1 unlocks
								// them, and any other value leaves the state init set up
								// (editable, notice hidden, label "申请修改").
								if (status == 0) {// 正在审核状态
									titleLayout.getRightTextView().setText(
											"撤销申请");
									mModifyTitleTextView
											.setText(getString(R.string.review_prompt_text));
									mHotelLayoutModify
											.setVisibility(View.VISIBLE);
									mGetlocationLayoutModify
											.setVisibility(View.GONE);
									mHotelNetworkImageView.setClickable(false);
									layClickImg.setClickable(false);
									mHotelProvinceTextView.setClickable(false);
									mHotelCityTextView.setClickable(false);
									mHotelAreaTextView.setClickable(false);
									mHotelSportsCenterTextView
											.setClickable(false);
									mHotelNameEditText.setEnabled(false);
									mHotelDetailedEditText.setEnabled(false);
									mHotelReferencelandmarksEditText
											.setEnabled(false);
								}
								if (1 == status) {// 审核成功状态
									mHotelLayoutModify.setVisibility(View.GONE);
									mGetlocationLayoutModify
											.setVisibility(View.VISIBLE);
									mHotelNetworkImageView.setClickable(true);
									layClickImg.setClickable(true);
									mHotelProvinceTextView.setClickable(true);
									mHotelCityTextView.setClickable(true);
									mHotelAreaTextView.setClickable(true);
									mHotelSportsCenterTextView
											.setClickable(true);
									mHotelNameEditText.setEnabled(true);
									mHotelDetailedEditText.setEnabled(true);
									mHotelReferencelandmarksEditText
											.setEnabled(true);
								}
								if (2 == status) {// 审核失败状态
									titleLayout.getRightTextView().setText(
											"重新编辑");
									mModifyTitleTextView.setText("您的修改审核不通过! 原因如下:\n"
											+ reason);
									mHotelLayoutModify
											.setVisibility(View.VISIBLE);
									mGetlocationLayoutModify
											.setVisibility(View.GONE);
									mHotelNetworkImageView.setClickable(false);
									layClickImg.setClickable(false);
									mHotelProvinceTextView.setClickable(false);
									mHotelCityTextView.setClickable(false);
									mHotelAreaTextView.setClickable(false);
									mHotelSportsCenterTextView
											.setClickable(false);
									mHotelNameEditText.setEnabled(false);
									mHotelDetailedEditText.setEnabled(false);
									mHotelReferencelandmarksEditText
											.setEnabled(false);
								}
								// An empty logo sets only the default image; setImageUrl is not
								// called.
								if (logo != null && !"".equals(logo)) {
									mHotelNetworkImageView.setImageUrl(logo,
											imageLoader);
									mHotelNetworkImageView
											.setErrorImageResId(R.drawable.default_image3);
								} else {
									mHotelNetworkImageView
											.setDefaultImageResId(R.drawable.default_image3);
								}
								mHotelNameEditText.setText(sellername);
								// Each region string is split on ';'. For example, "12" yields one
								// element: the ID becomes "12", then index 1 throws, so the name
								// keeps its earlier value. A null region string throws before
								// either is set.
								try {
									String[] sir1 = province.split(";");
									stateIdString = sir1[0];
									stateNameString = sir1[1];
								} catch (Exception e) {
								}
								try {
									String[] sir2 = city.split(";");
									cityIdString = sir2[0];
									cityNameString = sir2[1];
								} catch (Exception e) {
								}
								try {
									String[] sir3 = area.split(";");
									areaIdString = sir3[0];
									areaNameString = sir3[1];
								} catch (Exception e) {
								}
								try {
									String[] sir4 = zoneid.split(";");
									b_areaIdString = sir4[0];
									b_areaNameString = sir4[1];
								} catch (Exception e) {
								}
								mHotelProvinceTextView
										.setText(stateNameString);
								mHotelCityTextView.setText(cityNameString);
								mHotelAreaTextView.setText(areaNameString);
								mHotelSportsCenterTextView
										.setText(b_areaNameString);
								mHotelDetailedEditText.setText(address);
								mHotelReferencelandmarksEditText
										.setText(landmark);
							} else {
								ToastHelper.showToast(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							dialogView.dimissWaitDialog();
							Log.e("解析失败", e + "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {// 请求失败时
						super.onFail(error);
						dialogView.dimissWaitDialog();
						Log.e("响应失败", error);
					}
				});
	}

	/**
	 * 修改提交商家基本信息
	 * 
	 * @param status
	 *            审核状态
	 */
	private void PutBusinessesBasicInformation(final int status) {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest baseRequest = CommInterface
				.getBasicRequestParams(context);
		getData();
		baseRequest.put("status", "" + status);// 审核状态
		// The map source is always sent as "0".
		baseRequest.put("mapsource", "0");
		baseRequest.put("longitude", "" + longitude);
		baseRequest.put("latitude", "" + latitude);
		baseRequest.put("sellerid", "" + sellerid);
		baseRequest.put("sellername", "" + sellername);
		// A new upload's path wins. Otherwise the loaded logo is trimmed to start at "img/", e.g.
		// "abc/img/a.png" becomes "img/a.png". A logo without "img/" makes index 1 throw, and no
		// logo parameter is sent.
		if (newLogo != null && !"".equals(newLogo)) {
			baseRequest.put("logo", newLogo);
		} else {
			if (logo != null && !"".equals(logo)) {
				try {
					String[] uploadLogo = logo.split("img/");
					baseRequest.put("logo", "img/" + uploadLogo[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		baseRequest.put("province", "" + province);
		baseRequest.put("city", "" + city);
		baseRequest.put("area", "" + area);
		baseRequest.put("zoneid", "" + zoneid);
		baseRequest.put("address", "" + address);
		baseRequest.put("landmark", "" + landmark);
		Log.e("Request商家修改>>", baseRequest.get().toString());
		sClient.doPost("https://api.example/sellerService/setbaseinfo", baseRequest,
				new CallBack() {
					@Override
					public void onStart() {// 开始请求时
						super.onStart();
					}

					@Override
					public void onSuccess(String content) {// 请求成功时
						super.onSuccess(content);
						Log.e("请求成功", content);
						dialogView.dimissWaitDialog();
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("state") == 100) {
								ToastHelper.showToast(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG);
								// Only a successful status 0 submission changes the views: the
								// label moves to its withdraw form and the form is locked with the
								// notice. A status 3 success only shows the toast.
								if (status == 0) {
									if ("申请修改".equals(titleLayout
											.getRightTextView().getText().toString())) {
										titleLayout.getRightTextView().setText(
												"撤销");
									}
									if ("重新修改".equals(titleLayout
											.getRightTextView().getText().toString())) {
										titleLayout.getRightTextView().setText(
												"撤销申请");
									}
									mHotelLayoutModify.setVisibility(View.VISIBLE);
									mGetlocationLayoutModify.setVisibility(View.GONE);
									mModifyTitleTextView.setText("申请修改提交成功，我们会在2个工作日内审核您的信息，审核通过后，信息即可生效.");
									mHotelNetworkImageView.setClickable(false);
									layClickImg.setClickable(false);
									mHotelProvinceTextView.setClickable(false);
									mHotelCityTextView.setClickable(false);
									mHotelAreaTextView.setClickable(false);
									mHotelSportsCenterTextView.setClickable(false);
									mHotelNameEditText.setEnabled(false);
									mHotelDetailedEditText.setEnabled(false);
									mHotelReferencelandmarksEditText.setEnabled(false);
								}
							} else {
								ToastHelper.showToast(context,
										jsonObject.getString("info"),
										Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							dialogView.dimissWaitDialog();
							Log.e("解析失败", e + "");
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String error) {// 请求失败时
						super.onFail(error);
						dialogView.dimissWaitDialog();
						Log.e("响应失败", error);
					}
				});
	}

	/**
	 * 获取填写的内容
	 */
	private void getData() {
		sellername = StringFormatUtil.splitSpace(mHotelNameEditText.getText()
				.toString().trim());
		newLogo = fileurl;
		province = stateIdString;
		city = cityIdString;
		area = areaIdString;
		zoneid = b_areaIdString;
		address = StringFormatUtil.splitSpace(mHotelDetailedEditText.getText()
				.toString().trim());
		landmark = StringFormatUtil.splitSpace(mHotelReferencelandmarksEditText
				.getText().toString().trim());
	}

	/**
	 * 验证修改的内容（空字符控制 字符限制）
	 * 
	 * @return
	 */
	private boolean getDatas() {
		boolean is = false;
		if (sellername == null || "".equals(sellername)) {
			ToastHelper.showToast(context, "亲，商户名不能为空！", Toast.LENGTH_SHORT);
		} else if (sellername.length() < 2) {
			ToastHelper.showToast(context, "商家名称最少需填写2个字符",
					Toast.LENGTH_SHORT);
		} else if (sellername.length() > 50) {
			ToastHelper.showToast(context, "商家名称不能超过50个字符",
					Toast.LENGTH_SHORT);
		} else if (!StringFormatUtil.checkShopName(sellername)) {
			ToastHelper
					.showToast(context, "商家名称中包含特殊字符", Toast.LENGTH_SHORT);
		} else if (province == null || "".equals(province)) {
			ToastHelper.showToast(context, "亲，请选择省！", Toast.LENGTH_SHORT);
		} else if (city == null || "".equals(city)) {
			ToastHelper.showToast(context, "亲，请选择市！", Toast.LENGTH_SHORT);
		} else if (area == null || "".equals(area)) {
			ToastHelper.showToast(context, "亲，请选择商区！", Toast.LENGTH_SHORT);
		} else if (zoneid == null || "".equals(zoneid)) {
			ToastHelper.showToast(context, "亲，请选择商圈！", Toast.LENGTH_SHORT);
		} else {
			is = true;
		}
		return is;
	}

	@Override
	public void isAvailable() {
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// The wait dialog stays open until the next onLocationChanged(AMapLocation) callback
		// closes it.
		dialogView.showWaitProgerssDialog(true);
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		}
		// Removes any earlier registration of this listener before requesting again, so repeated
		// taps do not add a second listener.
		mLocationManagerProxy.removeUpdates(this);
		// 使用网络定位，最短间隔60秒、最小距离15米
		mLocationManagerProxy
				.requestLocationData("lbs",
						60 * 1000, 15, BusinessActivity.this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means success: the coordinates are stored as floats, the address field gets
		// the located address, and updates stop. On failure updates keep running, but the wait
		// dialog is closed either way.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			latitude = (float) amapLocation.getLatitude();
			longitude = (float) amapLocation.getLongitude();
			locationAddressStr = amapLocation.getAddress();
			mHotelDetailedEditText.setText(locationAddressStr);
			mLocationManagerProxy.removeUpdates(this);
		} else {
			Log.e("MapPositioning",
					"错误信息:" + (amapLocation != null ? amapLocation
							.getAMapException().getErrorCode() : "null"));
		}
		dialogView.dimissWaitDialog();
	}

	/**
	 * Stops and destroys location updates whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	/***
	 * id/name结构体
	 */
	class IdAndName {
		private String id;
		private String name;

		public IdAndName(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
