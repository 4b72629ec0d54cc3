/*
 * Shows a list of dividend records that OrderListAdapter loads from the dividendlist endpoint, and
 * toggles an empty-data image from the adapter's callbacks. The list reloads when an EventFlag
 * with code 0 arrives; RountInputFragment posts that flag after a successful verification. A
 * shortcut icon, shown only to user type "1", fetches dividendhome data and opens
 * SmartRountActivity. The static isForegroundActivity flag records whether this list is currently
 * visible to the user.
 */
package com.norvarex.merchants.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.OrderListAdapter;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.bean.SmartRountBean;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.merchants.rount.SmartRountActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.listview.AutoListView;
import com.norvarex.util.screen.UIUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class RountListFragment extends BaseFragment {
    /**
     * Static, so it is shared by all instances and can be read without a reference to the
     * fragment; it is set in onResume and cleared in onStop.
     */
    public static boolean isForegroundActivity=false;
    private View mView;
    private AutoListView mListView;
    private OrderListAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_list_rount, null);
        initView();
        return mView;
    }

    @Override
    public void onStart() {
        // Registration happens in onStart, after onCreateView has built mAdapter, so the event
        // handler has an adapter to refresh; the guard prevents double registration across
        // repeated onStart calls.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * If either this fragment or its parent is marked not visible, the flag stays false even
     * though onResume ran.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 列表页重新显示 (登录后, 从其他页面返回) 时推送直接刷新列表
        isForegroundActivity = getUserVisibleHint() && getParentFragment().getUserVisibleHint();
    }

    @Override
    public void onStop() {
        // 页面不再显示, 推送改为通知
        isForegroundActivity = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, because the handler works on mAdapter, which is
        // bound to this view's list.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Info codes other than 0 are ignored.
     */
    public  void onEventMainThread(EventFlag flag){
         if(flag.getInfoCode()==0){
             mAdapter.refreshListView();//刷新数据
         }
    }

    private void initView() {
        final ImageView nullImage = (ImageView) mView.findViewById(R.id.img_data_null);
        // Hidden at start; the adapter's getNullDatas shows it and getDatas hides it again.
        nullImage.setVisibility(View.INVISIBLE);
        mListView = (AutoListView) mView.findViewById(R.id.lv_rount);
        // The anonymous adapter supplies the endpoint, the JSON array name "dividend", the current
        // time and the callbacks that toggle nullImage.
        mAdapter = new OrderListAdapter(mListView,getActivity(),1) {
            @Override
            public String getTime() {
                return StringFormatUtil.getTime();
            }

            @Override
            public void getNullDatas() {
                nullImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void getDatas() {
                nullImage.setVisibility(View.INVISIBLE);

            }

            @Override
            public String getRequestUrl() {
                return "https://api.merchant.example/sellerService/dividendlist";
            }

            @Override
            public String getJSONArrayName() {
                return "dividend";
            }
        };
        mListView.setAdapter(mAdapter);
        rountIvHandle();
    }

    /**
     * 跳转智能分账
     */
    private void rountIvHandle(){
      ImageView rountIv= (ImageView) mView.findViewById(R.id.iv_rount);
       // Visible only when the logged-in user's type string equals "1"; for any other type the
       // icon is GONE and takes no space.
       rountIv.setVisibility(LAppLication.getUserInfo().getUserType().equals(String.valueOf(1))?View.VISIBLE:View.GONE);
        rountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap shows the wait dialog and posts the base parameters to dividendhome.
                // State 100 parses response into a SmartRountBean and opens SmartRountActivity,
                // and other states go to the default success handling.
                dialogView.showWaitProgerssDialog(true);
                SGHttpClient sgHttpClient=new SGHttpClient(UIUtils.getContext());
                BaseRequest baseRequest=CommInterface.getBasicRequestParams4(UIUtils.getContext());
                sgHttpClient.doPost("https://api.merchant.example/sellerService/dividendhome", baseRequest, new CallBack() {

                    @Override
                    public void onSuccess(String content) {
                        dialogView.dimissWaitDialog();
                        try {
                            JSONObject jsonObject=new JSONObject(content);
                           if(jsonObject.optInt("state")==100) {
                               SmartRountBean smartRountBean = SmartRountBean.createSmartBean(jsonObject.optString("response"));
                               // The fragment may have been detached while the request ran, so the
                               // activity is checked before starting the next screen.
                               if (getActivity() != null) {
                                   SmartRountActivity.actionStart(getActivity(), smartRountBean);
                               }
                           }else{
                               super.onSuccess(content);
                           }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
