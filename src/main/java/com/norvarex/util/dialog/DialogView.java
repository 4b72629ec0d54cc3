/*
 * Builds and shows the app's dialogs for one Activity: a spinning wait dialog, a two-button
 * confirm dialog, and a family of alert, prompt and input dialogs. Each of the three Dialog fields
 * is created on first use and then reused, and every alert, prompt and input method shares
 * alertDialog, so calling any of them replaces whatever that dialog last showed. The wait dialog's
 * layout is built only once; later calls re-show it and restart the spin, which the Handler keeps
 * going by re-posting message 10086 to itself. Every show method casts the context to Activity to
 * inflate its layout.
 */
package com.norvarex.util.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.util.app.LAppLication;

/**
 * 提示Dialog
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class DialogView {

	/**
	 * 弹出确认Dialog
	 */
	private Dialog enterDialog;

	/**
	 * 弹出提醒Dialog
	 */
	private Dialog alertDialog;

	/**
	 * 弹出等待Dialog
	 */
	private Dialog waitProgerssDialog;

	// Set only when the wait dialog is first built, before the first spin message is posted, so
	// the handler never sees it null.
	private ImageView progerssImageView;

	// Must be an Activity, because every show method casts it to Activity to get a layout
	// inflater.
	private Context context;

	public DialogView(Context context) {
		this.context = context;
	}

	// Returns the dialog shared by all alert, prompt and input methods, or null if none of them
	// has run yet.
	public Dialog getAlertDialog() {
		return alertDialog;
	}

	/**
	 * 异步发送旋转消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only code 10086 is handled. The first one is posted each time the wait dialog is shown.
			switch (msg.what) {
			case 10086:
				// One full turn from 0 to 360 degrees, pivoting on the image's own center (half
				// its width and half its height).
				Animation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				anim.setDuration(300);
				progerssImageView.startAnimation(anim);
				// Re-posts itself every 290 ms while each turn lasts 300 ms, so a new turn starts
				// just before the old one ends and the spin shows no pause. It stops once the
				// wait dialog is no longer showing.
				if (waitProgerssDialog != null && waitProgerssDialog.isShowing() && progerssImageView.isShown()) {
					handler.sendEmptyMessageDelayed(10086, 290);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 弹出等待框
	 */
	public void showWaitProgerssDialog(boolean isCancelAble) {
		// Only the first call builds the dialog, so isCancelAble only takes effect then; later
		// calls keep the first call's cancel setting and just re-show the dialog.
		if (waitProgerssDialog == null) {
			waitProgerssDialog = new Dialog(context, R.style.my_dialog);
			waitProgerssDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
			waitProgerssDialog.setCancelable(isCancelAble);
			// The dialog is shown before its content view is set; the layout is put on the window
			// of the already showing dialog.
			waitProgerssDialog.show();
			View waitView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.view_dialog_wait, null);
			waitProgerssDialog.getWindow().setContentView(waitView);
			progerssImageView = (ImageView) waitView.findViewById(R.id.imageview_wait_progress);
			// Starts the spin loop that the handler keeps alive while the dialog shows.
			handler.sendEmptyMessage(10086);

			WindowManager.LayoutParams params = waitProgerssDialog.getWindow().getAttributes();
			// Two thirds of the screen width in integer pixels, multiplied before dividing: a 1080
			// px wide screen gives 1080 * 2 / 3 = 720 px.
			params.width = LAppLication.metrics.widthPixels * 2 / 3;
			waitProgerssDialog.getWindow().setAttributes(params);
		} else {
			try {
				waitProgerssDialog.show();
				// Pending spin messages are cleared first so only one re-posting chain runs;
				// otherwise a chain still queued from before would keep going beside the new one
				// and animations would restart twice as often.
				handler.removeMessages(10086);
				handler.sendEmptyMessage(10086);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Same as the single-argument version but also puts content in the text view below the
	// spinner; that text is set only when the dialog is first built, so later calls with different
	// content leave the old text showing.
	public void showWaitProgerssDialog(boolean isCancelAble, String content) {
		if (waitProgerssDialog == null) {
			waitProgerssDialog = new Dialog(context, R.style.my_dialog);
			waitProgerssDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
			waitProgerssDialog.setCancelable(isCancelAble);
			waitProgerssDialog.show();
			View waitView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.view_dialog_wait, null);
			waitProgerssDialog.getWindow().setContentView(waitView);
			progerssImageView = (ImageView) waitView.findViewById(R.id.imageview_wait_progress);

			TextView progerssTextView = (TextView) waitView
					.findViewById(R.id.textview_progerss_content);
			progerssTextView.setText(content);

			handler.sendEmptyMessage(10086);

			WindowManager.LayoutParams params = waitProgerssDialog.getWindow().getAttributes();
			params.width = LAppLication.metrics.widthPixels * 2 / 3;
			waitProgerssDialog.getWindow().setAttributes(params);
		} else {
			try {
				waitProgerssDialog.show();
				handler.removeMessages(10086);
				handler.sendEmptyMessage(10086);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 加载中，显示是否可以取消
	 * 
	 * @param isCancleAble
	 *            是否可以取消
	 * @param touchCancle
	 *            点击外部是否取消
	 */
	public void showWaitProgerssDialog(boolean isCancleAble, boolean touchCancle) {
		// Same as the single-argument version but also sets whether a touch outside closes it;
		// both flags apply only on the first build, as the reuse branch does not set them again.
		if (waitProgerssDialog == null) {
			waitProgerssDialog = new Dialog(context, R.style.my_dialog);
			waitProgerssDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
			waitProgerssDialog.setCancelable(isCancleAble);
			waitProgerssDialog.setCanceledOnTouchOutside(touchCancle);
			waitProgerssDialog.show();
			View waitView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.view_dialog_wait, null);
			waitProgerssDialog.getWindow().setContentView(waitView);
			progerssImageView = (ImageView) waitView.findViewById(R.id.imageview_wait_progress);
			handler.sendEmptyMessage(10086);

			WindowManager.LayoutParams params = waitProgerssDialog.getWindow().getAttributes();
			params.width = LAppLication.metrics.widthPixels * 2 / 3;
			waitProgerssDialog.getWindow().setAttributes(params);
		} else {
			try {
				waitProgerssDialog.show();
				handler.removeMessages(10086);
				handler.sendEmptyMessage(10086);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭等待
	 */
	public void dimissWaitDialog() {
		// Only hides the dialog, which stays built for reuse; the spin loop stops on its next tick
		// because isShowing() is then false.
		if (waitProgerssDialog != null) {
			waitProgerssDialog.dismiss();
		}
	}

	/**
	 * 弹出确认框
	 */
	public void showEnterDialog(String title, String content, String cancleText, String commitText,
			View.OnClickListener canClickListener, View.OnClickListener enterClickListener) {
		// The dialog object is reused but a fresh layout is inflated on each call, so text and
		// listeners from an earlier call are replaced, not added to.
		if (enterDialog == null) {
			enterDialog = new Dialog(context, R.style.my_dialog);
		}
		enterDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		// Not cancelable, so back and outside touches do not close it; nothing here dismisses it
		// on click, so the given listeners or dismissEnterDialog must close it.
		enterDialog.setCancelable(false);
		View dialogView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_remind, null);

		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_content_tv);
		contentTextView.setText(content);
		contentTextView.setGravity(Gravity.LEFT);

		TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_title_tv);
		titleTextView.setText(title);

		TextView enterTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_commit_btn);
		TextView cancleTextView = (TextView) dialogView.findViewById(R.id.dialog_cancel_btn);
		cancleTextView.setText(cancleText);
		enterTextView.setText(commitText);
		cancleTextView.setOnClickListener(canClickListener);
		enterTextView.setOnClickListener(enterClickListener);
		// Both buttons are used here, so the cancel button is made visible explicitly.
		cancleTextView.setVisibility(View.VISIBLE);

		enterDialog.getWindow().setContentView(dialogView);
		// Unlike the alert methods, this one sets the content before showing the dialog.
		enterDialog.show();

	}

	/**
	 * 自定义提示对话框
	 * 
	 * @param containContent
	 *            中间内容
	 * @param rigthtitle
	 *            右内容
	 */
	public void showAlertDialog(String titleContent, String containContent, String rigthtitle,
			View.OnClickListener rigthListener, int type) {
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		// Reset to cancelable on each call because the shared dialog may have been left
		// non-cancelable by an earlier call with type 1 or 2.
		alertDialog.setCancelable(true);
		alertDialog.show();
		View dialogView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_remind, null);
		ImageView titleImg = (ImageView) dialogView.findViewById(R.id.dialog_title_img);
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_title_tv);
		titleTextView.setText(titleContent);

		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_content_tv);
		contentTextView.setText(containContent);

		TextView rigthTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_commit_btn);
		rigthTextView.setText(rigthtitle);
		rigthTextView.setOnClickListener(rigthListener);

		// Type 1 colors the title with R.color.hong, left-aligns the content and hides the title
		// image; type 2 only makes the dialog non-cancelable; any other type keeps the layout's
		// defaults.
		switch (type) {
		case 1:
			titleTextView.setTextColor(context.getResources().getColor(R.color.hong));
			contentTextView.setGravity(Gravity.LEFT);
			titleImg.setVisibility(View.GONE);
			break;
		case 2:
			alertDialog.setCancelable(false);
			break;

		default:
			break;
		}

		alertDialog.getWindow().setContentView(dialogView);
	}

	/**
	 * 自定义提示对话框
	 * 
	 * @param containContent
	 *            中间内容
	 * @param leftTitle
	 *            左内容
	 * @param rigthtitle
	 *            右内容
	 */
	public void showAlertDialog(String titleContent, String containContent, String rigthtitle,
			String leftTitle, View.OnClickListener rigthListener,
			View.OnClickListener leftListener, int type) {
		// Two-button variant: the left button is the layout's cancel button and the right one its
		// commit button, each running the listener passed for it.
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		alertDialog.setCancelable(true);
		alertDialog.show();
		View dialogView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_remind, null);
		ImageView titleImg = (ImageView) dialogView.findViewById(R.id.dialog_title_img);
		TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_title_tv);
		titleTextView.setText(titleContent);

		TextView contentTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_content_tv);
		contentTextView.setText(containContent);

		TextView rigthTextView = (TextView) dialogView.findViewById(R.id.dialog_remind_commit_btn);
		rigthTextView.setText(rigthtitle);
		rigthTextView.setOnClickListener(rigthListener);

		TextView leftTextView = (TextView) dialogView.findViewById(R.id.dialog_cancel_btn);
		leftTextView.setVisibility(View.VISIBLE);
		leftTextView.setText(leftTitle);
		leftTextView.setOnClickListener(leftListener);

		// Type 1 also shows the bottom_prompt block and makes the dialog non-cancelable, besides
		// the same title, content and image styling as the one-button variant; any other type
		// keeps the layout's defaults and stays cancelable.
		switch (type) {
		case 1:
			LinearLayout promptLayout = (LinearLayout) dialogView
					.findViewById(R.id.bottom_prompt);
			promptLayout.setVisibility(View.VISIBLE);
			titleTextView.setTextColor(context.getResources().getColor(R.color.hong));
			contentTextView.setGravity(Gravity.LEFT);
			titleImg.setVisibility(View.GONE);
			alertDialog.setCancelable(false);
			break;
		default:
			break;

		}
		alertDialog.getWindow().setContentView(dialogView);
	}

	/**
	 * 自定义提示对话框
	 * 
	 * @param containContent
	 *            内容
	 * @param rigthtitle
	 *            按钮标题
	 */
	public void showPromptDialog(String titleContent, String containContent, String rigthtitle,
			View.OnClickListener rigthListener) {
		// One-button prompt with centered content and the title image hidden; the button runs the
		// caller's listener and does not dismiss by itself.
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		alertDialog.setCancelable(true);
		alertDialog.show();
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_dialog_remind,
				null);

		ImageView titleImg = (ImageView) view.findViewById(R.id.dialog_title_img);
		titleImg.setVisibility(View.GONE);
		TextView contentTextView = (TextView) view.findViewById(R.id.dialog_remind_content_tv);
		TextView titleTextView = (TextView) view.findViewById(R.id.dialog_remind_title_tv);
		titleTextView.setText(titleContent);
		contentTextView.setText(containContent);
		contentTextView.setGravity(Gravity.CENTER);
		TextView enterTextView = (TextView) view.findViewById(R.id.dialog_remind_commit_btn);
		enterTextView.setText(rigthtitle);
		enterTextView.setOnClickListener(rigthListener);
		alertDialog.getWindow().setContentView(view);
	}

	/**
	 * 自定义提示对话框
	 * 
	 * @param content
	 *            内容
	 * @param cheakTitle
	 *            按钮标题
	 */
	public void showPromptDialog(String content, String cheakTitle) {
		// The single button only dismisses the shared dialog; title and title image are left as
		// the layout inflates them.
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		alertDialog.setCancelable(true);
		alertDialog.show();
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_dialog_remind,
				null);
		TextView contentTextView = (TextView) view.findViewById(R.id.dialog_remind_content_tv);
		contentTextView.setText(content);

		TextView enterTextView = (TextView) view.findViewById(R.id.dialog_remind_commit_btn);
		enterTextView.setText(cheakTitle);
		enterTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setContentView(view);
	}

	/**
	 * 两个按钮的对话框
	 * 
	 * @param content
	 *            文本
	 * @param type
	 *            按钮排列方式
	 */
	public void showPromptDialog(String content, View.OnClickListener onClickListener, int type) {
		// Two-button dialog whose type decides which physical button confirms; only the confirming
		// button runs the caller's listener, the other just dismisses.
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		alertDialog.setCancelable(true);
		alertDialog.show();
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.view_dialog_remind,
				null);

		TextView contentTextView = (TextView) view.findViewById(R.id.dialog_remind_content_tv);
		contentTextView.setText(content);

		TextView enterTextView = (TextView) view.findViewById(R.id.dialog_remind_commit_btn);
		TextView cancleTextView = (TextView) view.findViewById(R.id.dialog_cancel_btn);
		cancleTextView.setVisibility(View.VISIBLE);

		switch (type) {
		// Type 0: the commit button reads confirm and runs the listener, the cancel button reads
		// cancel and dismisses.
		case 0:
			enterTextView.setText("确    定");
			cancleTextView.setText("取    消");
			enterTextView.setOnClickListener(onClickListener);
			cancleTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			break;

		// Type 1 swaps the roles: the commit-position button reads cancel, gets the
		// R.color.buttoncolor text and R.drawable.guanli_pic2 background and dismisses, while the
		// cancel-position button reads confirm and runs the listener.
		case 1:
			enterTextView.setText("取    消");
			cancleTextView.setText("确    定");
			enterTextView.setTextColor(context.getResources().getColor(R.color.buttoncolor));
			enterTextView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.guanli_pic2));
			enterTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			cancleTextView.setOnClickListener(onClickListener);
			break;

		// Any other type leaves both buttons visible with the layout's text and no click
		// listeners.
		default:
			break;
		}

		alertDialog.getWindow().setContentView(view);
	}

	/**
	 * 输入对话框
	 * 
	 * @param title
	 *            标题
	 * @param what
	 *            处理类型
	 * @param handler
	 *            回调
	 */
	public void showInputDialog(String title, final int what, final Handler handler) {
		// The handler parameter shadows the spin handler field, so the input is sent to the
		// caller's handler, tagged with the caller's what code.
		if (alertDialog == null) {
			alertDialog = new Dialog(context, R.style.dialog);
		}
		alertDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);
		alertDialog.setCancelable(true);
		alertDialog.show();
		View addView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.view_dialog_add_data, null);

		Button btn_no = (Button) addView.findViewById(R.id.btn_add_no);
		Button btn_yes = (Button) addView.findViewById(R.id.btn_add_yes);
		TextView title_tv = (TextView) addView.findViewById(R.id.txt_add_title);
		title_tv.setText(title);

		final EditText inputEditText = (EditText) addView.findViewById(R.id.etxt_add_input);

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty input is ignored and the dialog stays open until text is entered or the no
				// button is pressed.
				if (inputEditText.getText().length() > 0) {
					Message message = new Message();
					// obj holds the EditText's Editable itself, not a String copy, so the receiver
					// sees the field's current text and should convert it with toString().
					message.obj = inputEditText.getText();
					message.what = what;
					handler.sendMessage(message);
					alertDialog.dismiss();
				}

			}
		});
		alertDialog.getWindow().setContentView(addView);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// The width is twice the screen width divided by 2.5, that is 80 percent, truncated to
		// int: 1080 px gives 2160 / 2.5 = 864 px.
		lp.width = (int) ((LAppLication.metrics.widthPixels * 2) / 2.5);
		alertDialog.getWindow().setAttributes(lp);
	}

	/**
	 * 关闭弹框
	 */
	public void dismissAlertDialog() {
		// Does nothing if no alert, prompt or input dialog has been created yet; otherwise hides
		// the shared dialog, whichever method last filled it.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 关闭弹框
	 */
	public void dismissEnterDialog() {
		// Does nothing if the confirm dialog was never created; otherwise hides it so it can be
		// reused.
		if (enterDialog != null) {
			enterDialog.dismiss();
		}
	}
}
