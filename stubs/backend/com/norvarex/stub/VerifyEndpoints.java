// Backend replacement for tests: the verify tab's endpoints (verify a consume code, order lists and detail,
// split totals and one-key split, refund agreement and appeal, web console login by QR), answering from the
// stored "orders" and "weblogins" of data.json. Run: see BackendServer.
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class VerifyEndpoints {
    private VerifyEndpoints() { }

    static final int PAID = 1, SPLIT = 3, REFUNDING = 4, APPEALED = 7, REFUND_AGREED = 13;
    private static final String[] SHARES = {"operating", "business", "rebate", "platform", "joint"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A dividendlist type: which orders it lists and the date field it sorts by (newest first). */
    private static final class ListType {
        final Predicate<JsonObject> shows;
        final String sortBy;
        ListType(Predicate<JsonObject> shows, String sortBy) { this.shows = shows; this.sortBy = sortBy; }
    }

    /** dividendlist types by `type`; another list is one more line here. */
    static final Map<String, ListType> LISTS = new HashMap<>();
    static {
        LISTS.put("1", new ListType(o -> status(o) != 0, "sdate"));      // the day's paid orders (verify tab)
        LISTS.put("2", new ListType(o -> status(o) == SPLIT, "ldate"));  // split history
    }

    static void register(BackendServer s) {
        s.add("verify", VerifyEndpoints::verify);
        s.add("orderinfo", VerifyEndpoints::orderinfo);
        s.add("dividendlist", VerifyEndpoints::dividendlist);
        s.add("dividendhome", VerifyEndpoints::dividendhome);
        s.add("onekeydividend", VerifyEndpoints::onekeydividend);
        s.add("appeal", VerifyEndpoints::appeal);
        s.add("scancodelogin", VerifyEndpoints::scancodelogin);
    }

    /**
     * The session merchant's orders. Stored dates written "today[-N] HH:mm:ss" become the real date
     * (N days before today) the first time they are read after a load.
     */
    static List<JsonObject> orders(Request r) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : r.s.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"sdate", "ldate", "adate"}) {
                String v = str(o, k);
                if (!v.startsWith("today")) continue;
                String[] dt = v.split(" ");
                int days = dt[0].length() > 5 ? Integer.parseInt(dt[0].substring(6)) : 0;
                o.addProperty(k, LocalDate.now().minusDays(days) + " " + dt[1]);
            }
            if (str(o, "sellerid").equals(seller)) mine.add(o);
        }
        return mine;
    }

    static int status(JsonObject o) { return o.get("status").getAsInt(); }

    private static String now() { return LocalDateTime.now().format(TIME); }

    /**
     * An order as the app reads it: the stored fields, shop name, split time also as cdate, the shop's share as
     * selleramount, badges (bfirst: the customer's first order here; profood/prodish: promo or other dishes).
     * Dish lists only when asked (the detail).
     */
    static JsonObject view(Request r, JsonObject o, boolean dishes) {
        JsonObject v = o.deepCopy();
        v.remove("sellerid");
        v.addProperty("sellername", str(r.merchant(), "sellername"));
        v.addProperty("cdate", str(o, "ldate"));
        v.addProperty("selleramount", o.get("operating").getAsDouble());
        boolean first = true;
        for (JsonObject other : orders(r))
            if (str(other, "uid").equals(str(o, "uid")) && str(other, "sdate").compareTo(str(o, "sdate")) < 0) first = false;
        v.addProperty("bfirst", first ? 1 : 0);
        v.addProperty("profood", o.has("prolist") ? 1 : 0);
        v.addProperty("prodish", o.has("foodlist") ? 1 : 0);
        if (!dishes) { v.remove("prolist"); v.remove("foodlist"); }
        return v;
    }

    private static JsonObject byField(Request r, String field, String value) {
        for (JsonObject o : orders(r)) if (!value.isEmpty() && value.equals(str(o, field))) return o;
        return null;
    }

    /** codeid (or bid from a list row): a paid order becomes split (100); a split one answers 401; else an error. */
    private static String verify(Request r) {
        JsonObject o = r.p("bid").isEmpty() ? byField(r, "codeid", r.p("codeid")) : byField(r, "bid", r.p("bid"));
        if (o == null) throw new Fail(101, "消费码不存在");
        if (status(o) == SPLIT) return BackendServer.envelope(401, "该消费码已验证", view(r, o, false));
        if (status(o) != PAID) throw new Fail(101, "该订单当前不能验证");
        split(o, str(r.account(), "nname"));
        return ok(view(r, o, false));
    }

    private static void split(JsonObject o, String waiter) {
        o.addProperty("status", SPLIT);
        o.addProperty("ldate", now());
        o.addProperty("waitername", waiter);
    }

    private static String orderinfo(Request r) {
        JsonObject o = byField(r, "bid", r.p("bid"));
        if (o == null) throw new Fail(101, "订单不存在");
        return ok(view(r, o, true));
    }

    /** type (see LISTS), optional sdate (the day), page from 1, count per page: response.dividend[]. */
    private static String dividendlist(Request r) {
        if ("4".equals(r.p("type")) || "5".equals(r.p("type"))) return WithdrawEndpoints.dividendlist(r);
        ListType type = LISTS.get(r.p("type"));
        if (type == null) throw new Fail(101, "列表类型错误");
        String day = r.p("sdate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders(r))
            if (type.shows.test(o) && str(o, "sdate").startsWith(day)) rows.add(o);
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, type.sortBy)).reversed());
        int count = Math.max(1, number(r.p("count"), 10)), page = Math.max(1, number(r.p("page"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) out.add(view(r, rows.get(i), false));
        JsonObject res = new JsonObject();
        res.add("dividend", out);
        return ok(res);
    }

    /** Totals of the orders waiting to be split: their money, the shop's share, the split-off shares, the count. */
    private static String dividendhome(Request r) {
        BigDecimal total = BigDecimal.ZERO, shop = BigDecimal.ZERO;
        int count = 0;
        for (JsonObject o : orders(r)) {
            if (status(o) != PAID) continue;
            total = total.add(o.get("money").getAsBigDecimal());
            shop = shop.add(o.get("operating").getAsBigDecimal());
            count++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("amounttotal", total);
        res.addProperty("ydividend", shop);
        res.addProperty("alldividend", total.subtract(shop));
        res.addProperty("ordercount", count);
        return ok(res);
    }

    /** Splits every waiting order; response.amount = their money. */
    private static String onekeydividend(Request r) {
        BigDecimal amount = BigDecimal.ZERO;
        String waiter = str(r.account(), "nname");
        for (JsonObject o : orders(r)) {
            if (status(o) != PAID) continue;
            amount = amount.add(o.get("money").getAsBigDecimal());
            split(o, waiter);
        }
        if (amount.signum() == 0) throw new Fail(101, "没有可分账的订单");
        JsonObject res = new JsonObject();
        res.addProperty("amount", amount);
        return ok(res);
    }

    /** On a refund request: status 1 agrees to the refund, status 3 appeals with appealinfo. */
    private static String appeal(Request r) {
        JsonObject o = byField(r, "bid", r.p("bid"));
        if (o == null) throw new Fail(101, "订单不存在");
        if (status(o) != REFUNDING) throw new Fail(101, "该订单没有退款申请");
        if ("1".equals(r.p("status"))) {
            o.addProperty("status", REFUND_AGREED);
        } else if ("3".equals(r.p("status"))) {
            if (r.p("appealinfo").trim().isEmpty()) throw new Fail(101, "申诉内容不能为空");
            o.addProperty("status", APPEALED);
            o.addProperty("appealinfo", r.p("appealinfo"));
        } else {
            throw new Fail(101, "操作类型错误");
        }
        o.addProperty("ldate", now());
        return ok(null);
    }

    /** Web console login: type 1 the app scanned the QR (uuid), type 2 the same account confirms it. */
    private static String scancodelogin(Request r) {
        JsonObject w = r.s.find("weblogins", "uuid", r.p("uuid"));
        JsonObject a = r.account();
        int want = "1".equals(r.p("type")) ? 0 : "2".equals(r.p("type")) ? 1 : -1;
        if (w == null || want < 0 || w.get("status").getAsInt() != want
                || (want == 1 && !str(w, "aid").equals(str(a, "aid")))) throw new Fail(101, "二维码已失效");
        w.addProperty("status", want + 1);
        w.add("aid", a.get("aid"));
        return ok(null);
    }

    private static int number(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }
}
