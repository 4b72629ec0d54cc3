/*
 * Shows a drop-down panel for picking a start and end date and reports the choice to the caller's
 * Handler as a message with what 100. Both date fields start at StringFormatUtil.getTime(), and
 * tapping one opens a date picker that writes a year-month-day string back into that field. The
 * query button sends arg1 1 with both dates in obj only when dateDifference is not negative;
 * otherwise it shows a toast and keeps the panel open. The other button sends arg1 0 with no obj,
 * and either send closes the panel.
 */
package com.norvarex.merchants.main.other;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.AllScreenPopupWindow;

import java.util.Calendar;
import java.util.Locale;

/**
 *         说明：查询日期点击弹出窗
 */
@SuppressLint("InlinedApi")
public class SelectTimeQureyPopupWindow {

    public static void showPP(final Context context,
                              final Handler handler, View view) {
        View ppView = LayoutInflater.from(context).inflate(
                R.layout.pp_qurey_layout, null);
        final TextView time1 = (TextView) ppView.findViewById(R.id.tv_time11);
        final TextView time2 = (TextView) ppView.findViewById(R.id.tv_time22);
        String nowtime = StringFormatUtil.getTime();
        time1.setText(nowtime);
        time2.setText(nowtime);
        Button selectBtn = (Button) ppView.findViewById(R.id.btn_time);
        LinearLayout layoutBtn = (LinearLayout) ppView.findViewById(R.id.layout_btn);
        final AllScreenPopupWindow ppWindow = new AllScreenPopupWindow(
                ppView, R.id.pp_layout);
        ppWindow.showAsDropDown(view);

        time1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(time1, context);
            }
        });
        time2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog(time2, context);
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dateDifference is given start then end, and a negative result is taken to mean
                // the start comes after the end.
                if (StringFormatUtil.dateDifference(time1.getText().toString(), time2.getText().toString()) >= 0) {
                    Message message = new Message();
                    // The start and end are joined by one space, so the receiver can split obj on
                    // it to get both dates back.
                    message.obj = time1.getText().toString() + " " + time2.getText().toString();
                    message.arg1 = 1;
                    message.what = 100;
                    handler.sendMessage(message);
                    ppWindow.dismiss();
                } else {
                    ToastHelper.showToast(context, "开始时间不能大于结束时间！", Toast.LENGTH_SHORT);
                }
            }
        });

        layoutBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // arg1 0 with no obj tells the same handler case, what 100, that no date range was
                // chosen.
                Message message = new Message();
                message.arg1 = 0;
                message.what = 100;
                handler.sendMessage(message);
                ppWindow.dismiss();
            }
        });

        ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 显示日期选择对话框
     */
    private static void showDatePickerDialog(final TextView textView, Context context) {
        // 获取日期
        Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
        // The picker opens at today's date, not at the date already shown in the field.
        int year = dateAndTime.get(Calendar.YEAR);
        int month = dateAndTime.get(Calendar.MONTH);
        int day = dateAndTime.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        String mouthString;
                        // DatePicker months are zero-based, so one is added and single digits get
                        // a leading zero. Example: month 2, day 5 gives "-03-05".
                        if (month + 1 < 10) {
                            mouthString = "0" + (month + 1);
                        } else {
                            mouthString = "" + (month + 1);
                        }
                        String dayString;
                        if (day < 10) {
                            dayString = "0" + day;
                        } else {
                            dayString = "" + day;
                        }
                        textView.setText(year + "-" + mouthString + "-" + dayString);
                    }
                }, year, month, day);
        // The maximum is three years after today; it is set before the same Calendar is reused for
        // the minimum.
        dateAndTime.set(year + 3, month, day);
        dialog.getDatePicker().setMaxDate(dateAndTime.getTimeInMillis());
        // The same Calendar is then moved to a fixed earliest day to serve as the lower bound.
        dateAndTime.set(2000, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(dateAndTime.getTimeInMillis());
        dialog.show();
    }

}
