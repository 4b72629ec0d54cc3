// Backend replacement for tests: the events that push a message to a merchant's socket (BackendServer.push).
// They are done by the other side (a customer, the bank, the platform's staff), never by this app, so they are
// stub-only paths that a test calls to cause the event, e.g. GET /sellerService/stub/withdrawfail?sellerid=1001&money=80:
//   stub/refundapply  sellerid, bid, money    a customer asks for a refund on an order     → opens the main screen (6)
//   stub/withdrawfail sellerid, money, reason the bank returns a withdrawal              → withdraw-failure page (7)
//   stub/shopreview   sellerid, result 1|2    the shop info passed (1) or failed (2) review → shop info (8)
//   stub/notice       title, content          a platform notice, stored as a page         → that web page
// Each event is stored in its list, every message in "pushmessages"; the answer is {pushId, sent}: sent = how many
// of the merchant's accounts had a logged-in socket.
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class PushEndpoints {
    private PushEndpoints() { }

    static void register(BackendServer s) {
        s.add("stub/refundapply", PushEndpoints::refundapply);
        s.add("stub/withdrawfail", PushEndpoints::withdrawfail);
        s.add("stub/shopreview", PushEndpoints::shopreview);
        s.add("stub/notice", PushEndpoints::notice);
    }

    private static String refundapply(Request r) {
        JsonObject m = merchant(r);
        if (r.p("bid").isEmpty() || money(r) <= 0) throw new Fail(101, "订单号或退款金额错误");
        JsonObject e = event(r, "refundapplies", m);
        e.addProperty("bid", r.p("bid"));
        e.addProperty("money", r.p("money"));
        e.addProperty("status", 0);
        return send(r, m, message(4, "退款申请", "订单" + r.p("bid") + "的顾客申请退款" + r.p("money") + "元", 3, 6, ""));
    }

    private static String withdrawfail(Request r) {
        JsonObject m = merchant(r);
        if (money(r) <= 0) throw new Fail(101, "提现金额错误");
        JsonObject e = event(r, "withdrawfails", m);
        e.addProperty("money", r.p("money"));
        e.addProperty("reason", r.p("reason"));
        JsonObject msg = message(2, "提现失败", "您提现的" + r.p("money") + "元未能到账，" + r.p("reason"), 3, 7, "");
        msg.addProperty("moneyNumber", r.p("money"));
        return send(r, m, msg);
    }

    private static String shopreview(Request r) {
        JsonObject m = merchant(r);
        boolean passed = "1".equals(r.p("result"));
        if (!passed && !"2".equals(r.p("result"))) throw new Fail(101, "审核结果错误");
        event(r, "shopreviews", m).addProperty("result", r.p("result"));
        return send(r, m, message(3, "商家信息审核", passed ? "您提交的商家信息已通过审核"
                : "您提交的商家信息未通过审核：" + r.p("reason"), 3, 8, ""));
    }

    /** A notice for every merchant: its page is served as notice<n>.jsp. */
    private static String notice(Request r) {
        if (r.p("title").isEmpty()) throw new Fail(101, "标题不能为空");
        JsonObject e = event(r, "notices", null);
        String page = "notice" + r.s.list("notices").size() + ".jsp";
        e.addProperty("title", r.p("title"));
        e.addProperty("content", r.p("content"));
        e.addProperty("page", page);
        JsonObject p = new JsonObject();
        JsonArray paragraphs = new JsonArray();
        paragraphs.add(r.p("content"));
        p.addProperty("title", r.p("title"));
        p.add("paragraphs", paragraphs);
        r.s.obj("pages").add(page, p);
        return send(r, null, message(1, r.p("title"), r.p("content"), 2, 0, BackendServer.BASE + page));
    }

    private static JsonObject merchant(Request r) {
        JsonObject m = r.s.find("merchants", "sellerid", r.p("sellerid"));
        if (m == null) throw new Fail(101, "商家不存在");
        return m;
    }

    private static double money(Request r) {
        try { return Double.parseDouble(r.p("money")); } catch (NumberFormatException e) { return 0; }
    }

    /** Stores a new event (merchant, time) in list `key`; returns it for its other fields. */
    private static JsonObject event(Request r, String key, JsonObject merchant) {
        JsonObject e = new JsonObject();
        if (merchant != null) e.add("sellerid", merchant.get("sellerid"));
        e.addProperty("sdate", now());
        r.s.list(key).add(e);
        return e;
    }

    /** A push message with the fields the app's LPushEntity reads; client 2 is the merchant app. */
    private static JsonObject message(int pushType, String title, String content, int openType, int activity, String action) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "push");
        o.addProperty("pushTitle", title);
        o.addProperty("pushContent", content);
        o.addProperty("openType", openType);
        o.addProperty("activity", activity);
        o.addProperty("action", action);
        o.addProperty("client", 2);
        o.addProperty("hintType", 0);
        o.addProperty("pushType", pushType);
        o.addProperty("date", now());
        return o;
    }

    /** Sends to every account of the merchant (of all merchants when null) and logs the message. */
    private static String send(Request r, JsonObject merchant, JsonObject msg) {
        msg.addProperty("pushId", r.s.list("pushmessages").size() + 1);
        int sent = 0;
        for (JsonElement a : r.s.list("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (merchant != null && !str(account, "sellerid").equals(str(merchant, "sellerid"))) continue;
            if (r.s.push(account.get("aid").getAsInt(), msg)) sent++;
        }
        JsonObject logged = msg.deepCopy();
        logged.addProperty("sent", sent);
        r.s.list("pushmessages").add(logged);
        JsonObject o = new JsonObject();
        o.add("pushId", msg.get("pushId"));
        o.addProperty("sent", sent);
        return ok(o);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
