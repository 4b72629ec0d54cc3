/*
 * Opens a list screen whose title and data depend on an integer type carried in the launching
 * Intent. actionStart puts the type in the "type" extra, and onCreate reads it back. initView then
 * binds an OrderListAdapter subclass to the list view, giving it the request URL, the JSON array
 * name "dividend" and callbacks that show or hide an empty-data image.
 */
package com.norvarex.merchants.main.routing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.OrderListAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

public class RoutingHistoryActivity extends BaseActivity {
    private int mType;
    private LinearLayout rlIncomeTopLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_history);
        // A missing extra yields 1, which keeps the default title.
        mType = getIntent().getIntExtra("type", 1);
        initView(mType);
    }

    private void initView(int type) {
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.top);
        // Only type 2 changes the title; every other value keeps this one, including 4 and 5 sent
        // from the withdraw screen.
        String title = "订单明细";
        if (type == 2) {
            title = "历史分账";
        }
        titleLayout.getTitleTextView().setText(title);
        final AutoListView lvRount = (AutoListView) findViewById(R.id.lv_rount);
        final ImageView img_data_null = (ImageView) findViewById(R.id.img_data_null);
        // The anonymous subclass captures lvRount and img_data_null, which is why both locals are
        // declared final.
        OrderListAdapter listAdapter = new OrderListAdapter(lvRount, this, type) {
            @Override
            public String getTime() {
                return "";
            }

            @Override
            public void getNullDatas() {
                img_data_null.setVisibility(View.VISIBLE);
                img_data_null.refreshDrawableState();
            }

            @Override
            public void getDatas() {
                // INVISIBLE rather than GONE, so the placeholder keeps its layout space while data
                // is shown.
                img_data_null.setVisibility(View.INVISIBLE);
                img_data_null.refreshDrawableState();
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
        lvRount.setAdapter(listAdapter);
        rlIncomeTopLayout = (LinearLayout) findViewById(R.id.income_top_layout);
        // The income header in this layout is hidden for every type.
        rlIncomeTopLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void isAvailable() {

    }

    /**
     * Static launcher; the type given here drives both the title and the adapter.
     */
    public static void actionStart(Context context, int type){
        Intent in=new Intent(context, RoutingHistoryActivity.class);
        in.putExtra("type", type);
        context.startActivity(in);
    }
}
