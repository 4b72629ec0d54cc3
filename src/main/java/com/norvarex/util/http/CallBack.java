/*
 * Base HTTP callback whose onSuccess reacts to the reply's numeric "state" field; onFail, onStart
 * and onLoading are empty hooks that SGHttpClient invokes.
 */
package com.norvarex.util.http;

import android.content.Intent;

import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.screen.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBack {
    public void onSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 102 opens LoginActivity as a fresh task, clearing the existing stack; 307 toasts the
            // "info" text; a missing "state" or unparsable text only prints a stack trace.
            if(jsonObject.getInt("state") == 102){
                Intent intent = new Intent(LAppLication.getInstance(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LAppLication.getInstance().startActivity(intent);
            }else if(jsonObject.getInt("state") == 307){
                UIUtils.showToastSafe(jsonObject.optString("info"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFail(String error) {
    }

    public void onStart() {

    }
    
    public void onLoading(long contentMaxLenght,long currentLenght){

    }
}
