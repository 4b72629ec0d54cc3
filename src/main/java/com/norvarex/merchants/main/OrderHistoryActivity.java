/*
 * Lists past orders for a time and a type chosen by the caller, paging through the transaction
 * list endpoint. onCreate reads the time, type and title extras, sets the page size on the
 * AutoListView and builds an OrderListAdapter. The adapter's overrides supply the time filter, the
 * endpoint and the JSON array name "orders", and they toggle the empty-data image. mHandler reacts
 * to two message codes: one shows a refund toast, and the other records the order and its position
 * and opens ApplyActivity for it.
 */
package com.norvarex.merchants.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.OrderListAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.rount.ApplyActivity;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.myview.RefreshLayout;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

/**
 * <p>
 * 历史订单页面
 * </p>
 */
public class OrderHistoryActivity extends BaseActivity {
   private static final String LOG_TAG = OrderHistoryActivity.class.getSimpleName();
   private ImageView nullimageView;
   private LinearLayout childLayout;
   private AutoListView listView;
   private ArrayList<ConsumeEntity> listData = new ArrayList<ConsumeEntity>();
   private OrderListAdapter orderListAdapter;
   private String allOrderNum;
   private String typeString = "0";
   private TitleLayout titleLayout;
   private TextView numTextView;
   /**
    * Passed to the list view as its page size, so each page holds up to 10 orders.
    */
   private int count = 10; // 每页显示消息的个数
   private int page = 1;// 页数

   private int currentPage = 1;
   private RefreshLayout refreshLayout;
   private int index = -1;
   private ConsumeEntity consumeEntity;
   private CommInterface commInterface;
   private TextView titleTextView;
   public static boolean isfresh = false;
   public static boolean isfreshListView = false;
   private String timeString = "";

   /**
    * Code 10010 only shows a toast. Code 10086 expects msg.obj to be a ConsumeEntity and msg.arg1
    * to be its list position; both are kept in fields before ApplyActivity is started.
    */
   private Handler mHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 10010:
               ToastHelper.showToast(context, "同意退款，平台正在处理！", Toast.LENGTH_SHORT);
               break;
            case 10086:
               consumeEntity = (ConsumeEntity) msg.obj;
               index = msg.arg1;
               ApplyActivity.actionStart(context, consumeEntity);
               break;
         }
      }
   };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main_flowincome_detial);
      Intent intent = getIntent();
      timeString = intent.getStringExtra("time");
      // Overwrites the "0" default. The type extra must be a numeric string, since
      // Integer.parseInt below throws NumberFormatException on null or non-numeric text.
      typeString = intent.getStringExtra("type");
      titleLayout = (TitleLayout) findViewById(R.id.top);
      listView = (AutoListView) findViewById(R.id.income_listview);
      listView.setPageSize(count);
      titleTextView = titleLayout.getTitleTextView();
      titleTextView.setText(intent.getStringExtra("title"));
      nullimageView = (ImageView) findViewById(R.id.img_data_null);
      // The adapter is given the list view and the parsed type, and it pulls its request settings
      // from these overrides.
      orderListAdapter = new OrderListAdapter(listView, OrderHistoryActivity.this, Integer.parseInt(typeString)) {

         @Override
         public String getTime() {
            return timeString;
         }

         @Override
         public void getNullDatas() {
            // VISIBLE shows the empty placeholder; getDatas uses INVISIBLE, so the image keeps its
            // layout space while rows are shown.
            nullimageView.setVisibility(View.VISIBLE);
         }

         @Override
         public void getDatas() {
            nullimageView.setVisibility(View.INVISIBLE);
         }

         @Override
         public String getRequestUrl() {
            return "http://shapp.merchant-service.example/sellerService/transactionlist";
         }

         @Override
         public String getJSONArrayName() {
            return "orders";
         }
      };
      listView.setAdapter(orderListAdapter);
      titleTextView.setOnClickListener(this);
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onClick(View view) {

   }

   @Override
   public void isAvailable() {

   }

}
