/*
 * Shows one shop's staff performance for a chosen month: a running total, a paged list of
 * per-staff rows, and a dropdown to narrow the list to one staff member or all. Every change of
 * month, staff member, refresh or next page goes through getStaffData, which posts to the server
 * and hands the response to mHandler; mHandler then parses it, updates the list and total, and
 * hides the staff panel. The fields userId, years, month, page and isRefresh are shared state that
 * each trigger sets before calling getStaffData. isRefresh decides whether the handler replaces
 * the list or appends to it. The staff dropdown is filled lazily by getAllStaff the first time it
 * is opened.
 */
package com.norvarex.merchants.jingying;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.AllStaffAdapter;
import com.norvarex.merchants.adapter.PerformanceAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.merchants.model.StaffPerformanceEntity;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.listview.AutoListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ************************************
 * 店铺经营--绩效考核
 * ***********************************
 */
public class PerformanceActivity extends BaseActivity {
    private TextView txtPerStaff;   //全部员工
    private TextView txtPerYears;   //年份
    private TextView txtPerMonth;   //月份
    private TextView txtPerCumulative;  //累计推广下单成功的用户总计
    private TextView txtPerOn;  //上月
    private TextView txtPerUnder;   //下月
    private ImageView imgBack; //返回
    private ImageView imgPerRemind;     //无数据时图片的提醒
    private ListView lvPerOptions;     //全部员工选项列表
    private LinearLayout layPerStaff; //全部员工选项布局
    private LinearLayout layPer1;  //无数据时显示
    private LinearLayout layDate;     //日期布局
    private View viewPerMain;        //遮挡层
    private View vClick;             //点击
    private AutoListView lvDetails;       //员工绩效订单列表
    private AllStaffAdapter mAllStaffAdapter;   //全部员工适配器
    private PerformanceAdapter mPerformanceAdapter;  //员工绩效适配器
    private List<StaffPerformanceEntity> ltStaff;  //员工绩效的数据源
    private List<StaffEntity> ltStaffData;      //全部员工的数据源
    /**
     * Page size handed to the list view; getStaffData sends the same value, 10, as the literal
     * "count".
     */
    private final int pageSize = 10;
    private int years;  //日历的年份
    private int month;  //日历的月份
    private int thisTime;   //现在时间的日期,用于日历控件月份的判断
    private int page = 1;   //查询页号
    private int userId = 0;       //用户ID
    private int total = 0;             //累计推广下单成功的用户总计
    /**
     * Set true by every action that starts over at page 1 and false only by load-more and the
     * first load, so the handler knows whether to clear ltStaff before appending.
     */
    private boolean isRefresh = false;
    /**
     * Rebuilt on each tap of the date area; only the latest picker is held here.
     */
    private Dialog mDialog = null; //日期选择框
    /**
     * 控件初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_performance);
        // Order matters: initView reads the current year and month before the labels are set, and
        // both views must exist before getListener binds to them and showData issues the first
        // request.
        initView();
        getListener();
        showData();
    }
    //控件初始化
    private void initView() {
        // Fills years, month and thisTime from the clock, so the screen opens on the current
        // month.
        getTime();

        txtPerStaff = (TextView) findViewById(R.id.txt_per_staff);
        txtPerYears = (TextView) findViewById(R.id.txt_per_years);
        txtPerMonth = (TextView) findViewById(R.id.txt_per_month);
        txtPerCumulative = (TextView) findViewById(R.id.txt_per_cumulative);
        txtPerOn = (TextView) findViewById(R.id.txt_per_on);
        txtPerUnder = (TextView) findViewById(R.id.txt_per_under);
        imgBack = (ImageView) findViewById(R.id.img_per_back);
        imgPerRemind = (ImageView) findViewById(R.id.img_per_remind);
        lvPerOptions = (ListView) findViewById(R.id.lv_per_options);
        lvDetails = (AutoListView) findViewById(R.id.lv_per_details);
        layPerStaff = (LinearLayout) findViewById(R.id.lay_per_staff);
        layPer1 = (LinearLayout) findViewById(R.id.lay_per1);
        layDate = (LinearLayout) findViewById(R.id.lay_per_date);
        viewPerMain = (View) findViewById(R.id.view_per_main);
        vClick = (View) findViewById(R.id.lv_per_click);

        // Tells the list view how many rows a full page holds, for comparison with the size later
        // passed to setResultSize.
        lvDetails.setPageSize(pageSize);
        //显示日历的年月
        txtPerYears.setText(years + "年");
        // Pads single-digit months, so month 7 shows as 07; showDate repeats this for later
        // changes.
        if (month < 10) {
            txtPerMonth.setText("0" + month + "月");
        } else {
            txtPerMonth.setText(month + "月");
        }
    }

    //绑定监听
    private void getListener() {
        imgBack.setOnClickListener(this);
        txtPerOn.setOnClickListener(this);
        txtPerUnder.setOnClickListener(this);
        txtPerStaff.setOnClickListener(this);
        vClick.setOnClickListener(this);
        layDate.setOnClickListener(this);
        //下拉刷新
        lvDetails.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1 for the current staff filter and month,
                // without the blocking progress dialog.
                isRefresh = true;
                page = 1;
                getStaffData(userId + "", years + "-" + getStrDate(month), page, false);
            }
        });
        //加载更多
        lvDetails.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the filter and month and asks for the next page; because
                // isRefresh is false, the handler appends the result to what is already shown.
                isRefresh = false;
                page = page + 1;
                getStaffData(userId + "", years + "-" + getStrDate(month), page, false);
            }
        });
        //全部员工选项的点击
        lvPerOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only one option is checked at a time: every entry is cleared before the tapped
                // one is marked.
                for (int i = 0; i < ltStaffData.size(); i++) {
                    if (ltStaffData.get(i).isIscheck()) {
                        ltStaffData.get(i).setIscheck(false);
                    }
                }
                ltStaffData.get(position).setIscheck(true);
                mAllStaffAdapter.setLtStaffData(ltStaffData);
                mAllStaffAdapter.notifyDataSetChanged();
                // The option added in onClick carries aid "0", which the request treats as all
                // staff; the other options carry the server's staff ids, parsed back to int here.
                userId = Integer.parseInt(ltStaffData.get(position).getAid());
                page = 1;
                isRefresh = true;
                txtPerStaff.setText(ltStaffData.get(position).getFullname());
                getStaffData(userId + "", years + "-" + getStrDate(month), page, true);
            }
        });
    }

    /**
     * 初始化显示数据
     */
    private void showData() {
        mPerformanceAdapter = new PerformanceAdapter(this);
        lvDetails.setAdapter(mPerformanceAdapter);
        isRefresh = false;
        // The first load uses userId 0, page 1 and the current month, with the waiting dialog
        // shown.
        getStaffData(userId + "", years + "-" + getStrDate(month), page, true);

    }

