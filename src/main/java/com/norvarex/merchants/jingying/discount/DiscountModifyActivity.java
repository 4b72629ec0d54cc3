/*
 * Shows three discount records (types 1, 2 and 3) on one screen, each with a latest rate, a
 * current rate and four share percentages, and lets the user open ConventionalActivity to edit any
 * of them. onCreate binds the views, then getDiscount posts a request whose "response" object
 * parseData turns into mList, and getData copies each entry into the view group for its type. A
 * tap on a go icon sends the matching entry plus its type to ConventionalActivity. The returned
 * rate is written straight into the "latest" field and sets isResult. On resume, the shared static
 * Discount, when set, is merged into mList and the whole screen is redrawn. mHandler shows a
 * prompt for open/close messages 1001 and 1002, skipping one prompt after each edit result.
 */
package com.norvarex.merchants.jingying.discount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.DiscountEntity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣修改页
 */
public class DiscountModifyActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private TextView                mConventionalLatestTextView, mConventionalCurrentTextView,
            mConventionalBusinessTextView, mConventionalMerchantsTextView, mConventionalUserTextView,
            mConventionalPlatformTextView;
    private TextView mHolidayLatestTextView, mHolidayCurrentTextView, mHolidayDateTextView,
            mHolidayBusinessTextView, mHolidayMerchantsTextView, mHolidayUserTextView,
            mHolidayPlatformTextView;
    private TextView             mCustomLatestTextView, mCustomCurrentTextView, mCustomDateTextView,
            mCustomBusinessTextView, mCustomMerchantsTextView, mCustomUserTextView,
            mCustomPlatformTextView;
    /** 星期几 日期 **/
    private TextView txtWeekDate;
    private ImageView mImgVwConventionalGo, mImgVwHolidayGo, mImgVwCustomGo;

    // 是否刚从修改页返回结果
    private boolean                    isResult   = false;
    /**
     * Parsed discount records; getData reads it, onResume merges Discount into it, onClick
     * searches it by type. Null until the first successful parse or a non-null Discount on resume.
     */
    private ArrayList<DiscountEntity>  mList;
    /**
     * Scratch reference reused by parseData and getData; afterwards it holds the last entry those
     * loops handled.
     */
    private DiscountEntity             mEntity;
    /**
     * Static, so it is shared by every instance of this class; onResume merges it into mList
     * whenever it is non-null.
     */
    public static DiscountEntity       Discount   = null;
    /**
     * Created on demand by mHandler and set back to null when its prompt is dismissed, so the next
     * message builds a fresh dialog.
     */
    DialogView                         mDialogView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before listeners are attached and before the network response tries
        // to fill them, hence this call order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_discount_discountmodify);
        initView();
        initListener();
        getDiscount();
    }


    private void initView() {
        // Clears any entity left in the shared static field, so onResume has nothing to merge
        // until it is set again.
        Discount = null;
        titleLayout = (TitleLayout) findViewById(R.id.top);
        mConventionalLatestTextView = (TextView) findViewById(R.id.text_Discount_Conventional_Latest);
        mConventionalCurrentTextView = (TextView) findViewById(R.id.text_Discount_Conventional_Current);
        mImgVwConventionalGo = (ImageView) findViewById(R.id.img_Discount_Conventional_Go);
        mConventionalBusinessTextView = (TextView) findViewById(R.id.text_Conventional_Business);
        mConventionalMerchantsTextView = (TextView) findViewById(R.id.text_Conventional_Merchants);
        mConventionalUserTextView = (TextView) findViewById(R.id.text_Conventional_User);
        mConventionalPlatformTextView = (TextView) findViewById(R.id.text_Conventional_Platform);
        mHolidayDateTextView = (TextView) findViewById(R.id.text_Discount_Holiday_Date_time);
        mHolidayLatestTextView = (TextView) findViewById(R.id.text_Discount_Holiday_Latest);
        mHolidayCurrentTextView = (TextView) findViewById(R.id.text_Discount_Holiday_Current);
        mImgVwHolidayGo = (ImageView) findViewById(R.id.img_Discount_Holiday_Go);
        mHolidayBusinessTextView = (TextView) findViewById(R.id.text_Holiday_Business);
        mHolidayMerchantsTextView = (TextView) findViewById(R.id.text_Holiday_Merchants);
        mHolidayUserTextView = (TextView) findViewById(R.id.text_Holiday_User);
        mHolidayPlatformTextView = (TextView) findViewById(R.id.text_Holiday_Platform);
        mCustomDateTextView = (TextView) findViewById(R.id.text_Discount_Custom_Date_time);
        mCustomLatestTextView = (TextView) findViewById(R.id.text_Discount_Custom_Latest);
        mCustomCurrentTextView = (TextView) findViewById(R.id.text_Discount_Custom_Current);
        mImgVwCustomGo = (ImageView) findViewById(R.id.img_Discount_Custom_Go);
        mCustomBusinessTextView = (TextView) findViewById(R.id.text_Custom_Business);
        mCustomMerchantsTextView = (TextView) findViewById(R.id.text_Custom_Merchants);
        mCustomUserTextView = (TextView) findViewById(R.id.text_Custom_User);
        mCustomPlatformTextView = (TextView) findViewById(R.id.text_Custom_Platform);
        txtWeekDate = (TextView)findViewById(R.id.text_week_date);
        titleLayout.getTitleTextView().setText("折扣修改");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
    }

    /**
     * 侦听器
     */
    private void initListener() {
        // All three icons route to this activity's onClick, which tells them apart by view id.
        mImgVwConventionalGo.setOnClickListener(this);
        mImgVwHolidayGo.setOnClickListener(this);
        mImgVwCustomGo.setOnClickListener(this);
    }

    /**
     * 将列表数据显示到视图
     */
    public void getData() {
        // mList must be non-null here. Entries with a type other than 1, 2 or 3 are skipped, and
        // if two entries share a type the later one overwrites the earlier one's views.
        for (int i = 0; i < mList.size(); i++) {
            mEntity = mList.get(i);
            if (1 == mEntity.getType()) {
                setView1(mEntity);
            } else if (2 == mEntity.getType()) {
                setView2(mEntity);
            } else if (3 == mEntity.getType()) {
                setView3(mEntity);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Discount replaces the mList entry of the same type or is appended. Example: types [1, 2]
        // and Discount of type 3. At i = 1 there is no match and i is the last index, so it is
        // appended; at i = 2 the appended entry matches itself and the loop breaks.
        if (null != Discount) {

            if (null != mList) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getType() == Discount.getType()) {
                        mList.set(i, Discount);
                        break;
                    }
                    if (i == mList.size() - 1) {
                        mList.add(Discount);
                    }
                }
            }
            // When no list exists yet, or it is empty, Discount becomes its only entry.
            if (null == mList || mList.isEmpty()) {
                mList = new ArrayList<DiscountEntity>();
                mList.add(Discount);
            }
            // Redraws every type from the merged list, not only the one that changed.
            getData();
        }
    }

    /**
     * 标准折扣赋值到视图
     * 
     */
    private void setView1(DiscountEntity entity) {
        // The value is rounded to the nearest whole percent. 0.857 * 100 = 85.7 shows "86％", and
        // 0.29 * 100 = 28.999999999999996 shows "29％".
        mConventionalLatestTextView.setText(Math.round(entity.getNewagio() * 100) + "％");
        // Same rounding as the latest rate above, applied to the base rate.
        mConventionalCurrentTextView.setText(Math.round(entity.getBaseagio() * 100) + "％");
        // "#0.00" keeps two decimals and at least one integer digit, so 0.2 * 100 prints "20.00％"
        // and 0.005 * 100 prints "0.50％".
        mConventionalBusinessTextView.setText(new DecimalFormat("#0.00").format(entity.getIncome()
                * 100)
                + "％");
        mConventionalMerchantsTextView.setText(new DecimalFormat("#0.00").format(entity.getSledger()
                * 100)
                + "％");
        mConventionalUserTextView.setText(new DecimalFormat("#0.00").format(entity.getYledger() * 100)
                + "％");
        // The two shares are summed before scaling; if jledger was absent from the response, the
        // entity's own value for it is used.
        mConventionalPlatformTextView.setText(new DecimalFormat("#0.00").format((entity
                .getPledger() + entity.getJledger())* 100)
                + "％");
    }

    /**
     * 节假日折扣赋值到视图
     * 
     */
    private void setView2(DiscountEntity entity) {
        // Start and end hours are whole numbers printed with ":00", so 9 and 18 give "9:00 -
        // 18:00".
        mHolidayDateTextView.setText(entity.getWeektime() + ":00 - " + entity.getEweektime()
                + ":00");
        txtWeekDate.setText(entity.getWeekStr());
        txtWeekDate.setText(entity.getWeekStr());
        // Only status 2 swaps in the go2 icon; no branch here sets it back for other statuses.
        if (entity.getStatus() == 2) {
            mImgVwHolidayGo.setImageDrawable(getResources().getDrawable(R.drawable.go2));
        }
        mHolidayLatestTextView.setText(Math.round(entity.getNewagio() * 100) + "％");
        mHolidayCurrentTextView.setText(Math.round(entity.getBaseagio() * 100) + "％");
        mHolidayBusinessTextView.setText(new DecimalFormat("#0.00").format(entity.getIncome() * 100)
                + "％");
        mHolidayMerchantsTextView.setText(new DecimalFormat("#0.00").format(entity.getSledger()
                * 100)
                + "％");
        mHolidayUserTextView.setText(new DecimalFormat("#0.00").format(entity.getYledger() * 100)
                + "％");
        mHolidayPlatformTextView.setText(new DecimalFormat("#0.00").format((entity.getPledger() + entity
                .getJledger())* 100)
                + "％");
    }

    /**
     * 自定义折扣赋值到视图
     * 
     */
    private void setView3(DiscountEntity entity) {
        // Start and end dates each pass through formatStr and then formatDate before being joined
        // with " - ".
        mCustomDateTextView.setText(StringFormatUtil.formatDate(StringFormatUtil.formatStr(entity
                        .getStdate())) + " - "
                + StringFormatUtil.formatDate(StringFormatUtil.formatStr(entity.getEndate())));
        // As with the holiday record, status 2 switches this icon to go2 and other statuses leave
        // it as it is.
        if (entity.getStatus() == 2) {
            mImgVwCustomGo.setImageDrawable(getResources().getDrawable(R.drawable.go2));
        }
        mCustomLatestTextView.setText(Math.round(entity.getNewagio() * 100) + "％");
        mCustomCurrentTextView.setText(Math.round(entity.getBaseagio() * 100) + "％");
        mCustomBusinessTextView.setText(new DecimalFormat("#0.00").format(entity.getIncome() * 100)
                + "％");
        mCustomMerchantsTextView.setText(new DecimalFormat("#0.00").format(entity.getSledger() * 100)
                + "％");
        mCustomUserTextView
                .setText(new DecimalFormat("#0.00").format(entity.getYledger() * 100) + "％");
        mCustomPlatformTextView.setText(new DecimalFormat("#0.00").format((entity.getPledger() + entity
                .getJledger())* 100)
                + "％");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Discount_Conventional_Go:// 标准折扣
                // The entry of the matching type is attached as "Discount". If several match, the
                // last one wins; if none match, or mList is null, only "type" is sent.
                Intent intent = new Intent(this, ConventionalActivity.class);
                if (null != mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (1 == mList.get(i).getType()) {
                            intent.putExtra("Discount", mList.get(i));
                        }
                    }
                }
                intent.putExtra("type", 1);
                // The request code is 100 plus the type (101, 102, 103), mirroring the codes
                // onActivityResult passes on.
                startActivityForResult(intent, 101);
                // Called right after starting the activity so the slide-in animation applies to
                // this transition.
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.img_Discount_Holiday_Go:// 节假日折扣
                // Same lookup as above, for the type 2 entry, with request code 102.
                Intent intent2 = new Intent(this, ConventionalActivity.class);
                if (null != mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (2 == mList.get(i).getType()) {
                            intent2.putExtra("Discount", mList.get(i));
                        }
                    }
                }
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, 102);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.img_Discount_Custom_Go:// 自定义日折扣
                // Same lookup again, for the type 3 entry, with request code 103.
                Intent intent3 = new Intent(this, ConventionalActivity.class);
                if (null != mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (3 == mList.get(i).getType()) {
                            intent3.putExtra("Discount", mList.get(i));
                        }
                    }
                }
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, 103);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored; the edited type is taken from resultCode 1, 2 or 3.
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String newagio = bundle.getString("newagio");
                bundle.getBoolean("isOpen");
                // Set whenever a bundle comes back, even when resultCode matches no case; mHandler
                // clears it on its next 1001 or 1002 message, skipping that prompt.
                isResult = true;
                switch (resultCode) {
                    case 1:
                        // The raw "newagio" string is shown as sent, without the rounding and "％"
                        // suffix that setView1 applies.
                        mConventionalLatestTextView.setText(newagio);
                        // The superclass receives a request code rebuilt from the result code, for
                        // example resultCode 2 becomes 102.
                        super.onActivityResult(101, 1, data);
                        break;
                    case 2:
                        mHolidayLatestTextView.setText(newagio);
                        super.onActivityResult(102, 2, data);
                        break;
                    case 3:
                        mCustomLatestTextView.setText(newagio);
                        super.onActivityResult(103, 3, data);
                        break;
                }
            }
        }
    }

    // 转换为 实体
    private void parseData(JSONObject jsonObject) {
        // When "agio" is absent or null, nothing changes and mList keeps its earlier contents.
        if (!jsonObject.isNull("agio")) {
            L.d("jsonObject==" + jsonObject);
            JSONArray jsonArray;
            try {
                jsonArray = jsonObject.getJSONArray("agio");
                // A new list replaces the old one before parsing. If any required field fails to
                // parse, the catch leaves mList holding only the entries added so far, and getData
                // is not called.
                mList = new ArrayList<DiscountEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    mEntity = new DiscountEntity();
                    mEntity.setAid(jObject.getInt("aid"));// 折扣业务ID
                    mEntity.setType(jObject.getInt("type"));// 折扣类型
                    mEntity.setStatus((jObject.getInt("status")));// 折扣状态
                    mEntity.setBaseagio(jObject.getDouble("baseagio"));// 基准折扣
                    mEntity.setIncome(jObject.getDouble("income"));// 收入
                    mEntity.setSledger(jObject.getDouble("sledger"));// 商家分账
                    mEntity.setYledger(jObject.getDouble("yledger"));// 用户分账
                    mEntity.setPledger(jObject.getDouble("pledger"));// 平台分账
                    try {
                    	// Unlike the other fields, a missing or non-numeric jledger is ignored, so
                    	// its absence does not abort the whole parse.
                    	mEntity.setJledger(jObject.getDouble("jledger"));// 加盟商分账
					} catch (Exception e) {
						// jledger 缺失时忽略
					}                    
                    mEntity.setStdate(jObject.getString("stdate"));// 开始时间
                    mEntity.setEndate(jObject.getString("endate"));// 结束时间
                    mEntity.setNewagio(jObject.getDouble("newagio"));// 最新折扣
                    mEntity.setRemarks(jObject.getString("remarks"));// 说明
                    // 节假日折扣
                    mEntity.setWeek(jObject.getString("week"));// 周循环
                    mEntity.setWeektime(jObject.getInt("weektime"));// 开始时间
                    mEntity.setEweektime((jObject.getInt("eweektime")));// 结束时间
                    // nagiodata must be a JSON object. Otherwise getJSONObject throws a
                    // JSONException, which the catch below handles.
                    JSONObject newJson = jObject.getJSONObject("nagiodata");
                    // The n-prefixed fields come from the nested "nagiodata" object rather than
                    // from the record itself.
                    mEntity.setNweek(newJson.getString("nweek"));
                    mEntity.setNeweektime(newJson.getInt("neweektime"));
                    mEntity.setNweektime(newJson.getInt("nweektime"));
                    mEntity.setNstatus(newJson.getInt("nstatus"));
                    mEntity.setNstdate(newJson.getString("nstdate"));
                    mEntity.setNendate(newJson.getString("nendate"));
                    mList.add(mEntity);
                    L.d("11111   mList=" + mList);
                }
                // Only reached when every record parsed, so the views are filled from a complete
                // list.
                getData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void isAvailable() {}

    // 获取网络数据
    private void getDiscount() {
        // Shown before the request and dismissed in each callback path below: success, parse
        // failure and fail.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        Log.e("Request", baseRequest.get().toString());
        sClient.doPost("https://api.merchant.example/sellerService/discountinfo", baseRequest,
                new CallBack() {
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
                            int state = jsonObject.getInt("state");
                            // A state of 100 marks success; any other state shows the server's
                            // "info" text and leaves mList unchanged.
                            if (state == 100) {
                                JSONObject jObject = jsonObject.getJSONObject("response");
                                parseData(jObject);
                            } else {
                                Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            dialogView.dimissWaitDialog();
                            Log.e("解析失败", "" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // On a failed request the screen keeps whatever it already shows; only the
                        // wait dialog is closed.
                        super.onFail(error);
                        dialogView.dimissWaitDialog();
                        Log.e("响应失败", error);
                    }
                });
    }


    // Handler处理结果
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 1001 and 1002 share the dialog setup; other message codes are ignored.
            switch (msg.what) {
                case 1001: // 开启
                case 1002: // 关闭

                    if (null == mDialogView) {
                        mDialogView = new DialogView(DiscountModifyActivity.this);
                    }
                    // Either branch spends isResult, so only the first message after an edit
                    // result is silenced. msg.obj must be non-null for the prompt text.
                    if (1001 == msg.what) {
                        if (isResult) {// 刚从修改页返回时不提示
                            isResult = false;
                        } else {
                            mDialogView.showPromptDialog("折扣状态开启成功!!（次日凌晨生效）", msg.obj.toString(),"确定",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Dismisses the prompt and drops the dialog, so a later
									// message creates a new one.
									mDialogView.dismissAlertDialog();
									mDialogView = null;
								}
							});
                        }
                    } else {
                        if (isResult) {// 刚从修改页返回时不提示
                            isResult = false;
                        } else {
                            mDialogView.showPromptDialog("折扣状态关闭成功!!（次日凌晨生效）", msg.obj.toString(),"确定",new View.OnClickListener() {
    							
    							@Override
    							public void onClick(View v) {
    								mDialogView.dismissAlertDialog();
    								mDialogView = null;
    							}
    						});
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 转换格式
     * @param weekStr	原字串
     * @return	转换后字串
     */
    private String conversionStr(final String weekStr){
    	//星期
    	String week = "";
    	String weekConversionStr = "";
    	// Expects comma-separated day numbers 1 to 7 with no spaces. Any seven tokens count as
    	// every day; the weekend and weekday cases need exactly "6,7" and "1,2,3,4,5" in that
    	// order.
    	String weekStrNew[] = weekStr.split(",");
    	if(weekStrNew.length == 7){
    		//每天
    		weekConversionStr = "每天";
    	} else if(weekStrNew.length == 2
    			&& "6".equals(weekStrNew[0])
    			&& "7".equals(weekStrNew[1])){
    		//周末
    		weekConversionStr = "周末";
    	} else if(weekStrNew.length == 5
    			&& "1".equals(weekStrNew[0])
    			&& "2".equals(weekStrNew[1])
    			&& "3".equals(weekStrNew[2])
    			&& "4".equals(weekStrNew[3])
    			&& "5".equals(weekStrNew[4])){
    		//工作日
    		weekConversionStr = "工作日";
    	}  else{
    		//每周
    		for (int i = 0; i < weekStrNew.length; i++) {
    			// Each known digit adds its Chinese day name plus a comma; unknown tokens add
    			// nothing. Example: "1,3,5" builds "一,三,五," and returns "每周(一,三,五)".
    			if(weekStrNew[i].equals("1")){
    				week  += "一,";
    			}else if(weekStrNew[i].equals("2")){
    				week  += "二,";
    			}else if(weekStrNew[i].equals("3")){
    				week  += "三,";
    			}else if(weekStrNew[i].equals("4")){
    				week  += "四,";
    			}else if(weekStrNew[i].equals("5")){
    				week  += "五,";
    			}else if(weekStrNew[i].equals("6")){
    				week  += "六,";
    			}else if(weekStrNew[i].equals("7")){
    				week  += "日,";
    			}
    		}
    		// Drops the trailing comma. At least one token from 1 to 7 is required here, since an
    		// empty week makes substring(0, -1) throw StringIndexOutOfBoundsException.
    		week = week.substring(0, week.length() - 1);
    		weekConversionStr = "每周(" + week + ")";
    	}
    	return weekConversionStr;
    }

}
