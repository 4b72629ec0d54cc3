/*
 * Builds the business-management tab. onCreateView inflates the layout into the shared view field,
 * and onActivityCreated then fills it in three steps that all depend on that view. initView shows
 * a status label picked from the signed-in user's shop type. getData builds the grid of feature
 * entries from the user type and seller grade and binds them through one adapter. initActionBar
 * shows the seller name as a tappable title, and tapping it opens ShopInfoPopupWindow anchored to
 * the title bar.
 */
package com.norvarex.merchants.jingying;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.ManagementAdapter;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.model.ManagementEntity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 经营信息
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class JingYingFragment extends Fragment implements View.OnClickListener,Contanls{

	// Root view from onCreateView; every lookup in this class goes through it, so the setup
	// methods must run only after onCreateView has returned.
	private View view;
	private ManagementAdapter mAdapter;
	private GridView gvContent;
	private TextView txtTop;
	private TitleLayout top;
	private TextView titleView;
	
	// Feature entries behind the grid; the field lives as long as the fragment, so getData can
	// skip rebuilding it when the view is set up again.
	private List<ManagementEntity> ltManagement = new ArrayList<ManagementEntity>();

	public static JingYingFragment newInstance() {
		JingYingFragment adatperFragment = new JingYingFragment();
		return adatperFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main_jingying, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before getData, which reads gvContent assigned there.
		initView();
		getData();
		initActionBar(LAppLication.getUserInfo().getSellerName());
	}
	private void initView() {
		txtTop = (TextView)view.findViewById(R.id.txt_jy_top);
		gvContent = (GridView)view.findViewById(R.id.gv_jy_content);
		// Shop types "0" to "3" each select one status label; any other value, including null,
		// leaves the text as the layout set it, since equals is called on the literal.
		if (("0").equals(LAppLication.getUserInfo().getShopType())) {
			txtTop.setText("未上线");
		}else if(("1").equals(LAppLication.getUserInfo().getShopType())){
			txtTop.setText("已上线");
		}else if(("2").equals(LAppLication.getUserInfo().getShopType())){
			txtTop.setText("待上线");
		}else if(("3").equals(LAppLication.getUserInfo().getShopType())){
			txtTop.setText("已下线");
		}
	}

	private void getData() {
		// Entries are built only while the list is empty, so a second getData call on the same
		// fragment reuses them instead of appending duplicates.
		if (ltManagement.size() <= 0) {
			// User type "1" gets twelve entries, and seller grade 1 swaps entry 11 for entry 14:
			// grade 2 yields ids 1 to 12, while grade 1 yields ids 1 to 10, 12 and 14.
			if (("1").equals(LAppLication.getUserInfo().getUserType())) {
				ltManagement.add(new ManagementEntity(1, "商家二维码", R.drawable.jy_code));
				ltManagement.add(new ManagementEntity(2, "折扣设置", R.drawable.jy_zhekou));
				ltManagement.add(new ManagementEntity(3, "子账号管理",R.drawable.jy_duozh));
				ltManagement.add(new ManagementEntity(4, "当面收款", R.drawable.icon_payment));
				ltManagement.add(new ManagementEntity(5, "绩效管理", R.drawable.icon_performance));
				ltManagement.add(new ManagementEntity(6, "商家优惠", R.drawable.icon_special));
				ltManagement.add(new ManagementEntity(7, "资料修改", R.drawable.icon_data_update));
				ltManagement.add(new ManagementEntity(8, "一键WIFI", R.drawable.icon_wifi));
				ltManagement.add(new ManagementEntity(9, "网页版", R.drawable.icon_web));
				ltManagement.add(new ManagementEntity(10, "用户点评", R.drawable.jy_dianping));
				if (1 != LAppLication.getUserInfo().getSellerGrade()) {
					ltManagement.add(new ManagementEntity(11, "礼包奖励", R.drawable.icon_reward));
				}
				ltManagement.add(new ManagementEntity(12, "联系客服", R.drawable.icon_service));
				if (1 == LAppLication.getUserInfo().getSellerGrade()) {
					ltManagement.add(new ManagementEntity(14, "授权管理", R.drawable.icon_aut));
				}
			}else{
				// Any other user type, including null, gets five entries with ids 1, 4, 10, 12 and
				// 15.
				ltManagement.add(new ManagementEntity(1, "商家二维码", R.drawable.jy_code));
				ltManagement.add(new ManagementEntity(4, "当面收款", R.drawable.icon_payment));
				ltManagement.add(new ManagementEntity(10, "用户点评", R.drawable.jy_dianping));
				ltManagement.add(new ManagementEntity(12, "联系客服", R.drawable.icon_service));
				ltManagement.add(new ManagementEntity(15, "员工二维码", R.drawable.icon_staff_code));
			}
		}
		
		// The adapter is created once per fragment, while the grid is checked on its own because a
		// recreated view brings a new GridView with no adapter.
		if (mAdapter == null) {
			mAdapter = new ManagementAdapter(getActivity(), ltManagement);
		}
		if (gvContent.getAdapter() == null) {
			gvContent.setAdapter(mAdapter);
		}
	}

	private void initActionBar(String shopName) {
		top = (TitleLayout)view.findViewById(R.id.top);
		// The right image gets a resource but is hidden a few lines below, as are the back arrow
		// and right text, so the bar shows no back or right-side controls.
		top.getRightImageView().setImageResource(R.drawable.pic12);
		top.getBackImageView().setVisibility(View.GONE);
		top.getRightTextView().setVisibility(View.GONE);
		top.getRightImageView().setVisibility(View.GONE);
		titleView = (TextView)top.findViewById(R.id.title);
		titleView.setCompoundDrawablePadding(15);
		// A drawable on the title's right marks it as tappable; the title stays on one line and is
		// cut with an ellipsis past about six ems.
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);
		titleView.setText(shopName);
		titleView.setSingleLine(true);
		titleView.setPadding(20, 5, 10, 5);
		titleView.setMaxEms(6);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title://店铺列表
			// Opens the shop popup anchored to the title bar, passing the current seller name and
			// the title view.
			ShopInfoPopupWindow.showPP(getActivity(), null, top, LAppLication.getUserInfo().getSellerName(),titleView);
			break;
		default:
			break;
		}
	}
}
