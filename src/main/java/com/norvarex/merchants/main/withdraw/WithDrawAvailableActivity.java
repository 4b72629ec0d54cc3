/*
 * Shows the merchant's withdrawable amounts and starts the withdrawal or income-history flows.
 * loadWithDraw fetches the amounts on every onResume, behind a wait dialog, and on each
 * pull-to-refresh. A response with state 100 goes to parseData, which stores each raw amount and
 * shows it with a ￥ prefix, formatted to two decimals. The two withdraw buttons must pass
 * isSetWallet before PasswrodInputActivity opens, while the two income rows open
 * RoutingHistoryActivity with type 4 or 5. initViews must run before initEvents, because the
 * listeners are attached to the views it looks up.
 */
package com.norvarex.merchants.main.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarex.merchant.R;
import com.norvarex.merchants.base.BaseActivity;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.main.routing.RoutingHistoryActivity;
import com.norvarex.merchants.more.password.WalletPasswordActivity;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.PullToRefreshView;
import com.norvarex.util.myview.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawAvailableActivity extends BaseActivity{

    private static final String LOG_TAG= WithDrawAvailableActivity.class.getSimpleName();
    private TitleLayout titleLayout;
    private TextView titleTextView;
    private TextView tvAvailablerebate;
    private TextView tvWithdrawRebate;
    private TextView tvAvailableturnover;
    private TextView tvWithdrawIncome;
    private TextView tvNaincome;
    private TextView tvNacommision;
    private TextView tvAdincome;
    private TextView tvAdcommision;
    private TextView tvSnincome;
    private TextView tvSncommision;
    /**
     * Raw amount strings from the latest successful response; parseData is the only writer, so
     * they keep their old values when a request fails.
     */
    private String availablerebate;
    private String availableturnover;
    private String naincome;
    private String nacommision;
    private String adincome;
    private String adcommision;
    private String sncommision;
    private String snincome;
    /**
     * Pull-to-refresh container; its header is closed through onHeaderRefreshComplete after every
     * request, whether it succeeds or fails.
     */
    private PullToRefreshView refreshLayout;
    private ScrollView scrollView;
    private RelativeLayout rlIncomeRat;
    private RelativeLayout rlIncomeBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_available);
        initViews();
        initEvents();
    }
    @Override
    public void isAvailable() {

    }
    private void initViews() {

        titleLayout= (TitleLayout) findViewById(R.id.top);
        titleTextView = titleLayout.getTitleTextView();
        titleTextView.setPadding(20,5,10,5);
        titleTextView.setText("可提现金额");

        refreshLayout= (PullToRefreshView) findViewById(R.id.refreshlayout);
        scrollView= (ScrollView) findViewById(R.id.scrollview_shouru);


        tvWithdrawRebate = (TextView) findViewById(R.id.tv_withdraw_rebate);
        tvWithdrawIncome = (TextView) findViewById(R.id.tv_withdraw_income);

        tvSncommision = (TextView) findViewById(R.id.tv_sncommision);
        tvAvailablerebate = (TextView) findViewById(R.id.tv_availablerebate);
        tvNacommision = (TextView) findViewById(R.id.tv_nacommision);

        tvAdcommision = (TextView) findViewById(R.id.tv_adcommision);
        tvSnincome = (TextView) findViewById(R.id.tv_snincome);
        tvAvailableturnover = (TextView) findViewById(R.id.tv_availableturnover);

        tvNaincome = (TextView) findViewById(R.id.tv_naincome);
        tvAdincome = (TextView) findViewById(R.id.tv_adincome);

        rlIncomeRat = (RelativeLayout) findViewById(R.id.rl_income_rat);
        rlIncomeBus = (RelativeLayout) findViewById(R.id.rl_income_bus);

    }
    private void initEvents() {
        tvWithdrawRebate.setOnClickListener(this);
        tvWithdrawIncome.setOnClickListener(this);
        // Pulling down reruns the same request as onResume but does not show the wait dialog.
        refreshLayout.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                loadWithDraw();
            }
        });
        rlIncomeRat.setOnClickListener(this);
        rlIncomeBus.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the amounts whenever the screen comes
        // back to the front, for example after the withdrawal screen closes.
        dialogView.showWaitProgerssDialog(true, false);
        loadWithDraw();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_income_rat:
                // Types 4 and 5 are not 2, so RoutingHistoryActivity keeps its default title for
                // both rows.
                RoutingHistoryActivity.actionStart(this,4);
                break;
            case R.id.rl_income_bus:
                RoutingHistoryActivity.actionStart(this,5);
                break;
            case R.id.tv_withdraw_rebate:
                // When no wallet password is set, isSetWallet has already opened the setup screen,
                // so nothing more is started here.
                if (isSetWallet()) {
                    Intent intent = new Intent(this, PasswrodInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    // This button sends withdrawType "2"; the income button below sends "1", and
                    // both send type 2.
                    bundle.putString("withdrawType","2");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                }
                break;

            case R.id.tv_withdraw_income:
                if (isSetWallet()) {
                    Intent intent = new Intent(this,PasswrodInputActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("withdrawType","1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                }
                break;
            default:
                break;
        }
    }

    private void loadWithDraw() {
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = CommInterface.getBasicRequestParams4(context);
        // Posts the basic request parameters from CommInterface; onSuccess receives the raw
        // response body.
        sClient.doPost("https://api.merchant.example/sellerService//cashearnings", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The refresh header and wait dialog close before parsing starts, so a malformed
                // body or a non-100 state cannot leave a spinner running.
                refreshLayout.onHeaderRefreshComplete();
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Any state other than 100 shows the server's "info" text instead of updating
                    // the amounts; if "info" is missing, the JSONException is caught below and
                    // nothing is shown.
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                        parseData(dataJsonObject);
                    } else {
                        Toast.makeText(WithDrawAvailableActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                // A failure only ends the loading indicators; the amounts already on screen stay
                // as they were.
                refreshLayout.onHeaderRefreshComplete();
                dialogView.dimissWaitDialog();
            }
        });
    }

    private void parseData(JSONObject dataJsonObject) {

        // Keys are read and displayed one at a time, so a missing key throws at that point: the
        // keys before it are updated, and it and every key after it keep their previous values.
        // Example: if "nacommision" is absent, the first three amounts change and the last five do
        // not.
        try {
            availablerebate = dataJsonObject.getString("availablerebate");
            // Every amount follows the same pattern: ￥ followed by the value passed through
            // StringFormatUtil.getDecimal with 2.
            tvAvailablerebate.setText("￥" + StringFormatUtil.getDecimal(availablerebate, 2));
            availableturnover = dataJsonObject.getString("availableturnover");
            tvAvailableturnover.setText("￥" + StringFormatUtil.getDecimal(availableturnover, 2));
            naincome = dataJsonObject.getString("naincome");
            tvNaincome.setText("￥" + StringFormatUtil.getDecimal(naincome, 2));
            nacommision = dataJsonObject.getString("nacommision");
            tvNacommision.setText("￥" + StringFormatUtil.getDecimal(nacommision, 2));
            adincome = dataJsonObject.getString("adincome");
            tvAdincome.setText("￥" + StringFormatUtil.getDecimal(adincome, 2));
            adcommision = dataJsonObject.getString("adcommision");
            tvAdcommision.setText("￥" + StringFormatUtil.getDecimal(adcommision, 2));
            sncommision = dataJsonObject.getString("sncommision");
            tvSncommision.setText("￥" + StringFormatUtil.getDecimal(sncommision, 2));
            snincome = dataJsonObject.getString("snincome");
            tvSnincome.setText("￥" + StringFormatUtil.getDecimal(snincome, 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已设置钱包密码
     *
     * @return true已设置，false未设置
     */
    private boolean isSetWallet() {
        // Starts as true, so the caller goes ahead unless both checks below fail.
        boolean states = true;
        // The wallet counts as set if the user info flag equals "1" or if the boolean read from
        // MySharepreferences with the user id and "iswallet" is true. The setup screen opens only
        // when both are false.
        if (!"1".equals(LAppLication.getUserInfo().getIswallet())
                && !MySharepreferences.getBoolean(this, LAppLication.getUserInfo().getUserId() + "", "iswallet")) {
            Intent intent3 = new Intent(this, WalletPasswordActivity.class);
            // WalletPasswordActivity receives type 4 and is started without waiting for a result,
            // so the user has to tap withdraw again after setting the password.
            intent3.putExtra("type", 4);
            startActivity(intent3);
            overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
            states = false;
        }
        return states;
    }

}
