/*
 * Shows a drop-down panel with the signed-in shop's name, phone number and logo, and switches the
 * arrow drawable on the caller's TextView while the panel is open. The data comes from
 * LAppLication.getUserInfo(), and the edit button is shown only when the user type is "1". The
 * edit button opens BusinessActivity, and the exit button opens LoginActivity and then calls
 * AppManager.logout. Each button resets the arrow and dismisses the panel, and the dismiss
 * listener resets the arrow however else the panel closes.
 */
package com.norvarex.merchants.main.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.more.business.BusinessActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.myview.AllScreenPopupWindow;
import com.norvarex.util.myview.RoundImageView;

/**
 * 说明：点击箭头弹出的店铺信息框
 *
 */
@SuppressLint("InlinedApi")
public class ShopInfoPopupWindow {

	public static void showPP(final Context context, final Handler handler,
                              View view, String name, final TextView textView) {
		View ppView = LayoutInflater.from(context).inflate(
				R.layout.pp_shopinfo_layout, null);
		// The arrow is switched to jj_shang while the panel is open; each close path sets it back
		// to jj_xia.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.jj_shang, 0);
		RoundImageView shopRoundImageView = (RoundImageView) ppView.findViewById(R.id.img_shop_logo);
		Button updateBtn = (Button) ppView.findViewById(R.id.amend_btn);
		Button exitBtn = (Button) ppView.findViewById(R.id.exit_btn);
		TextView idTextView = (TextView) ppView.findViewById(R.id.tv_admin_id);
		TextView nameTextView = (TextView) ppView.findViewById(R.id.tv_name);
		nameTextView.setText(name);
		idTextView.setText(LAppLication.getUserInfo().getPhoneNumber());
		LAppLication.getImageLoadUtils().loadBitmaps(shopRoundImageView, LAppLication.getUserInfo().getLogoImg());
		final AllScreenPopupWindow ppWindow = new AllScreenPopupWindow(
				ppView, R.id.shop_layout);
		ppWindow.showAsDropDown(view);
		if("1".equals(LAppLication.getUserInfo().getUserType())){
			updateBtn.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the panel layout does not
			// shift between user types.
			updateBtn.setVisibility(View.INVISIBLE);
		}

		updateBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.jj_xia, 0);
						Intent mIntent = new Intent(context,
								BusinessActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
						((Activity)context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
						ppWindow.dismiss();
					}
				});
		exitBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
								R.drawable.jj_xia, 0);
						Intent mIntent = new Intent(context, LoginActivity.class);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
						// The panel is dismissed before logout runs, so it is closed by the time
						// the session ends.
						ppWindow.dismiss();
						AppManager.logout(context);
					}
				});

		ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.jj_xia, 0);
			}
		});
	}
}
