// Backend replacement for tests: the "more" tab (wallet settings, invoice, log out, shop introduction and basic
// info with its review, SMS codes and password changes, feedback) and the map service's reverse geocoder.
// Run: java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

/**
 * Serves the more tab's endpoints and a reverse geocoder from the in-memory JSON lists in r.s.
 * Most handlers look up the merchant's own row in a list keyed by sellerid and change it in place.
 * A basic-info edit is kept under "pending" until it is cancelled, and getbaseinfo shows it with
 * status 0 while it is there. Codes from getmsgcode go into "smscodes", where smsinbox reads them
 * back. changepassword accepts only the newest code for the account's phone, and only once.
 * regeocode returns the stored place nearest to the given point, with the distance in metres at
 * 111320 per degree.
 */
final class MoreEndpoints {
    private static final Random RANDOM = new Random();

    private MoreEndpoints() { }

    static void register(BackendServer s) {
        s.add("management", MoreEndpoints::management);
        s.add("autowithdrawal", MoreEndpoints::autowithdrawal);
        s.add("autodividend", MoreEndpoints::autodividend);
        s.add("invoice", MoreEndpoints::invoice);
        s.add("quit", MoreEndpoints::quit);
        s.add("feedback", MoreEndpoints::feedback);
        s.add("summaryinfo", MoreEndpoints::summaryinfo);
        s.add("summary", MoreEndpoints::summary);
        s.add("getbaseinfo", MoreEndpoints::getbaseinfo);
        s.add("setbaseinfo", MoreEndpoints::setbaseinfo);
        s.add("getmsgcode", MoreEndpoints::getmsgcode);
        s.add("smsinbox", MoreEndpoints::smsinbox);
        s.add("changepassword", MoreEndpoints::changepassword);
        // minimal check of the wallet password for the tests; the withdraw endpoints bring the full one
        s.add("regeocode", MoreEndpoints::regeocode);
    }

    /** The merchant's row of a store list keyed by sellerid. */
    private static JsonObject row(Request r, String key) {
        JsonObject o = r.s.find(key, "sellerid", str(r.merchant(), "sellerid"));
        if (o == null) throw new Fail(101, "没有该商家的资料");
        return o;
    }

    /** Wallet settings and the invoice limit that the more tab prefetches. */
    private static String management(Request r) {
        JsonObject w = row(r, "wallets"), o = new JsonObject();
        for (String k : new String[]{"mention", "money", "cmamount", "ledger"}) o.add(k, w.get(k));
        o.addProperty("content", str(w, "content"));
        o.addProperty("maxprice", plain(w.get("maxprice").getAsDouble()));
        return ok(o);
    }

    /** mention 1 turns auto withdrawal on with the amounts (each 50-50000, together at most 50000); 0 turns it off. */
    private static String autowithdrawal(Request r) {
        JsonObject w = row(r, "wallets");
        boolean on = "1".equals(r.p("mention"));
        double money = decimal(r.p("money")), cm = decimal(r.p("cmamount"));
        if (on && (money < 50 || money > 50000 || cm < 50 || cm > 50000)) throw new Fail(101, "金额在50-50000之间");
        if (on && money + cm > 50000) throw new Fail(101, "营业收入提现和返利收入提现共用限额5W");
        w.addProperty("mention", on ? 1 : 0);
        if (money > 0) w.addProperty("money", money);
        if (cm > 0) w.addProperty("cmamount", cm);
        return BackendServer.envelope(100, on ? "已开启自动提现" : "已关闭自动提现", null);
    }

    private static String autodividend(Request r) {
        JsonObject w = row(r, "wallets");
        if (!r.p("ledger").matches("[01]")) throw new Fail(101, "参数错误");
        w.addProperty("ledger", Integer.parseInt(r.p("ledger")));
        return BackendServer.envelope(100, "1".equals(r.p("ledger")) ? "已开启自动分账" : "已关闭自动分账", null);
    }

