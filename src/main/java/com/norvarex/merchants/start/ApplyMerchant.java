/*
 * Collects a merchant application form, uploads its six photos and posts the whole form to the
 * server. The province, city, district and business-area pickers work as a cascade. Each tap loads
 * a list on a background thread and passes it to mHandler under a request code. mHandler shows the
 * list in one shared popup and clears the ids of the levels below. Each photo slot, numbered 1 to
 * 6, goes through CropImage and onActivityResult and is uploaded off the main thread. The result
 * comes back to mHandler, which stores the returned URLs for that slot through imgParamsSet.
 * Submitting runs Verify, which first refreshes the text fields through getData; commit then
 * builds one request from those fields, the picked ids and the uploaded file URLs.
 */
package com.norvarex.merchants.start;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.PPAdapter;
import com.norvarex.merchants.base.ActivityCollector;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.ShowPromptActivity;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BusinessEntity;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageupload.CropImage;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on BaseActivity for context, dialogView and the click dispatch: this activity passes
 * itself as the listener for every interactive view, so all taps arrive in onClick.
 */
public class ApplyMerchant extends BaseActivity {
    private final static String LOG_TAG = "ApplyMerchant";
    private ImageView imgLogo, imgStoreName;
    /**
     * The six photo views map to fixed slot numbers, used both as request codes and as upload
     * message codes: licence front 1, licence back 2, ID card front 3, ID card back 4, logo 5,
     * store photo 6.
     */
    private ImageView zhizhaoFrontIV, zhizhaoBackIV, shenfenzhengFrontIV, shenfenzhengBackIV;
    private Button commmit_btn;
    /**
     * Read once in onCreate and used only to size the region popup.
     */
    private int heightScreen;
    private int widthScreen;
    private TextView stateTextView, cityTextView, areaTextView, b_areaTextView, categoryTexView;

    private float latitude, longitude;
    /**
     * Ids of the chosen region levels; null or empty means that level is not chosen. Verify
     * requires the first three, while the business-area id is optional and may still be null at
     * submit time.
     */
    private String stateIdString, cityIdString, areaIdString, b_areaIdString;
    private View ppView;
    private TextView dateTextView1, dateTextView2, timeTextView1, timeTextView2;
    private PopupWindow ppWindow;
    /**
     * Set from the CategoryActivity result; both stay 0 until a category is picked.
     */
    int category, genre;
    private String categoryName, genreName;
    private String orgid, sellername, address, tel, phoneid, fullname, identity, licenseid,
            baseagio, svalidity, evalidity, timeEnd, timeStart, sexplain;

    /**
     * Per-slot values of the "fileurl" returned by an upload; these are the values commit sends to
     * the server.
     */
    private String upload1, upload2, upload3, upload4, upload5, upload6;
    /**
     * Per-slot values of the "picurl" returned by an upload. Of these, only urlLogo and urlImg are
     * checked, by Verify, and none is sent in the request.
     */
    private String licenseurl, licensefurl, identityzurl, identityfurl, urlLogo, urlImg;
    private EditText sellerNameET, addressET, telET, phoneidET, fullnameET, identityET, licenseidET, baseagioET, sexplainET;

    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it.
     */
    private long lastBackKeyTouch;
    private TitleLayout titleLayout;

