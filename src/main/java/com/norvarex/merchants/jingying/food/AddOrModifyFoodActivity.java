/*
 * Lets a merchant create a new dish or edit an existing one, chosen by the "state" intent extra,
 * and posts the result to the seller service. onCreate binds the views, initData fills them from
 * the intent (category, category list and, in edit mode, the dish entity), and setListener wires
 * clicks whose rules tie the advertising checkbox to the shelf switch. Tapping the image opens a
 * crop screen; the cropped file is uploaded on a background thread and mHandler stores the
 * returned fileurl, which detectionData requires before addOrUpdateFood posts. Edit mode also
 * offers delete, which returns result code 101 with the dish id, while a successful save returns
 * 100.
 */
package com.norvarex.merchants.jingying.food;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.FoodSpinnerAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.FoodEntity;
import com.norvarex.merchants.model.FoodType;
import com.norvarex.util.cache.LoadImageUtils;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageupload.CropImage;
import com.norvarex.util.myview.ShelvesToggleButton;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 经营数据 ---- 添加或修改经营数据
 * 
 */
public class AddOrModifyFoodActivity extends BaseActivity {

	private LinearLayout llFoodLayout, llSpinnerlayout;
	private EditText etFoodName, etFoodPrice;
	private ImageView imgRemove1, imgRemove2, ivAdvertising, ivArrow;
	private Button btnSave;
	private PopupWindow popupWindow;
	private ArrayList<FoodType> foodTypeList;
	private FoodSpinnerAdapter adapter;
	private ListView lvFoodType;
	/**
	 * Category the dish is saved under, sent as fcid; starts from the intent extra and is replaced
	 * when the user picks a row in the drop-down list.
	 */
	private FoodType foodType;
	private CheckBox cbAdvertising;
	private ShelvesToggleButton mbtnSwitch;
	private TextView tvNumber, tvFoodName, tvSelectType;
	private TitleLayout titleLayout;
	private DialogView dialogView;
	/**
	 * Set only in edit mode; every path that reads it is reached only when isAdd is false.
	 */
	private FoodEntity foodEntity;
	private boolean isAdd;
	/**
	 * picUrl is the large image URL and fileurl is what gets sent as both bigpic and smallpic; an
	 * empty fileurl blocks saving.
	 */
	private String picUrl, fileurl;
	/**
	 * 1 pairs with the shelf switch on and 3 with it off; new dishes keep the default 1.
	 */
	private int datastatus = 1;
	/**
	 * Read only in add mode, defaulting to true when the extra is missing; false forces the
	 * advertising box on.
	 */
	private boolean hasFood;
	private Bitmap bitmap;
	private LoadImageUtils loadImage;
	private RequestQueue mQueue;
	private ProgressBar proBarFoodUaload;
	/**
	 * Screen size, used to decode the uploaded preview at a third of the width and height.
	 */
	private DisplayMetrics metrics = null;
	private WindowManager mManager = null;
	private String imgUrl;
	/**
	 * True from the start of an upload until mHandler handles its reply; while true, saving is
	 * refused.
	 */
	private volatile boolean isImgUpload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jy_add_modify_food);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		dialogView = new DialogView(this);
		titleLayout = (TitleLayout) findViewById(R.id.top);
		tvNumber = (TextView) findViewById(R.id.tv_add_number);
		etFoodName = (EditText) findViewById(R.id.et_food_name);
		etFoodPrice = (EditText) findViewById(R.id.et_food_price);
		imgRemove1 = (ImageView) findViewById(R.id.img_food_remove1);
		imgRemove2 = (ImageView) findViewById(R.id.img_food_remove2);
		ivAdvertising = (ImageView) findViewById(R.id.img_food_ad);
		btnSave = (Button) findViewById(R.id.btn_food_save);
		mbtnSwitch = (ShelvesToggleButton) findViewById(R.id.bt_food_switch);
		dialogView = new DialogView(this);
		tvSelectType = (TextView) findViewById(R.id.tv_food_name);
		ivArrow = (ImageView) findViewById(R.id.iv_food_arrow);
		llSpinnerlayout = (LinearLayout) findViewById(R.id.ll_food_type);
		tvFoodName = (TextView) findViewById(R.id.txt_food_name);
		cbAdvertising = (CheckBox) findViewById(R.id.cbox_food_ad);
		proBarFoodUaload = (ProgressBar) findViewById(R.id.proBar_food_upload);
	}

	private void initData() {
		// Screen metrics are read once here, before any upload can finish and need them.
		mManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		mManager.getDefaultDisplay().getMetrics(metrics);
		mQueue = Volley.newRequestQueue(this);
		Intent initData = getIntent();

		foodType = initData.getParcelableExtra("foodType");
		foodTypeList = initData.getParcelableArrayListExtra("foodTypeList");
		// Any state other than "add", including a missing one, is treated as edit; both branches
		// call foodType.getCname(), so the foodType extra must always be supplied.
		if ("add".equals(initData.getStringExtra("state"))) {
			isAdd = true;
			titleLayout.getTitleTextView().setText("添加菜品");
			tvNumber.setVisibility(View.INVISIBLE);
			tvFoodName.setText(foodType.getCname());
			// Hiding the picker row in add mode fixes the category to the one passed in.
			llSpinnerlayout.setVisibility(View.INVISIBLE);
			((LinearLayout) findViewById(R.id.ll_food_num)).setVisibility(View.GONE);
			mbtnSwitch.setVisibility(View.GONE);
			// The switch is hidden but checked, so a new dish goes out with datastatus 1.
			mbtnSwitch.setChecked(true);
			hasFood = getIntent().getBooleanExtra("hasFood", true);
			// With hasFood false the new dish is forced into the advertising slot, so the request
			// always carries atag 1.
			if (!hasFood) {
				cbAdvertising.setChecked(true);
				cbAdvertising.setEnabled(false);
			}
		} else {
			isAdd = false;
			// The right title text becomes a delete action that onClick dispatches by view id.
			titleLayout.getRightTextView().setVisibility(View.VISIBLE);
			tvFoodName.setVisibility(View.INVISIBLE);
			titleLayout.getRightTextView().setText("删除");
			titleLayout.getRightTextView().setOnClickListener(this);
			titleLayout.getTitleTextView().setText("编辑菜品");
			tvSelectType.setText(foodType.getCname());
			foodEntity = (FoodEntity) initData.getParcelableExtra("foodEntity");
			tvNumber.setText(foodEntity.getNum());
			etFoodName.setText(foodEntity.getFdname());
			etFoodPrice.setText(foodEntity.getCprice() + "");
			datastatus = foodEntity.getDatastatus();
			if (datastatus == 1)
				mbtnSwitch.setChecked(true);
			else
				mbtnSwitch.setChecked(false);
			picUrl = foodEntity.getBigpic();
			// Deriving fileurl from the stored picture lets an edit be saved without uploading a
			// new image.
			fileurl = StringFormatUtil.getFileurl(picUrl);
			loadImage = new LoadImageUtils(this, "foodimg");
			// The disk cache is tried first by the small-picture URL; only on a miss does Volley
			// fetch it, with 0 and 0 meaning no resize and RGB_565 using two bytes per pixel.
			bitmap = loadImage.getDiskImage(foodEntity.getSmallpic());
			if (bitmap != null) {
				ivAdvertising.setImageBitmap(bitmap);
			} else {
				// The spinner stays until either callback runs; a failed fetch shows the default
				// image instead.
				proBarFoodUaload.setVisibility(View.VISIBLE);
				ivAdvertising.setVisibility(View.GONE);
				ImageRequest imageRequest = new ImageRequest(foodEntity.getSmallpic(), new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						proBarFoodUaload.setVisibility(View.GONE);
						ivAdvertising.setVisibility(View.VISIBLE);
						ivAdvertising.setImageBitmap(response);
					}
				}, 0, 0, Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						proBarFoodUaload.setVisibility(View.GONE);
						ivAdvertising.setVisibility(View.VISIBLE);
						ivAdvertising.setImageResource(R.drawable.default_image1);
					}
				});
				mQueue.add(imageRequest);
			}
			// atag 1 marks the current advertising dish; its delete action is hidden so it cannot
			// be removed here.
			if (foodEntity.getAtag() == 1) {
				cbAdvertising.setChecked(true);
				titleLayout.getRightTextView().setVisibility(View.GONE);
			} else {
				cbAdvertising.setChecked(false);
			}
		}
		adapter = new FoodSpinnerAdapter(this, foodTypeList);
	}

	private void setListener() {
		ivAdvertising.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		imgRemove1.setOnClickListener(this);
		imgRemove2.setOnClickListener(this);
		llSpinnerlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow flips up only when there are categories, but the popup opens either
				// way; its dismiss listener flips the arrow back.
				if (foodTypeList.size() > 0)
					ivArrow.setBackgroundResource(R.drawable.icon_on1);
				showWindow(llSpinnerlayout, tvSelectType);
			}
		});

		// In edit mode these listeners re-apply checked states on each click to enforce the
		// advertising rules; add mode gets none, since its switch is hidden.
		if (!isAdd) {
			if (foodEntity.getAtag() == 1) {
				cbAdvertising.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An advertising dish cannot leave the slot or the shelf; each click
						// restores the checked state and explains why.
						cbAdvertising.setChecked(true);
						Toast.makeText(AddOrModifyFoodActivity.this, "广告位不可取消，请选择其它菜品替换", Toast.LENGTH_SHORT).show();
					}
				});
				mbtnSwitch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mbtnSwitch.setChecked(true);
						Toast.makeText(AddOrModifyFoodActivity.this, "广告位不可下架", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (foodEntity.getAtag() != 1) {
				cbAdvertising.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Because the switch listener updates datastatus, order matters: turning
						// the switch off (datastatus 3) and then ticking the box undoes the tick.
						if (datastatus == 3) {
							cbAdvertising.setChecked(false);
							Toast.makeText(AddOrModifyFoodActivity.this, "此菜品已下架，不可用作广告位", Toast.LENGTH_SHORT).show();
						}
					}
				});
				mbtnSwitch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the box is ticked the switch stays on; otherwise each tap flips
						// it, e.g. on with datastatus 1 becomes off with datastatus 3, and the
						// next tap returns both to on and 1.
						if (cbAdvertising.isChecked()) {
							mbtnSwitch.setChecked(true);
							Toast.makeText(AddOrModifyFoodActivity.this, "请先取消广告位", Toast.LENGTH_SHORT).show();
						} else {
							if (mbtnSwitch.isChecked()) {
								datastatus = 3;
								mbtnSwitch.setChecked(false);
							} else {
								datastatus = 1;
								mbtnSwitch.setChecked(true);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_food_remove1:
			etFoodName.setText("");
			break;
		case R.id.img_food_remove2:
			etFoodPrice.setText("");
			break;
		case R.id.img_food_ad:
			// The crop screen is asked for a 3:2 image of 450 by 300; request code 1 matches the
			// case in onActivityResult.
			Intent intent = new Intent(AddOrModifyFoodActivity.this, CropImage.class);
			intent.putExtra("aspectX", 3);
			intent.putExtra("aspectY", 2);
			intent.putExtra("outputX", 450);
			intent.putExtra("outputY", 300);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_food_save:
			// Nothing is posted unless every validation check passes.
			if (detectionData())
				addOrUpdateFood();
			break;
		case R.id.right_textview:
			// Deleting needs confirmation; only the dialog's confirm button calls deleteFood, with
			// type "2".
			dialogView.showPromptDialog("确定要删除" + foodEntity.getFdname() + "吗?", new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteFood("2", foodEntity.getFdid());
				}
			}, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除菜品
	 */
	@SuppressWarnings("deprecation")
	private void deleteFood(String type, String id) {
		// The wait dialog is dismissed in both callbacks, before the JSON is parsed.
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(context);
		request.put("type", type);
		request.put("fid", id);
		sClient.doPost("http://api.merchant.example/sellerService/delfood", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// State 100 means success: result code 101 carries the deleted dish's fdid
					// back to the caller; any other state shows the server's info text, and a
					// parse error is only logged.
					if (jsonObject.getInt("state") == 100) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.putExtra("fdid", foodEntity.getFdid());
						intent.putExtras(bundle);
						setResult(101, intent);
						finish();
						// Closing slides the screen out to the right.
						overridePendingTransition(R.anim.slide_in_situ, R.anim.push_right_out);
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}

	// 显示popuwindow
	private void showWindow(View position, final TextView txt) {
		// The popup is built on first open and reused afterwards, so its width is the picker row's
		// width at that first open.
		if (popupWindow == null) {
			llFoodLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_spinner_food, null);
			lvFoodType = (ListView) llFoodLayout.findViewById(R.id.lv_foodtype);
			lvFoodType.setVerticalScrollBarEnabled(true);
			lvFoodType.setAdapter(adapter);
			popupWindow = new PopupWindow(position);
			popupWindow.setWidth(llSpinnerlayout.getWidth());
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable with outside touch and focus lets a touch outside the list or
			// the back key close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(llFoodLayout);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					ivArrow.setBackgroundResource(R.drawable.icon_under);
				}
			});
			lvFoodType.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The chosen row updates both the label and foodType, which addOrUpdateFood
					// sends as fcid.
					txt.setText(foodTypeList.get(arg2).getCname());
					foodType = foodTypeList.get(arg2);
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAsDropDown(position, 0, 0);
	}

	/** 提交前 的 数据 检测 */
	private boolean detectionData() {
		// Checks run in order; the first failure shows a toast and returns false.
		if (etFoodName.getText().length() <= 0) {
			Toast.makeText(context, "请输入菜品名称", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (etFoodPrice.getText().length() <= 0) {
			Toast.makeText(context, "请输入菜品价格", Toast.LENGTH_SHORT).show();
			return false;
		}
		double price;
		// Unparseable text becomes 0, so "abc", "0" and "-3" all fail the next check, while "12.5"
		// passes.
		try {
			price = Double.parseDouble(etFoodPrice.getText().toString());
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			Toast.makeText(context, "请输入正确的菜品价格", Toast.LENGTH_SHORT).show();
			return false;
		}
		// While an upload is in flight fileurl still holds the old value, so saving waits.
		if (isImgUpload) {
			Toast.makeText(context, "图片正在上传，请稍后...", Toast.LENGTH_SHORT).show();
			return false;
		}
		// A new dish must have uploaded an image; an edited dish passes with the fileurl derived
		// in initData.
		if (TextUtils.isEmpty(fileurl)) {
			Toast.makeText(context, "请输上传菜品图片", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 新增或修改 餐品
	 */
	@SuppressWarnings("deprecation")
	private void addOrUpdateFood() {
		dialogView.showWaitProgerssDialog(true);
		SGHttpClient sClient = new SGHttpClient(context);
		BaseRequest request = CommInterface.getBasicRequestParams(this);
		// fdid "0" asks the service to create a dish; otherwise the existing id is updated.
		if (isAdd) {
			request.put("fdid", "0");
		} else {
			request.put("fdid", foodEntity.getFdid());
		}
		request.put("fcid", foodType.getFcid());
		request.put("fdname", etFoodName.getText().toString());
		request.put("cprice", etFoodPrice.getText().toString());
		request.put("datastatus", datastatus + "");
		// atag is 1 when the box is ticked, else 0; both it and datastatus are sent as strings.
		request.put("atag", (cbAdvertising.isChecked() ? 1 : 0) + "");
		request.put("bigpic", fileurl);
		// The same uploaded file is sent as both the large and small picture.
		request.put("smallpic", fileurl);
		sClient.doPost("http://api.merchant.example/sellerService/addfood", request, new CallBack() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				dialogView.dimissWaitDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// State 100 returns result code 100 and closes; other states show the server's
					// info text.
					if (jsonObject.getInt("state") == 100) {
						Intent intent = new Intent();
						setResult(100, intent);
						finish();
					} else {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(String error) {
				super.onFail(error);
				dialogView.dimissWaitDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			try {
				// If the crop screen returns no intent, the call throws and the catch swallows it,
				// leaving the image unchanged.
				Boolean haveImage = data.getBooleanExtra("result", false);
				if (haveImage) { // 获取用户截取的图片相关信息
					imgUrl = data.getStringExtra("image_path");
					uploadImage(0, "http://api.merchant.example/sellerService/fileUpload", imgUrl, 1);
					// The spinner replaces the image until mHandler handles the upload reply.
					proBarFoodUaload.setVisibility(View.VISIBLE);
					ivAdvertising.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the main thread, so upload replies sent by the background thread are handled on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On a successful reply the new URLs come from the message bundle and the preview is
			// decoded from the local cropped file, e.g. a 1080 by 1920 screen gives bounds of 360
			// by 640; an empty picUrl shows the default image.
			if (msg.arg1 == 1) {
				isImgUpload = false;
				picUrl = msg.getData().getString("picurl");
				fileurl = msg.getData().getString("fileurl");
				proBarFoodUaload.setVisibility(View.GONE);
				ivAdvertising.setVisibility(View.VISIBLE);
				if (picUrl != null && !"".equals(picUrl))
					ivAdvertising.setImageBitmap(CropImage.optimizeBitmap(imgUrl, metrics.widthPixels / 3,
							metrics.heightPixels / 3));
				else
					ivAdvertising.setImageResource(R.drawable.default_image1);
			} else if (msg.what == 12580) {
				// This branch only clears the flag and restores the image view, keeping the
				// previous fileurl.
				isImgUpload = false;
				proBarFoodUaload.setVisibility(View.GONE);
				ivAdvertising.setVisibility(View.VISIBLE);
			}
		};
	};

	private void uploadImage(final int picType, final String actionUrl, final String imgPath, final int msgWhat) {		
		// The flag is set before the thread starts, so a save tapped during the upload is refused;
		// CommInterface replies through mHandler.
		final CommInterface commInterface = new CommInterface(context, mHandler);
		isImgUpload = true;
		new Thread(new Runnable() {			
			@Override
			public void run() {
				commInterface.uploadFile(picType, actionUrl, imgPath, msgWhat);				
			}
		}).start();
	}

	@Override
	public void isAvailable() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue created in initData along with the activity.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}