    /** An invoice application: the amount comes off the invoiceable maximum. */
    private static String invoice(Request r) {
        JsonObject w = row(r, "wallets");
        double amount = decimal(r.p("amount")), max = w.get("maxprice").getAsDouble();
        for (String k : new String[]{"invoicetitle", "taxid", "address"})
            if (r.p(k).trim().isEmpty()) throw new Fail(101, "请填写完整的发票信息");
        if (amount <= 0) throw new Fail(101, "申请金额错误");
        if (amount > max) throw new Fail(101, "申请金额不能大于可开票金额" + plain(max) + "元");
        w.addProperty("maxprice", max - amount);
        JsonObject i = new JsonObject();
        i.addProperty("sellerid", w.get("sellerid").getAsInt());
        i.addProperty("amount", amount);
        for (String k : new String[]{"invoicetitle", "taxid", "address", "note"}) i.addProperty(k, r.p(k));
        i.addProperty("sdate", now());
        i.addProperty("status", 0);
        r.s.list("invoices").add(i);
        return BackendServer.envelope(100, "申请成功", null);
    }

    /** Log out: the session token is no longer accepted. */
    private static String quit(Request r) {
        r.account();
        r.s.sessions.remove(r.p("sessiontoken"));
        return ok(null);
    }

    private static String feedback(Request r) {
        JsonObject a = r.account();
        String content = r.p("content").trim();
        if (content.isEmpty()) throw new Fail(101, "反馈内容不能为空");
        if (content.length() > 80) throw new Fail(101, "反馈内容不能超过80个字");
        JsonObject f = new JsonObject();
        f.add("aid", a.get("aid"));
        f.add("sellerid", a.get("sellerid"));
        f.addProperty("content", content);
        f.addProperty("sdate", now());
        r.s.list("feedbacks").add(f);
        return BackendServer.envelope(100, "提交成功", null);
    }

    /** The shop introduction, with the category name made from the industries. */
    private static String summaryinfo(Request r) {
        JsonObject m = r.merchant(), in = row(r, "shopintros");
        JsonObject o = in.deepCopy();
        o.remove("sellerid");
        o.addProperty("sellername", str(m, "sellername"));
        o.addProperty("categoryname", categoryName(r, str(in, "category"), str(in, "genre")));
        return ok(o);
    }

    /** Saves the introduction; imgurl {"imgurl":[{picid, picurl (uploaded file), breurl}]} replaces or adds photos. */
    private static String summary(Request r) {
        JsonObject in = row(r, "shopintros");
        String tel = r.p("tel").replace("-", "");
        if (!tel.matches("\\d{7,}")) throw new Fail(101, "联系电话错误");
        for (String k : new String[]{"sdate", "introduce", "dishes"})
            if (r.p(k).trim().isEmpty()) throw new Fail(101, "请填写完整的商家介绍");
        if (categoryName(r, r.p("category"), r.p("genre")).isEmpty()) throw new Fail(101, "行业类别错误");
        JsonArray pics = in.getAsJsonArray("picimg");
        JsonArray sent = r.p("imgurl").isEmpty() ? new JsonArray()
                : JsonParser.parseString(r.p("imgurl")).getAsJsonObject().getAsJsonArray("imgurl");
        for (JsonElement e : sent) {
            JsonObject p = e.getAsJsonObject();
            String file = str(p, "picurl");
            if (file.isEmpty()) continue;
            JsonObject old = null;
            for (JsonElement x : pics) if (str(x.getAsJsonObject(), "picid").equals(str(p, "picid"))) old = x.getAsJsonObject();
            if (old == null) {
                if (pics.size() >= 6) throw new Fail(101, "环境图片最多6张");
                int id = 0;
                for (JsonElement x : pics) id = Math.max(id, x.getAsJsonObject().get("picid").getAsInt());
                old = new JsonObject();
                old.addProperty("picid", id + 1);
                pics.add(old);
            }
            old.addProperty("picurl", BackendServer.BASE + file);
        }
        in.addProperty("tel", tel);
        for (String k : new String[]{"iswifi", "isparking", "agio_agio", "category", "genre"}) in.addProperty(k, integer(r.p(k)));
        for (String k : new String[]{"sdate", "introduce", "dishes", "sellertips"}) in.addProperty(k, r.p(k));
        return BackendServer.envelope(100, "保存成功", null);
    }