    private DisplayImageOptions displayConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_applymerchant);

        // The screen size must be known before showPopWindow runs, because the popup is sized from
        // it.
        heightScreen = getWindowManager().getDefaultDisplay().getHeight();
        widthScreen = getWindowManager().getDefaultDisplay().getWidth();
        setDisplayImage();
        // initView must run before setListener, which attaches listeners to the views that
        // initView looks up; the reverse order would dereference null fields.
        initView();
        setListener();

    }

    /**
     * 方法说明：初始化界面
     *
     * @return void
     */
    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.top);
        // The title bar shows the screen title and a right-hand text that is registered with this
        // activity's onClick like the other controls.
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
        sellerNameET = (EditText) findViewById(R.id.applymerchant_name_et);
        addressET = (EditText) findViewById(R.id.applymerchant_address_et);
        telET = (EditText) findViewById(R.id.applymerchant_telephone_et);
        phoneidET = (EditText) findViewById(R.id.applymerchant_cellphone_et);
        fullnameET = (EditText) findViewById(R.id.applymerchant_person_name);
        identityET = (EditText) findViewById(R.id.applymerchant_id_et);
        licenseidET = (EditText) findViewById(R.id.applymerchant_shop_license_et);
        baseagioET = (EditText) findViewById(R.id.applymerchant_discount_et);
        sexplainET = (EditText) findViewById(R.id.applymerchant_explain_et);
        commmit_btn = (Button) findViewById(R.id.commmit_btn);
        // Registering here lets ActivityCollector.finishAll in onBackPressed close this screen
        // together with the others.
        ActivityCollector.addActivity(this);

    }

    /**
     * 方法说明：注册控件
     *
     * @return void
     */
    private void setListener() {
        // Every picker, photo slot and submit control routes to onClick, which dispatches on the
        // view id.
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
        imgLogo.setOnClickListener(this);
        imgStoreName.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // Reads the stored "merchant" value that a successful submit overwrites with an empty
        // string.
        String merchant = MySharepreferences.getString(context, "ApplyMerchant", "merchant");
        if (merchant != null && !"".equals(merchant)) {//已申请为商家

        }

        super.onResume();

    }

    //参数设置
    private void imgParamsSet(Message msg) {
        // Both values come from the upload result message, and msg.arg1 selects the slot. For
        // example, arg1 5 stores picurl in urlLogo and fileurl in upload5; an arg1 outside 1 to 6
        // changes nothing.
        Bundle bundle = msg.getData();
        String url = bundle.getString("picurl");
        String uploadUrl = bundle.getString("fileurl");

        switch (msg.arg1) {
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
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applymerchant_tv_state:
                // The top level of the region list is requested with parent id "0" under code 110;
                // the city, district and business-area levels use the chosen parent's id with
                // codes 111, 112 and 113.
                getAreaData("0", 110);
                break;
            case R.id.applymerchant_tv_city:
                // Each lower level opens only after its parent is chosen; otherwise a toast asks
                // for the parent first.
                if (stateIdString != null && !"".equals(stateIdString)) {
                    getAreaData(stateIdString, 111);
                } else {
                    ToastHelper.showToast(context, "请先选择省份!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.applymerchant_tv_area:
                if (cityIdString != null && !"".equals(cityIdString)) {
                    getAreaData(cityIdString, 112);
                } else {
                    ToastHelper.showToast(context, "请先选择市!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.applymerchant_tv_business_area:
                if (areaIdString != null && !"".equals(areaIdString)) {
                    getBussAreaData(areaIdString,113);
                } else {
                    ToastHelper.showToast(context, "请先选择区域!", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.applymerchant_tv_category:
                // Request code 1100 is matched in onActivityResult, which reads the category only
                // when the result code is 100.
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 1100);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.applymerchant_tv_date1:
                // Each date and time view opens its own picker, and the picker writes the
                // formatted value back into that view; getData later reads those texts.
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
            case R.id.img_logo_iv:// LOGO图片选取
                // The slot number is passed as the request code, so onActivityResult knows which
                // photo the crop result belongs to.
                ImageChooseHelper(5);
                break;
            case R.id.img_store_name:// 门店照片选择
                ImageChooseHelper(6);
                break;
            case R.id.zhizhao_front_iv:// 营业执照正面选择
                ImageChooseHelper(1);
                break;
            case R.id.zhizhao_back_iv:// 营业执照反面选择
                ImageChooseHelper(2);
                break;
            case R.id.shenfenzheng_front_iv:// 身份证正面选择
                ImageChooseHelper(3);
                break;
            case R.id.shenfenzheng_back_iv:// 身份证反面选择
                ImageChooseHelper(4);
                break;
            case R.id.commmit_btn:// 提交
                // The bottom button and the right_textview id both run the same commit path.
                commit();
                break;
            case R.id.right_textview:// 提交
                commit();
                break;
        }
    }

    /**
     * 方法说明：验证表单填写
     *
     * @return boolean
     */
    private boolean Verify() {
        // status is never set to true; the method returns true only from the final else, when
        // every check has passed.
        boolean status = false;
        getData();

        // The checks run in a fixed order and stop at the first failure, so only one toast shows
        // per attempt. For example, an empty name and an empty address report only the name.
        if (StringFormatUtil.isEmpty(sellername)) {
            ToastHelper.showToast(context, "名称不能为空", Toast.LENGTH_SHORT);
        } else if (sellername.length() < 2) {
            ToastHelper.showToast(context, "名称长度不得少于2位字符", Toast.LENGTH_SHORT);
        } else if (!StringFormatUtil.checkShopName(sellername)) {
            ToastHelper.showToast(context, "商家名称中包含特殊字符", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(stateIdString)) {
            ToastHelper.showToast(context, "请选择省份", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(cityIdString)) {
            ToastHelper.showToast(context, "请选择市县", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(areaIdString)) {
            ToastHelper.showToast(context, "请选择区域", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(categoryTexView.getText().toString())) {
            ToastHelper.showToast(context, "请选择类别", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(address)) {
            ToastHelper.showToast(context, "地址不能为空", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(tel)) {
            ToastHelper.showToast(context, "电话不能为空", Toast.LENGTH_SHORT);
        } else if (!StringFormatUtil.isPhoneNumber(tel) || tel.length() < 6) {
            ToastHelper.showToast(context, "请输入正确的座机号码,号码前加区号", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(phoneid)) {
            ToastHelper.showToast(context, "联系人手机不能为空", Toast.LENGTH_SHORT);
        } else if (!StringFormatUtil.isMobileNO(phoneid)) {
            ToastHelper.showToast(context, "联系人手机错误", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(fullname)) {
            ToastHelper.showToast(context, "法人姓名不能为空", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(identity)) {
            ToastHelper.showToast(context, "法人身份证不能为空", Toast.LENGTH_SHORT);
        } else if (!StringFormatUtil.isIDCard(identity)) {
            ToastHelper.showToast(context, "身份证格式错误", Toast.LENGTH_SHORT);
        } else if (StringFormatUtil.isEmpty(baseagio)) {
            ToastHelper.showToast(context, "折扣不能为空", Toast.LENGTH_SHORT);
        } else if (Integer.parseInt(baseagio) < 1 || Integer.parseInt(baseagio) > 90) {
            ToastHelper.showToast(context, "折扣设置应在1~90之间", Toast.LENGTH_SHORT);
        } else if (urlLogo == null || "".equals(urlLogo)) {
            ToastHelper.showToast(context, "请添加LOGO图片", Toast.LENGTH_SHORT);
        } else if (urlImg == null || "".equals(urlImg)) {
            ToastHelper.showToast(context, "请添加商家图片", Toast.LENGTH_SHORT);
        } else {
            return true;
        }
        return status;
    }

    /**
     * 方法说明：获取表单数据
     *
     * @return void
     */
    private void getData() {
        // All values are trimmed. The dates and times come from the picker text views, so they
        // stay empty if the user never opened those pickers.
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

    /**
     * 方法说明：提交表单
     *
     * @return void
     */
    private void commit() {
        if (Verify()) {
            // The wait dialog opens only after Verify passes, and both callbacks below dismiss it.
            dialogView.showWaitProgerssDialog(true);
            SGHttpClient client = new SGHttpClient(context);
            // The shared base parameters come first, and the form fields are added to the same
            // request.
            BaseRequest request = CommInterface.getBasicRequestParams(context);
            request.put("sellername", sellername);
            request.put("province", stateIdString);
            request.put("city", cityIdString);
            request.put("area", areaIdString);
            // zoneid may be null, because Verify does not require a business area.
            request.put("zoneid",b_areaIdString);
            // The int codes are sent as strings; Verify's category check ensures they were set
            // from CategoryActivity, otherwise they would be "0".
            request.put("category", category + "");
            request.put("genre", genre + "");
            request.put("address", address);
            request.put("tel", tel);
            request.put("fullname", fullname);
            request.put("identity", identity);
            request.put("phoneid", phoneid);
            request.put("orgid", orgid);
            request.put("licenseid", licenseid);
            // The photo parameters carry the fileurl values from each upload, not the picurl
            // values that Verify checks; a slot that was never uploaded sends null.
            request.put("licenseurl", upload1);
            request.put("licensefurl", upload2);
            request.put("identityzurl", upload3);
            request.put("identityfurl", upload4);
            request.put("logoimg", upload5);
            request.put("sellerpic", upload6);
            request.put("baseagio", baseagio);
            request.put("examineinfo", "");
            request.put("sexplain", sexplain);
            request.put("svalidity", svalidity);
            request.put("evalidity", evalidity);
            // The opening hours are joined into one field; for example 09:00 and 21:30 give
            // "09:00-21:30", and unset times give "-".
            request.put("sdate", timeStart + "-" + timeEnd);
            request.put("longitude", longitude  + "");
            request.put("latitude", latitude + "");
            request.put("remarks", "");
            request.put("agreement", "");
            request.put("lssellername", "");
            request.put("typename", categoryName);
            request.put("tradename", genreName);
            
            L.d(" 提交商家申请");
            String url = "http://app.merchant-service.example/sellerService/applyseller";
            // The callback's result handling dismisses the dialog and shows toasts through
            // context, as the rest of this activity does on the main thread.
            client.doPost(url, request, new CallBack() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The dialog is dismissed before parsing, so it closes even if the response is
                    // not valid JSON.
                    dialogView.dimissWaitDialog();
                    L.d("响应参数" + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A state of 100 counts as success; any other state shows the server's
                        // "info" text, which is empty when that key is missing.
                        if (jsonObject.getInt("state") == 100) {
                            // Writes an empty "merchant" value before leaving, then opens the
                            // prompt screen with type 1 and finishes this one.
                            MySharepreferences.putString(context, "ApplyMerchant", "merchant", "");
                            Intent intent = new Intent(ApplyMerchant.this, ShowPromptActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                            finish();

                        } else {
                            ToastHelper.showToast(context, jsonObject.optString("info"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; the user sees no toast in that
                        // case.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    // Network failure dismisses the wait dialog and shows a generic connection
                    // error toast.
                    dialogView.dimissWaitDialog();
                    L.d(error);
                    ToastHelper.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
                }

            });
        }

    }

    /**
     * Starts CropImage with a 1:1 aspect and a 650 by 500 output size as extras, using the slot
     * number 1 to 6 as the request code.
     */
    private void ImageChooseHelper(int flag) {
        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 650);
        intent.putExtra("outputY", 500);
        startActivityForResult(intent, flag);
    }

    /**
     * 方法说明：获取地区数据
     *
     * @return void
     */
    private void getAreaData(final String valueString, final int what) {
        // The lookup runs on a plain thread, and the list is handed to mHandler, whose
        // handleMessage runs on the main thread where the popup can be shown.
        new Thread() {
            public void run() {
                // valueString is the parent id whose children are loaded, for example a province
                // id when listing cities.
                ArrayList<AeraEntity> areaList = SaveAeraData.getData(context,
                        valueString);
                Message message = new Message();
                message.obj = areaList;
                message.what = what;
                mHandler.sendMessage(message);
            }
        }.start();
    }
    /**
     * 方法说明：获取商圈数据
     * @return void
     */
    private void getBussAreaData(final String valueString, final int what) {

        // Same flow as getAreaData, but it loads business areas for a district and sends them
        // under code 113.
        new Thread() {
            public void run() {
                ArrayList<BusinessEntity> bussList = SaveAeraData.getBusinessData(context,
                        valueString);
                Message message = new Message();
                message.obj = bussList;
                message.what = what;
                mHandler.sendMessage(message);

            }
        }.start();
    }
    /**
     * 方法说明：地区数据选择弹出框
     * @return void
     */
    private void showPopWindow(final TextView popwLoction, final ArrayList dataList,final int type) {
        // The popup and its view are created once and reused for every level.
        if (ppWindow == null) {
            ppView = LayoutInflater.from(this).inflate(
                    R.layout.ohter_group_list, null);
            // Half the screen width by one third of the height; for example a 1080 by 1920 screen
            // gives a 540 by 640 popup.
            ppWindow = new PopupWindow(ppView, widthScreen / 2, heightScreen / 3);
        }
        // A new adapter is set each time, so the popup shows only the list of the level just
        // requested.
        final ListView selectionsList = (ListView) ppView.findViewById(R.id.lv_group);
        final PPAdapter ppAdapter = new PPAdapter(this,dataList);
        selectionsList.setAdapter(ppAdapter);
        ppWindow.setBackgroundDrawable(new BitmapDrawable());
        ppWindow.setOutsideTouchable(false);
        ppWindow.setFocusable(true);
        // With the anchor's width as the x offset, the popup drops down from the anchor's right
        // edge instead of its left.
        ppWindow.showAsDropDown(popwLoction,
                popwLoction.getWidth(), 0);
        L.d("count" + ppAdapter.getCount());
        ppAdapter.notifyDataSetChanged();
        selectionsList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The element's class chooses the branch, and the type code then chooses
                        // which id field the pick fills.
                        if (selectionsList != null) {
                            if(dataList.get(position) instanceof AeraEntity){
                                AeraEntity aeraEntity = (AeraEntity) dataList.get(position);
                                popwLoction.setText(aeraEntity.getAreaNameString());
                                // 110, 111 and 112 fill the province, city and district ids; the
                                // anchor text shows the chosen name in every case.
                                if (type == 110) {
                                    stateIdString = aeraEntity.getAreaIdString();
                                } else if(type == 111){
                                    cityIdString = aeraEntity.getAreaIdString();
                                }else if (type == 112) {
                                    areaIdString = aeraEntity.getAreaIdString();
                                }
                            }else if(dataList.get(position) instanceof BusinessEntity){
                                BusinessEntity bussEntity = (BusinessEntity) dataList.get(position);
                                L.d(bussEntity.toString());
                                // Only code 113 writes the business-area name and id; a
                                // BusinessEntity under any other code would change nothing.
                                if (type == 113) { 
                                    popwLoction.setText(bussEntity.getbNameString());
                                    b_areaIdString = bussEntity.getbIdString();
                                } 
                            }
                            // Any pick closes the popup, and the next level must be opened by a
                            // new tap.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The first switch handles only the category result, which needs both result code 100 and
        // request code 1100.
        switch (resultCode) {
        case 100:
            switch (requestCode) {
            case 1100:
                Log.e(LOG_TAG, "jiehsou");
                // Missing extras leave the codes at 0 and the names null.
                category = data.getIntExtra("category", 0);
                genre = data.getIntExtra("genre", 0);
                categoryName = data.getStringExtra("category_name");
                genreName = data.getStringExtra("genre_name");
                // Shows the pair as "category/genre", which is also what Verify checks for
                // non-emptiness.
                categoryTexView.setText(categoryName + "/" + genreName);
                break;
            }
            break;
        }
        // The second switch runs for any result code and keys only on the request code; 1100 falls
        // through to default here.
        switch (requestCode) {
        case 1:
            // If data is null, getBooleanExtra throws inside the try and the catch only prints it,
            // so the slot keeps its previous image and URLs.
            try {
                Boolean have_image0 = data.getBooleanExtra("result", false);
                L.d(have_image0+"");
                if (have_image0) {
                    String image_url = data.getStringExtra("image_path");
                    upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 1);
                    L.d("image_url");
                    ImageLoader.getInstance().displayImage("file://" + image_url, zhizhaoFrontIV,
                            displayConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
            case 2:

                try {
                    Boolean have_image1 = data.getBooleanExtra("result", false);
                    if (have_image1) {
                        String image_url = data.getStringExtra("image_path");
                        // Same flow as slot 1, for the licence back photo.
                        upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 2);
                        ImageLoader.getInstance().displayImage("file://" + image_url, zhizhaoBackIV,
                                displayConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    Boolean have_image2 = data.getBooleanExtra("result", false);
                    if (have_image2) {
                        String image_url = data.getStringExtra("image_path");
                        // Same flow as slot 1, for the ID card front photo.
                        upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 3);
                        ImageLoader.getInstance().displayImage("file://" + image_url, shenfenzhengFrontIV,
                                displayConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    Boolean have_image3 = data.getBooleanExtra("result", false);
                    if (have_image3) {
                        String image_url = data.getStringExtra("image_path");
                        // Same flow as slot 1, for the ID card back photo.
                        upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 4);
                        ImageLoader.getInstance().displayImage("file://" + image_url, shenfenzhengBackIV,
                                displayConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:// logo
                try {
                    Boolean have_image4 = data.getBooleanExtra("result", false);
                    if (have_image4) {
                        String image_url = data.getStringExtra("image_path");
                        // Same flow as slot 1, for the logo; its picurl is what Verify checks as
                        // urlLogo.
                        upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 5);
                        ImageLoader.getInstance().displayImage("file://" + image_url, imgLogo,
                                displayConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:// 店铺照片
                try {
                    Boolean have_image5 = data.getBooleanExtra("result", false);
                    if (have_image5) {
                        String image_url = data.getStringExtra("image_path");
                        // Same flow as slot 1, for the store photo; its picurl is what Verify
                        // checks as urlImg.
                        upload(1, "http://app.merchant-service.example/sellerService/fileUpload", image_url, 6);
                        ImageLoader.getInstance().displayImage("file://" + image_url, imgStoreName,
                                displayConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The wait dialog shown here is dismissed by mHandler on code 10086, 10087 or 12580.
     * CommInterface is given mHandler to report back on, and msgWhat carries the slot number 1 to
     * 6 that imgParamsSet later matches on msg.arg1.
     */
    private void upload(final int picType, final String actionUrl, final String imgPath, final int msgWhat) {
        dialogView.showWaitProgerssDialog(true);
        final CommInterface commInterface = new CommInterface(context, mHandler);
        new Thread(new Runnable() {
            public void run() {
                commInterface.uploadFile(picType, actionUrl, imgPath, msgWhat);
            }
        }).start();

    }

    private void setDisplayImage() {
        // One shared option set for all six photo slots. The same placeholder is used while
        // loading, for an empty URI and on failure, and images are cached in memory and on disk.
        displayConfig = new DisplayImageOptions.Builder()
                // 图片下载过程中的图片
                .showImageOnLoading(R.drawable.guanli_zhaoxian_pic)
                // 当 Uri 为空字符时或者从准备好的图片加载时的图片
                .showImageForEmptyUri(R.drawable.guanli_zhaoxian_pic)
                // 加载失败时的Bitmap
                .showImageOnFail(R.drawable.guanli_zhaoxian_pic)
                // 缓存图片到内存或磁盘中
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .resetViewBeforeLoading(true)
                // 是否圆角
                .displayer(new RoundedBitmapDisplayer(5) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        super.display(bitmap, imageAware, loadedFrom);
                        // 淡入时间
                        if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                            // Fades in over 100 ms only for bitmaps that did not come from the
                            // memory cache, so redisplaying a cached image shows at once.
                            FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), 100);
                        }
                    }
                }).build();

    }

    @Override
    public void isAvailable() {

    }

    private void showDatePickerDialog(final TextView textView) {
        // The picker opens at 2013-01-01 and writes the chosen date as yyyy-MM-dd into the given
        // view.
        DatePickerDialog dialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker,
                                          int year, int month, int dayOfMonth) {
                        String mouthString = "";
                        // DatePicker months are zero-based, hence the +1, and single digits are
                        // zero-padded; for example month 0 and day 5 in 2013 give "2013-01-05".
                        if (month + 1 < 10) {
                            mouthString = "0" + (month + 1);
                        } else {
                            mouthString = "" + (month + 1);
                        }
                        String dayString = "";
                        if (dayOfMonth < 10) {
                            dayString = "0" + (dayOfMonth);
                        } else {
                            dayString = "" + (dayOfMonth);
                        }
                        textView.setText(year + "-" + mouthString
                                + "-" + dayString);
                    }
                }, 2013, 0, 1);
        dialog.show();
    }

    private void showTimePickerDialog(final TextView textView) {
        // The picker opens at 06:00 in 24-hour mode and writes HH:mm into the given view.
        TimePickerDialog dialog = new TimePickerDialog(
                this, TimePickerDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker,
                                          int hour, int minute) {
                        String hourString = "";
                        // Hour and minute are zero-padded to two digits; for example 9 and 5 give
                        // "09:05".
                        if (hour < 10) {
                            hourString = "0" + (hour);
                        } else {
                            hourString = "" + (hour);
                        }
                        String minuteString = "";
                        if (minute < 10) {
                            minuteString = "0" + (minute);
                        } else {
                            minuteString = "" + (minute);
                        }
                        textView.setText(hourString  + ":" + minuteString);
                    }
                }, 6, 0, true);
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Codes 110 to 113 carry region lists from the loader threads; 10086, 10087 and 12580
            // come from upload.
            switch (msg.what) {
            case 110:
                ArrayList<AeraEntity> sList = (ArrayList<AeraEntity>) msg.obj;
                showPopWindow(stateTextView, sList, msg.what);
                // Opening the province list clears the city, district and business-area ids and
                // texts at once, before any item is picked, so a stale lower level can never pair
                // with a new province.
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
                // Opening the city list clears the district and business-area levels below it.
                areaIdString = null;
                b_areaIdString = null;
                areaTextView.setText("");
                b_areaTextView.setText("");
                break;
            case 112:
                ArrayList<AeraEntity> aList = (ArrayList<AeraEntity>) msg.obj;
                showPopWindow(areaTextView, aList, msg.what);
                // Opening the district list clears only the business area.
                b_areaIdString = null;
                b_areaTextView.setText("");
                break;
            case 113:
                ArrayList<BusinessEntity> baList = (ArrayList<BusinessEntity>) msg.obj;
                // The business-area list clears nothing, since it is the last level.
                showPopWindow(b_areaTextView, baList, msg.what);
                break;
            case 10086:

                L.d("图片上传成功");
                // On upload success the dialog is closed and the slot's picurl and fileurl are
                // stored from the message data.
                dialogView.dimissWaitDialog();
                imgParamsSet(msg);
                break;
            case 10087:
                // Upload failure only toasts and closes the dialog; the slot's previous URLs stay
                // as they were.
                ToastHelper.showToast(context, "上传失败" , Toast.LENGTH_SHORT);
                dialogView.dimissWaitDialog();
                break;
            case 12580:
                ToastHelper.showToast(context, "网络连接错误" , Toast.LENGTH_SHORT);
                dialogView.dimissWaitDialog();
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A press more than 3000 ms after the last recorded one only shows the hint and records
        // the time. For example, presses at t and t+2000 exit, while presses at t and t+4000 show
        // the hint twice.
        if (System.currentTimeMillis() - lastBackKeyTouch > 3000) {
            Toast.makeText(context, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackKeyTouch = System.currentTimeMillis();
        } else {
            // Finishes every collected activity, then lets the default back handling finish this
            // one.
            ActivityCollector.finishAll();
            super.onBackPressed();
        }
    }
}
