/*
 * Shows one customer comment (name, text and up to three pictures) and lets the merchant post a
 * reply to it. onCreate binds the views, attaches the listeners and then fills the screen from the
 * launching Intent's extras, which also supply the cid and uid sent with the reply. Tapping the
 * picture area opens a full-screen viewer with every picture URL, and the title bar's right button
 * checks the reply text and posts it. A reply the server accepts returns to CommentActivity with a
 * refresh flag and closes this screen.
 */
package com.norvarex.merchants.jingying.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.ShowImageActivity;
import com.norvarex.merchants.model.CommentEntityPic;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.imageload.ImageLoadUtils;
import com.norvarex.util.myview.TitleLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经营管理-点评回复ACTIVITY
 *
 */
public class ReplyCommentActivity extends BaseActivity {
    private Bundle getBundle, sendBundle;
    /**
     * Copied from the Intent extras in getData and sent unchanged as the "cid" and "uid" request
     * parameters; both stay 0 when no extras were passed.
     */
    private int cid, uid;
    private String mContent, nname, content;
    /**
     * Replaced by the "images" extra in getData, so it can become null when that extra is missing;
     * every later read checks for null first.
     */
    private ArrayList<CommentEntityPic> mPicList = new ArrayList<>();
    private LinearLayout ItemPicslayout;//点评图片
    private LinearLayout layImages;
    private EditText ReplyContentEditText;//回复
    private TextView NameTextView, ContentTextView, txtPromptNum;
    private ImageView ItemPicimageView1, ItemPicimageView2, ItemPicimageView3;//顾客图片
    private TitleLayout titleLayout;

    // 图片加载
    private ImageLoadUtils mImageLoadUtils;

    /**
     * The order matters: initView must bind the views before initListener attaches to them and
     * before getData writes text and pictures into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanli_comment_replycomment);
        initView();
        initListener();
        getData();
    }

    /**
     * 初始化控件
     *
     */
    private void initView() {
        titleLayout = (TitleLayout) findViewById(R.id.top);
        NameTextView = (TextView) findViewById(R.id.text_ReplyComment_item_name);
        ContentTextView = (TextView) findViewById(R.id.text_ReplyComment_item_content);
        txtPromptNum = (TextView) findViewById(R.id.txt_prompt_num);
        ItemPicimageView1 = (ImageView) findViewById(R.id.imageView_ReplyComment_item_pic1);
        ItemPicimageView2 = (ImageView) findViewById(R.id.imageView_ReplyComment_item_pic2);
        ItemPicimageView3 = (ImageView) findViewById(R.id.imageView_ReplyComment_item_pic3);
        ItemPicslayout = (LinearLayout) findViewById(R.id.layout_imageView_ReplyComment_item_pics);
        layImages = (LinearLayout) findViewById(R.id.layout_ReplyComment_item_content);
        ReplyContentEditText = (EditText) findViewById(R.id.editText_ReplyComment_content);
        // 设置标题
        titleLayout.getTitleTextView().setText("回复点评");
        titleLayout.getBackImageView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("确定");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightImageView().setVisibility(View.GONE);
    }

