/*
 * Full-screen, focusable PopupWindow over a semi-transparent backdrop that closes when the user
 * taps outside a chosen child region of its content. A touch listener on the content view tests
 * whether the press and the release each land inside that region, and it dismisses only when
 * neither does.
 */
package com.norvarex.util.myview;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 继承PopupWindow，实现点击区域外部关闭视图
 * 
 * AllScreenPopupWindow
 * 
 * pop = new AllScreenPopupWindow(mMenuView,R.id.liner);
 * 在View的布局文件使用的LinearLayaout 则 设置LinearLayaout的id
 * 在View的布局文件使用的FrameLayout 则 设置FrameLayout的id
 * 在View的布局文件使用的ScrollView 则 设置ScrollView的id
 * 以下类推
 */
public class AllScreenPopupWindow extends PopupWindow{
	private View mMenuView;
	/**
	 * Results of the last DOWN and UP hit tests, kept in fields because the two actions arrive in
	 * separate onTouch calls.
	 */
	private boolean up;
	private boolean down;
	private int id;
	public AllScreenPopupWindow(View view,int layout_id) {
		this.mMenuView = view;
		this.id = layout_id;
		//导入布局
		this.setContentView(this.mMenuView);
		//设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		//设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		//半透明黑色背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//true消费 false不消费
		TouchObserver o = new TouchObserver();
		mMenuView.setOnTouchListener(o );
		
	}
	/**
	 * Edges are inclusive: with left 0 and right 100, x = 100 still counts as inside.
	 */
	private boolean checkInMenuView(int top,int bottom,int left,int right,int x,int y){
		if((left<=x && x<=right) && (top<=y && y<=bottom)){
			return true;
		}else{
			return false;
		}
	}
	
	class TouchObserver implements View.OnTouchListener{
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// These bounds are relative to the region's parent, while event coordinates are
			// relative to mMenuView, so the test lines up when the region is a direct child of
			// mMenuView.
			int top = mMenuView.findViewById(id).getTop();
			int bottom = mMenuView.findViewById(id).getBottom();
			int left = mMenuView.findViewById(id).getLeft();
			int  right = mMenuView.findViewById(id).getRight();
			switch(event.getAction()){
			  case MotionEvent.ACTION_DOWN:
				  down = checkInMenuView(top,bottom,left,right,(int)event.getX(),(int)event.getY());
					  break;
			  case MotionEvent.ACTION_UP:
				  up = checkInMenuView(top,bottom,left,right,(int)event.getX(),(int)event.getY());
				  if(down==false && up==false){
					  dismiss();
				  }
					  break;
			}
		  
			return true;
		}
		
	}
}
