/*
 * Screen for editing one merchant discount of type 1 (regular), 2 (weekly time window) or 3 (date
 * range). On a first edit it loads the regular discount from the server; otherwise it fills the
 * screen from the entity passed in the intent. The seek bar and the plus/minus labels set a
 * whole-percent discount, redraw the pie chart and split the remaining share into four ledger
 * values. Week days come back from HolidayDateActivity, and hours and dates come from picker
 * dialogs. On save, getNewDiscountData checks these fields and copies them into the entity, then
 * modifyDiscount posts it. mHandler carries picker and network results back to the views and to a
 * confirmation dialog that sets the result and finishes.
 */
package com.norvarex.merchants.jingying.discount;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.DiscountEntity;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.MyToggleButton;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.chats.PieChartView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.plot.LabelBrokenLineRender;

/**
 * 常规折扣界面
 *
 */
public class ConventionalActivity extends BaseActivity {

    private final String LOG_TAG = ConventionalActivity.class.getSimpleName();
    private TitleLayout titleLayout;
    private TextView mLatestTextView, mCurrentTextView, mHolidayDateTextView, mHolidayDateGoTextView, mCustomDateTextView,
            mCustomDateTwoTextView, mLatestAddTextView, mLatestReductionTextView;
    private LinearLayout mHolidayLinearLayout, mCustomLinearLayout, mLayTimeChoose,mLayoutDateChoose;
    private TextView mTxtStartDate, mTxtStopDate;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog, one per picker kind; they
     * must stay distinct.
     */
    private final int START_TIME = 1, FINISH_TIME = 2, START_DATE = 3, FINISH_DATE = 4;
    private SeekBar discountSeekBar;
    /**
     * currentValue is parsed from the latest-discount label on each click, and newValue is that
     * value moved up or down by one.
     */
    private int newValue, currentValue;
    private String latestText, newText;
    /**
     * newagio and baseagio hold a whole percent followed by the full-width percent sign, such as
     * "85％", because the code strips that exact sign before parsing. stdateDate and endateDate
     * hold the range dates as shown in the labels.
     */
    private String newagio, baseagio, mHolidayDate, stdateDate, endateDate, Day;
    // 类型（1：常规折扣，2：每周节假日折扣，3：特定折扣）
    private int ifDiscount = 1;
    private boolean ifFirstEdit = false;// 是否第一次编辑
    /**
     * Whole-percent values, not fractions. dNewagio and dIncome follow the seek bar, and the four
     * ledger values split the remaining 100 − progress share. getNewDiscountData divides them by
     * 100 only when copying them into the entity.
     */
    private double dIncome = 90, dNewagio = 90, dSledger = 0.25, dYledger = 6, dPledger = 0.5,
            dJledger = 1;
    /**
     * weekDiscount is a comma list of day numbers 1–7 built in onActivityResult. One to Six and
     * Day hold the per-day texts returned by the week picker, and allData is their joined display
     * form.
     */
    private String weekDiscount, allData, One, Two, Three, Four, Five, Six;
    private DiscountEntity mDiscountEntity;
    private PieChartView chartView;
    private Calendar calendar = null;
    private DialogView mDialogView;
    MyToggleButton btDiscountSwitch;
    private LinearLayout layDiscount;
    /**
     * Hours of the weekly window. Minutes are recorded from the picker and shown, but only the
     * hours are copied into the entity.
     */
    private int startHour = 0, startMinutes = 0, finishHour = 0, finishMinutes = 0;
    /**
     * 1 means switched on and 2 switched off when set by the toggle. It may also hold whatever
     * status value initView read from the entity.
     */
    private int status;// 当前状态
    private Dialog dialog = null;
    TimePickerDialog tpd = null;
    boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_discount_conventional);
        // initView must run first, because it reads the intent extras and binds the views that
        // initListener and getDiscount use.
        initView();
        initListener();
        getDiscount();
    }

    private void initView() {
        // The entity is optional. Reading "first" sits in a try, so a missing extras bundle leaves
        // ifFirstEdit false instead of stopping the screen.
        mDiscountEntity = (DiscountEntity) getIntent().getSerializableExtra("Discount");
        try {
            ifFirstEdit = getIntent().getExtras().getBoolean("first");
        } catch (Exception e) {
        }
        if (mDiscountEntity != null) {
            ifDiscount = mDiscountEntity.getType();
            // A non-zero nstatus takes priority over status. getDiscount applies the same rule
            // when it chooses the N-prefixed fields.
            if (mDiscountEntity.getNstatus() != 0) {
                status = mDiscountEntity.getNstatus();
            } else {
                status = mDiscountEntity.getStatus();
            }
        } else {
            // Without an entity, the caller must supply a "type" int extra. If it is absent,
            // getInt yields 0, which the switch below treats as a regular discount.
            ifDiscount = getIntent().getExtras().getInt("type");
        }
        titleLayout = findViewById(R.id.top);
        discountSeekBar = findViewById(R.id.seekBar_Discount);
        mLatestTextView = findViewById(R.id.text_Discount_Latest);
        mLatestReductionTextView = findViewById(R.id.text_Discount_Latest_Reduction);
        mLatestAddTextView = findViewById(R.id.text_Discount_Latest_Add);
        mCurrentTextView = findViewById(R.id.text_Discount_Current);
        mHolidayDateTextView = findViewById(R.id.text_Holiday_Date);
        mHolidayDateGoTextView = findViewById(R.id.text_Holiday_Date_Go);
        mCustomDateTextView = findViewById(R.id.text_Custom_Date);
        mCustomDateTwoTextView = findViewById(R.id.text_Custom_Date_Two);
        discountSeekBar.getParent().requestDisallowInterceptTouchEvent(false);
        mTxtStartDate = findViewById(R.id.txt_start_date);
        mTxtStopDate = findViewById(R.id.txt_stop_date);
        chartView = findViewById(R.id.chart_view);
        mHolidayLinearLayout = findViewById(R.id.layout_Holiday);
        mCustomLinearLayout = findViewById(R.id.layout_Custom);
        mLayoutDateChoose=findViewById(R.id.layout_date_choose);
        mLayTimeChoose = findViewById(R.id.lay_time_choose);
        titleLayout.getTitleTextView().setText("常规折扣");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
        titleLayout.getRightTextView().setText("保存");
        btDiscountSwitch = findViewById(R.id.bt_discount_switch);
        layDiscount = findViewById(R.id.lay_discount);
        // Seek bar and chart start at 90, matching the initial dNewagio and dIncome, until
        // getDiscount or showData applies a stored value.
        discountSeekBar.setProgress(90);
        // count is a static field of the chart renderer. It is reset before each rebuild of
        // chartData, both here and in onProgressChanged, so the new chart starts from zero.
        LabelBrokenLineRender.count = 0;
        LabelBrokenLineRender.setPaintWidth(DensityUtil.dip2px(getApplicationContext(), 0.5f));
        LabelBrokenLineRender.setRadius(DensityUtil.dip2px(getApplicationContext(), 2f));
        chartView.chartData.clear();
        chartView.setProgress(90);
        chartView.chartDataSet();
        chartView.invalidate();
        // default covers type 1 and any unknown type: the switch is forced on and hidden, and both
        // date sections are hidden. Types 2 and 3 start with the switch off, and getDiscount may
        // later set it from status.
        switch (ifDiscount) {
            default:// 常规折扣
                btDiscountSwitch.setChecked(true);
                mHolidayLinearLayout.setVisibility(View.GONE);
                mCustomLinearLayout.setVisibility(View.GONE);
                mLayTimeChoose.setVisibility(View.GONE);
                btDiscountSwitch.setVisibility(View.GONE);
                titleLayout.getTitleTextView().setText("常规折扣");
                break;
            case 2:// 每周节假日折扣
                btDiscountSwitch.setChecked(false);
                mHolidayLinearLayout.setVisibility(View.VISIBLE);
                mCustomLinearLayout.setVisibility(View.GONE);
                mLayTimeChoose.setVisibility(View.VISIBLE);
                titleLayout.getTitleTextView().setText("每周折扣");
                break;
            case 3:// 特殊折扣
                btDiscountSwitch.setChecked(false);
                mHolidayLinearLayout.setVisibility(View.GONE);
                mCustomLinearLayout.setVisibility(View.VISIBLE);
                mLayTimeChoose.setVisibility(View.GONE);
                titleLayout.getTitleTextView().setText("特殊折扣");
                break;
        }
    }

    private void initListener() {
        // Each of these views routes to this activity's onClick, which tells them apart by view
        // id.
        titleLayout.getRightTextView().setOnClickListener(this);
        mLatestReductionTextView.setOnClickListener(this);
        mLatestAddTextView.setOnClickListener(this);
        mHolidayDateGoTextView.setOnClickListener(this);
        mCustomDateTextView.setOnClickListener(this);
        mCustomDateTwoTextView.setOnClickListener(this);
        mLayoutDateChoose.setOnClickListener(this);
        mTxtStartDate.setOnClickListener(this);
        mTxtStopDate.setOnClickListener(this);
        btDiscountSwitch.setOnCheckedListener(new MyToggleButton.OnCheckedListener() {
            @Override
            public void onCheckedListener(boolean isChecked) {
                // The toggle only records status here. getNewDiscountData and modifyDiscount read
                // the toggle's checked state directly.
                if (isChecked) {
                    status = 1;
                } else {
                    status = 2;
                }
            }
        });
        discountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Recomputes every derived value from the progress. For example, progress 90
                // leaves 10 to split: sledger 2.5, yledger 6.0, pledger 0.5, and jledger takes the
                // remainder, 1.0. The chart is then cleared and redrawn at the new progress.
                mLatestTextView.setText(progress + "％");
                dNewagio = progress;
                dIncome = progress;
                dSledger = (100 - progress) * 0.25;
                dYledger = (100 - progress) * 0.6;
                dPledger = (100 - progress) * 0.05;
                dJledger = (100 - progress) - dSledger - dYledger - dPledger;
                // Each share is rounded to four decimals by formatting and parsing it back, so the
                // values stored later carry no long binary fractions.
                dSledger = Double.parseDouble(new DecimalFormat("#0.0000").format(dSledger));
                dYledger = Double.parseDouble(new DecimalFormat("#0.0000").format(dYledger));
                dPledger = Double.parseDouble(new DecimalFormat("#0.0000").format(dPledger));
                dJledger = Double.parseDouble(new DecimalFormat("#0.0000").format(dJledger));
                LabelBrokenLineRender.count = 0;
                chartView.chartData.clear();
                chartView.setProgress(progress);
                chartView.chartDataSet();
                chartView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                L.d("seekBar=" + seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released thumb down to a multiple of ten, with 1 as the lowest value:
                // 57 becomes 50, 95 becomes 90 and 3 becomes 1. The setProgress call fires
                // onProgressChanged again, so the label, chart and shares follow the snapped
                // value.
                int seekProgress = discountSeekBar.getProgress();
                if (seekProgress < 10 && seekProgress >= 1) {
                    discountSeekBar.setProgress(1);
                } else if (seekProgress >= 0 && seekProgress <= 1) {
                    discountSeekBar.setProgress(1);
                } else if (seekProgress >= 10 && seekProgress < 20) {
                    discountSeekBar.setProgress(10);
                } else if (seekProgress >= 20 && seekProgress < 30) {
                    discountSeekBar.setProgress(20);
                } else if (seekProgress >= 30 && seekProgress < 40) {
                    discountSeekBar.setProgress(30);
                } else if (seekProgress >= 40 && seekProgress < 50) {
                    discountSeekBar.setProgress(40);
                } else if (seekProgress >= 50 && seekProgress < 60) {
                    discountSeekBar.setProgress(50);
                } else if (seekProgress >= 60 && seekProgress < 70) {
                    discountSeekBar.setProgress(60);
                } else if (seekProgress >= 70 && seekProgress < 80) {
                    discountSeekBar.setProgress(70);
                } else if (seekProgress >= 80 && seekProgress < 90) {
                    discountSeekBar.setProgress(80);
                } else if (seekProgress >= 90 && seekProgress <= 100) {
                    discountSeekBar.setProgress(90);
                }
            }
        });
    }

    /**
     * 获取折扣数据
     */
    private void getDiscount() {
        // A first edit has no stored entity to show, so the regular discount is requested from the
        // server and shown later through message 1000.
        if (ifFirstEdit) {// 第一次编辑
            getOrdinaryDiscount();
        } else {
            if (mDiscountEntity != null) {
                // The entity stores fractions and the screen shows whole percents. The value is
                // rounded to the nearest whole percent.
                newagio = Math.round(mDiscountEntity.getNewagio() * 100) + "％";
                baseagio = Math.round(mDiscountEntity.getBaseagio() * 100) + "％";
                // A non-zero nstatus marks pending settings, so the N-prefixed week, hour and date
                // fields are shown. Otherwise the active ones are shown.
                if (mDiscountEntity.getNstatus() != 0) {// 临时折扣
                    try {
                        mHolidayDate = mDiscountEntity.getWeekData(mDiscountEntity.getNweek());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startHour = mDiscountEntity.getNweektime();
                    finishHour = mDiscountEntity.getNeweektime();
                    weekDiscount = mDiscountEntity.getNweek();
                    stdateDate = mDiscountEntity.getNstdate();
                    endateDate = mDiscountEntity.getNendate();
                } else {
                    mHolidayDate = mDiscountEntity.getWeekStr();
                    startHour = mDiscountEntity.getWeektime();
                    finishHour = mDiscountEntity.getEweektime();
                    weekDiscount = mDiscountEntity.getWeek();
                    stdateDate = mDiscountEntity.getStdate();
                    endateDate = mDiscountEntity.getEndate();
                }
                // A regular discount has no extra settings to show, so its whole section is
                // hidden.
                if (1 == mDiscountEntity.getType()) {
                    layDiscount.setVisibility(View.GONE);
                }
                mLatestTextView.setText(newagio);
                mCurrentTextView.setText(baseagio);
                mHolidayDateTextView.setText(mHolidayDate);
                mCustomDateTextView.setText(stdateDate);
                mCustomDateTwoTextView.setText(endateDate);
                // Only status 1 turns the switch on; any other status leaves it off.
                btDiscountSwitch.setChecked(1 == status);
                // Hours are shown zero-padded with the minutes fixed at "00", so 8 becomes "08 :
                // 00" and 18 becomes "18 : 00".
                if (startHour < 10) {
                    mTxtStartDate.setText("0" + startHour + " : 00");
                } else {
                    mTxtStartDate.setText(startHour + " : 00");
                }
                if (finishHour < 10) {
                    mTxtStopDate.setText("0" + finishHour + " : 00");
                } else {
                    mTxtStopDate.setText(finishHour + " : 00");
                }
                // Strips the percent sign to move the seek bar. For example, "85％" gives progress
                // 85, which also fires onProgressChanged and recomputes the shares.
                if (newagio != null) {
                    int agio = Integer.parseInt(newagio.replace("％", ""));
                    discountSeekBar.setProgress(agio);
                }
            }
        }
    }

    @Override
    public void isAvailable() {

    }

    /**
     * Fills the labels and seek bar from a server entity. It changes the fields but not the hour
     * labels or the switch.
     */
    private void showData(DiscountEntity entity) {
        newagio = Math.round(entity.getNewagio() * 100) + "％";
        baseagio = Math.round(entity.getBaseagio() * 100) + "％";
        mHolidayDate = entity.getWeekStr();
        startHour = entity.getWeektime();
        finishHour = entity.getEweektime();
        weekDiscount = entity.getWeek();
        stdateDate = entity.getStdate();
        endateDate = entity.getEndate();
        // 未设置新折扣时显示基础折扣
        if (entity.getNewagio() <= 0.0) {
            mLatestTextView.setText(baseagio);
            // Setting the progress here also fires onProgressChanged, so dNewagio and the ledger
            // shares follow the shown value. For example, newagio 0 with baseagio 0.9 gives 90.
            int agio = Integer.parseInt(baseagio.replace("％", ""));
            discountSeekBar.setProgress(agio);
        } else {
            mLatestTextView.setText(newagio);
            int agio = Integer.parseInt(newagio.replace("％", ""));
            discountSeekBar.setProgress(agio);
        }
        mCurrentTextView.setText(baseagio);
        mHolidayDateTextView.setText(mHolidayDate);
        mCustomDateTextView.setText(stdateDate);
        mCustomDateTwoTextView.setText(endateDate);
    }

    @Override
    public void onClick(View v) {
        // The current value is read from the label, not from a field, so it includes changes made
        // by the seek bar as well as by the buttons.
        latestText = mLatestTextView.getText().toString();
        if (latestText != null && !"".equals(latestText)) {
            String numberText = latestText.split("％")[0];
            currentValue = Integer.valueOf(numberText);
        }
        switch (v.getId()) {
            case R.id.text_Discount_Latest_Reduction:// 减号
                // Minus works only above 1, so the lowest value reachable this way is 1. For
                // example, 45 becomes 44.
                if (currentValue > 1 && currentValue <= 90) {
                    newValue = currentValue - 1;
                    dNewagio = newValue;
                    newText = newValue + "％";
                    mLatestTextView.setText(newText);
                    discountSeekBar.setProgress(newValue);
                }
                break;
            case R.id.text_Discount_Latest_Add:// 加号
                // Plus stops at 90, so 89 becomes 90 and 90 stays 90. This is the same upper limit
                // that the seek bar snapping uses.
                if (currentValue >= 0 && currentValue < 90) {
                    newValue = currentValue + 1;
                    dNewagio = newValue;
                    newText = newValue + "％";
                    mLatestTextView.setText(newText);
                    discountSeekBar.setProgress(newValue);
                }
                break;
            case R.id.text_Holiday_Date_Go:// 选择节假日
            // The current day list is passed to the picker. Its answer arrives in onActivityResult
            // with result code 21.
            case R.id.layout_date_choose:
                Intent intent = new Intent(ConventionalActivity.this,
                        HolidayDateActivity.class);
                intent.putExtra("week", weekDiscount);
                ConventionalActivity.this.startActivityForResult(intent,
                        101);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.txt_start_date:// 选择开始时间
                // showDialog hands the id to onCreateDialog, which builds the matching picker.
                showDialog(START_TIME);
                break;
            case R.id.txt_stop_date:// 选择结束时间
                showDialog(FINISH_TIME);
                break;
            case R.id.text_Custom_Date:// 自定义日期start
                showDialog(START_DATE);
                break;
            case R.id.text_Custom_Date_Two:// 自定义日期end
                showDialog(FINISH_DATE);
                break;
            case R.id.right_textview:// 提交
                // Week discounts cannot be saved without days. getNewDiscountData repeats this
                // check and also checks the hour labels.
                if (ifDiscount == 2
                        && "".equals(mHolidayDateTextView.getText().toString())) {
                    ToastHelper.showToast(context, "请选择折扣时间！", Toast.LENGTH_LONG);
                    return;
                }
                // The entity is updated before sending, because modifyDiscount reads every request
                // value from it.
                if (getNewDiscountData()) {
                    modifyDiscount(mDiscountEntity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取新的折扣数据
     */
    private boolean getNewDiscountData() {
        boolean result = true;
        // Stops on a missing discount, or for types 2 and 3 on an empty label, showing a toast and
        // returning false. Only when every check passes are the fields copied into the entity;
        // otherwise it stays unchanged.
        if (dNewagio <= 0) {
            ToastHelper.showToast(context, "亲,新折扣还未设置!", Toast.LENGTH_LONG);
            result = false;
        } else {
            switch (ifDiscount) {
                case 2:
                    if ("".equals(mHolidayDateTextView.getText().toString())) {
                        ToastHelper.showToast(context, "亲,折扣时间还未设置!", Toast.LENGTH_LONG);
                        return false;
                    }
                    if ("".equals(mTxtStartDate.getText().toString())) {
                        ToastHelper.showToast(context, "亲,折扣时间段开始时间还未设置!", Toast.LENGTH_LONG);
                        return false;
                    }
                    if ("".equals(mTxtStopDate.getText().toString())) {
                        ToastHelper.showToast(context, "亲,折扣时间段结束时间还未设置!", Toast.LENGTH_LONG);
                        return false;
                    }
                    break;
                case 3:
                    if ("".equals(mCustomDateTextView.getText().toString())) {
                        ToastHelper.showToast(context, "亲,折扣开始日期还未设置!", Toast.LENGTH_LONG);
                        return false;
                    }
                    if ("".equals(mCustomDateTwoTextView.getText().toString())) {
                        ToastHelper.showToast(context, "亲,折扣结束日期还未设置!", Toast.LENGTH_LONG);
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // With no entity from the intent, a new one is created here. The rest of the save path
            // and showModifyDialog depend on it being non-null.
            if (mDiscountEntity == null) {
                mDiscountEntity = new DiscountEntity();
            }
            if (baseagio != null && !"".equals(baseagio)) {
                // Percent text is converted back to a fraction, so "90％" is stored as 0.9.
                mDiscountEntity.setBaseagio(Double.parseDouble(baseagio.replace("％", "")) / 100);
            }
            mDiscountEntity.setNewagio(dNewagio / 100);
            DecimalFormat df = new DecimalFormat("#0.0000");
            // Every share is divided by 100 and kept to four decimals. For example, sledger 2.5 is
            // stored as 0.025 and dIncome 90 as 0.9.
            mDiscountEntity.setIncome(Double.parseDouble(df.format(dIncome / 100)));
            mDiscountEntity.setSledger(Double.parseDouble(df.format(dSledger / 100)));
            mDiscountEntity.setYledger(Double.parseDouble(df.format(dYledger / 100)));
            mDiscountEntity.setPledger(Double.parseDouble(df.format(dPledger / 100)));
            mDiscountEntity.setJledger(Double.parseDouble(df.format(dJledger / 100)));
            // An empty day list leaves the entity's week untouched.
            if (weekDiscount != null && !"".equals(weekDiscount)) {
                mDiscountEntity.setNweek(weekDiscount);
                mHolidayDate = mDiscountEntity.getWeekStr();
            }
            mDiscountEntity.setType(ifDiscount);
            // The switch state is written as 1 for on and 2 for off, the same coding that status
            // and the request use.
            mDiscountEntity.setNstatus(btDiscountSwitch.isChecked() ? 1 : 2);
            mDiscountEntity.setNweektime(startHour);
            mDiscountEntity.setNeweektime(finishHour);
            mDiscountEntity.setNstdate(stdateDate);
            mDiscountEntity.setNendate(endateDate);
        }
        return result;
    }

    /**
     * Builds the result intent first, then shows the confirmation. Type 2 adds the hour window and
     * days, type 3 adds the date range, and other types add only the discount text.
     */
    public void showModifyDialog(String newagio, String text, final int type) {
        final Intent data = new Intent();
        // dNewagio is cut to an int, so 85.0 becomes "85％".
        data.putExtra("newagio", (int) dNewagio + "％");
        switch (type) {
            case 2:
                // Hours are joined with ":00", so start 8 and finish 18 give "8:00-18:00" without
                // zero padding.
                data.putExtra("mDate", mDiscountEntity.getNweektime() + ":00" + "-"
                        + mDiscountEntity.getNeweektime() + ":00");
                data.putExtra("mWeek", mDiscountEntity.getNweek());
                break;
            case 3:
                data.putExtra(
                        "mDate",
                        StringFormatUtil.formatDate(StringFormatUtil.formatStr(mDiscountEntity
                                .getStdate()))
                                + "-"
                                + StringFormatUtil.formatDate(StringFormatUtil
                                .formatStr(mDiscountEntity.getEndate())));
                break;
        }
        if (mDialogView == null) {
            mDialogView = new DialogView(ConventionalActivity.this);
        }
        // The entity is handed to DiscountModifyActivity through its static field, which outlives
        // this screen.
        DiscountModifyActivity.Discount = mDiscountEntity;
        mDialogView.showAlertDialog(getString(R.string.modify_prompt1) + newagio
                + getString(R.string.modify_prompt3), text, "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 or 2 adds isOpen; any other status leaves the extra out.
                switch (status) {
                    case 1:// 开启
                        data.putExtra("isOpen", true);
                        break;
                    case 2:// 关闭
                        data.putExtra("isOpen", false);
                        break;
                }
                // The discount type is used as the result code. A first edit then replaces the
                // result with RESULT_OK and no data, before the screen finishes.
                setResult(mDiscountEntity.getType(), data);
                mDialogView.dismissAlertDialog();
                if (ifFirstEdit) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }, 1);
    }

    // 实现onCreateDialog（）方法创建设置信息的提示对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        // Time cases build a picker in tpd and show it right away. Only the date cases assign
        // dialog, which is what gets returned for the framework to show.
        switch (id) {
            case START_TIME:
                // 显示提示框
                tpd = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                startHour = hourOfDay;
                                startMinutes = minute;
                                mHandler.sendEmptyMessage(1001);
                            }
                        }, startHour, 0, true);
                // cancelMinutes must run after tpd is assigned, because it reaches into that exact
                // dialog instance.
                cancelMinutes();
                tpd.show();
                break;
            case FINISH_TIME:
                // 获取当前日历
                calendar = Calendar.getInstance();
                tpd = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                finishHour = hourOfDay;
                                finishMinutes = minute;
                                mHandler.sendEmptyMessage(1002);
                            }
                        }, finishHour, 0, true);
                cancelMinutes();
                tpd.show();
                break;
            case START_DATE:
                // 获取当前日历,已设置日期时以其为准
                calendar = Calendar.getInstance();
                if (stdateDate != null && !"".equals(stdateDate)) {
                    calendar.setTime(StringFormatUtil.formatStr(stdateDate));
                }
                dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker dp, int y, int m, int d) {
                                // DatePicker months start at 0, so month index 2 becomes 3. Month
                                // and day are zero-padded before being joined as year-month-day.
                                m = m + 1;
                                String month = "";
                                if (m < 10) {
                                    month = "0" + m;
                                } else {
                                    month = m + "";
                                }
                                String day = "";
                                if (d < 10) {
                                    day = "0" + d;
                                } else {
                                    day = d + "";
                                }
                                String mDate = y + "-" + month + "-" + day;
                                // If the chosen start falls after the current end, the start is
                                // set equal to the end, so the range never turns backwards.
                                if (!validationDate(mDate, endateDate)) {
                                    stdateDate = mDate;
                                } else {
                                    stdateDate = endateDate;
                                }
                                mHandler.sendEmptyMessage(1003);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
            case FINISH_DATE:
                // 获取当前日历,已设置日期时以其为准
                calendar = Calendar.getInstance();
                if (endateDate != null && !"".equals(endateDate)) {
                    calendar.setTime(StringFormatUtil.formatStr(endateDate));
                }
                dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker dp, int y, int m, int d) {
                                m = m + 1;
                                String month = "";
                                if (m < 10) {
                                    month = "0" + m;
                                } else {
                                    month = m + "";
                                }
                                String day = "";
                                if (d < 10) {
                                    day = "0" + d;
                                } else {
                                    day = d + "";
                                }
                                String mDate = y + "-" + month + "-" + day;
                                // Mirror of the start rule: an end before the current start is
                                // replaced by the start date.
                                if (!validationDate(stdateDate, mDate)) {
                                    endateDate = mDate;
                                } else {
                                    endateDate = stdateDate;
                                }
                                mHandler.sendEmptyMessage(1004);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    /**
     * 去掉分
     */
    private void cancelMinutes() {
        // Reaches the private fields mTimePicker and mMinuteSpinner by reflection to set the
        // minutes to 0 and lock the minute spinner. If a platform lacks those fields, the
        // exception is printed and the picker keeps working with minutes enabled.
        try {
            Field tpField = TimePickerDialog.class.getDeclaredField("mTimePicker");
            tpField.setAccessible(true);
            TimePicker tp = null;
            tp = (TimePicker) tpField.get(tpd);
            tp.setIs24HourView(true);
            tp.setCurrentMinute(0);
            Field spinner = TimePicker.class.getDeclaredField("mMinuteSpinner");
            spinner.setAccessible(true);
            NumberPicker mMinuteSpinner = (NumberPicker) spinner.get(tp);
            mMinuteSpinner.setEnabled(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验日期 true：结束日期在开始日期之前
     */
    private boolean validationDate(String start, String endate) {
        // Returns true only when both dates are non-empty and the end is strictly before the
        // start. Equal dates, or a missing date, give false.
        boolean flag = false;
        if (start != null && endate != null && !"".equals(start) && !"".equals(endate)) {
            Date startDate = StringFormatUtil.formatStr(start);
            Date endtDate = StringFormatUtil.formatStr(endate);
            return endtDate.before(startDate);
        }
        return flag;
    }

    /**
     * 修改折扣
     */
    private void modifyDiscount(final DiscountEntity discountEntity) {
        // Shows the wait dialog, which is dismissed by the next message that mHandler handles.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        baseRequest.put("type", discountEntity.getType() + "");
        baseRequest.put("baseagio", discountEntity.getBaseagio() + "");
        baseRequest.put("income", discountEntity.getIncome() + "");
        baseRequest.put("sledger", discountEntity.getSledger() + "");
        baseRequest.put("yledger", discountEntity.getYledger() + "");
        baseRequest.put("pledger", discountEntity.getPledger() + "");
        baseRequest.put("jledger", discountEntity.getJledger() + "");
        // Each type fills the date, hour and status keys. Types 2 and 3 take status from the
        // switch, while other types send "1" with fixed dates and hours 8 to 18.
        switch (discountEntity.getType()) {// 类型（1：常规折扣，2：每周节假日折扣，3：特定折扣）
            default:
                baseRequest.put("stdate", "2014-01-01");
                baseRequest.put("endate", "2014-01-01");
                baseRequest.put("weektime", "8");
                baseRequest.put("eweektime", "18");
                baseRequest.put("status", "1");
                break;
            case 2:
                baseRequest.put("weektime", discountEntity.getNweektime() + "");
                baseRequest.put("eweektime", discountEntity.getNeweektime() + "");
                baseRequest.put("stdate", "2014-01-01");
                baseRequest.put("endate", "2014-01-01");
                baseRequest.put("status", btDiscountSwitch.isChecked() ? "1" : "2");
                break;
            case 3:
                baseRequest.put("stdate", discountEntity.getNstdate());
                baseRequest.put("endate", discountEntity.getNendate());
                baseRequest.put("weektime", "8");
                baseRequest.put("eweektime", "18");
                baseRequest.put("status", btDiscountSwitch.isChecked() ? "1" : "2");
                break;
        }
        // The date, hour and week keys are then put again from the entity's N-prefixed fields,
        // together with the new discount.
        baseRequest.put("stdate", discountEntity.getNstdate());
        baseRequest.put("endate", discountEntity.getNendate());
        baseRequest.put("weektime", discountEntity.getNweektime() + "");
        baseRequest.put("eweektime", discountEntity.getNeweektime() + "");
        baseRequest.put("newagio", discountEntity.getNewagio() + "");
        baseRequest.put("week", discountEntity.getNweek());
        Log.e("ConventionalActivityRequest", "discount>" + baseRequest.get().toString());
        sClient.doPost("https://api.merchant-app.example/sellerService/discount", baseRequest, new CallBack() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("ConventionalActivity请求成功", content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // State 100 is the only success path. Any other state shows the server's
                    // "info" text.
                    int state = jsonObject.getInt("state");
                    if (state == 100) {
                        JSONObject jObject = null;
                        String str = "";
                        try {
                            jObject = jsonObject.getJSONObject("response");
                            str = jObject.getString("text");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The response text is optional. Without response.text an empty string is
                        // sent, and the dialog then shows no detail.
                        Message message=new Message();
                        message.obj=str;
                        message.what=10086;
                        mHandler.sendMessage(message);
                    } else {
                        // Messages 10087 and 12580 have no case in mHandler. They only trigger its
                        // wait-dialog dismissal.
                        mHandler.sendEmptyMessage(10087);
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(10087);
                    Log.e("ConventionalActivity解析失败", "" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                mHandler.sendEmptyMessage(12580);
                Log.e("ConventionalActivity响应失败", error);

            }
        });
    }

    /**
     * 获取常规折扣信息
     */
    private void getOrdinaryDiscount() {
        // Asks for type 1 only. The reply fills the screen through showData.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        baseRequest.put("type", "1");
        Log.e("Request", baseRequest.get().toString());
        sClient.doPost("https://api.merchant-app.example/sellerService/discountinfo", baseRequest, new CallBack() {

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
                    if (state == 100) {
                        JSONObject jObject = jsonObject.getJSONObject("response");
                        Message mes = new Message();
                        mes.obj = parseData(jObject);
                        mes.what = 1000;
                        if (mes.obj != null) {
                            // handleMessage is called directly rather than sent, so the handler
                            // runs inside onSuccess instead of from the message queue. When
                            // parseData returns null, nothing is shown.
                            mHandler.handleMessage(mes);
                        }
                    } else {
                        // A non-100 state only toasts the server's "info". The wait dialog was
                        // already dismissed above.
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
                super.onFail(error);
                dialogView.dimissWaitDialog();
                Log.e("响应失败", error);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 21 comes from the week picker. Other results are ignored apart from the call
        // to super.
        if (21 == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                One = bundle.getString("One");
                Two = bundle.getString("Two");
                Three = bundle.getString("Three");
                Four = bundle.getString("Four");
                Five = bundle.getString("Five");
                Six = bundle.getString("Six");
                Day = bundle.getString("Day");
                String str = "";
                // Each non-empty day text adds its day number with a leading comma. For example,
                // One, Three and Day give ",1,3,7", which becomes "1,3,7" below.
                if (One != null && !"".equals(One)) {
                    str += ",1";
                }
                if (Two != null && !"".equals(Two)) {
                    str += ",2";
                }
                if (Three != null && !"".equals(Three)) {
                    str += ",3";
                }
                if (Four != null && !"".equals(Four)) {
                    str += ",4";
                }
                if (Five != null && !"".equals(Five)) {
                    str += ",5";
                }
                if (Six != null && !"".equals(Six)) {
                    str += ",6";
                }
                if (Day != null && !"".equals(Day)) {
                    str += ",7";
                }
                if (str != null && !"".equals(str)) {
                    str = str.substring(1, str.length());
                }
                weekDiscount = str;// 保存星期
                // Joins the raw day texts for display and drops the last character of the result.
                // If nothing is left, the label is cleared, and a save of a type 2 discount is
                // then refused.
                allData = One + Two + Three + Four + Five + Six + Day;
                allData = allData.trim();
                allData = StringFormatUtil.splitSpace(allData);
                if (allData != null && !"".equals(allData)) {
                    allData = allData.substring(0, allData.length() - 1);
                    mHolidayDateTextView.setText(allData);
                } else {
                    mHolidayDateTextView.setText("");
                }
            }
        }
        // Passes fixed codes to super instead of the ones received.
        super.onActivityResult(101, 21, data);
    }

    /**
     * Returns null when "agio" is absent or JSON null, or when the array is empty.
     */
    private DiscountEntity parseData(JSONObject jsonObject) {
        DiscountEntity mEntity = null;
        if (!jsonObject.isNull("agio")) {
            L.d("jsonObject==" + jsonObject);
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("agio");
                JSONObject jObject = null;
                // A new entity is built for every element, so only the last element of the array
                // is returned.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jObject = jsonArray.getJSONObject(i);
                    mEntity = new DiscountEntity();
                    mEntity.setAid(jObject.getInt("aid"));
                    mEntity.setType(jObject.getInt("type"));
                    mEntity.setStatus(jObject.getInt("status"));
                    mEntity.setBaseagio(jObject.getDouble("baseagio"));
                    mEntity.setIncome(jObject.getDouble("income"));
                    mEntity.setSledger(jObject.getDouble("sledger"));
                    mEntity.setYledger(jObject.getDouble("yledger"));
                    mEntity.setPledger(jObject.getDouble("pledger"));
                    // jledger is optional and is skipped silently. Any other missing key throws
                    // JSONException, which is printed and ends the loop with the entity filled so
                    // far.
                    try {
                        mEntity.setJledger(jObject.getDouble("jledger"));
                    } catch (Exception e) {
                    }
                    mEntity.setStdate(jObject.getString("stdate"));
                    mEntity.setEndate(jObject.getString("endate"));
                    mEntity.setNewagio(jObject.getDouble("newagio"));
                    mEntity.setRemarks(jObject.getString("remarks"));
                    mEntity.setWeek(jObject.getString("week"));
                    mEntity.setWeektime(jObject.getInt("weektime"));
                    mEntity.setEweektime(jObject.getInt("eweektime"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mEntity;
    }

    /**
     * Message codes: 1000 shows a loaded entity, 1001–1004 refresh the picker labels, 1005 and
     * 1006 show switch prompts, and 10086 opens the save confirmation.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The wait dialog is dismissed for every message, including codes that have no case
            // below.
            dialogView.dimissWaitDialog();
            switch (msg.what) {
                case 1000:// 获取折扣接口返回的成功
                    showData((DiscountEntity) msg.obj);
                    break;
                case 1001:// 开始时间
                    String sMinutes = "";
                    // Formats the start as zero-padded hours and minutes. Hour 8 and minute 5 give
                    // "08 : 05", and minute 0 gives "08 : 00".
                    if (startMinutes < 10) {
                        sMinutes = "0" + startMinutes;
                    } else {
                        sMinutes = startMinutes + "";
                    }
                    String sHour = startHour < 10 ? ("0" + startHour) : (startHour + "");
                    mTxtStartDate.setText(sHour + " : " + sMinutes);
                    break;
                case 1002:// 结束时间
                    String fMinutes = "";
                    if (finishMinutes < 10) {
                        fMinutes = "0" + finishMinutes;
                    } else {
                        fMinutes = finishMinutes + "";
                    }
                    String fHour = finishHour < 10 ? ("0" + finishHour) : (finishHour + "");
                    mTxtStopDate.setText(fHour + " : " + fMinutes);
                    break;
                case 1003:// 开始日期
                    mCustomDateTextView.setText(stdateDate);
                    break;
                case 1004:// 结束日期
                    mCustomDateTwoTextView.setText(endateDate);
                    break;
                // msg.obj must be non-null here, because its text becomes the prompt body.
                case 1005:// 开启状态成功
                    if (mDialogView == null) {
                        mDialogView = new DialogView(ConventionalActivity.this);
                    }
                    mDialogView.showPromptDialog("折扣状态开启成功!!（次日凌晨生效）", msg.obj.toString(), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogView.dismissAlertDialog();
                        }
                    });
                    break;
                case 1006:// 关闭状态成功
                    if (mDialogView == null) {
                        mDialogView = new DialogView(ConventionalActivity.this);
                    }
                    mDialogView.showPromptDialog("折扣状态关闭成功!!（次日凌晨生效）", msg.obj.toString(), "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogView.dismissAlertDialog();
                        }
                    });
                    break;
                // Both branches open the confirmation with the truncated discount and the entity
                // type. Only the detail text differs: the server's text, or an empty string.
                case 10086://保存折扣
                    String str=msg.obj.toString();
                    if(str.length()>0){
                        showModifyDialog((int) dNewagio + "％",str, mDiscountEntity.getType());
                    }else{
                        showModifyDialog((int) dNewagio + "％", "",mDiscountEntity.getType());
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
