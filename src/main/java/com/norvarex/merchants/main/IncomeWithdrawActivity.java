/*
 * Shows income and payout details. The title bar has a left label kept just right of the back icon
 * and a date button that opens the time popup. A radio group chooses income (earningType 2), all
 * (0) or pay (1). A radio change or pull-to-refresh calls getData for page 1 as a refresh, and
 * load-more asks for currentPage + 1 with the current earningType. onCreate runs initViews, then
 * initListener, then getTmpDate, and getTmpDate needs the listView and adapter that initViews
 * creates.
 */
package com.norvarex.merchants.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.IncomeWithDrawAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.main.other.SelectTimeQureyPopupWindow;
import com.norvarex.merchants.model.IncomeWithdrawEntitiy;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class IncomeWithdrawActivity extends BaseActivity {
	private static final String LOG_TAG = "ShouZhiActivity";
	private TitleLayout titleLayout;

	private ArrayList<IncomeWithdrawEntitiy> listData = new ArrayList<IncomeWithdrawEntitiy>();

	/**
	 * Set only by the radio listener and reused by refresh and load-more.
	 */
	protected int earningType = 0;
	private RadioGroup radioGroup;
	private RadioButton incomeRadioButton, allRadioButton, payRadioButton;
	private ImageView nullimageView;
	private IncomeWithDrawAdapter adapter;
	// 默认 15
	private int count = 15;
	// 首次 1
	private int page = 1;

	private int currentPage = 1;
	private AutoListView listView;
	private TextView timeTextView;
	private TextView leftTextView;
	private String sTimeString = "", eTimeString = "";

	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_withdraw);
		initViews();

		initListener();
		getTmpDate();

	}

	// Fills the list with sample rows.
	private void getTmpDate() {
		// Fifteen rows whose amounts rise by 10 per row: row 0 has account rebate ￥200 and row 14
		// has ￥340, each with the same time text.
		for (int i = 0; i < 15; i++) {

			IncomeWithdrawEntitiy entity = new IncomeWithdrawEntitiy();
			entity.setAcctountRebate("￥" + String.valueOf(i * 10 + 200));
			entity.setOutsideRebate("￥" + String.valueOf(i * 10 + 30));
			entity.setPoundage("￥" + String.valueOf(i * 10 + 10));
			entity.setRebateRemaine("￥" + String.valueOf(i * 10 + 40));
			entity.setTime("2014-09-21 20:00");
			listData.add(entity);
		}
		// Result size is 15, equal to the page size given to the list.
		listView.setResultSize(listData.size());
		adapter.notifyDataSetChanged();
	}

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.top);
		listView = (AutoListView) findViewById(R.id.income_listview);
		listView.setPageSize(count);
		incomeRadioButton = (RadioButton) findViewById(R.id.radiobutton_income);
		allRadioButton = (RadioButton) findViewById(R.id.radiobutton_all);
		payRadioButton = (RadioButton) findViewById(R.id.radiobutton_pay);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_menu);
		nullimageView = (ImageView) findViewById(R.id.img_data_null);
		titleLayout.getTitleTextView().setText("收支明细");
		leftTextView = titleLayout.getLeftTextView();
		leftTextView.setVisibility(View.VISIBLE);
		backImageView = titleLayout.getBackImageView();
		ViewTreeObserver vto = backImageView.getViewTreeObserver();
		// Runs before every draw, so the left label is set again each frame to the back icon's
		// measured width plus 8 pixels. Returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int width = backImageView.getMeasuredWidth();
				titleLayout.getLeftTextView().setX(width + 8);
				return true;
			}
		});

		titleLayout.getLeftTextView().setText("收入");
		titleLayout.getLeftTextView().setTextSize(16f);
		titleLayout.getLeftTextView().setGravity(Gravity.CENTER);

		timeTextView = titleLayout.getRightTextView();
		timeTextView.setVisibility(View.VISIBLE);
		timeTextView.setCompoundDrawablePadding(5);
		timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.s_stime, 0);
		timeTextView.setGravity(Gravity.CENTER);
		timeTextView.setText("日期");
		timeTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectTimeQureyPopupWindow.showPP(context, handler, titleLayout);
			}
		});

		// The adapter wraps listData itself, so later adds show after notifyDataSetChanged.
		adapter = new IncomeWithDrawAdapter(this, listData);

		listView.setAdapter(adapter);

	}

	private void initListener() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice stores its type, shows the wait dialog and reloads from page 1 as a
				// refresh.
				if (checkedId == incomeRadioButton.getId()) {
					earningType = 2;
					dialogView.showWaitProgerssDialog(true);
					getData(page, earningType, true);
				}
				if (checkedId == allRadioButton.getId()) {
					earningType = 0;
					dialogView.showWaitProgerssDialog(true);
					getData(page, earningType, true);
				}
				if (checkedId == payRadioButton.getId()) {
					earningType = 1;
					dialogView.showWaitProgerssDialog(true);
					getData(page, earningType, true);
				}

			}
		});

		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getData(page, earningType, true);
			}

		});

		listView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Uses the last stored earningType, so load-more keeps the current tab.
				getData(currentPage + 1, earningType, false);
			}

		});

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		};
	};

	private void getData(int pageNum, int earningtype, boolean isRefresh) {
	}

	private void parseData(JSONObject jObject, int type, boolean isfresh) {
	}

	@Override
	public void isAvailable() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows the empty image only when listData holds no rows.
	 */
	private void imgChange() {
		if (listData.size() == 0) {
			nullimageView.setVisibility(ImageView.VISIBLE);
		} else {
			nullimageView.setVisibility(ImageView.GONE);
		}
	}
}