    /** Basic info: the edit under review (status 0) when there is one, else the current info (1, or 2 with a reason). */
    private static String getbaseinfo(Request r) {
        JsonObject m = r.merchant(), b = row(r, "shopbase");
        JsonObject shown = b.has("pending") ? b.getAsJsonObject("pending") : b;
        JsonObject o = new JsonObject();
        o.add("sellerid", m.get("sellerid"));
        o.addProperty("status", b.has("pending") ? 0 : b.get("status").getAsInt());
        o.addProperty("sellername", b.has("pending") ? str(shown, "sellername") : str(m, "sellername"));
        o.addProperty("logo", b.has("pending") ? str(shown, "logo") : str(m, "logoimg"));
        o.addProperty("province", area(r, "areas", str(shown, "province")));
        o.addProperty("city", area(r, "areas", str(shown, "city")));
        o.addProperty("area", area(r, "areas", str(shown, "area")));
        o.addProperty("zoneid", area(r, "businessareas", str(shown, "zoneid")));
        for (String k : new String[]{"address", "landmark"}) o.addProperty(k, str(shown, k));
        o.add("longitude", shown.get("longitude"));
        o.add("latitude", shown.get("latitude"));
        o.addProperty("reason", str(b, "reason"));
        return ok(o);
    }

    /** status 0 submits an edit for review, 3 cancels the edit under review. */
    private static String setbaseinfo(Request r) {
        JsonObject m = r.merchant(), b = row(r, "shopbase");
        if ("3".equals(r.p("status"))) {
            if (!b.has("pending")) throw new Fail(101, "没有待审核的修改");
            b.remove("pending");
            return BackendServer.envelope(100, "已撤销修改申请", null);
        }
        if (!"0".equals(r.p("status"))) throw new Fail(101, "审核状态错误");
        String name = r.p("sellername").trim();
        if (name.length() < 2 || name.length() > 50) throw new Fail(101, "商家名称为2-50个字符");
        if (area(r, "areas", r.p("province")).isEmpty() || area(r, "areas", r.p("city")).isEmpty()
                || area(r, "areas", r.p("area")).isEmpty() || area(r, "businessareas", r.p("zoneid")).isEmpty())
            throw new Fail(101, "请选择省市区和商圈");
        if (r.p("address").trim().isEmpty()) throw new Fail(101, "地址不能为空");
        JsonObject p = new JsonObject();
        p.addProperty("sellername", name);
        String logo = r.p("logo");
        p.addProperty("logo", logo.startsWith("upload/") ? BackendServer.BASE + logo : str(m, "logoimg"));
        for (String k : new String[]{"province", "city", "area", "zoneid", "address", "landmark"}) p.addProperty(k, r.p(k));
        p.addProperty("longitude", decimal(r.p("longitude")));
        p.addProperty("latitude", decimal(r.p("latitude")));
        b.add("pending", p);
        return BackendServer.envelope(100, "修改申请已提交,请等待审核", null);
    }

    /** Sends a 6-digit code to the account's phone (kept in "smscodes"); answers its codeid. */
    private static String getmsgcode(Request r) {
        JsonObject a = r.account();
        if (!r.p("phone").equals(str(a, "phone"))) throw new Fail(101, "手机号码错误");
        JsonObject c = new JsonObject();
        c.addProperty("codeid", String.valueOf(r.s.list("smscodes").size() + 1));
        c.addProperty("phone", r.p("phone"));
        c.addProperty("codetype", r.p("codetype"));
        c.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        c.addProperty("used", false);
        c.addProperty("sdate", now());
        r.s.list("smscodes").add(c);
        JsonObject o = new JsonObject();
        o.addProperty("codeid", str(c, "codeid"));
        return ok(o);
    }

