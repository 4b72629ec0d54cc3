/*
 * Posts a version-check request and acts on the JSON reply. State 100 carries an APK URL and up to
 * five change lines, which are shown in an UpdateDialog offer when the URL is non-empty. State 112
 * means there is no update: a "latest version" notice is shown only if setUpdateErrorShow(true)
 * was called and the request has no type parameter equal to "1". updateUrl and ltInfo are fields
 * written by the callback, so getUpdateUrl returns what the last reply set.
 */
package com.norvarex.util.update;

import android.app.Activity;
import android.content.Context;

import com.norvarex.util.app.AppManager;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionUtil {
	private String updateUrl;
	/**
	 * Off by default, so a "no update" reply stays silent unless the caller turns this on.
	 */
	private boolean updateErrorShow = false; 

	public VersionUtil() {
		updateUrl = "";
	}


	public static int getCurrentVersion(Context context) {
		return AppManager.getVersionCode(context);
	}
	public static String getCurrentVersionName(Context context) {
		return AppManager.getVersionName(context);
	}
	public void setUpdateErrorShow(boolean updateErrorShow){
		this.updateErrorShow=updateErrorShow;
	}
	
	public String getUpdateUrl(){
		return updateUrl;
	}
	public void isNeedUpdate(final Activity context, String url, final BaseRequest request) {
		SGHttpClient http = new SGHttpClient(context);
		L.d(request.get().toString());
		http.doPost(url, request, new CallBack() {
			@Override
			public void onFail(String error) {
				L.d(error);
				super.onFail(error);
			}

			@Override
			public void onSuccess(String content) {
				L.d("升级:" + content);
				// Reset on each reply, so a reply without an appurl leaves the URL empty.
				updateUrl = "";
				try {
					String content_app = "";
					JSONObject obj=new JSONObject(content);
					if(!obj.isNull("state")){
						if (100 == obj.getInt("state")) {
							JSONObject jonobj= obj.getJSONObject("response");
							updateUrl = jonobj.getString("appurl");
							JSONArray json=jonobj.getJSONArray("content");
							// A null or non-empty list is replaced, and an existing empty list is
							// reused, so each reply starts from an empty list.
							if(ltInfo == null || !ltInfo.isEmpty())
								ltInfo = new ArrayList<String>();
							JSONObject childObj;
							// Element i is read under key "info" plus i+1; elements after the
							// fifth are skipped. Three elements give info1, info2, info3.
							for(int i = 0; i < json.length();i++){
								childObj=(JSONObject)json.get(i);
								switch (i) {
								case 0:
									ltInfo.add(childObj.getString("info1"));
									break;
								case 1:
									ltInfo.add(childObj.getString("info2"));
									break;
								case 2:
									ltInfo.add(childObj.getString("info3"));
									break;
								case 3:
									ltInfo.add(childObj.getString("info4"));
									break;
								case 4:
									ltInfo.add(childObj.getString("info5"));
									break;
								}
							}
							// content_app is "", so the dialog message ends with the question line
							// and the changes appear in the list.
							if (!StringFormatUtil.isEmpty(updateUrl)) {
								hintUpdate(context,updateUrl,content_app);
							}
						} else if (112 == obj.getInt("state")) {
							// updateUrl was reset to "" at the top of onSuccess, so this check
							// passes on every state-112 reply.
							if ("".equals(updateUrl) || updateUrl == null) {
								// A request parameter type equal to "1" suppresses the notice
								// entirely.
								for (int i = 0; i < request.get().size(); i++) {
									if (((NameValuePair) request.get().get(i)).getName().equals("type")) {
										if (((NameValuePair) request.get().get(i)).getValue()
												.equals("1")) {
											return;
										}
									}
								}

								if (updateErrorShow) {
									UpdateDialog dialog=new UpdateDialog( context,"您当前使用的已经是最新的版本...");
									dialog.show();
								}
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Change lines filled by the state-100 branch and handed to hintUpdate's dialog.
	 */
	private List<String> ltInfo;
	private void hintUpdate(Activity context,String fileUrl,String updateContent){
		UpdateDialog dialog=new UpdateDialog( context,"您有新的版本需要更新,是否更新?\n"+updateContent,ltInfo,fileUrl);
		dialog.show();

	}
}
