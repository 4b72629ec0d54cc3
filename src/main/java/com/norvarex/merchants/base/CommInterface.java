/*
 * Wraps the merchant server's POST endpoints for an Android client, covering verification codes,
 * avatar upload, industry and area reference data, the bank list, staff records, consume-code
 * checks and refund appeals. Most calls build a form of common fields (app version, system
 * version, API version and usually the session token). They get it either from the static builders
 * at the end or from an inline getParams override. Each call then sends it through Volley or
 * SGHttpClient and parses a JSON reply in which an integer state of 100 is the success branch.
 * Results come back as Message objects on a Handler, as values stored through MySharepreferences,
 * or as rows saved by SaveCategoryData and SaveAeraData. Methods that post to the handler field
 * need the two-argument constructor, while getCity takes its own Handler.
 */
package com.norvarex.merchants.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norvarex.merchants.model.AeraEntity;
import com.norvarex.merchants.model.BankEntity;
import com.norvarex.merchants.model.BusinessEntity;
import com.norvarex.merchants.model.ConsumeEntity;
import com.norvarex.merchants.model.OneCategoryEntity;
import com.norvarex.merchants.model.StaffEntity;
import com.norvarex.merchants.model.TwoCategoryEntity;
import com.norvarex.util.app.AppManager;
import com.norvarex.util.app.LAppLication;
import com.norvarex.util.dialog.DialogView;
import com.norvarex.util.dtatabase.SaveAeraData;
import com.norvarex.util.dtatabase.SaveCategoryData;
import com.norvarex.util.helper.Contanls;
import com.norvarex.util.helper.L;
import com.norvarex.util.helper.MySharepreferences;
import com.norvarex.util.helper.SystemUtils;
import com.norvarex.util.helper.ToastHelper;
import com.norvarex.util.http.BaseRequest;
import com.norvarex.util.http.CallBack;
import com.norvarex.util.http.SGHttpClient;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one Volley queue and, optionally, one Handler. Every instance method returns
 * before its reply arrives, except uploadFile, which blocks the calling thread until the upload
 * finishes.
 */
public class CommInterface implements Contanls {

    /**
     * Created per instance in the constructor. Volley.newRequestQueue starts its own worker
     * threads, so each CommInterface carries a separate queue.
     */
    private RequestQueue requestQueue;
    /**
     * Overwritten by every Volley-based method. The queue keeps its own reference, so an earlier
     * request still completes after this field is replaced.
     */
    private StringRequest stringRequest;
    private Context context;
    /**
     * Receives every result Message except those from getCity. It stays null with the one-argument
     * constructor. With that constructor, only calls that never reach a handler post can finish
     * normally, such as getAllIndusrtyList, getBusinessUpdate, getCity, or getBankInfo with izPush
     * false.
     */
    private Handler handler;
    /**
     * Ends in a space so that LOG_TAG + text reads as two words in the log.
     */
    private static final String LOG_TAG = "CommInterface ";

    public CommInterface(Context context, Handler handler) {
        // 请求结果通过传入的Handler回传
        requestQueue = Volley.newRequestQueue(context);
        this.context = context;
        this.handler = handler;
    }

    /**
     * Leaves handler null; see the handler field for which calls work without it.
     */
    public CommInterface(Context context) {
        // 不带Handler,需要回传结果的方法自行传入Handler
        requestQueue = Volley.newRequestQueue(context);
        this.context = context;
    }