    //全部员工的解析
    private List<StaffEntity> parsingStaffJson(JSONObject jsonContent) {
        // Each staff entry needs aid, fullname and type; aid is read as an int and kept as a
        // string. A parsing error is only printed, and the method returns whatever was built so
        // far, or null if the staffs array itself could not be read.
        List<StaffEntity> allStaff = null;
        try {
            JSONArray jsonStaffs = jsonContent.getJSONArray("staffs");
            allStaff = new ArrayList<StaffEntity>();
            for (int i = 0; i < jsonStaffs.length(); i++) {
                StaffEntity staff = new StaffEntity();
                JSONObject json = (JSONObject) jsonStaffs.get(i);
                staff.setAid(json.getInt("aid") + "");
                staff.setFullname(json.getString("fullname"));
                staff.setType(json.getInt("type"));
                allStaff.add(staff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allStaff;
    }

    //员工绩效的解析
    private List<StaffPerformanceEntity> parsingPerformanceJson(JSONObject jsonContent) {
        List<StaffPerformanceEntity> temLtStaff = null;
        try {
            JSONArray jsonStaffs = jsonContent.getJSONArray("staffs");
            temLtStaff = new ArrayList<StaffPerformanceEntity>();
            // Overwrites the running total on each call as a side effect; the handler shows it
            // right after this method returns.
            total = jsonContent.getInt("total");
            for (int i = 0; i < jsonStaffs.length(); i++) {
                StaffPerformanceEntity staff = new StaffPerformanceEntity();
                JSONObject json = (JSONObject) jsonStaffs.get(i);
                staff.setAid(json.getString("aid"));
                staff.setType(json.getString("type"));
                staff.setNname(json.getString("nname"));
                staff.setRemarks(json.getString("remarks"));
                staff.setFullname(json.getString("fullname"));
                staff.setWorkno(json.getString("workno"));
                // usercount and todayorder may be absent from a row; each is read in its own try
                // so that a missing value leaves that field unset without dropping the row.
                try {
                    staff.setUsercount(json.getString("usercount"));
                } catch (Exception ex) {
                }
                try {
                    staff.setTodayorder(json.getInt("todayorder"));
                } catch (Exception e) {
                }
                temLtStaff.add(staff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reports how many rows this page returned, which the list view can compare with pageSize.
        lvDetails.setResultSize(temLtStaff.size());
        return temLtStaff;
    }

    //获取员工绩效
    private void getStaffData(String aid, String sdate, int page, boolean isWaiting) {
        if (isWaiting) {
            dialogView.showWaitProgerssDialog(true);
        }
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest request = CommInterface.getBasicRequestParams(this);
        // sdate is year and zero-padded month joined by a dash, for example month 3 is sent as -03
        // after the year.
        request.put("sdate", sdate);    //2011-10
        request.put("aid", aid);         //0(全部员工)，员工id
        request.put("count", "10");     //每页数量(默认10)
        request.put("page", page + "");       //页码(默认1)
        sClient.doPost("http://shapp.example/sellerService/staffperformance", request, new CallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A state of 100 is treated as success; on success the response object goes to
                    // mHandler as message 10086, and list changes happen there instead of in this
                    // callback.
                    if (jsonObject.getInt("state") == 100) {
                        // Created lazily so the handler's clear and addAll always have a list to
                        // work on.
                        if (ltStaff == null) {
                            ltStaff = new ArrayList<StaffPerformanceEntity>();
                        }
                        // Whichever of refresh or load-more started this request is ended, on
                        // success, on server error and on failure alike, so the list's loading
                        // indicator does not stay on.
                        if (isRefresh) {
                            lvDetails.onRefreshComplete();
                        } else {
                            lvDetails.onLoadComplete();
                        }

                        Message message = new Message();
                        message.obj = jsonObject.getJSONObject("response");
                        message.what = 10086;
                        mHandler.sendMessage(message);
                    } else {
                        if (isRefresh) {
                            lvDetails.onRefreshComplete();
                        } else {
                            lvDetails.onLoadComplete();
                        }
                        // When state is not 100, the server's info text is shown and the list is
                        // left unchanged.
                        Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                if (isRefresh) {
                    lvDetails.onRefreshComplete();
                } else {
                    lvDetails.onLoadComplete();
                }
            }
        });
    }

    //获取全部员工
    private void getAllStaff() {
        // Takes no filter; the response goes to mHandler as message 10087, which appends the staff
        // to ltStaffData.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest request = CommInterface.getBasicRequestParams(this);
        sClient.doPost("http://shapp.example/sellerService/allstaff", request, new CallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        Message message = new Message();
                        message.obj = jsonObject.getJSONObject("response");
                        message.what = 10087;
                        mHandler.sendMessage(message);
                    } else {
                        Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_per_back:
                finish();
                break;
            case R.id.txt_per_staff:    //点击全部员工显示选项列表
                // Adapter and option list are made on first use; the list always starts with an
                // "all" entry, aid "0", that is already checked.
                if (mAllStaffAdapter == null) {
                    mAllStaffAdapter = new AllStaffAdapter(context);
                }

                if (ltStaffData == null) {
                    ltStaffData = new ArrayList<StaffEntity>();
                    ltStaffData.add(new StaffEntity("0", "全部", true));
                }
                // The full staff list is requested only while the list holds nothing but the "all"
                // entry and the panel is about to open. Once staff have been added, later openings
                // reuse them.
                if (ltStaffData.size() <= 1) {
                    if (View.GONE == layPerStaff.getVisibility()) {
                        getAllStaff();
                    }
                }
                // Toggles the dropdown and switches the mask between its two colours to match.
                if (View.GONE == layPerStaff.getVisibility()) {
                    layPerStaff.setVisibility(View.VISIBLE);
                    viewPerMain.setBackgroundColor(getResources().getColor(R.color.tmhei));
                } else {
                    layPerStaff.setVisibility(View.GONE);
                    viewPerMain.setBackgroundColor(getResources().getColor(R.color.tm));
                }
                break;
            case R.id.txt_per_on:       //点击上月
                // Stepping back from January wraps to December of the previous year; there is no
                // lower limit.
                if (month <= 1) {
                    month = 12;
                    years = years - 1;
                } else {
                    month = month - 1;
                }
                // Message 99, like 100, only redraws the year and month labels through the
                // handler.
                mHandler.sendEmptyMessage(99);
                page = 1;
                isRefresh = true;
                getStaffData(userId + "", years + "-" + getStrDate(month), page, true);
                break;
            case R.id.txt_per_under:    //点击下月
                // Years and the padded month are joined into a yyyyMM number, so comparing with
                // thisTime allows a step forward only while the shown month is before the current
                // one. At the current month, a tap does nothing.
                if (Integer.parseInt(years + getStrDate(month)) < thisTime) {
                    if (month >= 12) {
                        month = 1;
                        years = years + 1;
                    } else {
                        month = month + 1;
                    }
                    mHandler.sendEmptyMessage(100);
                    page = 1;
                    isRefresh = true;
                    getStaffData(userId + "", years + "-" + getStrDate(month), page, true);
                }
                break;
            case R.id.lv_per_click:     //点击整个区域还原
                // A tap outside the dropdown closes it if it is open; otherwise the tap has no
                // effect.
                if (layPerStaff.getVisibility() == View.VISIBLE) {
                    layPerStaff.setVisibility(View.GONE);
                    viewPerMain.setBackgroundColor(getResources().getColor(R.color.tm));
                }
                break;
            case R.id.lay_per_date:     //点击日期选择的日历
                mDialog = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // monthOfYear counts from zero, so one is added before building
                                // the yyyyMM number. A chosen month after the current one is
                                // silently ignored, and the current month itself is allowed.
                                int chooseTime = Integer.parseInt(year + getStrDate(monthOfYear + 1));
                                if (chooseTime <= thisTime) {
                                    years = year;
                                    month = monthOfYear + 1;
                                    mHandler.sendEmptyMessage(100);
                                    page = 1;
                                    isRefresh = true;
                                    getStaffData(userId + "", years + "-" + getStrDate(month), page, true);
                                }
                            }
                        }, years, month - 1, 1);

                // show() must come first, because the dialog's view tree, and the DatePicker
                // inside it, is only there to be searched once the dialog has been created.
                mDialog.show();
                DatePicker dp = findDatePicker((ViewGroup) mDialog.getWindow()
                        .getDecorView());
                //隐藏日的选择列，只保留年和月
                ViewGroup mDaySpinner = (ViewGroup) dp.getChildAt(0);
                ViewGroup mDaySpinner1 = (ViewGroup) mDaySpinner.getChildAt(0);
                int w1 = mDaySpinner1.getChildAt(0).getLayoutParams().width;
                int w2 = mDaySpinner1.getChildAt(2).getLayoutParams().width;
                if (w1 >= w2) {
                    mDaySpinner1.getChildAt(2).setVisibility(View.GONE);
                } else {
                    mDaySpinner1.getChildAt(0).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10086://获取员工绩效
                    // After a refresh the old rows are discarded; after load-more the new page is
                    // appended.
                    if (isRefresh) {
                        ltStaff.clear();
                    }
                    ltStaff.addAll(parsingPerformanceJson((JSONObject) msg.obj));
                    txtPerCumulative.setText(total + "");
                    if (layPerStaff.getVisibility() == View.VISIBLE) {
                        layPerStaff.setVisibility(View.GONE);
                        viewPerMain.setBackgroundColor(getResources().getColor(R.color.tm));
                    }
                    mPerformanceAdapter.setLtPerformance(ltStaff);
                    mPerformanceAdapter.notifyDataSetChanged();
                    // A list count of two or fewer is treated as having no data, and the
                    // placeholder image is shown.
                    if (lvDetails.getCount() <= 2) {
                        layPer1.setVisibility(View.VISIBLE);
                        imgPerRemind.setImageDrawable(getResources().getDrawable(R.drawable.datanull));
                    } else {
                        layPer1.setVisibility(View.GONE);
                    }
                    break;
                case 10087://获取所有员工
                    try {
                        // The adapter is attached here rather than in onClick, so the dropdown
                        // list only gets it once staff data has arrived. An error while adding the
                        // parsed staff is only printed.
                        lvPerOptions.setAdapter(mAllStaffAdapter);
                        ltStaffData.addAll(parsingStaffJson((JSONObject) msg.obj));
                        mAllStaffAdapter.setLtStaffData(ltStaffData);
                        mAllStaffAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:
                case 100:
                    showDate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called through mHandler messages 99 and 100 after years or month change, with the same
     * padding as initView.
     */
    private void showDate() {
        txtPerYears.setText(years + "年");
        if (month < 10) {
            txtPerMonth.setText("0" + month + "月");
        } else {
            txtPerMonth.setText(month + "月");
        }
    }

    @Override
    public void isAvailable() {

    }

    //获取现在时间的日期,用于日历控件月份的判断
    private void getTime() {
        // The current month is read as yyyy-MM and split; thisTime joins the two parts, so month 3
        // of a year gives that year followed by 03, which keeps the integers ordered by month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        java.util.Date d1 = new Date(System.currentTimeMillis());
        String[] date = new String(format.format(d1)).split("-");
        thisTime = Integer.parseInt(date[0] + date[1]);
        years = Integer.parseInt(date[0]);
        month = Integer.parseInt(date[1]);
    }
    //月份小于10前面加0，返回字符串月份
    private String getStrDate(int m) {
        String str;
        if (m < 10) {
            str = "0" + m;
        } else {
            str = m + "";
        }
        return str;
    }
    //对日历控件的视图进行深度遍历
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
}
