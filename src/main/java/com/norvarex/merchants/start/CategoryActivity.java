/*
 * Shows a two-level category picker. A background thread loads the first-level entries through
 * SaveCategoryData, flags the first one as selected and loads its second-level entries. Each list
 * is filled on the UI thread, and then a Handler message refreshes that list's adapter. Tapping a
 * first-level row moves the flag and reloads the second list, and tapping a second-level row
 * returns the names and parsed ids as an Intent result and closes the screen.
 */
package com.norvarex.merchants.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.CategoryOneAdapter;
import com.norvarex.merchants.adapter.CategoryTwoAdapter;
import com.norvarex.merchants.model.OneCategoryEntity;
import com.norvarex.merchants.model.TwoCategoryEntity;
import com.norvarex.util.dtatabase.SaveCategoryData;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;

public class CategoryActivity extends Activity{

	private static final String LOG_TAG = "CategoryActivity";
	private final int CATEGORY_INFO = 65689;  // 行业信息 
	private TitleLayout titleLayout;  
	private ListView categoryList, categoty2List ; // 行业集合视图 ，二级联动集合视图
	private ArrayList<OneCategoryEntity> oneDatalist = new ArrayList<OneCategoryEntity>();
	private  CategoryOneAdapter listOneAdapter ;
	private  CategoryTwoAdapter listTwoAdapter ;
	/**
	 * Index of the selected first-level row, or -1 before anything is loaded; the handler sets it
	 * to 0 after the first load and row taps update it.
	 */
	private int selectItem = -1;
	private ArrayList<TwoCategoryEntity> twoDataList;
	
	/**
	 * Both lists are refilled with clear and addAll, never reassigned, because the adapters are
	 * created over these same fields in onCreate.
	 */
	public CategoryActivity(){
		twoDataList = new ArrayList<TwoCategoryEntity>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categroy); 
		titleLayout = (TitleLayout) findViewById(R.id.category_title_layout);
		titleLayout.getTitleTextView().setText("行业类别");
		categoryList = (ListView)findViewById(R.id.category);
		categoty2List = (ListView)findViewById(R.id.category2);
		// getOneData only starts a thread, and its data reaches oneDatalist through a Runnable
		// queued behind this onCreate, so the list logged and handed to the adapter here is still
		// empty.
		getOneData();
		Log.e(LOG_TAG, oneDatalist.toString());
		listOneAdapter = new CategoryOneAdapter(this,oneDatalist);
		listTwoAdapter = new CategoryTwoAdapter(this,twoDataList);
		categoryList.setAdapter(listOneAdapter);
		categoty2List.setAdapter(listTwoAdapter);
		
		categoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the already selected row again does nothing; otherwise the old row's
				// flag is cleared, the new one set, and the second list is reloaded synchronously
				// for that row's one_numberId.
				if(selectItem != position){
				   if(selectItem >= 0){
					   OneCategoryEntity oneCategory = oneDatalist.get(selectItem);
					   oneCategory.setSelect(false);
					   oneDatalist.set(selectItem, oneCategory);
				   }
					OneCategoryEntity oneCategory = oneDatalist.get(position);
					oneCategory.setSelect(true);
					oneDatalist.set(position, oneCategory);
				    selectItem = position;
				    listOneAdapter.notifyDataSetChanged();
				    
				    
				    
				    // categoty2List
				    twoDataList.clear();
				    twoDataList.addAll(SaveCategoryData.getCategoryTwoData(CategoryActivity.this, oneDatalist.get(position).getOne_numberId()));
				    Log.e(LOG_TAG, twoDataList.toString());
				    listTwoAdapter.notifyDataSetChanged();
				}
			}
		});
		categoty2List.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TwoCategoryEntity twoCategory =  twoDataList.get(position);
				OneCategoryEntity oneCategory = oneDatalist.get(selectItem);
				Log.e(LOG_TAG, twoCategory.toString() + oneCategory.toString());
				
				String category_name = oneCategory.getOne_name() +"/"+ twoCategory.getTwo_name();
				int category = Integer.parseInt(twoCategory.getOne_numberId());
				int genre = Integer.parseInt(twoCategory.getTwo_numberId());
				Log.e(LOG_TAG, category_name + category + genre);
				
				Intent intent = new Intent();
				intent.putExtra("category_name", oneCategory.getOne_name());
				intent.putExtra("genre_name", twoCategory.getTwo_name());
				intent.putExtra("category", category);
				intent.putExtra("genre", genre);
				try{
					// Appending the number and then deleting every run of digits leaves a
					// digit-free name pair, e.g. "A/B" with category 3 gives "A/B3" and then
					// "A/B"; digits inside the names are removed too.
					intent.putExtra("chooseName", (category_name+category).replaceAll("\\d+", ""));
				}catch(Exception e){
					
				}
				setResult(100, intent);
				finish();
				
			}
		});

	}  
	
	private void getOneData(){
		 new Thread(){
			 public void run() {
				 final ArrayList<OneCategoryEntity> oneData = SaveCategoryData.getCategoryOneData(CategoryActivity.this);
					if(oneData.size() > 0){
						
						OneCategoryEntity oneCategory =  (OneCategoryEntity) oneData.get(0);
						oneCategory.setSelect(true);
						oneData.set(0, oneCategory);
						runOnUiThread(new Runnable() {
							public void run() {
								oneDatalist.clear();
								oneDatalist.addAll(oneData);
							}
						});
						// The Runnable above was posted to the main queue before this message, so
						// the list is already filled when the handler notifies the adapter.
						handler.sendEmptyMessage(100);
						// Still on the background thread, so the second-level query also stays off
						// the UI thread; an empty result sends no message.
						getTwoData(oneData.get(0).getOne_numberId());
					}
			 }
		 }.start();
		
	}
	
	private void getTwoData(final String onenumid){
		 
		final ArrayList<TwoCategoryEntity> twoData = SaveCategoryData.getCategoryTwoData(this, onenumid);
		if(twoData.size() > 0){
			runOnUiThread(new Runnable() {
				public void run() {
					twoDataList.clear();
					twoDataList.addAll(twoData);
				}
			});
			handler.sendEmptyMessage(101);
		}
	}
	
	/**
	 * Created with the activity on the main thread: message 100 refreshes the first list and sets
	 * selectItem to 0 to match the flag set in getOneData, and 101 refreshes the second list.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what == 100){
				
				listOneAdapter.notifyDataSetChanged();
				selectItem = 0;
			}
			if(msg.what == 101){
				 
				listTwoAdapter.notifyDataSetChanged();
			}
		};
	};
}
