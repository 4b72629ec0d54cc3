/*
 * Fills a grid of management entries, each cell showing an icon resource and a name from a
 * ManagementEntity. Each cell gets a click listener that dispatches on the entity's id rather than
 * on its position. Most ids start a specific activity and then apply a slide animation, which
 * casts the context to Activity. Ids 1 and 15 open the code screen with a JSON payload from
 * getQrCodeData, for the shop or the staff member. Id 11 goes through handleGiftInfo, which checks
 * the logged-in user's shop type and activity flag before opening a web page or showing a prompt,
 * and id 12 opens the phone dialer.
 */
package com.norvarex.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.jingying.BusinessInformationActivity;
import com.norvarex.merchants.jingying.PerformanceActivity;
import com.norvarex.merchants.jingying.ReceivablesActivity;
import com.norvarex.merchants.jingying.SellerPreferentialActivity;
import com.norvarex.merchants.jingying.ShowCodeActivity;
import com.norvarex.merchants.jingying.WiFiActivity;
import com.norvarex.merchants.jingying.account.AccountManagementActivity;
import com.norvarex.merchants.jingying.bonus.GiveBonusActivity;
import com.norvarex.merchants.jingying.comment.CommentActivity;
import com.norvarex.merchants.jingying.discount.DiscountModifyActivity;
import com.norvarex.merchants.jingying.food.FoodTypeActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.model.ManagementEntity;
import com.norvarex.merchants.more.business.BusinessesIntroduceActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.dialog.DialogView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementAdapter extends BaseAdapter {

	private Context mContext;
	private List<ManagementEntity> ltManagement;
	
	/**
	 * The list is held by reference; getCount treats null as empty.
	 */
	public ManagementAdapter(Context context, List<ManagementEntity> ltManagement) {
		this.mContext = context;
		this.ltManagement = ltManagement;
	}
	
	@Override
	public int getCount() {
		return ltManagement == null ? 0 : ltManagement.size();
	}

	@Override
	public Object getItem(int position) {
		return ltManagement.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Management mManagement;
		if (convertView == null) {
			mManagement = new Management();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_management_gv, null);
			mManagement.rlayMain = (RelativeLayout) convertView.findViewById(R.id.rlay_man_item);
			mManagement.imgIcon = (ImageView) convertView.findViewById(R.id.img_man_icon);
			mManagement.txtName = (TextView) convertView.findViewById(R.id.txt_man_name);
			mManagement.imgLine = (ImageView) convertView.findViewById(R.id.img_man_line);
			convertView.setTag(mManagement);
		} else {
			mManagement = (Management) convertView.getTag();
		}
		// getImg supplies a drawable resource id, which is resolved through the context's
		// resources on every bind.
		mManagement.imgIcon.setImageDrawable(mContext.getResources().getDrawable(ltManagement.get(position).getImg()));
		mManagement.txtName.setText(ltManagement.get(position).getName());

		// The listed positions are every third cell, where position % 3 is 2, so the divider line
		// is hidden on the last cell of each group of three; past 17, for example at position 20,
		// the line stays visible because only these six values are checked.
		if (position == 2 || position == 5 || position == 8 || position == 11 || position == 14 || position == 17)
			mManagement.imgLine.setVisibility(View.INVISIBLE);
		else
			mManagement.imgLine.setVisibility(View.VISIBLE);
		
		
		//设置监听
		mManagement.rlayMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is set on every bind and replaces the one from the view's
				// previous use; it captures the final position, so a click reads whichever entity
				// is at that position in the list at click time.
				Intent intent = null;
				
				// The target depends on the entity's id, not its position, so reordering the list
				// keeps each cell's action; ids outside 1 to 16 fall through to default and do
				// nothing.
				switch (ltManagement.get(position).getId()) {
					case 1://二维码
						// Passing true builds the shop payload keyed by shop id with code type 0.
						ShowCodeActivity.actionStart(mContext, getQrCodeData(true));
						break;
					case 2://编辑优惠
						// Each activity launch is followed by overridePendingTransition on
						// mContext cast to Activity, so these cases need the adapter to have been
						// built with an Activity context; otherwise the cast throws after the
						// activity has already been started.
						intent = new Intent(mContext, DiscountModifyActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 3://账户管理
						intent = new Intent(mContext, AccountManagementActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 4://收款
						intent = new Intent(mContext, ReceivablesActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 5://业绩统计
						intent = new Intent(mContext, PerformanceActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 6://商家特权
						intent = new Intent(mContext, SellerPreferentialActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 7://编辑简介
						intent = new Intent(mContext, BusinessesIntroduceActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 8://wifi配置
						intent = new Intent(mContext, WiFiActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 9://商家信息
						intent = new Intent(mContext, BusinessInformationActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 10://评论管理
						intent = new Intent(mContext, CommentActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 11://礼包奖励活动
						handleGiftInfo();
						break;
					case 12://客服电话
						intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call, so it needs no call permission and no transition is
						// applied here.
						Uri data = Uri.parse("tel:" + "400-0000000");
						intent.setData(data);
						mContext.startActivity(intent);
						break;
					case 13://员工奖金
						intent = new Intent(mContext, GiveBonusActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 14:
						intent = new Intent(mContext,PasswrodInputActivity.class);
						// The integer extra named type is set to 4 for the opened activity to
						// read.
						intent.putExtra("type", 4);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					case 15://员工二维码
						// Passing false builds the staff payload keyed by work number with code
						// type 1.
						ShowCodeActivity.actionStart(mContext, getQrCodeData(false));
						break;
					case 16://设置主料和配料
						intent = new Intent(mContext, FoodTypeActivity.class);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.slide_left,R.anim.slide_in_situ);
						break;
					default:
						break;
				}

			}
		});
		
		return convertView;
	}
	
	/**
	 * Gates the gift reward entry on two fields of the logged-in user: the shop type must equal
	 * "1" ignoring case, and the activity flag must be non-zero. If both hold it opens the web
	 * page with argument "2"; otherwise it shows a one-button prompt whose text depends on which
	 * check failed.
	 */
	private void handleGiftInfo() {
		final DialogView dialogView=new DialogView(mContext);
		//正式上线的商家才可以进入
		if("1".equalsIgnoreCase(LAppLication.getUserInfo().getShopType())){
			//未报名礼包奖励活动
			if(LAppLication.getUserInfo().getIsActivity()==0){
				dialogView.showPromptDialog("提醒", "您还没有报名参与此次礼包奖励活动," +
						"请联系您所在地区的业务员报名参与活动!", "知道了",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The listener receives clicks from the dialog, and only the
								// commit button's id closes it.
								if (v.getId() == R.id.dialog_remind_commit_btn) {
									dialogView.dismissAlertDialog();
								}
							}
						});
			}else{
				WapActivity.actionStart(mContext, "2");
				dialogView.dismissAlertDialog();
			}
		}else{
			dialogView.showPromptDialog("提醒", "您还不是正式上线的商家,不能参与礼包奖励活动!", "知道了",
					new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_remind_commit_btn) {
						dialogView.dismissAlertDialog();
					}
				}
			});
		}
	}
	
	/**
	 * 获取二维码数据
	 */
	private String getQrCodeData(boolean isMerchants){
		// The result has a codeType string and a nested content object, for example codeType "0"
		// with content holding sellerid set to the shop id, or codeType "1" with content holding
		// staffid set to the work number.
		JSONObject dataJsonObject=new JSONObject();
		JSONObject contentJsonObject=new JSONObject();
		try {
			if(isMerchants){
				contentJsonObject.put("sellerid",LAppLication.getUserInfo().getShopID());
				dataJsonObject.put("codeType","0");
			}else{
				contentJsonObject.put("staffid",LAppLication.getUserInfo().getWorkno());
				dataJsonObject.put("codeType","1");
			}
			dataJsonObject.put("content", contentJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataJsonObject.toString();
		
	}
	
	/**
	 * Caches one cell's layout, icon, name and divider line so rebinding skips findViewById.
	 */
	class Management{
		private RelativeLayout rlayMain;
		private ImageView imgIcon;
		private TextView txtName;
		private ImageView imgLine;
	}
}
