/*
 * Builds the merchant settings screen: it inflates the layout, fetches account settings from the
 * server into shared preferences, checks for an app update, shows local storage size, and routes
 * taps to the settings activities. onActivityCreated runs the setup in order: initView finds the
 * views, starts the update check and measures storage; getManagerInfo posts the management
 * request; setListener wires clicks by user type; initActionBar sets the shop title. The static
 * isfresh flag lets other code ask for a refetch, which onResume or setUserVisibleHint performs
 * once and then clears. Clearing storage and logging out share one lazily created DialogView and
 * the clearCache helper.
 */
package com.norvarex.merchants.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchant.R;
import com.norvarex.merchants.base.ActivityCollector;
import com.norvarex.merchants.base.CommInterface;
import com.norvarex.merchants.function.WapActivity;
import com.norvarex.merchants.main.PasswrodInputActivity;
import com.norvarex.merchants.main.other.ShopInfoPopupWindow;
import com.norvarex.merchants.more.FunctionIntroduceActivity;
import com.norvarex.merchants.more.MessageActivity;
import com.norvarex.merchants.more.SuggestionsActivity;
import com.norvarex.merchants.more.business.BusinessesIntroduceActivity;
import com.norvarex.merchants.more.password.LandingActivity;
import com.norvarex.merchants.more.password.WalletPasswordActivity;
import com.norvarex.merchants.start.LoginActivity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.cache.BitmapCache;
import com.norvarex.util.cache.CleanDataUtil;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.StringFormatUtil;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;
import com.norvarex.util.myview.TitleLayout;
import com.norvarex.util.screen.UIUtils;
import com.norvarex.util.update.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppressed because onCreateView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class MoreFragment extends BaseFragment implements View.OnClickListener, Contanls {


    /**
     * Root view from onCreateView; every findViewById here goes through it, so the setup methods
     * can only run after onCreateView.
     */
    private View view;

    /**
     * Rows that setListener either makes clickable or recolours and hides, depending on the user
     * type.
     */
    private LinearLayout mHotelTextView, mBusinessTextView, mWalletTextView, mWalletPasswordTextView, mLandingPasswordTextView;
    /**
     * Labels that are hidden for users whose type is not "1".
     */
    private TextView text01, text02, text03;

    /**
     * Shows the storage size from getCacheSize; it is refreshed after a successful clear.
     */
    private TextView txtMoreCacheNum;
    /**
     * Filled in by the asynchronous update check with the current version and whether an update
     * exists.
     */
    private TextView txtMoreUpdateVersion;

    private LinearLayout layMoreOpinion, layMoreFunction, layMoreMessage, layMoreAbout, layMoreCache, layMoreUpdate, layMoreExit;

    /**
     * Created on the first tap of the clear or exit row, then reused for both prompts and for the
     * logout wait dialog.
     */
    private DialogView dialogView;
    private TitleLayout top;
    private TextView titleView;
    /**
     * Size in megabytes of the cache and files directories; values under StandardSize are shown as
     * zero.
     */
    private double cacheSize;
    /**
     * 1KB(KiloByte)＝1024B，1MB(MegaByte)＝1024KB，1G(GigaByte)＝1024MB，1T(TrilloByte)＝1024G，1P(PB)＝1024T，1E(EB)＝1024P，1Z(ZB)＝1024E，1Y(YB)＝1024Z
     */
    private final double StandardSize = 0.1;
    private final double MegaSize = 1024 * 1024; // MB
    /**
     * Version name read in initView and embedded in the update-status text.
     */
    private String appVersion;
    /**
     * Static, so it outlives any one instance; setting it to true makes the next onResume or
     * visible-hint call refetch the management data, after which it is reset to false.
     */
    public static boolean isfresh = false;
    private ImageLoader imageLoader;
    /**
     * Created lazily by getManagerInfo and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Takes no arguments and returns a new fragment with no argument bundle.
     */
    public static MoreFragment newInstance() {
        MoreFragment adatperFragment = new MoreFragment();
        return adatperFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_main_guanli, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before setListener and initActionBar, because both use the views it
        // looks up.
        initView();
        getManagerInfo();//请求数据
        setListener();
        initActionBar(LAppLication.getUserInfo().getSellerName());
    }

    /**
     * Sets up the title bar: back and right controls hidden, and the title shows the shop name on
     * one line, at most 6 ems, ending in an ellipsis, with a drop-down arrow; tapping it reaches
     * onClick and opens the shop popup.
     */
    private void initActionBar(String shop) {
        top = (TitleLayout) view.findViewById(R.id.top);
        top.getRightImageView().setImageResource(R.drawable.pic12);
        top.getBackImageView().setVisibility(View.GONE);
        top.getRightTextView().setVisibility(View.GONE);
        top.getRightImageView().setVisibility(View.GONE);
        titleView = (TextView) top.findViewById(R.id.title);
        titleView.setCompoundDrawablePadding(15);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jj_xia, 0);
        titleView.setText(shop);
        titleView.setSingleLine(true);
        titleView.setPadding(20, 5, 10, 5);
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setOnClickListener(this);
    }

    private void initView() {

        // Read before autoCheckUpdateVersion starts, because the response handler formats this
        // value into the label.
        appVersion = AppManager.getVersionName(getActivity());
        autoCheckUpdateVersion();

        mHotelTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_hotel_go);
        mBusinessTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_Business_go);
        mWalletTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_wallet_go);
        mWalletPasswordTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_wallet_password_go);
        mLandingPasswordTextView = (LinearLayout) view.findViewById(R.id.text_Guanli_landing_password_go);
        layMoreExit = (LinearLayout) view.findViewById(R.id.lay_more_exit);


        txtMoreCacheNum = (TextView) view.findViewById(R.id.txt_more_cache_num);
        txtMoreUpdateVersion = (TextView) view.findViewById(R.id.txt_more_update_version);
        txtMoreMessageTime = (TextView) view.findViewById(R.id.txt_more_message_time);

        text01 = (TextView) view.findViewById(R.id.text_01);
        text02 = (TextView) view.findViewById(R.id.text_02);
        text03 = (TextView) view.findViewById(R.id.text_03);

        layMoreOpinion = (LinearLayout) view.findViewById(R.id.lay_more_opinion);
        layMoreFunction = (LinearLayout) view.findViewById(R.id.lay_more_function);
        layMoreMessage = (LinearLayout) view.findViewById(R.id.lay_more_message);
        layMoreAbout = (LinearLayout) view.findViewById(R.id.lay_more_about);

        layMoreCache = (LinearLayout) view.findViewById(R.id.lay_more_cache);
        layMoreUpdate = (LinearLayout) view.findViewById(R.id.lay_more_update);
        // Runs last so that txtMoreCacheNum has already been found.
        getCacheSize();
    }

    private void setListener() {
        // Only user type "1" gets the wallet rows and clickable hotel and business rows; any other
        // type gets those two rows recoloured without listeners, and the wallet rows and text
        // labels removed.
        if ("1".equals(LAppLication.getUserInfo().getUserType())) {
            mHotelTextView.setOnClickListener(this);
            mBusinessTextView.setOnClickListener(this);
            mWalletTextView.setOnClickListener(this);
            mWalletPasswordTextView.setOnClickListener(this);
        } else {
            mHotelTextView.setBackgroundColor(getResources().getColor(R.color.guanli_background));
            mBusinessTextView.setBackgroundColor(getResources().getColor(R.color.guanli_background));
            text01.setVisibility(View.GONE);
            text02.setVisibility(View.GONE);
            text03.setVisibility(View.GONE);
            mWalletTextView.setVisibility(View.GONE);
            mWalletPasswordTextView.setVisibility(View.GONE);
        }
        // These rows are clickable for every user type.
        mLandingPasswordTextView.setOnClickListener(this);
        layMoreOpinion.setOnClickListener(this);
        layMoreFunction.setOnClickListener(this);
        layMoreMessage.setOnClickListener(this);
        layMoreAbout.setOnClickListener(this);
        layMoreCache.setOnClickListener(this);
        layMoreUpdate.setOnClickListener(this);
        layMoreExit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request, so each setting of it causes one refetch.
        if (isfresh) {
            isfresh = false;
            getManagerInfo();
        }
    }

    @Override
    public void onDestroy() {
        // The queue exists only if getManagerInfo has run, hence the null check.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers page switches in a pager, where onResume is not called; both paths clear the
        // flag, so only one of them refetches.
        if (isVisibleToUser && isfresh) {
            isfresh = false;
            getManagerInfo();
        }
    }

    /**
     * Logout confirmation: storage is cleared first and the server logout starts only if that
     * succeeds; the prompt is dismissed either way, so a failed clear just closes the dialog
     * without logging out.
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clearCache()) {
                dialogView.showWaitProgerssDialog(true, "请稍等...");
                logout();
            }
            dialogView.dismissAlertDialog();
        }
    };
    /**
     * Clear-storage confirmation: on success shows a toast and recomputes the shown size; on
     * failure it only closes the prompt.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (clearCache()) {
                ToastHelper.showToast(getActivity(), "缓存清除成功", 1000);
                getCacheSize();
            }
            dialogView.dismissAlertDialog();
        }
    };

    /**
     * Most branches open an activity with the same slide transition; the cache and exit rows show
     * a confirmation prompt instead of acting at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_Guanli_Business_go:
                startActivity(new Intent(getActivity(), BusinessesIntroduceActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.text_Guanli_wallet_go://组类钱包：先判断钱包密码是否绑定，如果绑定先验证密码
                // The wallet counts as protected if the server user info flags it with "1" or a
                // local boolean stored under the user id is set; then the password entry screen
                // opens with type 3, otherwise the password setup screen opens with type 4.
                if ("1".equals(LAppLication.getUserInfo().getIswallet()) || MySharepreferences.getBoolean(getActivity(), "" + LAppLication.getUserInfo().getUserId(), "iswallet")) {
                    Intent intent = new Intent(getActivity(), PasswrodInputActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                } else {
                    Intent intent3 = new Intent(getActivity(), WalletPasswordActivity.class);
                    intent3.putExtra("type", 4);
                    getActivity().startActivity(intent3);
                }
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.text_Guanli_wallet_password_go://码密管理
                startActivity(new Intent(getActivity(), WalletPasswordActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.text_Guanli_landing_password_go:
                startActivity(new Intent(getActivity(), LandingActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.lay_more_opinion://意见建议
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.lay_more_function://功能介绍
                startActivity(new Intent(getActivity(), FunctionIntroduceActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.lay_more_message://消息中心
                startActivity(new Intent(getActivity(), MessageActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
                break;
            case R.id.lay_more_about://关于
                WapActivity.actionStart(getActivity(), "0");
                break;
            case R.id.lay_more_cache:
                // Created lazily here and at the exit row, so both prompts share one instance.
                if (dialogView == null)
                    dialogView = new DialogView(getActivity());
                dialogView.showPromptDialog("确定清除缓存?", clearClickListener, 0);
                break;
            case R.id.lay_more_update://检查更新
                // Manual check: unlike autoCheckUpdateVersion, errors are shown to the user and
                // VersionUtil handles the response itself.
                VersionUtil version = new VersionUtil();
                version.setUpdateErrorShow(true);
                // Uses the parameters without a session and type "2", the same as the automatic
                // check.
                BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(getActivity());
                baseRequest.put("type", "2");
                version.isNeedUpdate(getActivity(), "http://api.seller.example/sellerService/appUpdate", baseRequest);
                break;
            case R.id.lay_more_exit:
                if (dialogView == null)
                    dialogView = new DialogView(getActivity());
                dialogView.showPromptDialog("您确定要退出吗?", logoutListener, 0);
                break;
            case R.id.title:
                // Passes the title bar and title view so the popup can anchor to them.
                ShopInfoPopupWindow.showPP(getActivity(), null, top, LAppLication.getUserInfo().getSellerName(), titleView);
                break;
            default:
                break;
        }
    }

    /**
     * Func:拉取数据
     */
    private int autoTiXian = -1;//提现
    /**
     * Withdrawal amount and commission from the management response, also written to preferences
     * as strings.
     */
    private double tixianMoney, tixianYongjinor;
    /**
     * Stays -1 until a successful response sets it.
     */
    private int aoutoFengZhang = -1;
    private TextView txtMoreMessageTime;


    /**
     * Lazily builds the Volley queue and image loader, then posts the session request parameters;
     * the result reaches the rest of the app only through shared preferences or a toast, not
     * through any view here.
     */
    private void getManagerInfo() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        }
        /**管理请求数据*/
        SGHttpClient SGClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(LAppLication.getInstance());
        L.d("内容请求:" + baseRequest.get().toString());
        Log.e("guanli-Request",baseRequest.get().toString());
        SGClient.doPost("http://api.seller.example/sellerService/management", baseRequest, new CallBack() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Log.e("guanli-请求成功",content);
                try {
                    L.d("内容:" + content);
                    JSONObject obj = new JSONObject(content);
                    // State 100 is the only success path; any other state shows the server's info
                    // text.
                    if (obj.getInt("state") == 100) {
                        JSONObject object = obj.getJSONObject("response");
                        // getInt and getDouble throw if a key is missing, and the catch below then
                        // skips every preference write, so either all four values are saved or
                        // none are.
                        autoTiXian = object.getInt("mention");
                        tixianMoney = object.getDouble("money");
                        tixianYongjinor = object.getDouble("cmamount");

                        aoutoFengZhang = object.getInt("ledger");
                        L.d("金额" + tixianMoney);

                        MySharepreferences.putString(UIUtils.getContext(), "auto", "yingyeMoney", tixianMoney + "");//营业额
                        MySharepreferences.putString(UIUtils.getContext(), "auto", "yongjinMoney", tixianYongjinor + "");//佣金
                        MySharepreferences.putInt(UIUtils.getContext(), "auto", "autoTixian", autoTiXian);
                        MySharepreferences.putInt(UIUtils.getContext(), "auto", "aoutoFengZhang", aoutoFengZhang);

                        // These two use optString, so a missing content becomes an empty string
                        // and a missing maxprice becomes "0".
                        MySharepreferences.putString(UIUtils.getContext(), "fapiao", "content", object.optString("content", ""));
                        MySharepreferences.putString(UIUtils.getContext(), "fapiao", "maxnum", object.optString("maxprice", "0"));
                    } else {
                        // The nested try keeps a missing info key or a detached activity from
                        // escaping the callback.
                        try {
                            Toast.makeText(getActivity(), obj.getString("info"), Toast.LENGTH_LONG).show();
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
            }
        });
    }

    /**
     * Posts the quit request with an empty iostoken; success and failure both close the wait
     * dialog and call exit, so the local logout does not depend on the server's reply.
     */
    private void logout() {
        /**退出请求*/
        SGHttpClient SGClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getBasicRequestParams(getActivity());
        baseRequest.put("iostoken", "");
        Log.e("Request",baseRequest.get().toString());
        SGClient.doPost("http://api.seller.example/sellerService/quit", baseRequest, new CallBack() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                dialogView.dimissWaitDialog();
                exit();
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                dialogView.dimissWaitDialog();
                exit();
            }
        });
    }

    /**
     * Example: 3,145,728 bytes in the two directories gives 3,145,728 / 1,048,576 = 3.0 MB; 52,428
     * bytes gives about 0.05, below StandardSize 0.1, so 0 is shown. The number is formatted by
     * StringFormatUtil.getDecimal with 2 and suffixed with M.
     */
    private void getCacheSize() {
        cacheSize = (double) (size(getActivity().getCacheDir()) + size(getActivity().getFilesDir()));
        cacheSize /= MegaSize;
        cacheSize = Double.parseDouble(String.valueOf(cacheSize));
        if (cacheSize < StandardSize)
            cacheSize = 0;
        txtMoreCacheNum.setText(StringFormatUtil.getDecimal(String.valueOf(cacheSize), 2) + "M");
    }

    /* 目录内文件的总字节数 */
    private long size(java.io.File file) {
        // For a plain file this length is the result; for a directory it is replaced by the sum of
        // its children.
        long sum = file.length();
        // listFiles returns null for non-directories and when listing fails; then the file's own
        // length is kept.
        java.io.File[] files = file.isDirectory() ? file.listFiles() : null;
        if (files != null) {
            // An empty directory yields 0, not the size of the directory entry itself.
            sum = 0;
            for (java.io.File f : files)
                sum += size(f);
        }
        return sum;
    }

    /**
     * Func:清楚缓存文件
     */
    private boolean clearCache() {
        // Returns false if either cleanup throws; when the first one throws, the second is not
        // attempted.
        boolean isSuccess = true;
        try {
            CleanDataUtil.cleanInternalCache(getActivity().getApplicationContext());
            CleanDataUtil.cleanFiles(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns to login: it stops if the fragment is detached, since it runs from network
     * callbacks, then starts LoginActivity, resets user info with (0, ""), and closes all
     * activities held by ActivityCollector.
     */
    private void exit() {
        if (getActivity() == null) {
            return;
        }
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        startActivity(loginIntent);

        //退出登录清空用户信息
        LAppLication.getInstance().setUserInfo(0, "");
        getActivity().overridePendingTransition(R.anim.slide_left, R.anim.slide_in_situ);
        ActivityCollector.finishAll();
    }

    /**
     * Runs once from initView; state 112 means up to date, 100 means an update exists, and any
     * other state is shown as an error toast with the code.
     */
    private void autoCheckUpdateVersion() {
        SGHttpClient SGClient = new SGHttpClient(getActivity());
        BaseRequest baseRequest = CommInterface.getNoSessionBasicRequestParams(getActivity());
        baseRequest.put("type", "2");
        SGClient.doPost("http://api.seller.example/sellerService/appUpdate", baseRequest, new CallBack() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.optInt("state") == 112) {
                        txtMoreUpdateVersion.setText("已是最新版本V" + appVersion);
                    } else if (obj.optInt("state") == 100) {
                        txtMoreUpdateVersion.setText("当前版本V" + appVersion + "有可用更新");
                    } else {
                        // If state is absent, optInt gives 0 and lands here, where getInt throws
                        // and the catch below swallows it.
                        ToastHelper.showToast(getActivity(), "网络访问错误,错误代码:" + obj.getInt("state"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                ToastHelper.showToast(getActivity(), "网络访问错误", Toast.LENGTH_SHORT);
            }
        });
    }

}
