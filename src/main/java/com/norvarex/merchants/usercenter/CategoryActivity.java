/*
 * Lets the user pick a two-level category: the left list shows first-level entries and the right
 * list shows the second-level entries of the selected one, both read through SaveCategoryData.
 * Loading starts on a background thread, which copies results into the shared lists on the main
 * thread and then messages the handler to refresh the adapters. Tapping a first-level row moves
 * the selection and reloads the right list. Tapping a second-level row returns both names and both
 * numeric ids to the caller with result code 100, then closes the screen.
 */
package com.norvarex.merchants.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.CategoryOneAdapter;
import com.norvarex.merchants.adapter.CategoryTwoAdapter;
import com.norvarex.merchants.model.OneCategoryEntity;
import com.norvarex.merchants.model.TwoCategoryEntity;
import com.norvarex.util.dtatabase.SaveCategoryData;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;

public class CategoryActivity extends Activity {

    private static final String LOG_TAG = "CategoryActivity";
    private ListView categoryList;
    private ListView categoty2List;

    private CategoryOneAdapter listOneAdapter;
    private CategoryTwoAdapter listTwoAdapter;
    private TitleLayout titleLayout;
    private final int CATEGORY_INFO=65689;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categroy);
        titleLayout = (TitleLayout) findViewById(R.id.category_title_layout);
        titleLayout.getTitleTextView().setText("行业类别");

        categoryList = (ListView) this.findViewById(R.id.category);
        categoty2List = (ListView) this.findViewById(R.id.category2);
        // getOneData returns at once. The adapters below wrap the same list objects that the
        // background thread fills later, so later refreshes only need notifyDataSetChanged.
        getOneData();
        Log.e(LOG_TAG, oneDatalist.toString());
        listOneAdapter = new CategoryOneAdapter(CategoryActivity.this, oneDatalist);
        listTwoAdapter = new CategoryTwoAdapter(CategoryActivity.this, twoDataList);
        categoryList.setAdapter(listOneAdapter);
        categoty2List.setAdapter(listTwoAdapter);

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing. Example: with row 2
                // selected, tapping row 4 clears row 2's flag, sets row 4's flag and refills the
                // right list with the children of row 4's one_numberId.
                if (selectItem != position) {
                    if (selectItem >= 0) {
                        OneCategoryEntity oneCategory = oneDatalist.get(selectItem);
                        oneCategory.setSelect(false);
                        oneDatalist.set(selectItem, oneCategory);
                    }
                    OneCategoryEntity oneCategory = oneDatalist.get(position);
                    oneCategory.setSelect(true);
                    oneDatalist.set(position, oneCategory);
                    selectItem = position;
                    listOneAdapter.notifyDataSetChanged();
                    twoDataList.clear();
                    twoDataList.addAll(SaveCategoryData.getCategoryTwoData(CategoryActivity.this, oneDatalist.get(position).getOne_numberId()));
                    Log.e(LOG_TAG, twoDataList.toString());
                    listTwoAdapter.notifyDataSetChanged();

                }
            }
        });
        categoty2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TwoCategoryEntity TwoCategoryEntity1 = twoDataList.get(position);
                OneCategoryEntity OneCategoryEntity1 = oneDatalist.get(selectItem);
                Log.e(LOG_TAG, TwoCategoryEntity1.toString() + OneCategoryEntity1.toString());
                String category_name = OneCategoryEntity1.getOne_name() + "/" + TwoCategoryEntity1.getTwo_name();
                // Both ids are stored as text and parsed here; Integer.parseInt throws
                // NumberFormatException for text that is not a decimal integer.
                int category = Integer.parseInt(TwoCategoryEntity1.getOne_numberId());
                int genre = Integer.parseInt(TwoCategoryEntity1.getTwo_numberId());
                Log.e(LOG_TAG, category_name +category+genre);
                Intent intent = new Intent();
                intent.putExtra("category_name", OneCategoryEntity1.getOne_name());
                intent.putExtra("genre_name", TwoCategoryEntity1.getTwo_name());
                intent.putExtra("category", category);
                intent.putExtra("genre", genre);
                // Callers must check for result code 100, not RESULT_OK, before reading these
                // extras.
                setResult(100, intent);
                CategoryActivity.this.finish();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 100 follows the first-level copy, so selectItem becomes 0 to match the row
            // marked selected in getOneData. What 101 follows the second-level copy.
            if (msg.what == 100) {
                listOneAdapter.notifyDataSetChanged();
                selectItem = 0;
            }
            if (msg.what == 101) {
                listTwoAdapter.notifyDataSetChanged();
            }
        }
    };


    private ArrayList<OneCategoryEntity> oneDatalist = new ArrayList<OneCategoryEntity>();
    /**
     * Index of the selected first-level row, or -1 before any row is selected.
     */
    private int selectItem = -1;
    private ArrayList<TwoCategoryEntity> twoDataList = new ArrayList<TwoCategoryEntity>();

    private void getOneData() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread. This local list shadows the field, and the field is
                // changed only inside runOnUiThread, so the adapter's backing list changes only on
                // the main thread. With no first-level entries nothing is posted and both lists
                // stay empty.
                final ArrayList<OneCategoryEntity> oneDatalist = SaveCategoryData.getCategoryOneData(CategoryActivity.this);
                if (oneDatalist.size() > 0) {
                    OneCategoryEntity oneCategory = oneDatalist.get(0);
                    oneCategory.setSelect(true);
                    oneDatalist.set(0, oneCategory);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CategoryActivity.this.oneDatalist.clear();
                            CategoryActivity.this.oneDatalist.addAll(oneDatalist);
                        }
                    });
                    // The handler was created on the main thread, so this message is queued after
                    // the runnable posted above and the refresh sees the copied rows.
                    handler.sendEmptyMessage(100);
                    // Preloads the right list with the children of the first entry, which matches
                    // the default selection.
                    getTwoData(oneDatalist.get(0).getOne_numberId());
                }

            }
        }.start();

    }

    /**
     * Called from the loader thread, so this read also stays off the main thread. An empty result
     * leaves the current list and adapter untouched.
     */
    private void getTwoData(String onenumid) {
        final ArrayList<TwoCategoryEntity> twoDataList = SaveCategoryData.getCategoryTwoData(this, onenumid);
        if (twoDataList.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CategoryActivity.this.twoDataList.clear();
                    CategoryActivity.this.twoDataList.addAll(twoDataList);
                }
            });
            handler.sendEmptyMessage(101);
        }
    }


}
