// Backend replacement for tests: start and login endpoints (areas, industries, login, update check,
// protocols, the regular discount). Run: java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class StartEndpoints {
    private StartEndpoints() { }

    static void register(BackendServer s) {
        s.add("getcitydata", r -> since(r, "areas", "areas"));
        s.add("getbusinessdata", r -> since(r, "businessareas", "areas"));
        s.add("gettradedata", r -> since(r, "industries", "business"));
        s.add("login", StartEndpoints::login);
        s.add("busmanage", StartEndpoints::busmanage);
        s.add("appUpdate", StartEndpoints::appUpdate);
        s.add("protocol", StartEndpoints::protocol);
        s.add("discountinfo", StartEndpoints::discountinfo);
        s.add("discount", StartEndpoints::discount);
    }

    /** The rows of `key` with sdate later than `date`; response.date = the newest sdate, else `date`. */
    private static String since(Request r, String key, String as) {
        String date = r.p("date"), newest = date;
        JsonArray rows = new JsonArray();
        for (JsonElement e : r.s.list(key)) {
            String d = str(e.getAsJsonObject(), "sdate");
            if (d.compareTo(date) <= 0) continue;
            rows.add(e);
            if (d.compareTo(newest) > 0) newest = d;
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", newest);
        o.add(as, rows);
        return ok(o);
    }

    private static String login(Request r) {
        JsonObject a = r.s.find("accounts", "account", r.p("account"));
        if (a == null) throw new Fail(304, "该用户不存在");
        if (!str(a, "password").equalsIgnoreCase(r.p("password"))) throw new Fail(305, "密码错误");
        JsonObject m = r.s.find("merchants", "sellerid", str(a, "sellerid"));
        JsonObject o = new JsonObject();
        o.addProperty("sessiontoken", r.s.newSession(a));
        o.addProperty("type", str(a, "type"));
        o.addProperty("aid", str(a, "aid"));
        o.addProperty("sellerid", str(m, "sellerid"));
        o.addProperty("count", m.get("count").getAsInt());
        o.addProperty("phone", str(a, "phone"));
        o.addProperty("iswallet", str(m, "walletpwd").isEmpty() ? "0" : "1");
        o.addProperty("sellername", str(m, "sellername"));
        o.addProperty("callname", str(a, "nname"));
        o.addProperty("logoimg", str(m, "logoimg"));
        o.addProperty("isonline", str(m, "isonline"));
        o.addProperty("ismultiple", str(m, "ismultiple"));
        o.addProperty("workno", str(a, "workno"));
        o.addProperty("service", m.get("service").getAsInt());
        return ok(o);
    }

    private static String busmanage(Request r) {
        JsonObject m = r.merchant(), o = new JsonObject();
        for (String k : new String[]{"sellergrade", "ispay", "isactive", "isopenbook"}) o.addProperty(k, m.get(k).getAsInt());
        o.addProperty("ischain", str(m, "ischain"));
        return ok(o);
    }

    /** 100 with the APK URL and notes when the stored version name is newer than `appversion`, else 112. */
    private static String appUpdate(Request r) {
        JsonObject v = r.s.obj("version");
        if (compareVersions(str(v, "versionname"), r.p("appversion")) <= 0) throw new Fail(112, "已是最新版本");
        JsonArray content = new JsonArray(), notes = v.getAsJsonArray("notes");
        for (int i = 0; i < notes.size(); i++) {
            JsonObject c = new JsonObject();
            c.add("info" + (i + 1), notes.get(i));
            content.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("appurl", BackendServer.BASE + str(v, "apk"));
        o.add("content", content);
        return ok(o);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** isprotocol=1 accepts: protype 0 the cooperation protocol (count), 1 the platform protocol (service). */
    private static String protocol(Request r) {
        JsonObject m = r.merchant();
        if (!"1".equals(r.p("isprotocol"))) throw new Fail(101, "未同意协议");
        m.addProperty("1".equals(r.p("protype")) ? "service" : "count", 1);
        JsonObject o = new JsonObject();
        o.add("count", m.get("count"));
        o.add("service", m.get("service"));
        return ok(o);
    }

    /** The merchant's discount plans (optionally only `type`) as response.agio[]. */
    private static String discountinfo(Request r) {
        String seller = str(r.merchant(), "sellerid");
        JsonArray agio = new JsonArray();
        for (JsonElement e : r.s.list("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "sellerid").equals(seller) && (r.p("type").isEmpty() || r.p("type").equals(str(d, "type")))) agio.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("agio", agio);
        return ok(o);
    }

    /**
     * Saves a new rate for plan `type` (1 regular, 2 weekly, 3 dates). It is pending: newagio, the shares and
     * nagiodata change, baseagio stays the current rate. A plan the merchant lacks is created.
     */
    private static String discount(Request r) {
        String seller = str(r.merchant(), "sellerid");
        int type = integer(r.p("type"));
        if (type < 1 || type > 3) throw new Fail(101, "折扣类型错误");
        double newagio = decimal(r.p("newagio"));
        if (newagio <= 0 || newagio > 1) throw new Fail(101, "新折扣设置错误");
        JsonObject d = null;
        for (JsonElement e : r.s.list("discounts")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "sellerid").equals(seller) && str(o, "type").equals(String.valueOf(type))) d = o;
        }
        if (d == null) {
            d = new JsonObject();
            int aid = 0;
            for (JsonElement e : r.s.list("discounts")) aid = Math.max(aid, e.getAsJsonObject().get("aid").getAsInt());
            d.addProperty("aid", aid + 1);
            d.addProperty("sellerid", Integer.parseInt(seller));
            d.addProperty("type", type);
            d.addProperty("status", integer(r.p("status")));
            d.addProperty("baseagio", decimal(r.p("baseagio")));
            d.addProperty("stdate", r.p("stdate"));
            d.addProperty("endate", r.p("endate"));
            d.addProperty("remarks", "");
            d.addProperty("week", r.p("week"));
            d.addProperty("weektime", integer(r.p("weektime")));
            d.addProperty("eweektime", integer(r.p("eweektime")));
            r.s.list("discounts").add(d);
        }
        d.addProperty("newagio", newagio);
        for (String k : new String[]{"income", "sledger", "yledger", "pledger", "jledger"}) d.addProperty(k, decimal(r.p(k)));
        JsonObject n = new JsonObject();
        n.addProperty("nstatus", integer(r.p("status")));
        n.addProperty("nweek", r.p("week"));
        n.addProperty("nweektime", integer(r.p("weektime")));
        n.addProperty("neweektime", integer(r.p("eweektime")));
        n.addProperty("nstdate", r.p("stdate"));
        n.addProperty("nendate", r.p("endate"));
        d.add("nagiodata", n);
        JsonObject o = new JsonObject();
        long base = Math.round(d.get("baseagio").getAsDouble() * 100);
        o.addProperty("text", (base > 0 ? "当前折扣" + base + "％，" : "") + "新折扣" + Math.round(newagio * 100) + "％次日凌晨生效");
        return ok(o);
    }

    private static int integer(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static double decimal(String s) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
