/*
 * Shows the details of one order looked up by its id. onCreate takes "bid" from the intent and
 * addData posts it to the order info endpoint. On state 100 the "response" string is parsed into a
 * ConsumeEntity, and initView fills the text fields and two food lists through
 * UIUtils.runInMainThread. A non-100 state shows the server's "info", and a parse error shows a
 * load-failure toast. In both cases the layout stays as inflated. actionStart launches the screen
 * with the id.
 */
package com.norvarex.merchants.rount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.FoodInfoAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.MyListView;
import com.norvarex.util.screen.UIUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderdetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_orderdetail);
        Intent intent = getIntent();
        String bid = intent.getStringExtra("bid");
        // The views are filled only once the response arrives; until then the layout shows its
        // default contents.
        addData(bid);

    }

    /**
     * With a null entity only the title is set and every other field keeps its layout text.
     */
    private void initView(ConsumeEntity consumeEntity) {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.top);
        TextView idTv = (TextView) findViewById(R.id.tv_id);
        TextView timeTv = (TextView) findViewById(R.id.tv_time);
         TextView codeTv = (TextView) findViewById(R.id.tv_code);
        TextView moenyTv = (TextView) findViewById(R.id.tv_money);
        TextView menberTv = (TextView) findViewById(R.id.tv_menber);
        TextView stateTv = (TextView) findViewById(R.id.tv_status);
        TextView operatorTv = (TextView) findViewById(R.id.tv_operator);
        TextView rountTimeTv = (TextView) findViewById(R.id.tv_rount_time);
        TextView shopTv = (TextView) findViewById(R.id.tv_shop);
        TextView userMoneyTv = (TextView) findViewById(R.id.tv_user_moeny);
        TextView pintaiMoneyTv = (TextView) findViewById(R.id.tv_pintai_moeny);
        TextView shopMoneyTv = (TextView) findViewById(R.id.tv_shop_money);
        TextView yinyeMoneyTv = (TextView) findViewById(R.id.tv_yinye_money);
        MyListView hotfoodInfoLv = (MyListView) findViewById(R.id.lv_hotfoodinfo);
        LinearLayout hotFoot = (LinearLayout) findViewById(R.id.lv_hotfoot);
        MyListView foodInfoLv = (MyListView) findViewById(R.id.lv_foodinfo);
        LinearLayout Foot = (LinearLayout) findViewById(R.id.lv_foot);

        titleLayout.getTitleTextView().setText("订单详情");
        if (consumeEntity != null) {
            L.d(consumeEntity.toString());
            L.printList(consumeEntity.foodlist);
             idTv.setText(consumeEntity.bid);
            timeTv.setText(consumeEntity.sdate);
            codeTv.setText(consumeEntity.codeid);
             moenyTv.setText(consumeEntity.money +"");
             menberTv.setText(consumeEntity.nname);
            stateTv.setText(OrderStatusType.valueOf(consumeEntity.status).getValue());
             operatorTv.setText(consumeEntity.waitername);
             rountTimeTv.setText(consumeEntity.ldate);
            shopTv.setText(consumeEntity.sellername);
             userMoneyTv.setText(consumeEntity.rebate+"");
             // The platform figure combines platform and joint in one expression and is formatted
             // by getDecimal to two decimal places. The other amounts are shown unformatted.
             pintaiMoneyTv.setText(StringFormatUtil.getDecimal((consumeEntity.platform+consumeEntity.joint)+"",2));
             shopMoneyTv.setText(consumeEntity.business+"");
            yinyeMoneyTv.setText(consumeEntity.operating+"");


            List<ConsumeEntity.ProList> hotDatas = consumeEntity.prolist;
            List<ConsumeEntity.ProList> mDates = consumeEntity.foodlist;
            // prolist goes into the upper list with the adapter flag true and foodlist into the
            // lower one with false. Each list's footer layout is shown only when its list is
            // non-null and non-empty, otherwise it is set to GONE.
            if (hotDatas != null && hotDatas.size() > 0) {
                FoodInfoAdapter adapterHot = new FoodInfoAdapter(hotDatas, true);
                hotfoodInfoLv.setAdapter(adapterHot);
                hotfoodInfoLv.refreshDrawableState();
                hotFoot.setVisibility(View.VISIBLE);
            } else {
                hotFoot.setVisibility(View.GONE);
            }

            if (mDates != null && mDates.size() > 0) {
                FoodInfoAdapter adapter = new FoodInfoAdapter(mDates, false);
                foodInfoLv.setAdapter(adapter);
                foodInfoLv.refreshDrawableState();
                Foot.setVisibility(View.VISIBLE);
            } else {
                Foot.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void isAvailable() {

    }

    @Override
    public void onClick(View v) {

    }
    private void addData(String bid) {

        SGHttpClient sClient = new SGHttpClient(context);
        // Builds the parameters with getBasicRequestParams2, unlike the other screens, which use
        // getBasicRequestParams.
        BaseRequest baseRequest = CommInterface.getBasicRequestParams2(context);
        baseRequest.put("bid", bid);
        sClient.doPost("https://api.merchant.example/sellerService/orderinfo", baseRequest, new CallBack() {

            @Override
            public void onSuccess(String content) {
                // super.onSuccess sits inside the try, so parsing begins only after it returns.
                try {
                    super.onSuccess(content);
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {//成功
                        // createConsumeEntity takes the "response" value as a string. A missing
                        // key or malformed JSON throws JSONException, which leads to the
                        // load-failure toast.
                        final ConsumeEntity consumeEntity = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                initView(consumeEntity);

                            }
                        });
                    } else {
                        // optString returns an empty string when "info" is absent, so a bad state
                        // without a message shows an empty toast instead of throwing.
                        UIUtils.showToastSafe(jsonObject.optString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtils.showToastSafe("订单详情加载失败");
                }


            }
        });
    }
    /**
     * Unlike ApplyActivity.actionStart, this neither casts the context nor sets a transition
     * animation.
     */
    public static void actionStart(Context context, String bid) {
        Intent intent = new Intent(context, OrderdetailActivity.class);
        intent.putExtra("bid",bid);
        context.startActivity(intent);
    }
}
