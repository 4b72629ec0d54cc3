/*
 * Lets a merchant view and edit a shop profile: phone, category, opening hours, introduction,
 * recommended dishes, tips, Wi-Fi, parking, discount mode and up to six environment photos. On
 * create it fetches the current profile with a POST, keeps it in mBusinesses, points
 * saveBusinesses at that same object and fills the form through showData. Radio listeners, the
 * category and time screens returned through onActivityResult, and getData all write into
 * saveBusinesses. Each photo slot opens a crop screen and uploads the result on a background
 * thread; mHandle receives the outcome and stores that slot's URLs. Saving validates through
 * getData, then putBusinesses posts the fields plus the photo JSON from combinationImg and closes
 * the screen on success.
 */
package com.norvarex.merchants.more.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.BusinessesIntroduceEntity;
import com.norvarex.merchants.model.CommentEntityPic;
import com.norvarex.merchants.more.MessageActivity;
import com.norvarex.merchants.start.CategoryActivity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.cache.BitmapCache;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.SystemUtils;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageupload.CropImage;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家介绍
 */
public class BusinessesIntroduceActivity extends BaseActivity implements Contanls {
    private TitleLayout titleLayout;
    /**
     * The "Go" text views open the category and time screens, and the "empty" text views clear the
     * phone and dishes boxes; mTimeTextView and mWesternFoodTextView only display what those
     * screens return.
     */
    private TextView mPhoneEmptyTextView, mWesternFoodGoTextView, mDishesEmptyTextView, mTimeGoTextView, mTimeTextView, mWesternFoodTextView;
    private EditText mTelephoneEditText, mDetailedEditText, mDishesEditText, etxtBusPrompt;
    /**
     * The six photo slots, revealed one at a time so that a single empty slot past the last filled
     * one is offered for the next pick.
     */
    private NetworkImageView networkImageView1, networkImageView2, networkImageView3, networkImageView4, networkImageView5, networkImageView6;
    /**
     * Holds the second row of photo slots; it stays hidden until the third slot is picked or
     * loaded.
     */
    private LinearLayout mEnvironmentLinearLayoutTwo;
    /**
     * One spinner per photo slot, shown while that slot's upload runs and hidden when mHandle gets
     * its result.
     */
    private ProgressBar mProgressBarPro1, mProgressBarPro2, mProgressBarPro3, mProgressBarPro4, mProgressBarPro5, mProgressBarPro6;
    private RadioGroup mWifiRadioGroup, mParkingRadioGroup, rgDiscountSet;
    /**
     * mBusinesses is the profile parsed from the server and stays null until a successful fetch;
     * saveBusinesses starts as an empty entity but is replaced by the same object as mBusinesses
     * after a fetch, so every later edit also changes mBusinesses.
     */
    private BusinessesIntroduceEntity mBusinesses, saveBusinesses = new BusinessesIntroduceEntity();
    private LinearLayout LinearLayout1;
    /**
     * The recommended dishes split into items by getData; it is used only to count them.
     */
    private String dlength[];
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Per-slot JSON entries built by combinationImg; being fields, an entry made in one call is
     * still non-null in later calls.
     */
    private JSONObject jsonData1;
    private JSONObject jsonData2;
    private JSONObject jsonData3;
    private JSONObject jsonData4;
    private JSONObject jsonData5;
    private JSONObject jsonData6;
    /**
     * For each slot N, mHandle sets picUrlN (the address shown in the view), breUrlN and fileUrlN
     * (sent as "picurl") from the upload reply; they stay null until that slot uploads in this
     * session.
     */
    private String picUrl1, picUrl2, picUrl3, picUrl4, picUrl5, picUrl6;
    private String breUrl1, breUrl2, breUrl3, breUrl4, breUrl5, breUrl6;
    private String fileUrl1,fileUrl2,fileUrl3,fileUrl4,fileUrl5,fileUrl6;
    /**
     * Views and listeners are set up first, then the request queue and the image loader, which
     * showData and mHandle need before they can call setImageUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_business_businessesintroduce);
        initView();
        initListener();
        if (requestQueue == null){
            requestQueue = Volley.newRequestQueue(context);
        }
        if (imageLoader == null){
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
        // getBusinesses only starts the request; setDisplayImage then collapses the photo area to
        // slot 1, and showData expands it again when the response lists pictures.
        getBusinesses();
        setDisplayImage();
    }

    /**
     * Binds every view and sets up the title bar with a back icon and a "save" text button on the
     * right.
     */
    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.top);
        mPhoneEmptyTextView = (TextView) findViewById(R.id.text_businesses_telephone_empty);
        mWesternFoodGoTextView = (TextView) findViewById(R.id.text_businesses_WesternFood_Go);
        mDishesEmptyTextView = (TextView) findViewById(R.id.text_businesses_RecommendedDishes_empty);
        mTimeGoTextView = (TextView) findViewById(R.id.text_businesses_Time_Go);
        mTimeTextView = (TextView) findViewById(R.id.text_businesses_Time);
        mWesternFoodTextView = (TextView) findViewById(R.id.Text_businesses_WesternFood);

        mTelephoneEditText = (EditText) findViewById(R.id.editText_businesses_telephone);
        mDetailedEditText = (EditText) findViewById(R.id.editText_businesses_DetailedIntroduction);
        mDishesEditText = (EditText) findViewById(R.id.editText_businesses_RecommendedDishes);
        etxtBusPrompt = (EditText)findViewById(R.id.etxt_bus_prompt);

        networkImageView1 = (NetworkImageView) findViewById(R.id.environment_pic1);
        networkImageView2 = (NetworkImageView) findViewById(R.id.environment_pic2);
        networkImageView3 = (NetworkImageView) findViewById(R.id.environment_pic3);
        networkImageView4 = (NetworkImageView) findViewById(R.id.environment_pic4);
        networkImageView5 = (NetworkImageView) findViewById(R.id.environment_pic5);
        networkImageView6 = (NetworkImageView) findViewById(R.id.environment_pic6);


        mEnvironmentLinearLayoutTwo = (LinearLayout) findViewById(R.id.LinearLayout_businesses_environment_two);
        mProgressBarPro1 = (ProgressBar) findViewById(R.id.pro1);
        mProgressBarPro2 = (ProgressBar) findViewById(R.id.pro2);
        mProgressBarPro3 = (ProgressBar) findViewById(R.id.pro3);
        mProgressBarPro4 = (ProgressBar) findViewById(R.id.pro4);
        mProgressBarPro5 = (ProgressBar) findViewById(R.id.pro5);
        mProgressBarPro6 = (ProgressBar) findViewById(R.id.pro6);

        mWifiRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_WIFI);
        mParkingRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_Parking);
        rgDiscountSet = (RadioGroup)findViewById(R.id.rg_discount_set);

        LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);


        titleLayout.getTitleTextView().setText("商家介绍");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("保存");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
        // The phone hint is wrapped in a 14dp AbsoluteSizeSpan, so the hint is shown at that size
        // independent of the EditText's text size.
        SpannableString hintText = new SpannableString("输入联系电话,区号用-隔开");
        AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(14, true);
        hintText.setSpan(hintSize, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTelephoneEditText.setHint(new SpannedString(hintText));


    }

    /**
     * Routes clicks on the save button, helper texts, the background layout and all six photo
     * slots to onClick, and maps radio choices into saveBusinesses as they change.
     */
    private void initListener() {

        titleLayout.getRightTextView().setOnClickListener(this);
        mPhoneEmptyTextView.setOnClickListener(this);
        mWesternFoodGoTextView.setOnClickListener(this);
        mTimeGoTextView.setOnClickListener(this);
        mDishesEmptyTextView.setOnClickListener(this);
        LinearLayout1.setOnClickListener(this);
        networkImageView1.setOnClickListener(this);
        networkImageView2.setOnClickListener(this);
        networkImageView3.setOnClickListener(this);
        networkImageView4.setOnClickListener(this);
        networkImageView5.setOnClickListener(this);
        networkImageView6.setOnClickListener(this);
        // The Wi-Fi choice is read from the checked button's label: "none" (无) gives 0, "provided
        // free" (免费提供) gives 1, and any other label gives 2, the same codes showData maps back to
        // buttons.
        mWifiRadioGroup.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // getCheckedRadioButtonId is read instead of using checkedId; both name the newly
                // checked button here.
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String iswifis = rb.getText().toString();
                if ("无".equals(iswifis)) {
                    saveBusinesses.setIswifi(0);
                } else if ("免费提供".equals(iswifis)) {
                    saveBusinesses.setIswifi(1);
                } else {
                    saveBusinesses.setIswifi(2);
                }
            }
        }));
        // Parking uses the same label-to-code mapping as Wi-Fi: none is 0, free is 1, anything
        // else is 2.
        mParkingRadioGroup.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String isparkings = rb.getText().toString();
                if ("无".equals(isparkings)) {
                    saveBusinesses.setIsparking(0);
                } else if ("免费提供".equals(isparkings)) {
                    saveBusinesses.setIsparking(1);
                } else {
                    saveBusinesses.setIsparking(2);
                }
            }
        }));
        // Discount mode: the whole-order discount label (全单折扣) gives 0 and the
        // discount-on-discount label (折上折) gives 1; any other label leaves the current value
        // unchanged.
        rgDiscountSet.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                String isparkings = rb.getText().toString();
                if ("全单折扣".equals(isparkings)) {
                    saveBusinesses.setAgio_agio(0);
                } else if ("折上折".equals(isparkings)) {
                    saveBusinesses.setAgio_agio(1);
                }
            }
        }));

    }
    /**
     * 设置显示图片
     */
    private void setDisplayImage() {
        // Only slot 1 stays visible; each default image set here is shown while a slot has no
        // picture URL yet.
        networkImageView2.setVisibility(View.GONE);
        networkImageView3.setVisibility(View.GONE);
        mEnvironmentLinearLayoutTwo.setVisibility(View.GONE);
        networkImageView4.setVisibility(View.GONE);
        networkImageView5.setVisibility(View.GONE);
        networkImageView6.setVisibility(View.GONE);
        networkImageView1.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
        networkImageView2.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
        networkImageView3.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
        networkImageView4.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
        networkImageView5.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
        networkImageView6.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
    }
    /**
     * Copies every form field into saveBusinesses and checks them in a fixed order: phone,
     * category, hours, introduction, dishes. The first failing check shows its toast and the
     * method returns false; true only when all pass.
     */
    private boolean getData() {
        boolean flag = false;
        // All text is trimmed and passed through StringFormatUtil.splitSpace before it is stored
        // and checked.
        saveBusinesses.setTel(StringFormatUtil.splitSpace(mTelephoneEditText.getText().toString().trim()));
        saveBusinesses.setCategoryname(StringFormatUtil.splitSpace(mWesternFoodTextView.getText().toString().trim()));
        // Hours are re-read from the text view here, overwriting the value onActivityResult
        // stored.
        saveBusinesses.setSdate(StringFormatUtil.splitSpace(mTimeTextView.getText().toString().trim()));
        saveBusinesses.setIntroduce(StringFormatUtil.splitSpace(mDetailedEditText.getText().toString().trim()));
        saveBusinesses.setDishes(StringFormatUtil.splitSpace(mDishesEditText.getText().toString().trim()));
        saveBusinesses.setSellertips(StringFormatUtil.splitSpace(etxtBusPrompt.getText().toString().trim()));
        if (!"".equals(saveBusinesses.getTel())) {
            String str = saveBusinesses.getTel();
            // Hyphens are removed before the length check and the stripped number is what gets
            // saved; for example "010-1234567" becomes "0101234567", 10 digits, which passes the
            // 7-digit minimum.
            if (str.indexOf("-") != -1) {
                str = str.replace("-", "");
                saveBusinesses.setTel(str);
            }
            if (saveBusinesses.getTel().length() < 7) {
                ToastHelper.showToast(this, "亲，请输入正确的电话号码！", Toast.LENGTH_SHORT);
            } else if (!"".equals(saveBusinesses.getCategoryname())) {
                if (!"".equals(saveBusinesses.getSdate())) {
                    if (!"".equals(saveBusinesses.getIntroduce())) {
                        if (!"".equals(saveBusinesses.getDishes())) {
                            // The full-width semicolon is tried first, then the ASCII one; a text
                            // without either counts as one dish. For example "A；B；C" splits into 3
                            // items and passes.
                            if (saveBusinesses.getDishes().indexOf("；") != -1) {
                                dlength = saveBusinesses.getDishes().split("；");
                            } else if (saveBusinesses.getDishes().indexOf(";") != -1) {
                                dlength = saveBusinesses.getDishes().split(";");
                            } else {
                                dlength = new String[1];
                                dlength[0] = saveBusinesses.getDishes();
                            }

                            // Between 1 and 8 items are accepted; String.split drops trailing
                            // empty parts, so "A;B;" counts as 2, and a text made only of
                            // separators splits into 0 items and also fails here.
                            if (dlength.length > 0 && 8 >= dlength.length) {
                                flag = true;
                            } else {
                                ToastHelper.showToast(this, "亲，商家推荐不能大于8个！", Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastHelper.showToast(this, "亲，商家推荐不能为空！", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastHelper.showToast(this, "亲，详细介绍不能为空！", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastHelper.showToast(this, "亲，营业时间不能为空！", Toast.LENGTH_SHORT);
                }
            } else {
                ToastHelper.showToast(this, "亲，类型不能为空！", Toast.LENGTH_SHORT);
            }
        } else {
            ToastHelper.showToast(this, "亲，咨询电话不能为空！", Toast.LENGTH_SHORT);
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        // The crop intent, with a 2:1 aspect ratio and a 650 by 500 output size, is built on every
        // click but only used by the photo cases.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 650);
        intent.putExtra("outputY", 500);
        switch (v.getId()) {
            // Tapping the background layout only dismisses the keyboard.
            case R.id.LinearLayout1:
                clossKeyboard(v);
                break;
            case R.id.text_businesses_telephone_empty:
                mTelephoneEditText.setText("");
                break;
            // Picking slot 1 reveals slot 2 at once; the request code 1 to 6 tells
            // onActivityResult which slot to upload.
            case R.id.environment_pic1:
                networkImageView2.setVisibility(View.VISIBLE);
                startActivityForResult(intent, 1);
                break;
            case R.id.environment_pic2:
                startActivityForResult(intent, 2);
                break;
            // Picking slot 3 also reveals the second row, which holds slots 4 to 6.
            case R.id.environment_pic3:
                startActivityForResult(intent, 3);
                mEnvironmentLinearLayoutTwo.setVisibility(View.VISIBLE);
                break;
            case R.id.environment_pic4:
                startActivityForResult(intent, 4);
                break;
            case R.id.environment_pic5:
                startActivityForResult(intent, 5);
                break;
            case R.id.environment_pic6:
                startActivityForResult(intent, 6);
                break;
            // Request code 1100 is the only one onActivityResult accepts with result code 100,
            // which carries the chosen category and genre.
            case R.id.text_businesses_WesternFood_Go:
                Intent intent2 = new Intent(this, CategoryActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent2, 1100);
                break;
            // ifTime = 1 is passed to MessageActivity; its answer is read under result code 700 no
            // matter which request code comes back.
            case R.id.text_businesses_Time_Go:
                int ifTime = 1;
                Intent intent1 = new Intent(this, MessageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ifTime", ifTime);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 202);
                break;
            case R.id.text_businesses_RecommendedDishes_empty:
                mDishesEditText.setText("");
                break;
            // Saving: the keyboard is dismissed, getData validates and fills saveBusinesses, and
            // only a true result sends the request.
            case R.id.right_textview:
                clossKeyboard(v);
                if (getData()) {
                    putBusinesses(saveBusinesses);
                }
                break;
            default:
                break;
        }
    }

    //关闭软键盘
    public void clossKeyboard(View view) {
        InputMethodManager imm = ((InputMethodManager) getSystemService("input_method"));
        imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);   //显示软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);   //强制隐藏键盘
    }

    // ActivityResult方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                if (requestCode == 1100) {
                    // Missing extras fall back to 0 for category and genre; the chosen name is
                    // shown in mWesternFoodTextView, which getData later reads as the category
                    // name.
                    saveBusinesses.setCategory(data.getIntExtra("category", 0));
                    saveBusinesses.setGenre(data.getIntExtra("genre", 0));
                    mWesternFoodTextView.setText(data.getStringExtra("chooseName"));
                }
                break;
            case 700:
                // Opening hours are stored as "start-end"; a null start clears the text view, so
                // getData later reports the empty hours field.
                Bundle getbundle = data.getExtras();
                if (getbundle != null) {
                    getbundle = data.getExtras();
                    String startTime = getbundle.getString("startTime");
                    String endTime = getbundle.getString("endTime");
                    Log.e("startTime  + endTime111", startTime + "-" + endTime);
                    if (startTime != null) {
                        mTimeTextView.setText(startTime + "-" + endTime);
                        saveBusinesses.setSdate(mTimeTextView.getText().toString());
                    } else {
                        mTimeTextView.setText("");
                    }
                }
                break;
            default:
                break;
        }
        switch (requestCode) {
            // For each slot, a crop reply with "result" true starts the upload of the cropped file
            // with picType 0 and the slot number, then shows that slot's spinner. A null data
            // intent throws inside the try, and the catch only prints it, so nothing is uploaded.
            case 1: {
                try {
                    Boolean have_image0 = data.getBooleanExtra("result", false);
                    if ( have_image0) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,1);
                        mProgressBarPro1.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    Boolean have_image1 = data.getBooleanExtra("result", false);
                    if ( have_image1) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,2);
                        mProgressBarPro2.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 3: {
                try {
                    Boolean have_image2 = data.getBooleanExtra("result", false);
                    if ( have_image2) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,3);
                        mProgressBarPro3.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4: {
                try {
                    Boolean have_image3 = data.getBooleanExtra("result", false);
                    if ( have_image3) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,4);
                        mProgressBarPro4.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {
                try {
                    Boolean have_image4 = data.getBooleanExtra("result", false);
                    if ( have_image4) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,5);
                        mProgressBarPro5.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6: {
                try {
                    Boolean have_image5 = data.getBooleanExtra("result", false);
                    if (have_image5) {
                        String image_url = data.getStringExtra("image_path");
                        upload(0,"http://seller-api.example/sellerService/fileUpload",image_url,6);
                        mProgressBarPro6.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取上传
     * @param actionUrl
     * @param imgPath
     */
    private void upload(final int picType,final String actionUrl,final String imgPath,final int msgWhat){
        final CommInterface commInterface = new CommInterface(context, mHandle);
        Thread uploadThread = new Thread( new Runnable() {
            @Override
            public void run() {
                commInterface.uploadFile(picType,actionUrl,imgPath,msgWhat);
            }
        });
        uploadThread.start();
    }

    /**
     * Created when the activity is constructed, so handleMessage runs on the thread that built the
     * activity, where touching the views is allowed.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each message carries the three URLs of one finished upload; arg1 chooses which
            // slot's fields and views they update.
            String picurl = msg.getData().getString("picurl");
            String breUrl =  msg.getData().getString("breurl");
            String fileurl = msg.getData().getString("fileurl");
            // Slot 1 does not reveal slot 2 here because onClick already did; an empty or null
            // picture URL shows default_image1 instead of a network image.
            if(msg.arg1 == 1)
            {
                picUrl1 = picurl;
                breUrl1 = breUrl;
                fileUrl1 = fileurl;
                mProgressBarPro1.setVisibility(View.GONE);
                if (picUrl1 != null && !"".equals(picUrl1)) {
                    networkImageView1.setImageUrl(picUrl1, imageLoader);
                    networkImageView1.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                } else {
                    networkImageView1.setImageResource(R.drawable.default_image1);
                }
            }
            // Each of slots 2 to 5 reveals the next slot once its upload answers, so the next pick
            // is always offered right after the last filled slot.
            if(msg.arg1 == 2)
            {
                picUrl2 = picurl;
                breUrl2 = breUrl;
                fileUrl2 = fileurl;
                mProgressBarPro2.setVisibility(View.GONE);
                networkImageView3.setVisibility(View.VISIBLE);
                if (picUrl2 == null || "".equals(picUrl2)) {
                    networkImageView2.setImageResource(R.drawable.default_image1);
                } else {
                    networkImageView2.setImageUrl(picUrl2, imageLoader);
                    networkImageView2.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                    networkImageView2.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
                }
            }
            if(msg.arg1 == 3)
            {
                picUrl3 = picurl;
                breUrl3 = breUrl;
                fileUrl3 = fileurl;
                mProgressBarPro3.setVisibility(View.GONE);
                networkImageView4.setVisibility(View.VISIBLE);
                if (picUrl3 != null && !"".equals(picUrl3)) {
                    networkImageView3.setImageUrl(picUrl3, imageLoader);
                    networkImageView3.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                    networkImageView3.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
                } else {
                    networkImageView3.setImageResource(R.drawable.default_image1);
                }
            }
            if(msg.arg1 == 4)
            {
                picUrl4 = picurl;
                breUrl4 = breUrl;
                fileUrl4 = fileurl;
                networkImageView5.setVisibility(View.VISIBLE);
                mProgressBarPro4.setVisibility(View.GONE);
                if (picUrl4 != null && !"".equals(picUrl4)) {
                    networkImageView4.setImageUrl(picUrl4, imageLoader);
                    networkImageView4.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                    networkImageView4.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
                } else {
                    networkImageView4.setImageResource(R.drawable.default_image1);
                }
            }
            if(msg.arg1 == 5)
            {
                picUrl5 = picurl;
                breUrl5 = breUrl;
                fileUrl5 = fileurl;
                networkImageView6.setVisibility(View.VISIBLE);
                mProgressBarPro5.setVisibility(View.GONE);
                if (picUrl5 != null && !"".equals(picUrl5)) {
                    networkImageView5.setImageUrl(picUrl5, imageLoader);
                    networkImageView5.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                    networkImageView5.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
                } else {
                    networkImageView5.setImageResource(R.drawable.default_image1);
                }
            }
            // Slot 6 is the last, so nothing further is revealed.
            if(msg.arg1 == 6)
            {
                picUrl6 = picurl;
                breUrl6 = breUrl;
                fileUrl6 = fileurl;
                mProgressBarPro6.setVisibility(View.GONE);
                if (picUrl6 != null && !"".equals(picUrl6)) {
                    networkImageView6.setImageUrl(picUrl6, imageLoader);
                    networkImageView6.setErrorImageResId(R.drawable.guanli_zhaoxian_pic);
                    networkImageView6.setDefaultImageResId(R.drawable.guanli_zhaoxian_pic);
                } else {
                    networkImageView6.setImageResource(R.drawable.default_image1);
                }
            }
        }
    };


    /**
     * 获取商家介绍信息
     */
    private void getBusinesses() {
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        Log.e("Request", baseRequest.get().toString());
        sClient.doPost("http://seller-api.example/sellerService/summaryinfo", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("请求成功", content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jObject = new JSONObject(content);
                    // State 100 means success; any other state shows the server's "info" text. A
                    // JSON error is only logged, leaving the form as it was.
                    if (jObject.getInt("state") == 100) {
                        if (!jObject.isNull("response")) {
                            JSONObject jsonObject = jObject.getJSONObject("response");
                            if (mBusinesses == null) {
                                mBusinesses = new BusinessesIntroduceEntity();
                            }
                            mBusinesses.setTel(jsonObject.getString("tel"));
                            mBusinesses.setSellername(jsonObject.getString("sellername"));
                            mBusinesses.setIswifi(jsonObject.getInt("iswifi"));
                            mBusinesses.setIsparking(jsonObject.getInt("isparking"));
                            // agio_agio may be missing from the response; the exception is
                            // swallowed and the entity keeps its previous discount value.
                            try{
                                mBusinesses.setAgio_agio(jsonObject.getInt("agio_agio"));
                            }catch(Exception e){

                            }
                            mBusinesses.setSdate(jsonObject.getString("sdate"));
                            mBusinesses.setIntroduce(jsonObject.getString("introduce"));
                            mBusinesses.setDishes(jsonObject.getString("dishes"));
                            mBusinesses.setGenre(jsonObject.getInt("genre"));
                            mBusinesses.setCategory(jsonObject.getInt("category"));
                            mBusinesses.setCategoryname(jsonObject.getString("categoryname"));
                            mBusinesses.setSellertips(jsonObject.getString("sellertips"));

                            List<CommentEntityPic> ltCommentEntityPic = new ArrayList<CommentEntityPic>();
                            // Pictures keep the server's order, and that index is what showData
                            // and combinationImg use for slot N. Null array elements are skipped,
                            // and the list is stored only when "picimg" is present.
                            if (!jsonObject.isNull("picimg")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("picimg");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (jsonArray.get(i) != null) {
                                        JSONObject object = (JSONObject) jsonArray.getJSONObject(i);
                                        CommentEntityPic mCommentEntityPic = new CommentEntityPic();
                                        mCommentEntityPic.setId(object.getInt("picid"));
                                        mCommentEntityPic.setPicurl(object.getString("picurl"));
                                        ltCommentEntityPic.add(mCommentEntityPic);
                                    }
                                }
                                mBusinesses.setPicimg(ltCommentEntityPic);
                            }

                        }
                        // saveBusinesses becomes the same object before showData runs, so the
                        // radio listeners fired by showData's check calls write into the fetched
                        // profile.
                        if (mBusinesses != null) {
                            saveBusinesses = mBusinesses;
                            showData(mBusinesses);
                        }
                    } else {
                        ToastHelper.showToast(context, jObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    Log.e("解析失败", "" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                Log.e("响应失败", error);
            }
        });
    }

    /**
     * 保存商家介绍信息
     *
     */
    private void putBusinesses(BusinessesIntroduceEntity bus) {

        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.put("appversion", AppManager.getVersionName(context));
        baseRequest.put("systemversion", SystemUtils.getSystemVersion());
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(3));
        baseRequest.put("sessiontoken", LAppLication.getUserInfo().getCode());
        baseRequest.put("tel", bus.getTel());
        baseRequest.put("iswifi", "" + bus.getIswifi());
        baseRequest.put("isparking", "" + bus.getIsparking());
        baseRequest.put("agio_agio", "" + bus.getAgio_agio());
        baseRequest.put("sdate", "" + bus.getSdate());
        baseRequest.put("introduce", "" + bus.getIntroduce());
        baseRequest.put("dishes", "" + bus.getDishes());
        baseRequest.put("imgurl", "" + combinationImg());
        baseRequest.put("genre", "" + bus.getGenre());
        baseRequest.put("category", "" + bus.getCategory());
        baseRequest.put("sellertips", bus.getSellertips());
        sClient.doPost("https://seller-api.example/sellerService/summary", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("请求成功", content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // On state 100 the server's message is toasted and the activity closes; other
                    // states only show the message so the user can fix the form and retry.
                    if (jsonObject.getInt("state") == 100) {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                        finish();
                    } else {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    Log.e("解析失败", "" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                Log.e("响应失败", error);
            }
        });
    }

    /**
     * 展示数据
     */
    private void showData(BusinessesIntroduceEntity bus) {
        mTelephoneEditText.setText("" + bus.getTel());
        mWesternFoodTextView.setText("" + bus.getCategoryname());
        mDetailedEditText.setText("" + bus.getIntroduce());
        mDishesEditText.setText("" + bus.getDishes());
        mTimeTextView.setText("" + bus.getSdate());
        etxtBusPrompt.setText("" + bus.getSellertips());
        if (1 <= bus.getPicimg().size()) {
            networkImageView2.setVisibility(View.VISIBLE);
            networkImageView1.setImageUrl(bus.getPicimg().get(0).getPicurl(), imageLoader);
            networkImageView1.setErrorImageResId(R.drawable.default_image1);
        }
        if (2 <= bus.getPicimg().size()) {
            networkImageView3.setVisibility(View.VISIBLE);
            networkImageView2.setImageUrl(bus.getPicimg().get(1).getPicurl(), imageLoader);
            networkImageView2.setErrorImageResId(R.drawable.default_image1);
        }
        // Three or more pictures also reveal the second row of slots.
        if (3 <= bus.getPicimg().size()) {
            networkImageView4.setVisibility(View.VISIBLE);
            mEnvironmentLinearLayoutTwo.setVisibility(View.VISIBLE);
            networkImageView3.setImageUrl(bus.getPicimg().get(2).getPicurl(), imageLoader);
            networkImageView3.setErrorImageResId(R.drawable.default_image1);
        }
        if (4 <= bus.getPicimg().size()) {
            networkImageView5.setVisibility(View.VISIBLE);
            networkImageView4.setImageUrl(bus.getPicimg().get(3).getPicurl(), imageLoader);
            networkImageView4.setErrorImageResId(R.drawable.default_image1);
        }
        if (5 <= bus.getPicimg().size()) {
            networkImageView6.setVisibility(View.VISIBLE);
            networkImageView5.setImageUrl(bus.getPicimg().get(4).getPicurl(), imageLoader);
            networkImageView5.setErrorImageResId(R.drawable.default_image1);
        }
        if (6 <= bus.getPicimg().size()) {
            networkImageView6.setImageUrl(bus.getPicimg().get(5).getPicurl(), imageLoader);
            networkImageView6.setErrorImageResId(R.drawable.default_image1);
        }
        // Codes map back to the buttons the listeners read: 0 is none, 1 is free, and any other
        // value checks the paid button. A check call that changes the selection fires the
        // listener, which writes the same code back.
        switch (bus.getIswifi()) {
            case 0:
                mWifiRadioGroup.check(R.id.radioButton_WIFI_Null);
                break;
            case 1:
                mWifiRadioGroup.check(R.id.radioButton_WIFI_Free);
                break;
            default:
                mWifiRadioGroup.check(R.id.radioButton_WIFI_Paid);
        }
        switch (bus.getIsparking()) {
            case 0:
                mParkingRadioGroup.check(R.id.radioButton_Parking_Null);
                break;
            case 1:
                mParkingRadioGroup.check(R.id.radioButton_Parking_Free);
                break;
            default:
                mParkingRadioGroup.check(R.id.radioButton_Parking_Paid);
        }
        // Any discount value other than 0 is shown as discount-on-discount.
        if(bus.getAgio_agio() == 0){
            rgDiscountSet.check(R.id.rg_all_discount);
        }else{
            rgDiscountSet.check(R.id.rg_discount);
        }
    }
    /**
     * 拼装上传图片json串
     */
    private String combinationImg() {
        JSONObject jsonimg = new JSONObject();
        JSONArray jsonList = new JSONArray();
        // num starts at -1 and grows only for non-null entries, so the array has no gaps; for
        // example, uploads in slots 1 and 3 give indices 0 and 1, with slot 3's picid still taken
        // from server picture index 2.
        int num = -1;
        try {
            if (picUrl1 != null) {
                jsonData1 = new JSONObject();
                // When mBusinesses or its picture list is missing, or the list has no item at this
                // index, the exception makes picid an empty string.
                try {
                    jsonData1.put("picid", "" + mBusinesses.getPicimg().get(0).getId());
                } catch (Exception e) {
                    jsonData1.put("picid", "");
                }
                jsonData1.put("picurl", fileUrl1);
                if (breUrl1 != null) {
                    jsonData1.put("breurl", breUrl1);
                } else {
                    jsonData1.put("breurl", "");
                }
            }
            if (picUrl2 != null) {
                jsonData2 = new JSONObject();
                try {
                    jsonData2.put("picid", "" + mBusinesses.getPicimg().get(1).getId());
                } catch (Exception e) {
                    jsonData2.put("picid", "");
                }
                jsonData2.put("picurl", fileUrl2);
                if (breUrl2 != null) {
                    jsonData2.put("breurl", breUrl2);
                } else {
                    jsonData2.put("breurl", "");
                }
            }
            if (picUrl3 != null) {
                jsonData3 = new JSONObject();
                try {
                    jsonData3.put("picid", "" + mBusinesses.getPicimg().get(2).getId());
                } catch (Exception e) {
                    jsonData3.put("picid", "");
                }
                jsonData3.put("picurl", fileUrl3);
                if (breUrl3 != null) {
                    jsonData3.put("breurl", breUrl3);
                } else {
                    jsonData3.put("breurl", "");
                }
            }
            if (picUrl4 != null) {
                jsonData4 = new JSONObject();
                try {
                    jsonData4.put("picid", "" + mBusinesses.getPicimg().get(3).getId());
                } catch (Exception e) {
                    jsonData4.put("picid", "");
                }
                jsonData4.put("picurl", fileUrl4);
                if (breUrl4 != null) {
                    jsonData4.put("breurl", breUrl4);
                } else {
                    jsonData4.put("breurl", "");
                }
            }
            if (picUrl5 != null) {
                jsonData5 = new JSONObject();
                try {
                    jsonData5.put("picid", "" + mBusinesses.getPicimg().get(4).getId());
                } catch (Exception e) {
                    jsonData5.put("picid", "");
                }
                jsonData5.put("picurl", fileUrl5);
                if (breUrl5 != null) {
                    jsonData5.put("breurl", breUrl5);
                } else {
                    jsonData5.put("breurl", "");
                }
            }
            if (picUrl6 != null) {
                jsonData6 = new JSONObject();
                try {
                    jsonData6.put("picid", "" + mBusinesses.getPicimg().get(5).getId());
                } catch (Exception e) {
                    jsonData6.put("picid", "");
                }
                jsonData6.put("picurl", fileUrl6);
                if (breUrl6 != null) {
                    jsonData6.put("breurl", breUrl6);
                } else {
                    jsonData6.put("breurl", "");
                }
            }

            if (jsonData1 != null) {
                num += 1;
                jsonList.put(num, jsonData1);
            }
            if (jsonData2 != null) {
                num += 1;
                jsonList.put(num, jsonData2);
            }
            if (jsonData3 != null) {
                num += 1;
                jsonList.put(num, jsonData3);
            }
            if (jsonData4 != null) {
                num += 1;
                jsonList.put(num, jsonData4);
            }
            if (jsonData5 != null) {
                num += 1;
                jsonList.put(num, jsonData5);
            }
            if (jsonData6 != null) {
                num += 1;
                jsonList.put(num, jsonData6);
            }
            // Any JSON error is only printed; the returned text is whatever jsonimg held at that
            // point, "{}" if the list was never added.
            jsonimg.put("imgurl", jsonList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonimg.toString();
    }
    @Override
    public void isAvailable() {

    }
}
