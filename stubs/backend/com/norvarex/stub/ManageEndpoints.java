// Backend replacement for tests: the manage tab (sub-accounts, staff performance, face-to-face collection,
// merchant offer, shop WiFi, authorisation switches, and the wallet password check that gates them).
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class ManageEndpoints {
    private ManageEndpoints() { }

    static void register(BackendServer s) {
        s.add("stafflist", ManageEndpoints::stafflist);
        s.add("delstaff", ManageEndpoints::delstaff);
        s.add("addstaff", ManageEndpoints::addstaff);
        s.add("modifystaff", ManageEndpoints::modifystaff);
        s.add("allstaff", ManageEndpoints::allstaff);
        s.add("staffperformance", ManageEndpoints::staffperformance);
        s.add("facepayment", ManageEndpoints::facepayment);
        s.add("getspecial", r -> ok(setting(r, "specials")));
        s.add("setspecial", ManageEndpoints::setspecial);
        s.add("getwifi", r -> ok(setting(r, "wifi")));
        s.add("setwifi", ManageEndpoints::setwifi);
        s.add("getaccredit", ManageEndpoints::getaccredit);
        s.add("setaccredit", ManageEndpoints::setaccredit);
    }

    /** The merchant's accounts; sub-accounts only (the main account is type 1) when `subOnly`. */
    private static List<JsonObject> accounts(Request r, boolean subOnly) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "sellerid").equals(seller) && !(subOnly && "1".equals(str(a, "type")))) out.add(a);
        }
        return out;
    }

    /** A sub-account of the merchant by aid; an unknown one answers 101. */
    private static JsonObject subAccount(Request r, String aid) {
        for (JsonObject a : accounts(r, true)) if (str(a, "aid").equals(aid.trim())) return a;
        throw new Fail(101, "该账号不存在");
    }

    /** Rows `page` (from 1) of `count` rows. */
    private static <T> List<T> page(Request r, List<T> rows) {
        int count = integer(r.p("count"), 10), page = Math.max(1, integer(r.p("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    /** Sub-accounts, paged: response.staffs[]. */
    private static String stafflist(Request r) {
        JsonArray staffs = new JsonArray();
        for (JsonObject a : page(r, accounts(r, true))) {
            JsonObject o = new JsonObject();
            o.addProperty("aid", a.get("aid").getAsInt());
            o.addProperty("type", integer(str(a, "type"), 0));
            for (String k : new String[]{"phone", "account", "sdate", "remarks", "fullname", "workno"}) o.addProperty(k, str(a, k));
            staffs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("staffs", staffs);
        return ok(o);
    }

    /** aid = "id;id;…;": removes those sub-accounts (all or none). */
    private static String delstaff(Request r) {
        List<JsonObject> gone = new ArrayList<>();
        for (String id : r.p("aid").split(";")) if (!id.trim().isEmpty()) gone.add(subAccount(r, id));
        if (gone.isEmpty()) throw new Fail(101, "请选择要删除的账号");
        for (Iterator<JsonElement> it = r.s.list("accounts").iterator(); it.hasNext(); )
            if (gone.contains(it.next().getAsJsonObject())) it.remove();
        return ok(null);
    }

    /** A new sub-account; the login account must be unused. response.aid. */
    private static String addstaff(Request r) {
        JsonObject m = r.merchant();
        String account = r.p("account").trim();
        if (account.isEmpty() || r.p("password").isEmpty()) throw new Fail(101, "账号和密码不能为空");
        if (r.s.find("accounts", "account", account) != null) throw new Fail(101, "该账号已存在");
        int aid = 0;
        for (JsonElement e : r.s.list("accounts")) aid = Math.max(aid, e.getAsJsonObject().get("aid").getAsInt());
        JsonObject a = new JsonObject();
        a.addProperty("aid", aid + 1);
        a.addProperty("account", account);
        a.addProperty("password", r.p("password").toLowerCase());
        a.addProperty("type", r.p("type"));
        a.add("sellerid", m.get("sellerid"));
        for (String k : new String[]{"fullname", "nname", "phone", "workno", "remarks"}) a.addProperty(k, r.p(k));
        a.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        r.s.list("accounts").add(a);
        JsonObject o = new JsonObject();
        o.addProperty("aid", aid + 1);
        return ok(o);
    }

    /** Changes a sub-account's names, type, work number and (when sent) password. */
    private static String modifystaff(Request r) {
        JsonObject a = subAccount(r, r.p("aid"));
        for (String k : new String[]{"type", "fullname", "nname", "remarks", "workno"}) a.addProperty(k, r.p(k));
        if (!r.p("newpassword").isEmpty()) a.addProperty("password", r.p("newpassword").toLowerCase());
        return ok(null);
    }

    /** Everyone of the merchant (main account included), for the performance filter. */
    private static String allstaff(Request r) {
        JsonArray staffs = new JsonArray();
        for (JsonObject a : accounts(r, false)) {
            JsonObject o = new JsonObject();
            o.addProperty("aid", a.get("aid").getAsInt());
            o.addProperty("fullname", str(a, "fullname"));
            o.addProperty("type", integer(str(a, "type"), 0));
            staffs.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("staffs", staffs);
        return ok(o);
    }

    /**
     * Per account (aid 0 = everyone) in month sdate (yyyy-MM), from the stored staff orders: usercount = distinct
     * members served, todayorder = orders; response.total = the members over all the accounts asked for.
     */
    private static String staffperformance(Request r) {
        String month = r.p("sdate"), aid = r.p("aid").trim();
        if (!month.matches("\\d{4}-\\d{2}")) throw new Fail(101, "日期格式错误");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : accounts(r, false)) if (aid.isEmpty() || "0".equals(aid) || str(a, "aid").equals(aid)) rows.add(a);
        JsonArray staffs = new JsonArray();
        Set<String> all = new HashSet<>();
        List<JsonObject> shown = page(r, rows);
        for (JsonObject a : rows) {
            Set<String> members = new HashSet<>();
            int orders = 0;
            for (JsonElement e : r.s.list("stafforders")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "aid").equals(str(a, "aid")) || !str(o, "sdate").startsWith(month)) continue;
                orders++;
                members.add(str(o, "uid"));
            }
            all.addAll(members);
            if (!shown.contains(a)) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"aid", "type", "nname", "remarks", "fullname", "workno"}) o.addProperty(k, str(a, k));
            o.addProperty("usercount", String.valueOf(members.size()));
            o.addProperty("todayorder", orders);
            staffs.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("staffs", staffs);
        return ok(o);
    }

    /** A face-to-face collection of `money` yuan: stored unpaid, answered with the URL its QR code carries. */
    private static String facepayment(Request r) {
        JsonObject account = r.account();
        double money;
        try { money = Double.parseDouble(r.p("money")); } catch (NumberFormatException e) { money = 0; }
        if (money <= 0 || money > 50000) throw new Fail(101, "收款金额须在0.01至50000元之间");
        JsonArray list = r.s.list("facepayments");
        JsonObject p = new JsonObject();
        p.addProperty("id", list.size() + 1);
        p.add("sellerid", account.get("sellerid"));
        p.add("aid", account.get("aid"));
        p.addProperty("money", r.p("money"));
        p.addProperty("status", 0);
        p.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        p.addProperty("payurl", BackendServer.BASE + "pay?fid=" + (list.size() + 1));
        list.add(p);
        return ok(p);
    }

    /** The merchant's entry of store list `key` (created with no fields when absent). */
    private static JsonObject setting(Request r, String key) {
        JsonObject m = r.merchant(), o = r.s.find(key, "sellerid", str(m, "sellerid"));
        if (o == null) {
            o = new JsonObject();
            o.add("sellerid", m.get("sellerid"));
            r.s.list(key).add(o);
        }
        return o;
    }

    private static String setspecial(Request r) {
        if (r.p("content").length() > 200) throw new Fail(101, "优惠内容不能超过200字");
        setting(r, "specials").addProperty("content", r.p("content"));
        return ok(null);
    }

    /** isopen 1 needs a name; a password, when given, has at least 8 characters (WPA). */
    private static String setwifi(Request r) {
        String name = r.p("wifiname").trim(), pwd = r.p("wifipwd");
        if ("1".equals(r.p("isopen")) && name.isEmpty()) throw new Fail(101, "请输入WiFi名称");
        if (!pwd.isEmpty() && pwd.length() < 8) throw new Fail(101, "WiFi密码至少8位");
        JsonObject w = setting(r, "wifi");
        w.addProperty("wifiname", name);
        w.addProperty("wifipwd", pwd);
        w.addProperty("isopen", "1".equals(r.p("isopen")) ? 1 : 0);
        return ok(null);
    }

    private static final String[] ACCREDIT = {"rebateout", "operatingout", "isshopinfo", "isdiscount"};

    /** The four switches, 0 (off) when never set. */
    private static String getaccredit(Request r) {
        JsonObject a = setting(r, "accredit");
        for (String k : ACCREDIT) if (!a.has(k)) a.addProperty(k, 0);
        return ok(a);
    }

    /** The four switches, each "1" or "0"; only the main account may change them. */
    private static String setaccredit(Request r) {
        if (!"1".equals(str(r.account(), "type"))) throw new Fail(101, "只有主账号可以修改授权");
        for (String k : ACCREDIT) if (!r.p(k).matches("[01]")) throw new Fail(101, "参数错误");
        JsonObject a = setting(r, "accredit");
        for (String k : ACCREDIT) a.addProperty(k, Integer.parseInt(r.p(k)));
        return ok(null);
    }

    private static int integer(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }
}
