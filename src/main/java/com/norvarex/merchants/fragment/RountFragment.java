/*
 * Hosts a two-page pager of child fragments under a title bar with a history link and the shop
 * popup. The starting page comes from shared preferences, and page changes write
 * BaseFragment.index and mark RountListFragment as foreground only while page 0 is showing.
 * Activity results received here are reposted on the default EventBus so the child pages can
 * handle them.
 */
package com.norvarex.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarex.merchant.R;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.model.eventbus.EventActivityResultInfo;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.myview.MyViewPager;
import com.norvarex.util.myview.TitleLayout;

import de.greenrobot.event.EventBus;

/**
 * 分账Fragment
 */
public class RountFragment extends BaseFragment implements View.OnClickListener{

    private TitleLayout mTop;
    /**
     * Root view; null until onCreateView, which setUserVisibleHint checks for.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_rount,null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
	
        // Must be set before initView, which configures it.
        mTop = (TitleLayout) mView.findViewById(R.id.top);
        initView();
    }

    /**
     * Func:初始化
     */
    private void initView() {
        mTop.getBackImageView().setVisibility(View.GONE);
        mTop.getRightTextView().setVisibility(View.VISIBLE);
        mTop.getRightTextView().setText("历史分账");
        mTop.getRightTextView().setOnClickListener(this);
        // Clicks from the pull-down popup are also handled by onClick.
        mTop.initPullDownPopWindow().setOnClickListener(this);

        MyViewPager viewPager = (MyViewPager) mView.findViewById(R.id.viewpager);
        viewPager.setNoSliding(false);
        // getChildFragmentManager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new RountPagerAdapter(getChildFragmentManager()));
        // The saved index from preference file fragment_info, key index, is applied only after the
        // adapter is set, so the pager has pages to select.
        viewPager.setOnPageChangeListener(new onRountPageChangeListener());

        //传递Activity页面和跳转到第几个Fragment
        int index = MySharepreferences.getInt(getActivity(), "fragment_info", "index");
        //记录定位置设置
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_textview:
                // Opens the routing history with argument 2.
                RoutingHistoryActivity.actionStart(getActivity(),2);
                break;
            case R.id.title:
                ShopInfoPopupWindow.showPP(getActivity(), null, mTop, LAppLication.getUserInfo().getSellerName(), mTop.getTitleTextView());
            default:
                break;
        }
    }

    /**
     * Rount Adapter
     */
    private class RountPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem therefore receives positions 0 and 1, each built by FragmentFactory.
         */
        public static final int ROUNT_FRAGMENT_COUNT = 2;
        public RountPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
            return FragmentFactory.createRountFraments(position);
        }
        @Override
        public int getCount() {
            return ROUNT_FRAGMENT_COUNT;
        }
    }

    /**
     * Before onCreateView mView is null, so the flag is set to false; once shown, it is true only
     * if the pager is on page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 离开划单页时列表也不在前台, 回到划单页时看当前是否列表页
        RountListFragment.isForegroundActivity = isVisibleToUser && mView != null
                && ((MyViewPager) mView.findViewById(R.id.viewpager)).getCurrentItem() == 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps the three values unchanged; child pages get activity results through EventBus
        // rather than through this callback.
        EventActivityResultInfo info = new EventActivityResultInfo(requestCode,resultCode,data);
        EventBus.getDefault().post(info);
    }

    /**
     * See {@link android.support.v4.view.ViewPager.OnPageChangeListener}.
     */
    private class onRountPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            L.d("selected:"+position);
            //传递Activity页面和跳转到第几个Fragment
            BaseFragment.index = position;
            RountListFragment.isForegroundActivity = position == 0;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
