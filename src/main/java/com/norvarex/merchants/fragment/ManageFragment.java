/*
 * Shows a management screen for the logged-in user, made of a shop status label, a grid of feature
 * tiles and a title bar whose shop-name title opens a popup. Once onCreateView has inflated the
 * layout, onActivityCreated runs initView, getData and initActionBar in that order, and all three
 * look up widgets through the shared view field. Each step reads the current user from
 * LAppLication.getUserInfo(). getData picks the tiles from the user type and several flags, then
 * hands the list to ManagementAdapter for the grid.
 */
package com.norvarex.merchants.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

/*
 *管理
 */
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class ManageFragment extends BaseFragment implements View.OnClickListener, Contanls {
    private static final String LOG_TAG = "JingYingFragment";
    private View view;
    private TitleLayout top;
    private TextView titleView;
    private TextView txtTop;
    private GridView gvContent;
    private ManagementAdapter mAdapter;
    // getData clears and refills this one list instance rather than replacing it, so the reference
    // passed to the adapter stays the same object.
    private List<ManagementEntity> ltManagement = new ArrayList<>();

    public static ManageFragment newInstance() {
        return new ManageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, which the InflateParams entry in the class
        // annotation allows, so the root's layout params are not resolved against the container.
        view = inflater.inflate(R.layout.fragment_main_jingying, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before getData, because getData uses gvContent, which initView looks
        // up; reversing them would throw a NullPointerException.
        initView();
        getData();
        initActionBar(LAppLication.getUserInfo().getSellerName());
    }

    private void initView() {
        txtTop = (TextView) view.findViewById(R.id.txt_jy_top);
        gvContent = (GridView) view.findViewById(R.id.gv_jy_content);
        // Shop type codes "0" to "3" each map to a status text. Any other value, including null,
        // leaves the label as the layout defines it, since equals is called on the literal.
        if ("0".equals(LAppLication.getUserInfo().getShopType())) {
            txtTop.setText("未上线");
        } else if ("1".equals(LAppLication.getUserInfo().getShopType())) {
            txtTop.setText("已上线");
        } else if ("2".equals(LAppLication.getUserInfo().getShopType())) {
            txtTop.setText("待上线");
        } else if ("3".equals(LAppLication.getUserInfo().getShopType())) {
            txtTop.setText("已下线");
        }
    }

    private void getData() {
        // User type "1" gets 10 fixed tiles plus up to 3 flag-gated ones; any other value gets 5
        // or 6 tiles. For example, isActivity 1, isMultiple "0" and isopenbook 0 give 11 tiles.
        if ("1".equals(LAppLication.getUserInfo().getUserType())) {
            ltManagement.clear();
            ltManagement.add(new ManagementEntity(1, "商家二维码", R.drawable.jy_code));
            ltManagement.add(new ManagementEntity(2, "折扣设置", R.drawable.jy_zhekou));
            ltManagement.add(new ManagementEntity(3, "子账号管理", R.drawable.jy_duozh));
            ltManagement.add(new ManagementEntity(4, "当面收款", R.drawable.icon_payment));
            ltManagement.add(new ManagementEntity(5, "绩效管理", R.drawable.icon_performance));
            ltManagement.add(new ManagementEntity(6, "商家优惠", R.drawable.icon_special));
            ltManagement.add(new ManagementEntity(7, "资料修改", R.drawable.icon_data_update));
            ltManagement.add(new ManagementEntity(8, "一键WIFI", R.drawable.icon_wifi));
            ltManagement.add(new ManagementEntity(9, "网页版", R.drawable.icon_web));
            ltManagement.add(new ManagementEntity(10, "用户点评", R.drawable.jy_dianping));
            if (1 == LAppLication.getUserInfo().getIsActivity()) {
                ltManagement.add(new ManagementEntity(11, "礼包奖励", R.drawable.icon_reward));
            }
            ltManagement.add(new ManagementEntity(12, "联系客服", R.drawable.icon_service));
            if ("1".equals(LAppLication.getUserInfo().getIsMultiple())) {
                ltManagement.add(new ManagementEntity(14, "授权管理", R.drawable.icon_aut));
            }
            // isopenbook adds the same tile 16 in both branches.
            if (LAppLication.getUserInfo().isopenbook == 1) {
                ltManagement.add(new ManagementEntity(16, "菜品管理", R.drawable.icon_food_logo));
            }
        } else {
            ltManagement.clear();
            ltManagement.add(new ManagementEntity(1, "商家二维码", R.drawable.jy_code));
            ltManagement.add(new ManagementEntity(4, "当面收款", R.drawable.icon_payment));
            ltManagement.add(new ManagementEntity(10, "用户点评", R.drawable.jy_dianping));
            ltManagement.add(new ManagementEntity(12, "联系客服", R.drawable.icon_service));
            ltManagement.add(new ManagementEntity(15, "员工二维码", R.drawable.icon_staff_code));
            if (LAppLication.getUserInfo().isopenbook == 1) {
                ltManagement.add(new ManagementEntity(16, "菜品管理", R.drawable.icon_food_logo));
            }
        }
        // The adapter and the grid binding are each created only once, so later calls to getData
        // reuse them.
        if (mAdapter == null)
            mAdapter = new ManagementAdapter(getActivity(), ltManagement);
        if (gvContent.getAdapter() == null)
            gvContent.setAdapter(mAdapter);
    }

    private void initActionBar(String shopName) {
        top = (TitleLayout) view.findViewById(R.id.top);
        top.getRightImageView().setImageResource(R.drawable.pic12);
        top.getBackImageView().setVisibility(View.GONE);
        top.getRightTextView().setVisibility(View.GONE);
        top.getRightImageView().setVisibility(View.GONE);
        titleView = (TextView) top.findViewById(R.id.title);
        titleView.setCompoundDrawablePadding(15);
        // The drawable sits to the right of the title text, with the 15-pixel gap set above.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);
        titleView.setText(shopName);
        titleView.setSingleLine(true);
        titleView.setPadding(20, 5, 10, 5);
        // A single line of at most 6 ems with an end ellipsis means a long seller name is cut off
        // with "…".
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Only the title gets this fragment as its click listener, so onClick sees only R.id.title
        // from this setup.
        titleView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // The seller name is read again at click time and the popup is anchored to the
                // title bar.
                ShopInfoPopupWindow.showPP(getActivity(), null, top, LAppLication.getUserInfo().getSellerName(), titleView);
                break;

            default:
                break;
        }
    }
}
