/*
 * Builds toasts and, on some paths, caches one Toast with the Context it was made for in static
 * fields. A repeat call for the same context then cancels the showing toast and swaps its text
 * instead of stacking a new one. getToast uses that cache only below API 14, getTost always uses
 * it, and cancel clears it.
 */
package com.norvarex.util.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ToastHelper {

	public static void showToast(Context context, String hint, int time) {
		getToast(context, hint, time).show();
	}
	
	private static Context context = null;

	private static Toast toast = null;
	
	@SuppressLint("ShowToast")
	public static Toast getToast(Context context, String hint,int time){
		Toast toast;
		if (Build.VERSION.SDK_INT >= 14) {
			// do the normal Toast creation
			toast =  Toast.makeText(context, hint, time);
		} else {
			// On reuse the time argument is ignored, and the cached toast keeps the duration it
			// was created with.
			if (ToastHelper.context == context && ToastHelper.toast != null) {
				ToastHelper.toast.cancel();
				ToastHelper.toast.setText(hint);
			} else {
				ToastHelper.context = context;
				ToastHelper.toast = Toast.makeText(context, hint, time);
			}
			toast = ToastHelper.toast;
		}
		
		return toast;
	}
	
	@SuppressLint("ShowToast")
	public static Toast getTost(Context context, String hint,int time, int gravity, int xOffset, int yOffset){
		// On reuse, the time and gravity arguments are ignored; they apply only when a new toast
		// is made.
		if(ToastHelper.context==context && toast != null){
			toast.cancel();
			toast.setText(hint);
		}else{
			ToastHelper.context = context;
			toast = Toast.makeText(context, hint, time);
			toast.setGravity(gravity, xOffset, yOffset);
		}
		
		return toast;
	}
	
	
	public static void cancel(){
        if(toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

}
