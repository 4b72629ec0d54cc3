// Backend replacement for tests: applying to become a merchant (applyseller). Applications are kept in the
// store's "applications" list, under review (status 0). Run: java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class ApplyEndpoints {
    private ApplyEndpoints() { }

    /** Fields an application needs, with the message for a missing one. */
    private static final String[][] REQUIRED = {
            {"sellername", "商家名称不能为空"}, {"province", "请选择省份"}, {"city", "请选择市县"}, {"area", "请选择区域"},
            {"category", "请选择类别"}, {"genre", "请选择类别"}, {"address", "地址不能为空"}, {"tel", "电话不能为空"},
            {"phoneid", "联系人手机不能为空"}, {"fullname", "法人姓名不能为空"}, {"identity", "法人身份证不能为空"},
            {"baseagio", "折扣不能为空"}};
    /** Pictures it needs: each a file uploaded through fileUpload. */
    private static final String[][] PICTURES = {
            {"licenseurl", "请上传营业执照正面照片"}, {"licensefurl", "请上传营业执照反面照片"},
            {"identityzurl", "请上传法人身份证正面照片"}, {"identityfurl", "请上传法人身份证反面照片"},
            {"logoimg", "请添加LOGO图片"}, {"sellerpic", "请添加商家图片"}};
    /**
     * Request metadata that the endpoint drops from the stored application.
     */
    private static final String[] BASE = {"appversion", "systemversion", "sessiontoken", "apiversion"};

    /**
     * Called from the BackendServer constructor; the app reaches this at
     * /sellerService/applyseller.
     */
    static void register(BackendServer s) {
        s.add("applyseller", ApplyEndpoints::applyseller);
    }

    /**
     * Checks run in order, and the first failure answers {state 101, info} before anything is
     * stored.
     */
    private static String applyseller(Request r) {
        // Absent parameters read as "", and the trim makes a value of only spaces count as missing
        // too.
        for (String[] f : REQUIRED) if (r.p(f[0]).trim().isEmpty()) throw new Fail(101, f[1]);
        String name = r.p("sellername").trim();
        // Exact match of the trimmed name against both live merchants and pending applications.
        if (r.s.find("merchants", "sellername", name) != null || r.s.find("applications", "sellername", name) != null)
            throw new Fail(101, "该商家名称已存在");
        if (r.s.find("areas", "areaid", r.p("area")) == null) throw new Fail(101, "区域不存在");
        int agio;
        // A non-number becomes 0 and so fails the range check: "abc" gives 0 and the discount
        // message; "90" passes, "91" fails.
        try { agio = Integer.parseInt(r.p("baseagio").trim()); } catch (NumberFormatException e) { agio = 0; }
        if (agio < 1 || agio > 90) throw new Fail(101, "折扣设置应在1~90之间");
        // Each picture parameter must be a key of the served files, such as the fileurl
        // "upload/1.jpg" that fileUpload answers; the full picurl would not match.
        for (String[] f : PICTURES) if (!r.s.files.containsKey(r.p(f[0]))) throw new Fail(101, f[1]);

        JsonObject a = new JsonObject();
        int id = 0;
        // Next id is the highest stored applyid plus one: ids 3 and 7 give 8, an empty list gives
        // 1.
        for (JsonElement e : r.s.list("applications")) id = Math.max(id, e.getAsJsonObject().get("applyid").getAsInt());
        a.addProperty("applyid", id + 1);
        for (Map.Entry<String, String> e : r.params.entrySet()) a.addProperty(e.getKey(), e.getValue());
        for (String k : BASE) a.remove(k);
        // Set after the parameter copy so they replace any same-named parameter.
        a.addProperty("sellername", name);
        a.addProperty("status", 0);
        a.addProperty("applytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.s.list("applications").add(a);
        JsonObject o = new JsonObject();
        o.addProperty("applyid", id + 1);
        // str turns the stored 0 into the text "0".
        o.addProperty("status", str(a, "status"));
        return ok(o);
    }
}
