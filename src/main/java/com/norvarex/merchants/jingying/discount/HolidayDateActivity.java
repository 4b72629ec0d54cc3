/*
 * Lets the user pick any set of weekdays and returns the choice to the calling screen. init fills
 * in the title bar and pre-checks the boxes from a comma-separated "week" extra of day numbers,
 * where 1 means Monday and 7 means Sunday. Saving builds a Bundle with one entry per weekday, sets
 * it as the result with code 21 and closes the screen.
 */
package com.norvarex.merchants.jingying.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.TitleLayout;

public class HolidayDateActivity extends BaseActivity {
	private TitleLayout titleLayout;
    private Bundle bundle;
    /**
     * One box per weekday, Monday to Saturday, and DayGoCheckBox for Sunday.
     */
    private CheckBox OneGoCheckBox,TwoGoCheckBox,ThreeGoCheckBox,FourGoCheckBox,FiveGoCheckBox,SixGoCheckBox,DayGoCheckBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanli_discount_holidaydate);
		init();
	}

	private void init() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		OneGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_One_Go);
		TwoGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Two_Go);
		ThreeGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Three_Go);
		FourGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Four_Go);
		FiveGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Five_Go);
		SixGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Six_Go);
		DayGoCheckBox = (CheckBox) findViewById(R.id.CheckBox_Holiday_Date_Day_Go);
		titleLayout.getTitleTextView().setText("时间");
		titleLayout.getBackImageView().setVisibility(View.VISIBLE);
		titleLayout.getRightTextView().setVisibility(View.VISIBLE);
		titleLayout.getRightImageView().setVisibility(View.GONE);

		titleLayout.getRightTextView().setText("保存");
        // A missing "week" extra makes split throw inside bindingTime; the catch leaves every box
        // unchecked and the screen still opens.
        try {
            bindingTime(getIntent().getStringExtra("week"));
        }catch (Exception e){
            e.printStackTrace();
        }

		// The click listener is attached after the boxes are pre-checked, so saving reflects the
		// initial state plus any user changes.
		titleLayout.getRightTextView().setOnClickListener(this);
	}

    /**
     * Every key from "One" to "Day" is written, holding the day label with a trailing "、" when
     * checked and an empty string otherwise. The caller can concatenate the values in key order;
     * Monday and Wednesday checked give "周一、周三、", with the trailing separator included.
     */
    private void getResult(){
        bundle=new Bundle();
        if (OneGoCheckBox.isChecked()){
            bundle.putString("One","周一、");
        }else {
            bundle.putString("One","");
        }
        if (TwoGoCheckBox.isChecked()){
            bundle.putString("Two","周二、");
        }else {
            bundle.putString("Two","");
        }
        if (ThreeGoCheckBox.isChecked()){
            bundle.putString("Three","周三、");
        }else {
            bundle.putString("Three","");
        }
        if (FourGoCheckBox.isChecked()){
            bundle.putString("Four","周四、");
        }else {
            bundle.putString("Four","");
        }
        if (FiveGoCheckBox.isChecked()){
            bundle.putString("Five","周五、");
        }else {
            bundle.putString("Five","");
        }
        if (SixGoCheckBox.isChecked()){
            bundle.putString("Six","周六、");
        }else {
            bundle.putString("Six","");
        }
        if (DayGoCheckBox.isChecked()){
            bundle.putString("Day","周日、");
        }else {
            bundle.putString("Day","");
        }
    }

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_textview:
            getResult();
            if (null!=bundle){
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Result code 21 is used instead of RESULT_OK, so the caller has to test for 21.
                setResult(21, intent);
                ToastHelper.showToast(this, "保存成功",Toast.LENGTH_SHORT);
                finish();
            }else {
                ToastHelper.showToast(this, "亲，你没有选择哟！",Toast.LENGTH_SHORT);
                finish();
            }

			break;

		default:
			break;
		}
	}
    /**
     * Tokens are compared exactly. Example: "1,3,7" checks Monday, Wednesday and Sunday, but "1,
     * 3" checks only Monday because " 3" matches no case. Unknown tokens are ignored, and boxes
     * are only ever set to checked here.
     */
    private void bindingTime(String weeks) {
        String[] strings=weeks.split(",");
            for (int i=0;i<strings.length;i++){
                if ("1".equals(strings[i])){
                    OneGoCheckBox.setChecked(true);
                }else if ("2".equals(strings[i])){
                    TwoGoCheckBox.setChecked(true);
                }else if ("3".equals(strings[i])){
                    ThreeGoCheckBox.setChecked(true);
                }else if ("4".equals(strings[i])){
                    FourGoCheckBox.setChecked(true);
                }else if ("5".equals(strings[i])){
                    FiveGoCheckBox.setChecked(true);
                }else if ("6".equals(strings[i])){
                    SixGoCheckBox.setChecked(true);
                }else if ("7".equals(strings[i])){
                    DayGoCheckBox.setChecked(true);
                }
            }
    }
}
