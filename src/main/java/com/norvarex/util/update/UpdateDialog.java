/*
 * Shows an update dialog in one of three layouts, chosen by the constructor: a plain notice (1),
 * an update offer with a list of changes (2), or a message-only notice (3). In the offer, the
 * commit button switches the dialog to a progress view and starts UpdateService. UpdateService
 * downloads the APK over HTTP to a file named after the package, publishes a percentage as it
 * writes, and keeps the file only if its package name and signatures match the installed app.
 * onPostExecute passes a kept file to AppManager.installApk and dismisses the dialog whether or
 * not the download succeeded. mFile and maxLenght are written by the background task and read by
 * its progress loop.
 */
package com.norvarex.util.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.Contanls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class UpdateDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView txtContent;//更新内容
	private TextView txtPromptContent;//主提示内容
	private TextView txtTitle;
	private TextView mSure,mCancel;
	private Context mContext;
	private ProgressBar mBar;
	/**
	 * Download URL handed to UpdateService; only the update-offer constructor sets it, otherwise
	 * it stays empty.
	 */
	private String mFileUrl="";
	private TextView mProgressText;
	private File mFile;
	private String message="";
	private LinearLayout layDownload;
	/**
	 * Entity content length, used as the divisor when computing progress percentages.
	 */
	private int maxLenght=0;
	private List<String> ltInfo;
	
	/**
	 * Type 1 layout; message is still "" here, so the content text is empty.
	 */
	public UpdateDialog(Context context) {
		super(context);
		init(context,1);
	}
	/**
	 * message is assigned before init so that init's setText shows it. setClickable(false) comes
	 * after init because setOnClickListener there makes the view clickable.
	 */
	public UpdateDialog(Context context,String message) {
		super(context, R.style.dialog);
		this.message=message;
		init(context,3);
		mSure.setClickable(false);
	}
	/**
	 * ltInfo must be set before init, because type 2 joins it into the prompt text. Without an SD
	 * card the message is replaced, the commit button is disabled and cancel reads as exit.
	 */
	public UpdateDialog(Context context,String message,List<String> ltInfo,String fileUrl){
		super(context, R.style.dialog);
		this.ltInfo=ltInfo;
		init(context,2);
		if(!LAppLication.hasSdcard()){
			this.message="未检测到您的手机SD卡,请确认设备正常";
			mCancel.setText("退出");
			mSure.setClickable(false);
		}else{
			this.message=message;
			mSure.setClickable(true);
		}
		txtContent.setText(this.message);
		this.mFileUrl=fileUrl;
	}

	@SuppressLint("InflateParams") private void init(Context context,int type) {
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_remind, null);
		addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mProgressText=(TextView) view.findViewById(R.id.current_progress);
		txtContent = (TextView) view.findViewById(R.id.dialog_remind_content_tv);
		txtPromptContent = (TextView) view.findViewById(R.id.txt_dialog_content);
		txtTitle = (TextView) view.findViewById(R.id.dialog_remind_title_tv);
		mSure = (TextView) view.findViewById(R.id.dialog_remind_commit_btn);
		mCancel=(TextView) view.findViewById(R.id.dialog_cancel_btn);
		layDownload=(LinearLayout) view.findViewById(R.id.progress_bar_layout);
		mBar=(ProgressBar)view.findViewById(R.id.progress_bar);
		txtTitle.setText("提    示");
		switch (type) {
		case 1:
			txtContent.setText(message);
			mSure.setVisibility(View.GONE);
			layDownload.setVisibility(View.GONE);
			mCancel.setText("确    定");
			break;
		case 2:
			// The lines are joined with newlines and no trailing one, e.g. ["a","b"] gives "a\nb".
			// A null list leaves strBuffer null, which TextView shows as empty text.
			StringBuffer strBuffer=null;
			if(ltInfo != null){
				txtPromptContent.setVisibility(View.VISIBLE);
				strBuffer=new StringBuffer();
				for (int i = 0; i < ltInfo.size(); i++) {
					if(i != ltInfo.size() - 1)
						strBuffer.append(ltInfo.get(i)+"\n");
					else
						strBuffer.append(ltInfo.get(i));
				}
			}
			txtPromptContent.setText(strBuffer);
			mSure.setText("更    新");
			mCancel.setText("取    消");
			break;
		case 3:
			txtContent.setText(message);
			mSure.setVisibility(View.GONE);
			layDownload.setVisibility(View.GONE);
			mCancel.setText("确    定");
			break;
		default:
			break;
		}
		mCancel.setVisibility(View.VISIBLE);
		mSure.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// This overwrites whatever the switch set. For type 2 message is still "", so the offer
		// constructor sets the text again afterwards.
		txtContent.setText(message);
		setCanceledOnTouchOutside(false);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Both buttons are hidden before the task starts, so this button cannot start a second
		// download.
		case R.id.dialog_remind_commit_btn:
			layDownload.setVisibility(View.VISIBLE);
			mSure.setVisibility(View.GONE);
			mCancel.setVisibility(View.GONE);
			mBar.setVisibility(View.VISIBLE);
			mProgressText.setVisibility(View.VISIBLE);
			txtContent.setText("正在下载");
			UpdateService service=new UpdateService();
			service.execute(mFileUrl);
			break;
		case R.id.dialog_cancel_btn:
			this.dismiss();
			break;
		}
	}

	public void show() {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
	/**
	 * Free bytes on external storage, keeping back 4 blocks. For example, 4096-byte blocks with
	 * 1000 available give 4096 × 996 = 4,079,616. Returns -1 when storage is not mounted.
	 */
	public long getFreeBlocks() { 
		if (Environment.getExternalStorageState().equals(  
             Environment.MEDIA_MOUNTED)) {  
         String sdcard = Environment.getExternalStorageDirectory().getPath(); 
         File file = new File(sdcard); 
         //取得sdcard文件路径
         StatFs statFs = new StatFs(file.getPath());
         // 获取block的SIZE
         long blocSize = statFs.getBlockSize(); 
         // 可使用的Block的数量 
         long availaBlock = statFs.getAvailableBlocks() - 4;
         return blocSize * (availaBlock);
     } 
		return -1;
	} 
	/**
	 * 
	 * @Description:下载更新包
	 */
	
	class UpdateService extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			try {
				String url=params[0];
				String apkPath=Contanls.DOWN_PATH;
				HttpResponse response = DownLoader.downLoadApk(url);
				StatusLine line = response.getStatusLine();
				int returnState = line.getStatusCode();//返回状态码
				// The path depends only on the package name, so each download overwrites the same
				// file.
				mFile=new File(apkPath+"/"+AppManager.getPackageName(mContext)+".apk");
				//得到真实数据
				HttpEntity entity = response.getEntity();
				//获得流的总长度
				maxLenght = (int) entity.getContentLength();
				//HttpStatus.SC_OK=200成功 404找不到改文件
				if (HttpStatus.SC_OK == returnState) {
					InputStream is = entity.getContent();
					try {
						FileOutputStream os = new FileOutputStream(mFile);
						readStream(is, os);
						os.close();
					} finally {
						is.close();
					}
					// The file is returned only after the signature check; a mismatch falls
					// through to deletion.
					if (hasSameSignatures(mFile)) {
						return mFile;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on a non-200 status, an exception or a signature mismatch. It deletes any
			// partial file and returns null. mFile is null if the exception came before the path
			// was built.
			if (mFile != null && mFile.exists()) {
				mFile.delete();
			}
			return null;
		}

		/**
		 * Requires the archive's package name to equal the installed one. Signatures are compared
		 * as sets, so their order does not matter. An unreadable archive, missing signatures or an
		 * uninstalled package give false.
		 */
		private boolean hasSameSignatures(File apk) {
			PackageManager pm = mContext.getPackageManager();
			String packageName = AppManager.getPackageName(mContext);
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				if (installed.signatures == null) {
					return false;
				}
				return new HashSet<Signature>(Arrays.asList(installed.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		/**
		 * Runs on the UI thread after the download; installs only a verified file, and dismisses
		 * the dialog in every case.
		 */
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			if (result != null) {
				mProgressText.setText("下载完成");
				AppManager.installApk( mContext, result);
			}
			UpdateDialog.this.dismiss();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mProgressText.setText("开始下载");
		}
		// 更新下载的进度
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mProgressText.setText("下载进度:"+values[0]+"%");
			mBar.setProgress(values[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			UpdateDialog.this.dismiss();
		}

		/**
		 * Copies through a 10 KB buffer and publishes floor(bytes so far / maxLenght × 100) after
		 * each chunk, e.g. 25,000 of 100,000 bytes gives 25. An IOException is only printed, and
		 * the partial file then goes on to the signature check.
		 */
		public void readStream(InputStream is, FileOutputStream os) {
			try {
				//根据读入的数据流写入到字节数组中
				byte[] buffer = new byte[1024*10];
				int len = -1;
				//len等于读取的长度，同时数据写入buffer
				int currentLenght = 0;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					//当前读到的数据总长度
					currentLenght += len;
					int currentProgress = (int) Math.floor(
							(double) currentLenght / maxLenght * 100);
					//返回更新的进度值，并传入更新的方法更新UI
					this.publishProgress(currentProgress);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