    /**
     * 控件事件监听
     *
     */
    private void initListener() {
        // This activity is the click handler for both the picture area and the title bar's right
        // button, and onClick tells them apart by view id.
        layImages.setOnClickListener(this);
        titleLayout.getRightTextView().setOnClickListener(this);
        ReplyContentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The live counter ignores spaces, so "a b c" shows 3; only ASCII spaces are
                // removed, not tabs or line breaks.
                String strContent = s.toString().replace(" ", "");
                // Above 140 the count turns red, but typing is not blocked; the limit is enforced
                // again when the reply is sent.
                if (strContent.length() > 140) {
                    txtPromptNum.setTextColor(getResources().getColor(R.color.hong));
                } else {
                    txtPromptNum.setTextColor(getResources().getColor(R.color.guanli_heise));
                }
                txtPromptNum.setText(strContent.length() + "");
            }
        });
    }

    /**
     * 获取Intent传过来的值
     *
     */
    private void getData() {
        // 初始化图片加载类
        mImageLoadUtils = new ImageLoadUtils(this);

        // With no extras the screen keeps its layout defaults and the ids stay 0.
        getBundle = getIntent().getExtras();
        if (getBundle != null) {
            cid = getBundle.getInt("cid");
            uid = getBundle.getInt("uid");
            nname = getBundle.getString("nname");
            content = getBundle.getString("content");
            // The list arrives as a Serializable extra; the cast is unchecked, and a missing extra
            // gives null.
            mPicList= (ArrayList<CommentEntityPic>) getBundle.getSerializable("images");
            NameTextView.setText(nname);
            ContentTextView.setText(content);
            // With one to three pictures the area is hidden only when every URL is empty. Example:
            // two pictures with URLs "" and "x" show both image views, and the first one loads
            // from an empty URL.
            if (mPicList != null) {
                switch (mPicList.size()) {
                    case 0:
                        layImages.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Returning here also skips the loading loop below, so an all-empty list
                        // never reaches the image loader.
                        if ("".equals(mPicList.get(0).getPicurl())) {
                            layImages.setVisibility(View.GONE);
                            return;
                        } else {
                            ItemPicimageView1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (("".equals(mPicList.get(0).getPicurl())) && "".equals(mPicList.get(1).getPicurl())) {
                            layImages.setVisibility(View.GONE);
                            return;
                        } else {
                            ItemPicimageView1.setVisibility(View.VISIBLE);
                            ItemPicimageView2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (("".equals(mPicList.get(0).getPicurl())) && "".equals(mPicList.get(1).getPicurl())
                                && "".equals(mPicList.get(2).getPicurl())) {
                            layImages.setVisibility(View.GONE);
                            return;
                        } else {
                            ItemPicimageView1.setVisibility(View.VISIBLE);
                            ItemPicimageView2.setVisibility(View.VISIBLE);
                            ItemPicimageView3.setVisibility(View.VISIBLE);
                        }
                        break;
                    // With more than three pictures, all three views are shown and the picture row
                    // is made visible. The loop below still fills only the first three slots, but
                    // the viewer opened by a tap gets them all.
                    default:
                        ItemPicimageView1.setVisibility(View.VISIBLE);
                        ItemPicimageView2.setVisibility(View.VISIBLE);
                        ItemPicimageView3.setVisibility(View.VISIBLE);
                        ItemPicslayout.setVisibility(View.VISIBLE);
                        break;
                }
                // Each index is mapped to a fixed view; indexes from 3 upward match no case and
                // are skipped.
                for (int i = 0; i < mPicList.size(); i++) {
                    switch (i) {
                        case 0:
                            mImageLoadUtils.loadBitmaps(ItemPicimageView1, mPicList.get(i).getPicurl());
                            break;
                        case 1:
                            mImageLoadUtils.loadBitmaps(ItemPicimageView2, mPicList.get(i).getPicurl());
                            break;
                        case 2:
                            mImageLoadUtils.loadBitmaps(ItemPicimageView3, mPicList.get(i).getPicurl());
                            break;
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_ReplyComment_item_content:
                ArrayList<String> ltImage = new ArrayList<>();
                // Passes every picture URL, including empty ones and those past the third, in list
                // order to ShowImageActivity under "imgpaths".
                for (int i = 0; mPicList != null && i < mPicList.size(); i++) {
                    ltImage.add(mPicList.get(i).getPicurl());
                }
                Intent intent = new Intent(this, ShowImageActivity.class);
                intent.putStringArrayListExtra("imgpaths", ltImage);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.right_textview:
                // The reply is trimmed and passed through splitSpace before it is checked, so its
                // length can differ from the live counter, which only removes spaces.
                mContent = ReplyContentEditText.getText().toString().trim();
                mContent = StringFormatUtil.splitSpace(mContent);
                if (!"".equals(mContent)) {
                    // Because the empty case is already handled, this in effect rejects only
                    // replies longer than 140 characters. Example: 141 characters show this toast
                    // and nothing is sent.
                    if(!(1<=mContent.length()&&140>=mContent.length())){
                        ToastHelper.showToast(this, "亲，回复字数不能小于1位，或者大于140位！", Toast.LENGTH_SHORT);
                    }else {
                        PutReplyComments();
                        // The keyboard is closed only after the request has started; a rejected
                        // reply leaves it open.
                        clossKeyboard(v);
                    }
                } else {
                    ToastHelper.showToast(this, "亲，内容不能为空！", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void isAvailable() {

    }

    /**
     * 回复点评
     *
     */
    private void PutReplyComments() {
        // The wait dialog opened here is dismissed in onSuccess and in onFail, so each completion
        // path closes it.
        dialogView.showWaitProgerssDialog(true);
        SGHttpClient sClient = new SGHttpClient(ReplyCommentActivity.this.context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(ReplyCommentActivity.this.context);
        // The base parameters come from CommInterface, and the comment ids and the reply text are
        // added as strings.
        baseRequest.put("cid", "" + cid);
        baseRequest.put("uid", "" + uid);
        baseRequest.put("content", "" + mContent);
        Log.e("Request", baseRequest.get().toString());
        sClient.doPost("http://api.merchant.example/sellerService/replycomment", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                Log.e("请求成功", obj);
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    int state = jsonObject.getInt("state");
                    // Only state 100 counts as success; any other state shows the server's "info"
                    // text longer and keeps the screen open so the reply can be edited.
                    if (state == 100) {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_SHORT);
                        // CLEAR_TOP brings back an existing CommentActivity in the back stack and
                        // removes the screens above it; refresh=1 is the extra it receives with
                        // the result.
                        Intent intent = new Intent(context, CommentActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        sendBundle = new Bundle();
                        sendBundle.putInt("refresh", 1);
                        intent.putExtras(sendBundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                        finish();
                    } else {
                        ToastHelper.showToast(context, jsonObject.getString("info"), Toast.LENGTH_LONG);
                    }
                } catch (JSONException e1) {
                    // Also reached when "state" or "info" is missing, since getInt and getString
                    // throw JSONException for absent keys. The user gets no message in that case.
                    dialogView.dimissWaitDialog();
                    Log.e("解析失败", e1 + "");
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(String res) {
                super.onFail(res);
                // Network or server failure only closes the dialog and logs the result; the typed
                // reply stays in the field.
                dialogView.dimissWaitDialog();
                Log.e("响应失败", res);
            }
        });
    }

    /**
     * 隐藏软键盘
     *
     */
    public void clossKeyboard(View view) {
        // The keyboard is forced up and then hidden at once through the window token of the tapped
        // view.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
