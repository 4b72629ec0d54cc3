/*
 * Lets a merchant file an appeal for one order. It reads the order from the launching intent,
 * shows its fields and collects free text. Both the bottom OK button and the title's right text
 * call commit. commit posts only when the order is present and the trimmed text is non-empty. On
 * success it posts EventFlag(0) on the default EventBus and shows a dialog whose button sets
 * RESULT_OK and finishes; on failure it shows a network error toast.
 */
package com.norvarex.merchants.rount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.emnu.OrderStatusType;
import com.norvarex.merchants.model.eventbus.EventFlag;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;

import de.greenrobot.event.EventBus;

public class ApplyActivity extends BaseActivity {
    /**
     * Equals the literal status "3" that commit sends with each appeal.
     */
    public static final int APPLY_TUIKUAN = 3;
    public static final int AGREE_TUIKUAN = 1;
    private ConsumeEntity consumeEntity;
    private EditText commitEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
         // Read before setContentView. If the extra is missing this stays null, so the order
         // fields stay at their layout defaults and commit never sends anything.
         consumeEntity = (ConsumeEntity) getIntent().getSerializableExtra("ConsumeEntity");
        setContentView(R.layout.activity_vilidation_layout);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.top);
        titleLayout.getTitleTextView().setText("申诉");
        titleLayout.getRightTextView().setVisibility(View.VISIBLE);
        titleLayout.getRightTextView().setText("完成");
        titleLayout.getRightTextView().setOnClickListener(this);
        TextView bidTv = (TextView) findViewById(R.id.tv_bid);
        TextView sdateTv = (TextView) findViewById(R.id.tv_sdate);
        TextView codeidTv = (TextView) findViewById(R.id.tv_codeid);
        TextView moneyTv = (TextView) findViewById(R.id.tv_money);
        TextView nnameTv = (TextView) findViewById(R.id.tv_nname);
        TextView statusTv = (TextView) findViewById(R.id.tv_status);
        TextView  waiternameTv = (TextView) findViewById(R.id.tv_waitername);
        commitEt = (EditText) findViewById(R.id.et_commit);
         Button okBtn = (Button) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        if(consumeEntity != null){
            L.d(consumeEntity.toString());
            bidTv.setText(consumeEntity.bid);
            sdateTv.setText(consumeEntity.sdate);
            codeidTv.setText(consumeEntity.codeid);
            moneyTv.setText(consumeEntity.money+"");
            nnameTv.setText(consumeEntity.nname);
            statusTv.setText(OrderStatusType.valueOf(consumeEntity.status).getValue());
            waiternameTv.setText(consumeEntity.waitername);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void isAvailable() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The OK button and the title's right text both submit the same edit box content.
            case R.id.btn_ok:
                commit(commitEt.getText().toString());
                break;
            case R.id.right_textview:
                commit(commitEt.getText().toString());
                break;
        }
    }

    /**
     * The text is checked after trimming but sent as typed: "  late  " passes validation as "late"
     * and is posted with its spaces.
     */
    private void commit(String applyStr) {
        if (consumeEntity != null && getRightCommitContent()) {
            SGHttpClient sgHttpClient = new SGHttpClient(context);
            BaseRequest baseRequest = CommInterface.getBasicRequestParams(context);
            baseRequest.put("bid", consumeEntity.bid);
            baseRequest.put("appealinfo", applyStr);
            baseRequest.put("status", "3");
            L.d(baseRequest.toString());
            sgHttpClient.doPost("https://api.merchant.example/sellerService/appeal", baseRequest, new CallBack() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    L.d("APPEAL_URL" + content);
                    // Subscribers to EventFlag on the default bus are notified before the
                    // confirmation dialog appears.
                    EventBus.getDefault().post(new EventFlag(0));
                    showDialog();
                    dialogView.dimissWaitDialog();
                }

                @Override
                public void onFail(String error) {
                    super.onFail(error);
                    ToastHelper.showToast(context, "网络访问错误,请检查网络连接", Toast.LENGTH_SHORT);
                    dialogView.dimissWaitDialog();
                }
            });
        }
    }

    /**
     * Returns true only when the trimmed content is non-empty. Text made only of spaces shows the
     * empty-content toast and blocks the request.
     */
    private boolean getRightCommitContent() {
        boolean flag = false;
        String contentStr = commitEt.getText().toString().trim();
        if (StringFormatUtil.isEmpty(contentStr.trim())) {
            ToastHelper.showToast(context, "提交内容不能为空", Toast.LENGTH_SHORT);
        } else {
            flag = true;
        }
        return flag;
    }
    /**
     * 提交申诉成功后的提示Dialog
     */

    private void showDialog() {
        // The dialog's only button sets RESULT_OK, closes the dialog and finishes, so the screen
        // is left only through this confirmation after a successful appeal.
        dialogView.showAlertDialog("提交申诉成功", "稍后蓝湾客服会联系您", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                dialogView.dismissAlertDialog();
                finish();
            }
        }, 0);
    }

    /**
     * Packs the order as a Serializable extra under "ConsumeEntity", the key initView reads. The
     * context is cast to Activity for the transition, so it must be an Activity or the cast throws
     * ClassCastException.
     */
    public static void actionStart(Context context, ConsumeEntity consumeEntity) {
        Intent intent = new Intent(context, ApplyActivity.class);
        intent.putExtra("ConsumeEntity",consumeEntity);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);

    }
}
