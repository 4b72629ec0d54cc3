/*
 * Shows the outcome of a gift reward request, chosen by the int "type" extra that actionStart puts
 * in: 0 submitted, 1 approved, 2 rejected. A return button goes back to MainActivity as a fresh
 * task. In the rejected case, a help button also appears and calls the service number.
 */
package com.norvarex.merchants.jingying;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.MainActivity;

public class GiftActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_return;
    private Button btn_help;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_gift);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        btn_return = (Button) findViewById(R.id.btn_return);
        btn_help = (Button) findViewById(R.id.btn_help);
        btn_return.setOnClickListener(this);
        btn_help.setOnClickListener(this);

        // A missing extra reads as 0, so a plain launch shows the submitted message; values other
        // than 0 to 2 keep the layout's own texts.
        int type = getIntent().getIntExtra("type",0);
        if (type == 0){
            tv_title.setText("申请成功!");
            tv_content.setText("你申请的礼包奖励资金已成功提交,我们会在3个工作日内进行审核.");
        }else if (1 == type){
            tv_title.setText("审核通过!");
            tv_content.setText("你的申请已经审核通过,资金已经打入你的返利电子账号,请查收,如有疑问,请联系云杉平台客服.");
        }else if (2 == type){
            tv_title.setText("审核不通过!");
            tv_content.setText("你的审核不通过,如有疑问,请联系云杉平台客服.");
            // Only the rejected state makes the help button visible.
            btn_help.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.btn_return:
                intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back from
                // MainActivity does not return to this screen or those before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case R.id.btn_help:
                intent = new Intent();
                // ACTION_CALL places the call at once instead of opening the dialer, which Android
                // allows only with the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:400-0000000"));
                break;
        }
        startActivity(intent);
    }
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, GiftActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    @Override
    public void isAvailable() {

    }
}
