// Backend replacement for tests: the income tab (overview, unread count, banners, rebate and revenue records,
// per-day counts, members, messages, order history). Computed from data.json "orders", "rebates", "members",
// "messages" and "banners"; the pages (explanation.jsp, the banners' links) are in "pages".
// Run: java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class IncomeEndpoints {
    private IncomeEndpoints() { }

    static void register(BackendServer s) {
        s.add("earnings", IncomeEndpoints::earnings);
        s.add("notmessage", IncomeEndpoints::notmessage);
        s.add("adactive", r -> { r.account(); return ok(r.s.list("banners")); });
        s.add("detailedlist", IncomeEndpoints::detailedlist);
        s.add("revenuelist", IncomeEndpoints::revenuelist);
        s.add("countlist", IncomeEndpoints::countlist);
        s.add("userlist", IncomeEndpoints::userlist);
        s.add("messagelist", IncomeEndpoints::messagelist);
        s.add("messdetails", IncomeEndpoints::messdetails);
        s.add("messdel", IncomeEndpoints::messdel);
        s.add("transactionlist", IncomeEndpoints::transactionlist);
    }

    // ---- the store, as the merchant of the session sees it ----

    /** "today-N HH:mm:ss" → the date N days before today; other dates as they are. */
    private static String when(String d) {
        if (!d.startsWith("today")) return d;
        int sp = d.indexOf(' ');
        String head = sp < 0 ? d : d.substring(0, sp);
        int n = head.length() > 5 ? Integer.parseInt(head.substring(6)) : 0;
        return LocalDate.now().minusDays(n) + (sp < 0 ? "" : d.substring(sp));
    }

    private static String day(JsonObject o, String k) {
        String d = when(str(o, k));
        return d.length() >= 10 ? d.substring(0, 10) : d;
    }

    /** The merchant's rows of `key`, newest first by `date`. */
    private static List<JsonObject> mine(Request r, String key, String date) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.s.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (seller.equals(str(o, "sellerid"))) rows.add(o);
        }
        rows.sort((a, b) -> when(str(b, date)).compareTo(when(str(a, date))));
        return rows;
    }

    /** The merchant's orders (VerifyEndpoints resolves their dates), newest first. */
    private static List<JsonObject> orders(Request r) {
        List<JsonObject> rows = VerifyEndpoints.orders(r);
        rows.sort((a, b) -> str(b, "sdate").compareTo(str(a, "sdate")));
        return rows;
    }

    /** An order that counts as revenue: paid and its money not gone back (0 unpaid, 5/11/12/13 refunds). */
    private static boolean revenue(JsonObject o) {
        int st = o.get("status").getAsInt();
        return st != 0 && st != 5 && st != 11 && st != 12 && st != 13;
    }

    /** Revenue is credited once the order is verified and split (2, 3). */
    private static boolean credited(JsonObject o) {
        int st = o.get("status").getAsInt();
        return st == 2 || st == 3;
    }

    /** The order history filter (ordertype): 1 not verified, 2 verified, 4 refund asked, 5 refunded, 6 complaints. */
    private static boolean filter(JsonObject o, String ordertype) {
        int st = o.get("status").getAsInt();
        switch (ordertype) {
            case "1": return st == 1;
            case "2": return st == 2 || st == 3;
            case "4": return st == 4 || st == 11 || st == 12 || st == 13;
            case "5": return st == 5;
            case "6": return st == 7 || st == 8 || st == 10;
            default: return true;
        }
    }

    /** searchtype 1 keeps the days from sdate to edate; otherwise all. */
    private static boolean inRange(Request r, String day) {
        return !"1".equals(r.p("searchtype")) || (day.compareTo(r.p("sdate")) >= 0 && day.compareTo(r.p("edate")) <= 0);
    }

    private static double num(JsonObject o, String k) {
        String v = str(o, k);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    /** Page `page` (from 1) of `count` rows. */
    private static <T> List<T> page(Request r, List<T> rows) {
        int count = integer(r.p("count"), 10), page = Math.max(1, integer(r.p("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    private static int integer(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // ---- endpoints ----

    /** The overview: available (the withdraw balances), rebate, revenue, order and member figures, total and today's. */
    private static String earnings(Request r) {
        String today = LocalDate.now().toString();
        JsonObject w = r.s.find("balances", "sellerid", str(r.merchant(), "sellerid"));
        double orderrebate = 0, giverebate = 0, todayrebate = 0;
        for (JsonObject b : mine(r, "rebates", "sdate")) {
            double v = num(b, "cmamount");
            if ("4".equals(str(b, "earningtype"))) giverebate += v; else orderrebate += v;
            if (today.equals(day(b, "sdate"))) todayrebate += v;
        }
        double todayincome = 0, alincome = 0, allturnover = 0;
        int todayorder = 0, allorder = 0;
        for (JsonObject o : orders(r)) {
            allorder++;
            boolean now = today.equals(day(o, "sdate"));
            if (now) todayorder++;
            if (!revenue(o)) continue;
            double income = num(o, "operating");
            alincome += income;
            allturnover += num(o, "money");
            if (now) todayincome += income;
        }
        int newmember = 0, allmember = 0;
        for (JsonObject m : mine(r, "members", "jointime")) {
            allmember++;
            if (today.equals(day(m, "jointime"))) newmember++;
        }
        double availablerebate = num(w, "availablerebate"), availableturnover = num(w, "availableturnover");
        JsonObject o = new JsonObject();
        o.addProperty("allavail", money(availablerebate + availableturnover));
        o.addProperty("availablerebate", money(availablerebate));
        o.addProperty("availableturnover", money(availableturnover));
        o.addProperty("orderrebate", money(orderrebate));
        o.addProperty("giverebate", money(giverebate));
        o.addProperty("allrebate", money(orderrebate + giverebate));
        o.addProperty("todayrebate", money(todayrebate));
        o.addProperty("newmember", String.valueOf(newmember));
        o.addProperty("allmember", String.valueOf(allmember));
        o.addProperty("todayincome", money(todayincome));
        o.addProperty("alincome", money(alincome));
        o.addProperty("allturnover", money(allturnover));
        o.addProperty("todayorder", String.valueOf(todayorder));
        o.addProperty("allorder", String.valueOf(allorder));
        return ok(o);
    }

    private static String notmessage(Request r) {
        int num = 0;
        for (JsonObject m : mine(r, "messages", "createtime")) if ("0".equals(str(m, "state"))) num++;
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        return ok(o);
    }

    /** Rebate records (earningtype 3: order rebates and platform subsidies) by dates, as response.seller[]. */
    private static String detailedlist(Request r) {
        if (!"3".equals(r.p("earningtype"))) throw new Fail(101, "收益类型错误");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : mine(r, "rebates", "sdate")) {
            if (!inRange(r, day(b, "sdate"))) continue;
            JsonObject o = b.deepCopy();
            o.remove("rid");
            o.remove("sellerid");
            o.addProperty("sdate", when(str(b, "sdate")));
            rows.add(o);
        }
        return ok(with("seller", array(page(r, rows))));
    }

    /** The revenue entries (earningtype 1) of the orders from sdate to edate, as response.seller[]. */
    private static String revenuelist(Request r) {
        if (!"1".equals(r.p("earningtype"))) throw new Fail(101, "收益类型错误");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : orders(r)) {
            if (!revenue(b) || !inRange(r, day(b, "sdate"))) continue;
            JsonObject v = VerifyEndpoints.view(r, b, false), o = new JsonObject();
            o.addProperty("earningtype", "1");
            for (String k : new String[]{"bid", "sdate", "codeid", "nname", "sellername", "status", "member", "profood"})
                o.addProperty(k, str(v, k));
            o.addProperty("consumamout", money(num(b, "money")));
            o.addProperty("isaccount", credited(b) ? "1" : "0");
            o.addProperty("ydate", str(b, "ldate"));
            o.addProperty("cmamount", money(num(b, "operating")));
            rows.add(o);
        }
        return ok(with("seller", array(page(r, rows))));
    }

    /**
     * Per-day totals, newest day first, as response.lists[{total, sdate}]: type 1 revenue (the merchant's income),
     * 3 orders (count, by the ordertype filter), 4 new members (count).
     */
    private static String countlist(Request r) {
        String type = r.p("type");
        Map<String, Double> days = new TreeMap<>(Comparator.reverseOrder());
        if ("1".equals(type) || "3".equals(type)) {
            for (JsonObject o : orders(r)) {
                if ("1".equals(type) ? !revenue(o) : !filter(o, r.p("ordertype"))) continue;
                days.merge(day(o, "sdate"), "1".equals(type) ? num(o, "operating") : 1, Double::sum);
            }
        } else if ("4".equals(type)) {
            for (JsonObject m : mine(r, "members", "jointime")) days.merge(day(m, "jointime"), 1.0, Double::sum);
        } else {
            throw new Fail(101, "统计类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Double> e : days.entrySet()) {
            if (!inRange(r, e.getKey())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("total", "1".equals(type) ? money(e.getValue()) : String.valueOf(e.getValue().intValue()));
            o.addProperty("sdate", e.getKey());
            rows.add(o);
        }
        return ok(with("lists", array(page(r, rows))));
    }

    /** The members who joined on `date` (all when empty) whose name or phone holds `search`, as response.users[]. */
    private static String userlist(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : mine(r, "members", "jointime")) {
            if (!r.p("date").isEmpty() && !r.p("date").equals(day(m, "jointime"))) continue;
            if (!str(m, "username").contains(r.p("search")) && !str(m, "userphone").contains(r.p("search"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userphone", str(m, "userphone"));
            o.addProperty("jointime", when(str(m, "jointime")));
            o.addProperty("username", str(m, "username"));
            rows.add(o);
        }
        return ok(with("users", array(page(r, rows))));
    }

    private static String messagelist(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : mine(r, "messages", "createtime")) {
            JsonObject o = m.deepCopy();
            o.remove("sellerid");
            o.remove("content");
            o.addProperty("createtime", when(str(m, "createtime")));
            rows.add(o);
        }
        return ok(with("messlist", array(page(r, rows))));
    }

    private static JsonObject message(Request r) {
        for (JsonObject m : mine(r, "messages", "createtime")) if (str(m, "id").equals(r.p("id"))) return m;
        throw new Fail(101, "消息不存在");
    }

    /** One message with its HTML content; reading it marks it read. */
    private static String messdetails(Request r) {
        JsonObject m = message(r);
        m.addProperty("state", "1");
        JsonObject o = new JsonObject();
        o.add("id", m.get("id"));
        o.addProperty("createtime", when(str(m, "createtime")));
        o.addProperty("title", str(m, "title"));
        o.addProperty("content", str(m, "content"));
        return ok(o);
    }

    private static String messdel(Request r) {
        r.s.list("messages").remove(message(r));
        return ok(null);
    }

    /** The orders of day `sdate` (all days when absent) under filter `ordertype`, as response.orders[]. */
    private static String transactionlist(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders(r)) {
            if (filter(o, r.p("ordertype")) && str(o, "sdate").startsWith(r.p("sdate")))
                rows.add(VerifyEndpoints.view(r, o, false));
        }
        return ok(with("orders", array(page(r, rows))));
    }
}