    /**
     * 发送验证码
     *
     * @param type 验证码类型
     */
    public void getMessageCode(final int type) {
        // Three outcomes reach the handler. If state is 100, it gets 10086 with the server's
        // codeid as obj. If the state differs or the reply lacks the expected JSON, it gets 10087.
        // If Volley reports a network or HTTP error, it gets 12580.
        stringRequest = new StringRequest(Request.Method.POST, "http://api.merchant.example/sellerService/getmsgcode",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("发送验证码_响应成功", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                                Message message = new Message();
                                message.what = 10086;
                                // getString throws when the response has no codeid. The catch
                                // below then turns the reply into 10087 instead of 10086.
                                message.obj = dataJsonObject.getString("codeid");
                                handler.sendMessage(message);
                            } else {
                                handler.sendEmptyMessage(10087);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(10087);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                handler.sendEmptyMessage(12580);
                Log.e("发送验证码_响应失败", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appversion", AppManager.getVersionName(context));
                map.put("systemversion", SystemUtils.getSystemVersion());
                // This endpoint sends API version 4, while the staff calls below send version 1.
                map.put("apiversion", SystemUtils.getAPIVersion(4));
                map.put("sessiontoken", LAppLication.getUserInfo().getCode());
                map.put("phone", LAppLication.getUserInfo().getPhoneNumber());
                map.put("codetype", type + "");
                // Logs only the key names; the token and phone values are not written to the log.
                Log.e("json", map.keySet().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 上传头像
     *
     * @param picType   图片类型
     * @param actionUrl 上传地址
     * @param imgPath   图片地址
     * @param msgWhat   回传到Message.arg1的值
     */
    public void uploadFile(final int picType, final String actionUrl, final String imgPath,
                           final int msgWhat) {
        // Builds a single-part multipart/form-data POST by hand over HttpURLConnection and blocks
        // the calling thread for the whole exchange. Android forbids network I/O on the main
        // thread, so callers must run this on a worker thread. The image always goes out under
        // field file1 with the filename image.jpg, whatever imgPath's real name is.
        String end = "\r\n";
        String Hyphens = "--";
        // The boundary in the Content-Type header must match the delimiter lines written below.
        // The part opens with -- plus the boundary, and the body ends with -- plus the boundary
        // plus --.
        String boundary = "*****";
        String uploadFile = imgPath;
        String newName = "image.jpg";
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        try {
            int msgArg = msgWhat;
            // picType travels as a query parameter rather than a form field, and the token
            // parameter is present with no value.
            URL url = new URL(actionUrl + "?token=&" + "pictype=" + picType);
            con = (HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

            /* 设置DataOutputStream */
            ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes(Hyphens + boundary + end);
            // The blank line written next separates the part headers from the raw file bytes; the
            // part itself declares no Content-Type.
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\"" + newName + "\"" + end);
            ds.writeBytes(end);

            /* 取得文件的FileInputStream */
            fStream = new FileInputStream(uploadFile);
            /* 设置每次写入1024bytes */
            int bufferSize = 1024;
            // For example, a 2,500-byte file is copied in reads of 1024, 1024 and 452 bytes, after
            // which read returns -1 and the loop stops. Only length bytes of each read are
            // written, so the stale tail of the buffer from the previous read never goes out.
            byte[] buffer = new byte[bufferSize];

            int length = -1;
            /* 从文件读取数据到缓冲区 */
            while ((length = fStream.read(buffer)) != -1) {
                /* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }

            // The CRLF ends the file data, and the boundary with a trailing -- marks the end of
            // the whole body. Without it the server cannot tell where the part stops.
            ds.writeBytes(end);
            ds.writeBytes(Hyphens + boundary + Hyphens + end);

            /* close streams */
            fStream.close();
            // The body is flushed and closed here so it is complete before getResponseCode reads
            // the reply. The finally block closes the streams again and ignores any error that
            // causes.
            ds.flush();
            ds.close();

            /* 取得Response内容 */
            int res = con.getResponseCode();
            Log.e("上传头像返回码", res + "");
            // Any status other than 200, including other 2xx codes, is reported as 12580 without
            // reading the body.
            if (res == 200) {
                InputStream is = con.getInputStream();
                int ch;
                StringBuffer b = new StringBuffer();
                // Each byte is appended as one char in the range 0 to 255, so the buffer holds the
                // raw bytes unchanged.
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                is.close();
                // Re-encoding as ISO-8859-1 maps each char back to its original byte, and decoding
                // those bytes as UTF-8 rebuilds multi-byte characters. For example, a three-byte
                // UTF-8 character first read as three chars becomes one char again here.
                String string = new String(b.toString().getBytes("ISO-8859-1"), "utf-8");
                Log.e("appdev", string);
                JSONObject jsonObject = new JSONObject(string);
                if (jsonObject.getInt("state") == 100) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                    Message message = new Message();
                    // arg1 echoes msgWhat so the receiver can match the reply to the call; what
                    // stays 10086 for every successful upload.
                    message.arg1 = msgArg;
                    message.what = 10086;
                    message.obj = dataJsonObject.getString("picurl");
                    // The bundle carries the local path alongside the server's picurl and fileurl,
                    // and picurl is also in obj. A reply without fileurl throws JSONException, and
                    // the catch sends 12580 instead of this message.
                    Bundle bundle = new Bundle();
                    bundle.putString("pathurl", imgPath);
                    bundle.putString("picurl", dataJsonObject.getString("picurl"));
                    bundle.putString("fileurl", dataJsonObject.getString("fileurl"));
                    message.setData(bundle);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(12580);
                }
                return;
            } else {
                handler.sendEmptyMessage(12580);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(12580);
        } finally {
            try {
                if (fStream != null) {
                    fStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (ds != null) {
                    ds.close();
                }
            } catch (Exception ignored) {
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * 获取所有行业信息
     */
    public void getAllIndusrtyList(final String date) {
        // Fetches the industry tree for the given date. On state 100 it stores the reply's date
        // and hands the response object to parseJsonData. No handler message is sent on any path,
        // and failures are only logged.
        stringRequest = new StringRequest(Request.Method.POST, "http://api.merchant.example/sellerService/gettradedata",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("获得所有行业信息_响应成功", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject dataJsonObject = jsonObject.getJSONObject("response");
                                // The date is saved before parsing, so it is recorded even if
                                // parseJsonData later meets bad data. A reply without date throws
                                // here and skips both the save and the parse.
                                MySharepreferences.putString(context, "allIndusrty", "data", dataJsonObject.getString("date").trim());
                                parseJsonData(dataJsonObject);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("获得所有行业信息_响应失败", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("date", date);
                Log.e("json", map.toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 所有行业信息的解析
     *
     * @param jsonObject 待解析的服务端返回的JSONObject对象
     */
    private void parseJsonData(JSONObject jsonObject) {
        // Flattens the two-level business tree into two lists. Each top entry becomes a
        // OneCategoryEntity, and each of its items becomes a TwoCategoryEntity carrying the
        // parent's tid as one_numberId, which is the only link between the lists. For example,
        // {tid:"5", items:[{tid:"51"},{tid:"52"}]} gives one first-level row and two second-level
        // rows whose parent id is 5.
        ArrayList<OneCategoryEntity> oneDatalist = new ArrayList<OneCategoryEntity>();
        ArrayList<TwoCategoryEntity> twoDatalist = new ArrayList<TwoCategoryEntity>();
        // When business is absent or null, neither save method is called.
        if (!jsonObject.isNull("business")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("business");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    OneCategoryEntity oneCategory = new OneCategoryEntity();
                    String numberString = jObject.getString("tid");
                    oneCategory.setOne_name(jObject.getString("title"));
                    oneCategory.setOne_numberId(numberString);
                    if (!jObject.isNull("items")) {
                        JSONArray jArray = jObject.getJSONArray("items");
                        for (int j = 0; j < jArray.length(); j++) {
                            JSONObject jObject2 = jArray.getJSONObject(j);
                            TwoCategoryEntity twoCategory = new TwoCategoryEntity();
                            twoCategory.setOne_numberId(numberString);
                            twoCategory.setTwo_name(jObject2.getString("title"));
                            twoCategory.setTwo_numberId(jObject2.getString("tid"));
                            twoDatalist.add(twoCategory);
                        }

                    }
                    // The parent is added only after all its items have parsed. If a child fails,
                    // its earlier siblings are already in twoDatalist but the parent is not, and
                    // parsing stops there.
                    oneDatalist.add(oneCategory);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each list is saved only if it is non-empty, so a reply with top-level entries but no
            // items saves first-level data alone.
            if (oneDatalist.size() > 0) {
                SaveCategoryData.saveOneCategoryData(context, oneDatalist);
            }
            if (twoDatalist.size() > 0) {
                SaveCategoryData.saveTwoCategoryData(context, twoDatalist);
            }
        }
    }

    /**
     * 根据区域ID返回商圈信息
     *
     * @param idString 区域编号
     * @param type     回传消息的what
     */
    public void getBusinese(final String idString, final int type) {
        // Looks up the business areas of one area id and posts a list of AeraEntity (bid as id,
        // title as name) with what set to type. Nothing is posted when state is not 100, business
        // is null, the JSON is malformed or the request fails. In those cases the caller receives
        // no signal at all.
        stringRequest = new StringRequest(Request.Method.POST, "http://api.merchant.example/sellerService/getbusinese",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("获得商圈信息_响应成功", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject jObject = jsonObject
                                        .getJSONObject("response");
                                if (!jObject.isNull("business")) {
                                    ArrayList<AeraEntity> areaList = new ArrayList<AeraEntity>();
                                    JSONArray jsonArray = jObject
                                            .getJSONArray("business");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jObject2 = jsonArray
                                                .getJSONObject(i);
                                        AeraEntity aeraEntity = new AeraEntity();
                                        aeraEntity.setAreaIdString(jObject2
                                                .getString("bid"));
                                        aeraEntity.setAreaNameString(jObject2
                                                .getString("title"));
                                        areaList.add(aeraEntity);
                                    }
                                    Message message = new Message();
                                    // The caller chooses what, so lookups made with different type
                                    // values can be told apart on one handler.
                                    message.what = type;
                                    message.obj = areaList;
                                    handler.sendMessage(message);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("获得商圈信息_响应失败", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("areaid", idString);
                Log.e("json", map.toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the bank list and caches its raw JSON array text. When izPush is true, it also posts
     * the parsed BankEntity list with the caller's what.
     */
    public void getBankInfo(final int what, final boolean izPush) {
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = getBasicRequestParams(context);
        baseRequest.put("appversion",
                AppManager.getVersionName(context));
        baseRequest.put("systemversion", SystemUtils.getSystemVersion());
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(1));
        Log.e("CommInterface Request", baseRequest.get().toString());
        sClient.doPost("http://api.merchant.example/sellerService/banklist",
                baseRequest, new CallBack() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Log.e("银行列表_响应成功", content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject jObject = jsonObject
                                        .getJSONObject("response");
                                ArrayList<BankEntity> list = new ArrayList<BankEntity>();
                                if (!jObject.isNull("bank")) {
                                    JSONArray jsonArray = jObject
                                            .getJSONArray("bank");
                                    // The raw array is cached before the entries are parsed, so
                                    // the cache holds the full server list even if one entry lacks
                                    // a field and parsing stops.
                                    MySharepreferences.putString(context,
                                            "banklist", "banklist",
                                            jsonArray.toString());
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BankEntity bankEntity = new BankEntity();
                                        JSONObject jObject2 = jsonArray
                                                .getJSONObject(i);
                                        bankEntity.setBankName(jObject2
                                                .getString("bankname"));
                                        bankEntity.setId(jObject2
                                                .getString("id"));
                                        bankEntity.setShorName(jObject2
                                                .getString("abbrev"));
                                        bankEntity.setStatus(jObject2
                                                .getString("status"));
                                        list.add(bankEntity);
                                    }
                                }
                                // With izPush false this is only a cache refresh. With izPush true
                                // the list is posted even when bank was null, as an empty list.
                                if (izPush) {
                                    Message msg = new Message();
                                    msg.obj = list;
                                    msg.what = what;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                // A state other than 100 shows the server's info text; a reply
                                // without info throws, and the catch only prints the trace.
                                Toast.makeText(context,
                                        jsonObject.getString("info"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        super.onFail(error);
                        Log.e("银行列表_响应失败", error);
                        // Network or HTTP failures show a fixed toast and post nothing to the
                        // handler.
                        Toast.makeText(context, "获取信息失败!", Toast.LENGTH_LONG)
                                .show();
                    }
                });
    }

    /**
     * 根据page获得员工列表信息
     *
     * @param page 页码
     */
    public void getStaffListInfo(final int page) {
        // Requests one page of staff, 20 entries at a time, and posts the parsed list with what
        // 1001 when state is 100. Any other state shows a toast, and network errors are only
        // logged.
        stringRequest = new StringRequest(Request.Method.POST,
                "http://api.merchant.example/sellerService/stafflist", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("获取员工列表信息_响应成功", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("state") == 100) {
                        JSONObject jObject = jsonObject
                                .getJSONObject("response");
                        // getJSONArray requires staffs. If it is missing, the outer catch absorbs
                        // the error and no message is posted.
                        JSONArray jsonArray = jObject.getJSONArray("staffs");
                        List<StaffEntity> staffList = new ArrayList<StaffEntity>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject2 = jsonArray.getJSONObject(i);
                            StaffEntity staff = new StaffEntity();
                            // aid is read as an int and stored as text, so an aid that cannot be
                            // read as a number fails the whole page.
                            staff.setAid(jObject2.getInt("aid") + "");
                            staff.setType(jObject2.getInt("type"));
                            staff.setSdate(jObject2.getString("sdate"));
                            // remarks is optional: the inner catch absorbs a missing key, and an
                            // empty string leaves remarks unset. Every other field read here
                            // remains required.
                            try {
                                String str = jObject2.getString("remarks");
                                if (str != null && !"".equals(str)) {
                                    staff.setRemarks(str);
                                }
                            } catch (Exception e) {
                            }
                            staff.setFullname(jObject2.getString("fullname"));
                            staffList.add(staff);
                        }
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = staffList;
                        handler.sendMessage(message);
                    } else {
                        ToastHelper.showToast(context, "获取员工列表信息失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("获取员工列表信息_响应失败", volleyError.getMessage(),
                                volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appversion", AppManager.getVersionName(context));
                map.put("systemversion", SystemUtils.getSystemVersion());
                map.put("apiversion", SystemUtils.getAPIVersion(1));
                map.put("sessiontoken", LAppLication.getUserInfo().getCode());

                map.put("count", "20");
                // page is sent as decimal text, for example 3 becomes "3", alongside the fixed
                // count.
                map.put("page", page + "");
                Log.e("json", map.keySet().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 添加员工信息
     *
     * @param staffEntity 待添加的员工信息
     */
    public void addStaffInfo(final StaffEntity staffEntity) {
        // Posts a new staff account over HTTPS. State 100 sends an empty 10086 message, any other
        // state shows a toast, and network failures are only logged.
        stringRequest = new StringRequest(Request.Method.POST,
                "https://api.merchant.example/sellerService/addstaff", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("添加员工信息_响应成功", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("state") == 100) {
                        Message message = new Message();
                        message.what = 10086;
                        handler.sendMessage(message);
                    } else {
                        ToastHelper.showToast(context, "添加员工信息失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("添加员工信息_响应失败", volleyError.getMessage(),
                                volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appversion", AppManager.getVersionName(context));
                map.put("systemversion", SystemUtils.getSystemVersion());
                map.put("apiversion", SystemUtils.getAPIVersion(1));
                map.put("sessiontoken", LAppLication.getUserInfo().getCode());
                // The StaffEntity fields are read when Volley builds the body, so the entity must
                // stay unchanged until the request is sent.
                map.put("type", staffEntity.getType() + "");
                map.put("account", staffEntity.getAccount());
                map.put("password", staffEntity.getPassword());
                map.put("fullname", staffEntity.getFullname());
                map.put("nname", staffEntity.getNname());
                map.put("remarks", staffEntity.getRemarks());
                map.put("phone", staffEntity.getPhone());
                Log.e("json", map.keySet().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 修改员工信息
     *
     * @param staffEntity 待修改的员工信息
     */
    public void modifyStaffInfo(final StaffEntity staffEntity) {
        // Follows the same flow and has the same outcomes as addStaffInfo, but against the
        // modifystaff endpoint.
        stringRequest = new StringRequest(Request.Method.POST,
                "https://api.merchant.example/sellerService/modifystaff", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("员工信息_响应成功", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("state") == 100) {
                        Message message = new Message();
                        message.what = 10086;
                        handler.sendMessage(message);
                    } else {
                        ToastHelper.showToast(context, "修改员工信息失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("修改员工信息_响应失败", volleyError.getMessage(),
                                volleyError);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("appversion", AppManager.getVersionName(context));
                map.put("systemversion", SystemUtils.getSystemVersion());
                map.put("apiversion", SystemUtils.getAPIVersion(1));
                map.put("sessiontoken", LAppLication.getUserInfo().getCode());

                // Unlike the add call, account and phone are not sent, and the entity's password
                // goes out as newpassword.
                map.put("type", staffEntity.getType() + "");
                map.put("fullname", staffEntity.getFullname());
                map.put("nname", staffEntity.getNname());
                map.put("remarks", staffEntity.getRemarks());
                map.put("newpassword", staffEntity.getPassword());

                Log.e("json", map.keySet().toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 获取省市数据
     */
    public void getCity(final String date, final Handler handler) {
        // Posts to the handler argument rather than the field, so it works with either
        // constructor. Every branch of this callback ends by sending 100 on that handler. The
        // receiver therefore gets the same signal whether the update succeeded, came back empty or
        // failed.
        SGHttpClient sClient = new SGHttpClient(context);
        // Built from the session-free field set, so the current user's session token is not read
        // for this call.
        BaseRequest baseRequest = getNoSessionBasicRequestParams(context);
        baseRequest.put("date", date);
        sClient.doPost("http://api.merchant.example/sellerService/getcitydata", baseRequest,
                new CallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        L.d("省市:" + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject dataJsonObject = jsonObject
                                        .getJSONObject("response");
                                if (!dataJsonObject.isNull("areas")) {
                                    JSONArray jsonArray = dataJsonObject
                                            .getJSONArray("areas");
                                    final ArrayList<AeraEntity> areaList = new ArrayList<AeraEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        AeraEntity aeraEntity = new AeraEntity();
                                        JSONObject jObject = jsonArray
                                                .getJSONObject(i);
                                        // optString supplies "" for any missing field, so an
                                        // incomplete area never aborts the loop the way getString
                                        // would.
                                        aeraEntity.setAreaIdString(jObject
                                                .optString("areaid", ""));
                                        aeraEntity.setAreaNameString(jObject
                                                .optString("title", ""));
                                        aeraEntity.setAreaPidString(jObject
                                                .optString("pid", ""));
                                        aeraEntity.setFirstCharString(jObject
                                                .optString("frstletter", ""));
                                        aeraEntity.setIshotString(jObject
                                                .optString("hot", ""));
                                        aeraEntity.setQuhaoString(jObject
                                                .optString("region_id", ""));
                                        aeraEntity.setSdataString(jObject
                                                .optString("sdate", ""));
                                        aeraEntity.setStutaString(jObject
                                                .optString("status", ""));
                                        L.d(aeraEntity.toString());
                                        // 阳江不加入列表
                                        if (!aeraEntity.getAreaNameString()
                                                .equals("阳江")) {
                                            areaList.add(aeraEntity);
                                        }
                                    }
                                    L.d("areaList:  " + areaList.toString());
                                    if (areaList.size() > 0) {
                                        // Insertion runs on a new thread, and 100 is sent only
                                        // after insertAData returns, so the receiver can read the
                                        // new rows. The date below may be cached before that
                                        // insert finishes.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SaveAeraData.insertAData(context, areaList);
                                                handler.sendEmptyMessage(100);
                                            }
                                        }).start();
                                    } else {
                                        handler.sendEmptyMessage(100);
                                    }
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                                // Caches the server's date, or the request date when the reply has
                                // none, for the next call. This runs whether the areas list was
                                // empty, non-empty or null.
                                MySharepreferences.putString(context,
                                        "cityCache", "city", dataJsonObject
                                                .optString("date", date));
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        super.onFail(e);
                        Log.e(LOG_TAG + "响应失败", e);
                        handler.sendEmptyMessage(100);
                    }

                });
    }

    /**
     * 获取商圈数据
     */
    public void getBusinessUpdate(final String date) {
        // Has the same shape as getCity but handles business areas, and it posts nothing to any
        // handler. Its only effects are the background insertBData and the date cached under
        // business in cityCache.
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = getNoSessionBasicRequestParams(context);
        baseRequest.put("date", date);
        Log.e("CommInterface Request bbb", baseRequest.get().toString());
        sClient.doPost("http://api.merchant.example/sellerService/getbusinessdata", baseRequest,
                new CallBack() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        Log.e(LOG_TAG + "请求成功bbb", content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.getInt("state") == 100) {
                                JSONObject dataJsonObject = jsonObject
                                        .getJSONObject("response");
                                if (!dataJsonObject.isNull("areas")) {
                                    JSONArray jsonArray = dataJsonObject
                                            .getJSONArray("areas");
                                    final ArrayList<BusinessEntity> businessList = new ArrayList<BusinessEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        BusinessEntity businessEntity = new BusinessEntity();
                                        JSONObject jObject = jsonArray
                                                .getJSONObject(i);
                                        businessEntity.setAreaIdString(jObject
                                                .optString("areaid", ""));
                                        businessEntity.setbIdString(jObject
                                                .optString("bid", ""));
                                        businessEntity.setbNameString(jObject
                                                .optString("title", ""));
                                        businessEntity.setSdate(jObject
                                                .optString("sdate", ""));
                                        businessList.add(businessEntity);
                                    }
                                    // Nothing waits for the insert thread. An empty list skips the
                                    // insert, but the date below is still cached.
                                    if (businessList.size() > 0) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SaveAeraData.insertBData(context, businessList);
                                            }
                                        }).start();
                                    }
                                }
                                MySharepreferences.putString(context,
                                        "cityCache", "business", dataJsonObject
                                                .optString("date", date));
                            } else {
                                // A state other than 100 shows the server's info text, and a reply
                                // without info throws into the catch.
                                Toast.makeText(context,
                                        jsonObject.getString("info"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String e) {
                        super.onFail(e);
                        Log.e(LOG_TAG + "响应失败", e);
                    }
                });
    }

    /**
     * 验证消费码，成功后回传 what、obj=订单、arg1=index；结束时关掉调用方的等待框
     */
    public void requestVilidation(String codeId, final int what, final DialogView dialogView, final int index) {
        // The wait dialog is dismissed first in both callbacks, so it closes whatever the outcome.
        // The type field is always "2".
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = getBasicRequestParams(context);
        baseRequest.put("codeid", codeId);
        baseRequest.put("type", "2");
        L.d(baseRequest.toString());
        sClient.doPost("http://api.merchant.example/sellerService/verify", baseRequest, new CallBack() {
            @Override
            public void onSuccess(String content) {
                dialogView.dimissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        Message message = new Message();
                        message.what = what;
                        // The response value is passed on as a string. If response is missing,
                        // getString throws and no message is posted.
                        message.obj = ConsumeEntity.createConsumeEntity(jsonObject.getString("response"));
                        message.arg1 = index;
                        handler.sendMessage(message);
                    } else {
                        // optString yields empty text when info is missing, so this branch cannot
                        // throw, unlike the toasts in getBankInfo and getBusinessUpdate.
                        ToastHelper.showToast(context, jsonObject.optString("info"), Toast.LENGTH_SHORT);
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

    /**
     * 处理退款(status 1 同意)，成功后回传 what、obj=订单
     */
    public void requestShenshu(final ConsumeEntity consumeEntity, String bid, final int what, String status) {
        // Sends bid and status. On state 100 it posts the caller's own consumeEntity back, which
        // this code does not change. Only onSuccess is overridden, so a failed request produces
        // neither a message nor a toast from this method.
        SGHttpClient sClient = new SGHttpClient(context);
        BaseRequest baseRequest = getBasicRequestParams(context);
        baseRequest.put("bid", bid);
        baseRequest.put("status", status);
        L.d(baseRequest.toString());
        sClient.doPost("http://api.merchant.example/sellerService/appeal", baseRequest, new CallBack() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getInt("state") == 100) {
                        Message message = new Message();
                        message.what = what;
                        message.obj = consumeEntity;
                        handler.sendMessage(message);
                    } else {
                        ToastHelper.showToast(context, jsonObject.optString("info"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the fields shared by every session-bound request: app version, system version and the
     * current user's session token, read at the moment this runs. Callers add apiversion through
     * one of the wrappers below.
     */
    public static BaseRequest createBaeRequest(Context context) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.put("appversion", AppManager.getVersionName(context));
        baseRequest.put("systemversion", SystemUtils.getSystemVersion());
        baseRequest.put("sessiontoken", LAppLication.getUserInfo().getCode());
        return baseRequest;
    }

    /**
     * The wrappers differ only in the number passed to SystemUtils.getAPIVersion: 4, 2, 3 and 1 in
     * the order they appear.
     */
    public static BaseRequest getBasicRequestParams4(Context context) {
        BaseRequest baseRequest = createBaeRequest(context);
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(4));
        return baseRequest;
    }

    public static BaseRequest getBasicRequestParams2(Context context) {
        BaseRequest baseRequest = createBaeRequest(context);
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(2));
        return baseRequest;
    }

    public static BaseRequest getBasicRequestParamsAPI3(Context context) {
        BaseRequest baseRequest = createBaeRequest(context);
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(3));
        return baseRequest;
    }

    /**
     * The version-1 form, used by getBankInfo, requestVilidation and requestShenshu.
     */
    public static BaseRequest getBasicRequestParams(Context context) {
        BaseRequest baseRequest = createBaeRequest(context);
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(1));
        return baseRequest;
    }

    /**
     * Has the same fields as getBasicRequestParams except sessiontoken; getCity and
     * getBusinessUpdate use it.
     */
    public static BaseRequest getNoSessionBasicRequestParams(Context context) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.put("appversion", AppManager.getVersionName(context));
        baseRequest.put("systemversion", SystemUtils.getSystemVersion());
        baseRequest.put("apiversion", SystemUtils.getAPIVersion(1));
        return baseRequest;
    }
}
