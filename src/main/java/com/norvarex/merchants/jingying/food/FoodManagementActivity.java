/*
 * Shows the dishes of one food category and lets the user add, edit, rename, delete and
 * batch-delete them. The category, the full category list and a has-food flag arrive as Intent
 * extras, and initData loads the dishes by posting the category id to the server. parsingJson
 * fills foodList, which the adapter displays, and then posts message 1000 to mHandler, which
 * switches between the list layout and the empty layout. Edit and add screens are started for
 * results 1000 and 1001, and their results either reload the list or remove one dish locally.
 * Selection mode is held by the adapter's show flag and is left through the back key.
 */
package com.norvarex.merchants.jingying.food;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.adapter.FoodManagementAdapter;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.FoodEntity;
import com.norvarex.merchants.model.FoodType;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.listview.AutoListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类菜品列表 运营管理
 */
public class FoodManagementActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * tvRenameCategory, tvDeleteCategory and tvDeleteFood stay null until showMoreWindow first
     * inflates the popup.
     */
    private TextView title, tvDelete, tvRenameCategory, tvDeleteCategory, tvDeleteFood;
    /**
     * Exactly one of these two layouts is visible at a time, chosen by mHandler from the item
     * count or by onActivityResult when the last dish is removed.
     */
    private RelativeLayout rlLayoutMain, rlLayoutNull;// 主界面顶部与无数据
    private AutoListView lvFoodData;// 菜品列表
    private LinearLayout layAdd, llLayoutAdd;// 添加
    private LinearLayout llLayoutDelete;// 删除
    private ImageView imgBack, imgMore;
    private DialogView dialogView;// 选择 弹框
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<FoodEntity> foodList = new ArrayList<FoodEntity>(); // 数据
    private PopupWindow popMore;
    private View viewMore;
    private FoodManagementAdapter foodAdapter;
    private CheckBox cboxAllDelete;// 批量删除
    /**
     * Kept in sync with the rename dialog: renameType updates its name after a successful rename,
     * and its fcid is the key for every load and category delete.
     */
    private FoodType foodType;// 菜品分类 标题，id
    /**
     * Passed unchanged to the add and edit screens; renameType updates the matching entry so those
     * screens see the new name.
     */
    private ArrayList<FoodType> foodTypeList;
    /**
     * Defaults to true when the extra is missing, is forwarded to the add screen, and becomes true
     * after a successful add.
     */
    private boolean hasFood;// 是否有菜品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jy_food_management);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        dialogView = new DialogView(this);
        title = (TextView) findViewById(R.id.txt_food_title);
        rlLayoutMain = (RelativeLayout) findViewById(R.id.rlay_food_main);
        rlLayoutNull = (RelativeLayout) findViewById(R.id.rlay_food_main_null);
        layAdd = (LinearLayout) findViewById(R.id.lay_food_add);
        llLayoutAdd = (LinearLayout) findViewById(R.id.lay_food_newadd);
        llLayoutDelete = (LinearLayout) findViewById(R.id.lay_food_bottom);
        lvFoodData = (AutoListView) findViewById(R.id.lv_food_data);
        imgMore = (ImageView) findViewById(R.id.img_food_more);
        imgBack = (ImageView) findViewById(R.id.img_food_back);
        tvDelete = (TextView) findViewById(R.id.txt_food_delete_all);
        cboxAllDelete = (CheckBox) findViewById(R.id.cbox_food_all);
    }

    private void initData() {
        // The foodType extra is required, because the next line and every request read from it
        // without a null check.
        foodType = getIntent().getParcelableExtra("foodType");
        title.setText(foodType.getCname());
        foodTypeList = getIntent().getParcelableArrayListExtra("foodTypeList");
        hasFood = getIntent().getBooleanExtra("hasFood", true);
        // The adapter gets foodList itself, so later clear, add and remove calls on foodList are
        // what it shows.
        foodAdapter = new FoodManagementAdapter(foodList, context, lvFoodData);
        lvFoodData.setAdapter(foodAdapter);
        // 获取 分类下菜品
        RequestFoodData(foodType.getFcid(), false);
    }

    private void setListener() {
        layAdd.setOnClickListener(this);
        llLayoutAdd.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        lvFoodData.setOnItemClickListener(this);
        tvDelete.setOnClickListener(this);
        // Select-all checks or clears every row in the adapter and then updates the count on the
        // delete button, for example to "删除（5）" when five dishes are listed.
        cboxAllDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                foodAdapter.setAllItemChecked(isChecked);
                tvDelete.setText("删除（" + foodAdapter.getSelectedCount() + "）");
            }
        });
        // 刷新 加载菜品信息
        lvFoodData.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RequestFoodData(foodType.getFcid(), true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_food_add:
            case R.id.lay_food_newadd:
                // 添加菜品
                Intent intentAdd = new Intent(this, AddOrModifyFoodActivity.class);
                intentAdd.putExtra("state", "add");
                intentAdd.putExtra("foodType", foodType);
                intentAdd.putExtra("hasFood", hasFood);
                intentAdd.putParcelableArrayListExtra("foodTypeList", foodTypeList);
                // The result for request 1001 is handled in onActivityResult, where result 100
                // reloads the list.
                startActivityForResult(intentAdd, 1001);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.img_food_back:
                finish();
                overridePendingTransition(R.anim.slide_in_situ, R.anim.push_right_out);
                break;
            case R.id.img_food_more:
                showMoreWindow(v);
                break;
            case R.id.txt_food_rename:
                // 重命名弹出框
                dialogView.showInputDialog("重命名类别", 1003, mHandler);
                popMore.dismiss();
                break;
            case R.id.txt_food_delete_type:
                // 删除分类
                dialogView.showPromptDialog("是否删除(" + foodType.getCname() + ")，删除后该类别下所有菜品也将被删除?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查询广告位菜品
                        FoodEntity foodEntity = getFoodAtag();
                        if (foodEntity != null) {
                            Toast.makeText(FoodManagementActivity.this, "请将(" + foodEntity.getFdname() + ")移动到其他菜品类别", Toast.LENGTH_SHORT).show();
                            dialogView.dismissAlertDialog();
                        } else {
                            deleteFood("1", foodType.getFcid());
                        }

                    }
                }, 1);
                popMore.dismiss();
                break;
            case R.id.txt_food_delete:
                // 批量删除
                clickDelete();
                popMore.dismiss();
                break;
            case R.id.txt_food_delete_all:
                // Builds the id list by joining each checked dish's fdid followed by ";". Checked
                // ids a1 and b2 give "a1;b2;" with the trailing separator, and no checked dish
                // gives an empty buffer and a toast.
                final StringBuffer sb = new StringBuffer();
                for (FoodEntity foodEntity : foodList) {
                    if (foodEntity.isChoose()) {
                        sb.append(foodEntity.getFdid()).append(";");
                    }
                }
                if (sb.length() == 0) {
                    Toast.makeText(this, "请选择要删除的菜品", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The atag check runs only after the user confirms. If any checked dish has atag
                // 1, the whole batch is cancelled rather than deleting the other dishes.
                dialogView.showPromptDialog("确定要删除选中的菜品吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 查询广告位菜品
                        for (FoodEntity foodEntity : foodList) {
                            if (foodEntity.isChoose() && foodEntity.getAtag() == 1) {
                                Toast.makeText(FoodManagementActivity.this, "广告位(" + foodEntity.getFdname() + ")不能删除，请先选择一个菜品替换此广告位", Toast.LENGTH_LONG).show();
                                dialogView.dismissAlertDialog();
                                return;
                            }
                        }
                        deleteFood("2", sb.toString());
                    }
                }, 1);
                break;
            default:
                break;
        }
    }


    //更多弹出框
    private void showMoreWindow(View v) {
        if (popMore == null) {
            viewMore = LayoutInflater.from(this).inflate(R.layout.layout_food_more, null);
            tvRenameCategory = (TextView) viewMore.findViewById(R.id.txt_food_rename);
            tvDeleteCategory = (TextView) viewMore.findViewById(R.id.txt_food_delete_type);
            tvDeleteFood = (TextView) viewMore.findViewById(R.id.txt_food_delete);
            tvRenameCategory.setOnClickListener(this);
            tvDeleteCategory.setOnClickListener(this);
            tvDeleteFood.setOnClickListener(this);
            popMore = new PopupWindow(viewMore, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background drawable is set next to focusable true, so the popup can be
            // dismissed by the back key.
            popMore.setBackgroundDrawable(new BitmapDrawable());
            popMore.setOutsideTouchable(false);
            popMore.setFocusable(true);
        }
        // A heightMeasureSpec of 0 is also UNSPECIFIED with size 0, so both measurements use the
        // natural size of the view.
        int viewMorenWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewMore.measure(viewMorenWidth, 0);
        viewMorenWidth = viewMore.getMeasuredWidth();
        int imgMoreWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        imgMore.measure(imgMoreWidth, 0);
        imgMoreWidth = imgMore.getMeasuredWidth();
        // The x offset shifts the popup left by its own width minus the icon width, plus 10 more.
        // With a 300-wide popup and a 48-wide icon, the offset is -262, so the popup's right edge
        // lands 10 pixels left of the icon's right edge.
        popMore.showAsDropDown(imgMore, -viewMorenWidth + imgMoreWidth - 10, 0);
    }

    // 菜品 数据
    private void RequestFoodData(final String fcid, final boolean isRefresh) {
        if (isRefresh == false) {
            dialogView.showWaitProgerssDialog(true);
        }
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest request = CommInterface.getBasicRequestParams(context);
        request.put("fcid", fcid);
        sClient.doPost("https://merchant-api.example/sellerService/foodlist", request,
                new CallBack() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Each callback closes the same indicator this call opened, so a pull
                        // refresh never tries to close a dialog it did not show.
                        if (isRefresh) {
                            lvFoodData.onRefreshComplete();
                        } else {
                            dialogView.dimissWaitDialog();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // Only state 100 is parsed. Any other state shows the server's info
                            // text and leaves foodList and the layouts as they are.
                            if (jsonObject.getInt("state") == 100) {
                                // 菜品列表
                                parsingJson(jsonObject);
                            } else {
                                Toast.makeText(context, jsonObject.getString("info"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        if (isRefresh) {
                            lvFoodData.onRefreshComplete();
                        } else {
                            dialogView.dimissWaitDialog();
                        }

                    }

                });
    }

    // 解析 菜品数据
    private void parsingJson(JSONObject jsonObj) {
        try {

            if (!jsonObj.isNull("response")) {
                JSONObject dataJsonObject = jsonObj.getJSONObject("response");
                if (!dataJsonObject.isNull("flist")) {
                    JSONArray jsonArray = dataJsonObject.getJSONArray("flist");
                    int count = jsonArray.length();
                    // Clearing just before refilling means a reload replaces the rows rather than
                    // appending, and it also drops any checked state held in the old entities.
                    foodList.clear();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FoodEntity entity = new FoodEntity();
                        // Missing fields fall back to empty strings or zero, so one incomplete
                        // entry does not abort the parse. A non-object element still throws and
                        // stops the loop, leaving a partly filled list.
                        entity.setFdid(jsonObject.optString("fdid", ""));
                        entity.setFcid(jsonObject.optString("fcid", ""));
                        entity.setFdname(jsonObject.optString("fdname", ""));
                        entity.setNum(jsonObject.optString("num", ""));
                        entity.setSdate(jsonObject.optString("sdate", ""));
                        entity.setCprice(jsonObject.optDouble("cprice", 0));
                        entity.setSellNum(jsonObject.optInt("sellnum", 0));
                        entity.setAtag(jsonObject.optInt("atag", 0));
                        entity.setDatastatus(jsonObject.optInt("datastatus", 0));
                        entity.setBigpic(jsonObject.optString("bigpic", ""));
                        entity.setSmallpic(jsonObject.optString("smallpic", ""));
                        foodList.add(entity);
                    }
                    foodAdapter.notifyDataSetChanged();
                    // The layout switch goes through mHandler with the row count in arg1, the same
                    // path used after a batch delete.
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.arg1 = foodList.size();
                    mHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 1000;
                msg.arg1 = 0;
                mHandler.sendMessage(msg);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    // 删除
    private void deleteFood(final String type, final String id) {
        dialogView.showWaitProgerssDialog(true);
        // Any open confirm dialog is closed as the request starts, so the wait dialog is the only
        // one left visible.
        dialogView.dismissAlertDialog();
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest request = CommInterface.getBasicRequestParams(context);
        request.put("type", type);
        request.put("fid", id);
        sClient.doPost("https://merchant-api.example/sellerService/delfood", request,
                new CallBack() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dialogView.dimissWaitDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("state") == 100) {
                                if (type.equals("1")) {
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_situ, R.anim.push_right_out);
                                } else {
                                    // The checked rows are collected first and removed afterwards,
                                    // so indexes stay valid while looping. This assumes the
                                    // checked state still matches the ids that were sent.
                                    ArrayList<FoodEntity> deleteList = new ArrayList<FoodEntity>();
                                    int count = foodList.size();
                                    for (int i = 0; i < count; i++) {
                                        if (foodList.get(i).isChoose()) {
                                            deleteList.add(foodList.get(i));
                                        }
                                    }
                                    // 删除多选好的子项
                                    foodList.removeAll(deleteList);
                                    foodAdapter.notifyDataSetChanged();
                                    // A count of 0 here makes mHandler show the empty layout and
                                    // leave selection mode. A positive count keeps selection mode
                                    // on and resets the delete label to zero.
                                    Message msg = new Message();
                                    msg.what = 1000;
                                    msg.arg1 = foodList.size();
                                    msg.arg2 = 100;
                                    mHandler.sendMessage(msg);
                                }

                                Toast.makeText(context, "删除成功",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context, jsonObject.getString("info"),
                                        Toast.LENGTH_LONG).show();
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


    // 批量删除
    private void clickDelete() {
        if (foodList == null || foodList.size() == 0) {
            Toast.makeText(this, foodType.getCname() + "没有菜品哦", Toast.LENGTH_SHORT).show();
            return;
        }
        imgMore.setVisibility(View.GONE);
        llLayoutDelete.setVisibility(View.VISIBLE);
        foodAdapter.setShow(true);
        foodAdapter.notifyDataSetChanged();
    }

    // 重命名请求
    private void renameType(final String fcid, final String cname) {
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest request = CommInterface.getBasicRequestParams(this);
        request.put("fcid", fcid);
        request.put("fcname", cname);
        sClient.doPost("https://merchant-api.example/sellerService/addfoodclass", request,
                new CallBack() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        dialogView.dimissWaitDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("state") == 100) {
                                title.setText(cname);
                                foodType.setCname(cname);
                                int count = foodTypeList.size();
                                for (int i = 0; i < count; i++) {
                                    if (fcid.equals(foodTypeList.get(i).getFcid())) {
                                        foodTypeList.get(i).setCname(cname);
                                        break;
                                    }
                                }

                            } else {
                                Toast.makeText(context, jsonObject.getString("info"),
                                        Toast.LENGTH_LONG).show();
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


    // 回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1000 comes from editing a row in onItemClick and 1001 from the add button.
        // Other codes are ignored.
        switch (requestCode) {
            case 1000:
                if (resultCode == 100) {
                    // 刷新列表
                    RequestFoodData(foodType.getFcid(), false);
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                } else if (resultCode == 101 && data != null) {
                    String fdid = data.getExtras().getString("fdid");
                    int count = foodList.size();
                    for (int i = 0; i < count; i++) {
                        if (fdid.equals(foodList.get(i).getFdid())) {
                            foodList.remove(i);
                            break;
                        }
                    }
                    // 刷新列表
                    foodAdapter.notifyDataSetChanged();
                    if (foodList.size() <= 0) {
                        rlLayoutMain.setVisibility(View.GONE);
                        rlLayoutNull.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1001:
                if (resultCode == 100) {
                    // hasFood is set before reloading so the next add screen is told the category
                    // now has dishes.
                    hasFood = true;
                    // 刷新列表
                    RequestFoodData(foodType.getFcid(), false);
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (foodAdapter.isShow()) {
                llLayoutDelete.setVisibility(View.GONE);
                rlLayoutMain.setVisibility(View.VISIBLE);
                rlLayoutNull.setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);
                foodAdapter.setShow(false);
                foodAdapter.setAllBeanChecked(false);
                foodAdapter.notifyDataSetChanged();
                tvDelete.setText("删除（0）");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return false;
        }
    }

    @Override
    public void isAvailable() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The adapter's image loader cache is flushed whenever the screen leaves the foreground,
        // and its pending tasks are cancelled in onDestroy.
        foodAdapter.getLoadImageInstance().fluchCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        foodAdapter.getLoadImageInstance().cancelAllTasks();
    }


    // 查找广告位菜品，没有则返回 null
    private FoodEntity getFoodAtag() {
        for (FoodEntity foodEntity : foodList) {
            if (1 == foodEntity.getAtag()) {
                return foodEntity;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread. Case 1000 sets the layouts from the count in arg1, and case 1003
     * takes the name from the rename dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:// 获取数据
                    // When dishes exist, the delete label is reset to zero but the adapter's show
                    // flag is left unchanged. An empty list always leaves selection mode.
                    if (msg.arg1 > 0) {
                        rlLayoutMain.setVisibility(View.VISIBLE);
                        rlLayoutNull.setVisibility(View.GONE);
                        tvDelete.setText("删除（0）");
                    } else {
                        rlLayoutMain.setVisibility(View.GONE);
                        rlLayoutNull.setVisibility(View.VISIBLE);
                        foodAdapter.setShow(false);
                    }
                    // The more icon is made visible in both branches, which also undoes
                    // clickDelete hiding it after a batch delete.
                    imgMore.setVisibility(View.VISIBLE);
                    break;
                case 1003:
                    renameType(foodType.getFcid(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!foodAdapter.isShow()) {
            int num = position - 1;
            // 修改菜品
            Intent intentUpdate = new Intent(this, AddOrModifyFoodActivity.class);
            intentUpdate.putExtra("state", "update");
            intentUpdate.putExtra("foodType", foodType);
            intentUpdate.putExtra("foodEntity", foodList.get(num));
            intentUpdate.putParcelableArrayListExtra("foodTypeList", foodTypeList);
            startActivityForResult(intentUpdate, 1000);
            overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
        } else {
            // In selection mode the row's checkbox and the adapter's checked state are toggled
            // together, then the delete label shows the new selected count.
            final FoodManagementAdapter.HolderView foodIem = (FoodManagementAdapter.HolderView) view.getTag();
            foodIem.cboxChoose.toggle();
            foodAdapter.toggleChecked(position - 1);
            int count = foodAdapter.getSelectedCount();
            tvDelete.setText("删除（" + count + "）");
        }
    }
}
