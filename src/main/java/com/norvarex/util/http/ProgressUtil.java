/*
 * Wraps one spinner ProgressDialog that SGHttpClient shows around requests; show calls never stack
 * and dismiss only acts on a visible dialog.
 */
package com.norvarex.util.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.norvarex.merchant.R;

public class ProgressUtil {
    private Context mContext;
    private ProgressDialog dialog;

    public ProgressUtil(Context context) {
        mContext = context;
        dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside cancels the spinner, so callers cannot rely on it staying up.
        dialog.setCanceledOnTouchOutside(true);
        dialog.dismiss();
        setAnimation();
    }

    public void show(String msg) {
        // While showing, a new message is ignored rather than replacing the text.
        if (!dialog.isShowing()) {
            dialog.setMessage(msg);
            dialog.show();
        }
    }
    public void show() {
        if (!dialog.isShowing()) {
            dialog.setMessage("请稍后...");
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setAnimation() {
        dialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
    }
}