    /** The phone's side of the SMS: the last message sent to `phone`. */
    private static String smsinbox(Request r) {
        JsonObject last = null;
        for (JsonElement e : r.s.list("smscodes")) if (str(e.getAsJsonObject(), "phone").equals(r.p("phone"))) last = e.getAsJsonObject();
        if (last == null) throw new Fail(101, "没有短信");
        JsonObject o = new JsonObject();
        o.addProperty("codeid", str(last, "codeid"));
        o.addProperty("code", str(last, "code"));
        o.addProperty("content", "您的验证码是" + str(last, "code") + ",请勿泄露给他人。");
        return ok(o);
    }

    /**
     * pwdtype 0 the login password (old checked; the account's sessions end), 1 the wallet password (old checked),
     * 4 sets or resets the wallet password. Each needs the last unused SMS code sent to the account's phone.
     */
    private static String changepassword(Request r) {
        JsonObject a = r.account(), m = r.merchant();
        String type = r.p("pwdtype"), newpwd = r.p("newpwd");
        if (!type.matches("[014]")) throw new Fail(101, "密码类型错误");
        if (!newpwd.matches("[0-9a-fA-F]{32}")) throw new Fail(101, "新密码格式错误");
        JsonObject code = null;
        for (JsonElement e : r.s.list("smscodes")) if (str(e.getAsJsonObject(), "phone").equals(str(a, "phone"))) code = e.getAsJsonObject();
        if (code == null || code.get("used").getAsBoolean() || !str(code, "code").equals(r.p("verifycode")))
            throw new Fail(101, "验证码错误");
        if ("0".equals(type) && !str(a, "password").equalsIgnoreCase(r.p("oldpwd"))) throw new Fail(101, "原密码错误");
        if ("1".equals(type) && (str(m, "walletpwd").isEmpty() || !str(m, "walletpwd").equalsIgnoreCase(r.p("oldpwd"))))
            throw new Fail(101, "原钱包密码错误");
        code.addProperty("used", true);
        if ("0".equals(type)) {
            a.addProperty("password", newpwd.toLowerCase());
            r.s.sessions.values().removeIf(str(a, "aid")::equals);
            return BackendServer.envelope(100, "登录密码修改成功", null);
        }
        m.addProperty("walletpwd", newpwd.toLowerCase());
        return BackendServer.envelope(100, "1".equals(type) ? "钱包密码修改成功" : "钱包密码设置成功", null);
    }

    /** The map service's reverse geocoder: the stored place nearest to latitude/longitude. */
    private static String regeocode(Request r) {
        double lat = decimal(r.p("latitude")), lng = decimal(r.p("longitude")), best = Double.MAX_VALUE;
        JsonObject near = null;
        for (JsonElement e : r.s.list("places")) {
            JsonObject p = e.getAsJsonObject();
            double dy = p.get("latitude").getAsDouble() - lat;
            double dx = (p.get("longitude").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double d = Math.sqrt(dx * dx + dy * dy) * 111320;
            if (d < best) { best = d; near = p; }
        }
        if (near == null) throw new Fail(101, "没有地点数据");
        JsonObject o = new JsonObject();
        o.addProperty("formatAddress", str(near, "address"));
        o.addProperty("name", str(near, "name"));
        o.addProperty("distance", Math.round(best));
        return ok(o);
    }

    /** "id;name" of an area or business area id, "" when unknown. */
    private static String area(Request r, String key, String id) {
        JsonObject a = id.isEmpty() ? null : r.s.find(key, "businessareas".equals(key) ? "bid" : "areaid", id);
        return a == null ? "" : id + ";" + str(a, "title");
    }

    /** "industry/item" of a category and genre id, "" when they do not match. */
    private static String categoryName(Request r, String category, String genre) {
        JsonObject c = r.s.find("industries", "tid", category);
        if (c == null) return "";
        for (JsonElement e : c.getAsJsonArray("items"))
            if (str(e.getAsJsonObject(), "tid").equals(genre)) return str(c, "title") + "/" + str(e.getAsJsonObject(), "title");
        return "";
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int integer(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static double decimal(String s) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
