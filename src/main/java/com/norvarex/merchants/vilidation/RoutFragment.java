/*
 * Shows a merchant's revenue-split screen: a paged list of split records and a panel of split
 * totals, switched by a radio group, plus a one-key split action. Each load posts a BaseRequest
 * from CommInterface through SGHttpClient to a sellerService endpoint. A JSON state of 100 is
 * treated as success, with the payload read from "response"; any other state toasts "info". List
 * records go seven at a time into lv_rount_array, which the adapter shares, and the page last
 * loaded is kept in currentPage for load-more. Clicking a record with status "1" or "4" leads to
 * an order detail screen, whose result updates that row, or to a refund dialog, and a broadcast
 * receiver on the application context reloads the first page.
 */
package com.norvarex.merchants.vilidation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.VilidationListAdapter;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.OrderdetailActivity;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.main.routing.RoutingDetailActivity;
import com.norvarex.merchants.main.routing.RoutingSuccessActivity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.CustomTitleView;
import com.norvarex.util.myview.PullToRefreshView;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the detail icon, the auto-split text, the title and the right title
 * image through one onClick switch on view id.
 */
public class RoutFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TitleLayout top;
    private Context context;


    private ImageView goToDitailImageView;
    private TextView allRoutingTextView;
    private CustomTitleView yongHuRoutingTextView; //用户
    private CustomTitleView yingYeRoutingTextView;
    private CustomTitleView shangHuRoutingTextView; //商户
    private CustomTitleView pingTaiRoutingTextView; //平台
    private CustomTitleView yunYSRoutingTextView; //运营商
    private TextView autoTextView;
    private ImageView img_data_null;


    private TextView titleView;
    private LinearLayout layout_rount_today;
    private PullToRefreshView layout_rount_all;
    private AutoListView lv_rount;
    private VilidationListAdapter lv_rount_adapter;
    /**
     * Shared with lv_rount_adapter, so every add, clear or set here shows only after
     * notifyDataSetChanged; click positions map to index position - 1.
     */
    private ArrayList<ConsumeEntity> lv_rount_array = new ArrayList<ConsumeEntity>();
    private ScrollView scrollView;
    private CommInterface commInterface;
    /**
     * Last record handed to the 10086 case of mHandler.
     */
    private ConsumeEntity consumeEntity;
    private String shopName = "";
    /**
     * Page size sent as the count parameter and given to the list view in initData; each page
     * request asks for this many records.
     */
    private int count = 7;
    /**
     * First page number used by refresh, tab switch, first load and the broadcast; nothing in this
     * class changes it.
     */
    private int page = 1;
    /**
     * Page last loaded, set only when a dividendlist reply has state 100; load-more asks for
     * currentPage + 1, so after page 2 arrives the next load requests page 3.
     */
    private int currentPage = 1;
    private RadioGroup rg_rount;
    private RadioButton btn_all;
    private RadioButton btn_today;
    private int index = -1; // 点击的item

    private DialogView dialogView;

    /**
     * Points at the most recently constructed instance, set in the constructor.
     */
    public static Fragment routFragment;

    public RoutFragment() {
        routFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_rount, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because initData and initActionBar use the views, adapter and
        // title view it looks up and creates.
        initView();
        initData();
        initActionBar(LAppLication.getUserInfo().getSellerName());
    }

    private void initView() {
        // The application context is used for views, requests and the receiver; onDestroy
        // unregisters on this same context.
        context = LAppLication.getInstance();
        layout_rount_all = (PullToRefreshView) view.findViewById(R.id.layout_rount_all);
        layout_rount_today = (LinearLayout) view.findViewById(R.id.layout_rount_today);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview_shouru);
        top = (TitleLayout) view.findViewById(R.id.top);
        goToDitailImageView = (ImageView) view.findViewById(R.id.imageview_in);
        allRoutingTextView = (TextView) view.findViewById(R.id.textview_alll_fenzhang);
        yongHuRoutingTextView = (CustomTitleView) view.findViewById(R.id.textview_today_yonghu);
        yingYeRoutingTextView = (CustomTitleView) view.findViewById(R.id.textview_today_yongjin);
        shangHuRoutingTextView = (CustomTitleView) view.findViewById(R.id.textview_today_shanghu);
        pingTaiRoutingTextView = (CustomTitleView) view.findViewById(R.id.textview_new_ordercount);
        yunYSRoutingTextView = (CustomTitleView) view.findViewById(R.id.textview_join_num);
        autoTextView = (TextView) view.findViewById(R.id.tv_auto_routing);
        img_data_null = (ImageView) view.findViewById(R.id.img_data_null);
        lv_rount = (AutoListView) view.findViewById(R.id.lv_rount);
        rg_rount = (RadioGroup) view.findViewById(R.id.rg_rount);
        // One wait dialog shared by every request callback, each of which dismisses it on both
        // success and failure.
        dialogView = new DialogView(context);
        titleView = top.getTitleTextView();
        // The adapter holds lv_rount_array itself, so later changes to that list appear after
        // notifyDataSetChanged.
        lv_rount_adapter = new VilidationListAdapter(context, lv_rount_array);
        goToDitailImageView.setOnClickListener(this);
        autoTextView.setOnClickListener(this);
        // Pulling the totals panel down refetches the totals, not the list.
        layout_rount_all.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh() {
                addData();
            }
        });
        rg_rount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The today button maps to request(0) and the all button to request(1); any other
                // id does nothing.
                if (checkedId == R.id.rbtn_today) {
                    request(0);
                } else if (checkedId == R.id.rbtn_all) {
                    request(1);
                }
            }
        });

        lv_rount.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page and replaces the list.
                getData("1", StringFormatUtil.getTime(), page, true);
            }
        });
        lv_rount.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                 // Load-more appends the page after the last one that loaded.
                 getData("1", StringFormatUtil.getTime(), currentPage + 1, false);

            }
        });
        lv_rount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions are offset by one from the list: position 3 reads index 2, and
                // position 0 or anything past the list size is ignored.
                if (position > 0 && position <= lv_rount_array.size()) {
                    ConsumeEntity consumeEntity = lv_rount_array.get(position - 1);
                    Log.e("aaa", consumeEntity + "");
                    // Status "1" goes through requestData and status "4" opens the refund dialog;
                    // other statuses do nothing.
                    if ("1".equals(consumeEntity.getStatuString())) {
                        requestData(lv_rount_array.get(position - 1).getOrderId(), position);
                    } else if ("4".equals(consumeEntity.getStatuString())) {
                        showDialog(consumeEntity);
                    }

                }

            }
        });
    }

    /**
     * Builds a dialog that asks the merchant to confirm agreeing to the refund of this record's
     * order, with one button to agree and one to complain.
     */
    private void showDialog(final ConsumeEntity consumeEntity) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View dview = View.inflate(context, R.layout.dialog_vilidation, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(dview);
        final Button agreeBtn = (Button) dview.findViewById(R.id.v_dialog_agree);
        final Button complainBtn = (Button) dview.findViewById(R.id.v_dialog_complain);
        TextView tishiTextView = (TextView) dview.findViewById(R.id.v_dialog_tishi);
        TextView titleTextView = (TextView) dview.findViewById(R.id.v_dialog_title);

        // Shows the interval from the current formatted time to the record's vilidation time as
        // the time left to handle the order.
        tishiTextView.setText("你还有" + StringFormatUtil.getIntervalTime(StringFormatUtil.getFormateTime(), consumeEntity.getVilidationTimeString()) + "处理该订单");
        titleTextView.setText("确认同意" + consumeEntity.getNameString() + "订单的退款?");
        agreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 同意退款
                agreeBtn.setBackgroundResource(R.drawable.click_orange_effect);
                complainBtn.setBackgroundResource(R.drawable.fenzhang);
                // CommInterface is built once, on first use, with mHandler, whose 10010 case shows
                // the refund-accepted toast; the same 10010 is passed to requestShenshu here.
                if (commInterface == null) {
                    commInterface = new CommInterface(getActivity(), mHandler);
                }
                commInterface.requestShenshu(consumeEntity, consumeEntity.getOrderId(), 10010, "1");
                dialog.dismiss();
            }
        });
        complainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 申述
                agreeBtn.setBackgroundResource(R.drawable.fenzhang);
                complainBtn.setBackgroundResource(R.drawable.click_orange_effect);
                // The dialog is dismissed before VilidationActivity starts with the codes "3" and
                // "1".
                dialog.dismiss();
                VilidationActivity.startActivity(getActivity(), consumeEntity, "3", "1");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK, and request code 0 is the one used when requestData starts
        // OrderdetailActivity.
        if (resultCode == -1 && requestCode == 0) {
            if (data != null) {

                ConsumeEntity consumeEntity = (ConsumeEntity) data.getSerializableExtra("ConsumeEntity");
                // position here is already a list index, because requestData sends position - 1:
                // clicking row 3 returns 2 and replaces lv_rount_array element 2.
                int position = data.getIntExtra("position", -1);
                // A missing entity or position leaves the list untouched.
                if (consumeEntity != null && position != -1) {

                    lv_rount_array.set(position, consumeEntity);
                    lv_rount_adapter.notifyDataSetChanged();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows one panel and hides the other, then loads what that panel displays: index 0 reloads
     * page 1 of the list and index 1 fetches the totals; other values do nothing.
     */
    private void request(int index) {


        if (index == 0) {
            layout_rount_all.setVisibility(View.GONE);
            layout_rount_today.setVisibility(View.VISIBLE);
            getData("1", StringFormatUtil.getTime(), page, true);

        } else if (index == 1) {
            layout_rount_today.setVisibility(View.GONE);
            layout_rount_all.setVisibility(View.VISIBLE);
            addData();

        }
    }


    /**
     * The page size is set before the adapter is attached. The first fetch runs only when the list
     * is empty and passes isRefresh false, so its records are appended and the load indicator is
     * closed. The receiver is registered afterwards.
     */
    private void initData() {


        lv_rount.setPageSize(count);
        lv_rount.setAdapter(lv_rount_adapter);
        if (lv_rount_array.size() == 0) {
            getData("1", StringFormatUtil.getTime(), page, false);

        }

        registBroadcast();


    }

    @Override
    public void onDestroy() {
        // Pairs with registBroadcast, using the same application context the receiver was
        // registered on.
        context.unregisterReceiver(broadcast);
        super.onDestroy();
    }

    /**
     * Hides the back image and right text and shows the right image. Makes the title a single line
     * of at most six ems, ending in an ellipsis, with a drop-down arrow on its right. Both the
     * title and the right image route clicks to onClick.
     */
    private void initActionBar(String name) {
        // top is looked up again here, yielding the same view initView found.
        top = (TitleLayout) view.findViewById(R.id.top);
        top.getRightImageView().setImageResource(R.drawable.pic12);
        top.getBackImageView().setVisibility(View.GONE);
        top.getRightTextView().setVisibility(View.GONE);
        top.getRightImageView().setVisibility(View.VISIBLE);
        titleView.setCompoundDrawablePadding(15);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);
        titleView.setText(name);
        titleView.setSingleLine(true);
        titleView.setPadding(20, 5, 10, 5);
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        top.getRightImageView().setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imageview_in:
                startActivity(new Intent(context, RoutingDetailActivity.class));
                break;

            case R.id.tv_auto_routing:
                // Parses the total that addData wrote. A total that parses to 0, such as "0.00",
                // stops with a toast saying the split amount is zero; otherwise the one-key split
                // request is sent.
                if (Double.parseDouble(allRoutingTextView.getText().toString().trim()) == 0) {
                    ToastHelper.showToast(context, "分账金额为0，不能分账！", Toast.LENGTH_SHORT);
                    return;
                }

                oneRoutingData();

                break;
            case R.id.title:
                // Opens the shop popup anchored to the title bar, given the seller name and the
                // title view.
                ShopInfoPopupWindow.showPP(getActivity(), null, top, LAppLication.getUserInfo().getSellerName(), titleView);

                break;
            case R.id.right_imagview:
                startActivity(new Intent(context, RountActivity.class));
                break;

        }
    }


    /**
     * Called with the adapter position, so every lookup uses position - 1. Records with a numeric
     * status above 4 open OrderdetailActivity at once. Others first post the order id as codeid to
     * requestdividend and open the detail only when the reply has state 100.
     */
    private void requestData(final String orderid, final int position) {
        L.d(lv_rount_array.get(position - 1).getStatuString());
        L.d(OrderStatusType.valueOfStr(lv_rount_array.get(position - 1).getStatuString()) + "");

        // The comparison is numeric, so "5" and "10" both take the direct path.
        if (Integer.valueOf(lv_rount_array.get(position - 1).getStatuString()) > 4) {
            Intent intent = new Intent(getActivity(), OrderdetailActivity.class);
            intent.putExtra("id", lv_rount_array.get(position - 1).getOrderId());
            // startActivityFromFragment with request code 0 routes the result back to this
            // fragment's onActivityResult.
            getActivity().startActivityFromFragment(this, intent, 0);
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            return;
        }
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        baseRequest.put("codeid", orderid);
        sClient.doPost("http://shapp.example/sellerService/requestdividend", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        // The reply can arrive after the fragment is detached, when getActivity()
                        // is null; then nothing opens.
                        if (getActivity() == null) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), OrderdetailActivity.class);
                        intent.putExtra("id", lv_rount_array.get(position - 1).getOrderId());
                        intent.putExtra("ConsumeEntity", lv_rount_array.get(position - 1));
                        // The record itself, type 1 and its list index are sent along with the id,
                        // unlike the direct path above, which sends only the id.
                        intent.putExtra("type", 1);
                        if (position > 0) {
                            intent.putExtra("position", position - 1);
                        }
                        getActivity().startActivityFromFragment(RoutFragment.this, intent, 0);
                        getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);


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


    /**
     * Fetches the split totals from dividendhome and writes each field, passed through getDecimal
     * with 2, into the six total views.
     */
    private void addData() {

        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        sClient.doPost("http://shapp.example/sellerService/dividendhome", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                // The pull-to-refresh header is closed before parsing, so it ends even when the
                // state is not 100 or the reply fails to parse.
                layout_rount_all.onHeaderRefreshComplete();
                try {
                    JSONObject jsonObject = new JSONObject(content);


                    if (jsonObject.getInt("state") == 100) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                        allRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("alldividend"), 2));
                        yingYeRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("ydividend"), 2));
                        shangHuRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("sdividend"), 2));
                        yongHuRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("udividend"), 2));
                        pingTaiRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.getString("pdivdend"), 2));
                        // optString turns a missing jdivdend into an empty string, while each
                        // getString above throws on a missing key and leaves the views after it
                        // unchanged.
                        yunYSRoutingTextView.setText(StringFormatUtil.getDecimal(dataJsonObject.optString("jdivdend"), 2));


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
                layout_rount_all.onHeaderRefreshComplete();
                dialogView.dimissWaitDialog();
            }
        });
    }

    /**
     * Sends the one-key split request; on state 100 it opens RoutingSuccessActivity with type 1
     * and the response's amount string.
     */
    private void oneRoutingData() {

        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        sClient.doPost("http://shapp.example/sellerService/onekeydividend", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                        Intent intent = new Intent(context, RoutingSuccessActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("money", dataJsonObject.getString("amount"));
                        startActivity(intent);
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

    /**
     * Posts type, page size, page number and date to dividendlist; isRefresh decides whether
     * parseData clears the list first and which list indicator is closed.
     */
    private void getData(String type, String time, final int pageNum, final boolean isRefresh) {

        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
        baseRequest.put("type", type);
        baseRequest.put("count", count + "");
        baseRequest.put("page", pageNum + "");
        baseRequest.put("sdate", time);
        L.d("ORDERHISTORY请求参数:" + baseRequest.get().toString());
        sClient.doPost("http://shapp.example/sellerService/dividendlist", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                try {
                    L.d("ORDERHISTORY响应参数:" + content);
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject jObject = jsonObject.getJSONObject("response");
                        // currentPage advances only when the server accepts the request, so a
                        // failed load-more asks for the same page next time.
                        currentPage = pageNum;
                        parseData(jObject, isRefresh);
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
                // On failure the list keeps what it had, the empty image follows its size and the
                // matching indicator is closed.
                imgChange();
                if (isRefresh) {
                    lv_rount.onRefreshComplete();
                } else {
                    lv_rount.onLoadComplete();

                }

            }
        });
    }


    /**
     * Turns the dividend array into ConsumeEntity rows: bid becomes the order id, codeid the
     * consume id, nname the name, cdate the vilidation time and bfirst the first flag, with money,
     * status, sdate and sellername kept as given.
     */
    private void parseData(JSONObject jsonObject, boolean isfresh) {

        // A refresh empties the list before adding, so the page replaces what was shown; a load
        // keeps the list and appends.
        if (isfresh) {
            lv_rount_array.clear();
            lv_rount.onRefreshComplete();
        } else {
            lv_rount.onLoadComplete();
        }
        // A null or absent dividend reports zero results to the list view and adds nothing.
        if (!jsonObject.isNull("dividend")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("dividend");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ConsumeEntity consumeEntity = new ConsumeEntity();
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    consumeEntity.setOrderId(jObject.getString("bid"));
                    consumeEntity.setConsumeId(jObject.getString("codeid"));
                    consumeEntity.setMoney(jObject.getString("money"));
                    consumeEntity.setNameString(jObject.getString("nname"));
                    consumeEntity.setStatuString(jObject.getString("status"));
                    // sdate is the only optional field and defaults to an empty string. A missing
                    // key among the others throws and ends the loop, keeping the records added
                    // before it but skipping setResultSize and notifyDataSetChanged.
                    consumeEntity.setTimeString(jObject.optString("sdate", ""));
                    consumeEntity.setOperatorString(jObject.getString("sellername"));
                    consumeEntity.setVilidationTimeString(jObject.getString("cdate"));
                    consumeEntity.setIsfirst(jObject.getString("bfirst"));
                    lv_rount_array.add(consumeEntity);
                }
                // Tells AutoListView how many records this page brought, for example 7 for a full
                // page or 3 for a short one.
                lv_rount.setResultSize(jsonArray.length());
                lv_rount_adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            lv_rount.setResultSize(0);
        }
        imgChange();
    }

    /**
     * Shows the empty-data image exactly when the list holds no records.
     */
    private void imgChange() {
        if (lv_rount_array.size() == 0) {
            img_data_null.setVisibility(View.VISIBLE);
        } else {
            img_data_null.setVisibility(View.GONE);
        }
    }

    public static Fragment newInstance() {
        return new RoutFragment();
    }

    /**
     * Created with the no-argument constructor while the fragment is constructed, so it uses the
     * looper of the constructing thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10086:

                    // Keeps the record, and the row number from arg1, in fields, then opens
                    // VilidationActivity with status "1" from the application context.
                    consumeEntity = (ConsumeEntity) msg.obj;
                    Intent intent = new Intent(context, VilidationActivity.class);
                    intent.putExtra("status", "1");
                    intent.putExtra("consumeEntity", consumeEntity);
                    index = msg.arg1;
                    context.startActivity(intent);

                    break;

                case 10010:
                    ToastHelper.showToast(context, "同意退款，平台正在处理！", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;

            }
        }
    };

    //创建广播接收者对象
    RefreshListBroadcast broadcast;

    //注册广播接收者
    private void registBroadcast() {
        // Registers on the application context for the action string below; the receiver stays
        // registered until onDestroy.
        broadcast = new RefreshListBroadcast();
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norvarex.merchants.main.MainActivity");
        context.registerReceiver(broadcast, filter);
    }

    class RefreshListBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("收到了");
            // Any matching broadcast reloads page 1 and replaces the list, then abortBroadcast is
            // called to stop further ordered delivery.
            getData("1", StringFormatUtil.getTime(), page, true);
            abortBroadcast();
        }
    }
}
