package com.norvarex.merchants.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.InComeActivity;
import com.norvarex.merchants.main.IncomeDayListActivity;
import com.norvarex.merchants.main.MemberListActivity;
import com.norvarex.merchants.main.MessageActivity;
import com.norvarex.merchants.main.OrderHistoryListActivity;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.main.withdraw.WithDrawAvailableActivity;
import com.norvarex.merchants.model.BannerInfoEntity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.PullToRefreshView;
import com.norvarex.util.myview.ViewPagerBannerView;
import com.norvarex.util.screen.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入页面
 * 
 */
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class IncomeFragment extends BaseFragment implements  View.OnClickListener {
    
    private View view;
    private RelativeLayout titleLayout;
    private ViewPagerBannerView bannerView;
    private ImageView rightImageView;
    private TextView titleTextView;
    private RelativeLayout messageLayout;
    private PullToRefreshView refreshLayout;
    private ScrollView scrollView;
    private RelativeLayout allavailLayout;//可提现金额
    private RelativeLayout orderLayout;//订单
    private RelativeLayout memberLayout;//会员
    private RelativeLayout todayincomeLayout;//今日收入
    private RelativeLayout rebateLayout;//返利
    private TextView msNumTextView;
    private TextView tvAllavail;
    private TextView tvAvailableRebate;
    private TextView tvAvailableturnover;
    private TextView tvTodayincome;
    private TextView tvAllincome;
    private TextView tvAllrebate;
    private TextView tvTodayrebate;

    private TextView newOrderCountTextView;
    private TextView allOrderCountTextView;
    private TextView newMemberTextView;
    private TextView allMemberTextView;

    private TextView todayDateTextView;//当前时间

    private String zengsongMoney;//赠送充值
    private String fanliMoney;//订单返利
    private String allFanLiString;//推广总收入


    private String allOrderString;//所有订单
    private String allMemberString;//全部会员

    private String alincome;//受益金额
    private String allturnover;// 累计营业额

    private static final String LOG_TAG  = "ShouRuFragment";

    private static boolean isfrist=true;
    private String availablerebate;
    private String availableturnover;

    public static IncomeFragment newInstance() {
        IncomeFragment adatperFragment = new IncomeFragment();
        return adatperFragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_shouru, null);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        addData();
        addBannerData();
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        titleLayout = (RelativeLayout)view.findViewById(R.id.title_layout);
        titleTextView = (TextView)view.findViewById(R.id.title_tv);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,//左上右下
                R.drawable.jj_xia, 0);
        titleTextView.setCompoundDrawablePadding(15);
        titleTextView.setText(LAppLication.getUserInfo().getSellerName());
        titleTextView.setSingleLine(true);
        titleTextView.setMaxEms(6);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);

        bannerView = (ViewPagerBannerView)view.findViewById(R.id.banner_view);
        rightImageView = (ImageView)view.findViewById(R.id.introduce);
        messageLayout = (RelativeLayout)view.findViewById(R.id.message);
        msNumTextView = (TextView)view.findViewById(R.id.unread_num);
        refreshLayout = (PullToRefreshView)view.findViewById(R.id.refreshlayout);

        rightImageView = (ImageView)view.findViewById(R.id.introduce);
        messageLayout = (RelativeLayout)view.findViewById(R.id.message);
        msNumTextView = (TextView)view.findViewById(R.id.unread_num);
        refreshLayout = (PullToRefreshView)view.findViewById(R.id.refreshlayout);
        scrollView = (ScrollView)view.findViewById(R.id.scrollview_shouru);
        allavailLayout = (RelativeLayout)view.findViewById(R.id.frag_allavail_layout);
        orderLayout = (RelativeLayout)view.findViewById(R.id.frag_order_history_layout);
        memberLayout = (RelativeLayout)view.findViewById(R.id.frag_member_layout);
        todayincomeLayout = (RelativeLayout)view.findViewById(R.id.frag_todayincome_layout);
        rebateLayout = (RelativeLayout)view.findViewById(R.id.frag_rebate_layout);
        tvAllavail = (TextView)view.findViewById(R.id.tv_allavail);
        tvAvailableRebate = (TextView)view.findViewById(R.id.tv_availablerebate);
        tvAvailableturnover = (TextView)view.findViewById(R.id.tv_availableturnover);
        tvAllrebate = (TextView)view.findViewById(R.id.tv_allrebate);
        tvTodayrebate = (TextView)view.findViewById(R.id.tv_todayrebate);
        newOrderCountTextView = (TextView)view.findViewById(R.id.textview_new_ordercount);//新增订单
        allOrderCountTextView = (TextView)view.findViewById(R.id.textview_all_ordercount);//订单总数
        newMemberTextView = (TextView)view.findViewById(R.id.textview_today_member);//新增会员
        allMemberTextView = (TextView)view.findViewById(R.id.textview_all_member);//会员总数
        tvTodayincome = (TextView)view.findViewById(R.id.tv_todayincome);//今日收入
        tvAllincome = (TextView)view.findViewById(R.id.tv_alincome);//总收入
        todayDateTextView = (TextView)view.findViewById(R.id.textview_date);
        refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            
            @Override
            public void onHeaderRefresh() {
                addBannerData();
                addData();
            }
        });
        bannerView.setmHeight(100);
        bannerView.setOnViewPagerItemClickListener(new ViewPagerBannerView.OnViewPagerItemClickListener() {
            
            @Override
            public void onClick(Object object) {
                BannerInfoEntity bInfoEntity = (BannerInfoEntity)object;
                Intent it = new Intent(getActivity(),WapActivity.class);
                it.putExtra("title", bInfoEntity.getContentString());
                it.putExtra("url", bInfoEntity.getUrlString());
                getActivity().startActivity(it);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            }
            
        });
        titleTextView.setOnClickListener(this);
        rebateLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        allavailLayout.setOnClickListener(this);
        todayincomeLayout.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        allavailLayout.setOnClickListener(this);
        todayDateTextView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    
    @Override
    public void onResume() {
        super.onResume();
        addData();
        addDataMsNum();
    }

    
    private void addData() {
        SGHttpClient sClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getBasicRequestParams4(LAppLication.getInstance());
        sClient.doPost("https://merchant-api.example/sellerService/earnings", baseRequest, new CallBack() {

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String content) {
                super.onSuccess(content);
                refreshLayout.onHeaderRefreshComplete();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                        parseData(dataJsonObject);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFail(String error) {
                super.onFail(error);
                refreshLayout.onHeaderRefreshComplete();
            }

        });
    }

    private void parseData(JSONObject dataJsonObject) {
        try {
            tvAllavail.setText("￥" +StringFormatUtil.getDecimal(dataJsonObject.getString("allavail"),2));//可提现金额

            availablerebate = StringFormatUtil.getDecimal(dataJsonObject.getString("availablerebate"),2);
            tvAvailableRebate.setText("￥" +availablerebate);

            availableturnover = StringFormatUtil.getDecimal(dataJsonObject.getString("availableturnover"),2);
            tvAvailableturnover.setText( "￥" +availableturnover);
            fanliMoney = StringFormatUtil.getDecimal(dataJsonObject.getString("orderrebate"),2);//订单返利
            zengsongMoney = StringFormatUtil.getDecimal(dataJsonObject.getString("giverebate"),2);//赠送充值
            allFanLiString = StringFormatUtil.getDecimal(dataJsonObject.getString("allrebate"),2);// 推广总收入
            tvAllrebate.setText("￥" + allFanLiString);
            String todayrebate = StringFormatUtil.getDecimal(dataJsonObject.getString("todayrebate"),2);// 今日推广收入
            tvTodayrebate.setText("￥" + todayrebate);

            newMemberTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("newmember"),0));//新增会员
            allMemberString = StringFormatUtil.getDecimal(dataJsonObject.optString("allmember","0"),0);//会员总数
            allMemberTextView.setText(allMemberString);//会员总数

            tvTodayincome.setText("￥" +StringFormatUtil.getDecimal(dataJsonObject.getString("todayincome"),2));//今日收入
            alincome = StringFormatUtil.getDecimal(dataJsonObject.getString("alincome"),2);// 受益金额
            tvAllincome.setText("￥" + alincome);

            allturnover = StringFormatUtil.getDecimal(dataJsonObject.getString("allturnover"),2);// 累计营业额
            newOrderCountTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("todayorder"),0));//新增订单
            allOrderString = StringFormatUtil.getDecimal(dataJsonObject.optString("allorder","0"),0);//订单总数
            allOrderCountTextView.setText(allOrderString);//订单总数

            MySharepreferences.putString(UIUtils.getContext(), "withdraw", "yingye", dataJsonObject.getString("availableturnover"));
            MySharepreferences.putString(UIUtils.getContext(), "withdraw", "yongjin", dataJsonObject.getString("availablerebate"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message: {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        }
        case R.id.title_tv:
            ShopInfoPopupWindow.showPP(getActivity(),null,titleLayout,LAppLication.getUserInfo().getSellerName(),titleTextView);
            break;
        case R.id.introduce:
            Intent intent2 = new Intent(getActivity(),WapActivity.class);
            intent2.putExtra("title", "收入名称解析");
            intent2.putExtra("url", "http://merchant-api.example/sellerService/explanation.jsp");
            getActivity().startActivity(intent2);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
            
        case R.id.frag_allavail_layout:
            Intent inent = new Intent(getActivity(),WithDrawAvailableActivity.class);
            getActivity().startActivity(inent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        case R.id.frag_rebate_layout:
            Intent intent3 = new Intent(getActivity(), InComeActivity.class);
            intent3.putExtra("allFanLiString", allFanLiString);
            intent3.putExtra("fanli",fanliMoney);
            intent3.putExtra("zengsong",zengsongMoney);
            getActivity().startActivity(intent3);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        case R.id.frag_member_layout:
            Intent memberIntent = new Intent(getActivity(), MemberListActivity.class);
            memberIntent.putExtra("member",allMemberString);
            getActivity().startActivity(memberIntent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        case R.id.frag_todayincome_layout:
            Intent incomeIntent = new Intent(getActivity(), IncomeDayListActivity.class);
            incomeIntent.putExtra("alincome", alincome);
            incomeIntent.putExtra("allturnover", allturnover);
            getActivity().startActivity(incomeIntent);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        case R.id.frag_order_history_layout:
            Intent intent1 = new Intent(getActivity(), OrderHistoryListActivity.class);
            intent1.putExtra("allOrder", allOrderString);
            intent1.putExtra("allturnover", allturnover);
            getActivity().startActivity(intent1);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            break;
        default:
            break;
        }
    }
    
    /**消息数量**/
    private void addDataMsNum() {
        SGHttpClient sClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(LAppLication.getInstance());
        Log.e(LOG_TAG + " MESSAGE_UNREAD Request", "notmessage request sent");
        sClient.doPost("https://merchant-api.example/sellerService/notmessage", baseRequest, new CallBack() {

            public void onStart() {
                super.onStart();
            }

            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e(LOG_TAG + " MESSAGE_UNREAD 请求成功", content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject response = jsonObject.getJSONObject("response");
                        int num = response.optInt("num", 0);
                        if (num == 0) {
                            msNumTextView.setVisibility(View.GONE);
                        } else {
                            msNumTextView.setVisibility(View.VISIBLE);
                            if (num>99) {
                                msNumTextView.setTextSize(10);
                                msNumTextView.setText("99+");
                            }else{
                                msNumTextView.setTextSize(12);
                                msNumTextView.setText(num+"");
                            }
                        }
                        
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFail(String error) {
                super.onFail(error);
                Log.e(LOG_TAG+"响应失败", error);
            }
        });
    }
    
    /**
     * 更新广告栏数据
     */
    private void addBannerData() {
        SGHttpClient sClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(LAppLication.getInstance());
        sClient.doPost("https://merchant-api.example/sellerService/adactive", baseRequest, new CallBack() {
            
            public void onStart() {
                super.onStart();
                
            }
            
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        MySharepreferences.putString(UIUtils.getContext(), "banner", "banner", content);
                        paserBanner(content);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            public void onFail(String error) {
                super.onFail(error);
                Log.e(LOG_TAG+"响应失败", error);
            }
        });
    }
    
    
    /**
     * 读取本地广告banner
     */
    private void getBannerdata() {
        String jsonString = MySharepreferences.getString(getActivity(), "banner", "banner");
        if (jsonString!=null&&!"".endsWith(jsonString)) {
            paserBanner(jsonString);
        }
    }
    
    
    private void paserBanner(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            if (!jsonObject.isNull("response")) {
                JSONArray jsonArray = jsonObject.getJSONArray("response");
                ArrayList<BannerInfoEntity> bannerList = new ArrayList<BannerInfoEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    BannerInfoEntity bannerInfoEntity = new BannerInfoEntity();
                    bannerInfoEntity.setContentString(jObject.getString("content"));
                    bannerInfoEntity.setImgurlString(jObject.getString("pic"));
                    bannerInfoEntity.setUrlString(jObject.getString("adburl"));
                    bannerList.add(bannerInfoEntity);
                }
                bannerView.updateImage(bannerList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
}
