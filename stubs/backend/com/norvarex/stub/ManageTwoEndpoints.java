// Backend replacement for tests: the manage tab, part 2 (dish categories and dishes, reviews and replies, the gift
// page and its orders, web console login by QR). Run: java -cp <compiled stubs/backend>:<gson>:<Java-WebSocket> com.norvarex.stub.BackendServer
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

/**
 * Serves the manage tab's dish, review and gift endpoints from the in-memory JSON lists in r.s,
 * and registers each handler with the BackendServer by name. Each handler reads its parameters
 * with r.p, resolves the caller's merchant, and returns ok(...) or throws Fail(101, message). A
 * dish belongs to a merchant only through its category's sellerid. New ids are the column's
 * maximum plus one. Review and gift-order lists are sorted newest first by comparing sdate
 * strings, then cut by page and count. A review accepts one reply of 1 to 140 characters.
 */
final class ManageTwoEndpoints {
    private ManageTwoEndpoints() { }

    static void register(BackendServer s) {
        s.add("foodclasslist", ManageTwoEndpoints::foodclasslist);
        s.add("addfoodclass", ManageTwoEndpoints::addfoodclass);
        s.add("foodlist", ManageTwoEndpoints::foodlist);
        s.add("delfood", ManageTwoEndpoints::delfood);
        s.add("addfood", ManageTwoEndpoints::addfood);
        s.add("commentlist", ManageTwoEndpoints::commentlist);
        s.add("replycomment", ManageTwoEndpoints::replycomment);
        s.add("giftbag", ManageTwoEndpoints::giftbag);
        s.add("activelist", ManageTwoEndpoints::activelist);
        // minimal web console login, until the verify tab's one is merged
    }

    // ---- dishes ----

    /** The merchant's categories: response.flist[]{fcid, cname, fnum, fcpic = the first dish's picture}. */
    private static String foodclasslist(Request r) {
        String seller = str(r.merchant(), "sellerid");
        JsonArray flist = new JsonArray();
        for (JsonElement e : r.s.list("foodclasses")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "sellerid").equals(seller)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fcid", str(c, "fcid"));
            o.addProperty("cname", str(c, "cname"));
            int n = 0;
            String pic = "";
            for (JsonObject f : foods(r, str(c, "fcid"))) {
                if (n++ == 0) pic = url(str(f, "pic"));
            }
            o.addProperty("fnum", n);
            o.addProperty("fcpic", pic);
            flist.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("flist", flist);
        return ok(o);
    }

    /** fcid 0 adds category `fcname` (answers its fcid), another fcid renames that category. */
    private static String addfoodclass(Request r) {
        String seller = str(r.merchant(), "sellerid"), name = r.p("fcname").trim();
        if (name.isEmpty()) throw new Fail(101, "请输入类别名称");
        for (JsonElement e : r.s.list("foodclasses")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "sellerid").equals(seller) && str(c, "cname").equals(name) && !str(c, "fcid").equals(r.p("fcid")))
                throw new Fail(101, "类别名称已存在");
        }
        JsonObject c;
        if ("0".equals(r.p("fcid"))) {
            c = new JsonObject();
            c.addProperty("fcid", nextId(r.s.list("foodclasses"), "fcid"));
            c.addProperty("sellerid", Integer.parseInt(seller));
            r.s.list("foodclasses").add(c);
        } else {
            c = category(r, r.p("fcid"));
        }
        c.addProperty("cname", name);
        JsonObject o = new JsonObject();
        o.addProperty("fcid", str(c, "fcid"));
        return ok(o);
    }

    /** The dishes of category `fcid`: response.flist[]. */
    private static String foodlist(Request r) {
        JsonArray flist = new JsonArray();
        for (JsonObject f : foods(r, str(category(r, r.p("fcid")), "fcid"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"fdid", "fcid", "fdname", "num", "sdate"}) o.addProperty(k, str(f, k));
            o.addProperty("bigpic", url(str(f, "pic")));
            o.addProperty("smallpic", url(str(f, "pic")));
            for (String k : new String[]{"cprice", "sellnum", "atag", "datastatus"}) o.add(k, f.get(k));
            flist.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("flist", flist);
        return ok(o);
    }

    /** type 1: deletes category `fid` with its dishes; type 2: deletes dishes "fdid;fdid;". The ad dish stays. */
    private static String delfood(Request r) {
        List<JsonObject> gone = new ArrayList<>();
        JsonObject c = null;
        if ("1".equals(r.p("type"))) {
            c = category(r, r.p("fid"));
            gone.addAll(foods(r, str(c, "fcid")));
        } else if ("2".equals(r.p("type"))) {
            List<String> ids = Arrays.asList(r.p("fid").split(";"));
            for (JsonObject f : foods(r, null)) if (ids.contains(str(f, "fdid"))) gone.add(f);
            if (gone.isEmpty()) throw new Fail(101, "菜品不存在");
        } else {
            throw new Fail(101, "删除类型错误");
        }
        for (JsonObject f : gone)
            if (f.get("atag").getAsInt() == 1) throw new Fail(101, "广告位(" + str(f, "fdname") + ")不能删除");
        r.s.list("foods").asList().removeAll(gone);
        if (c != null) r.s.list("foodclasses").remove(c);
        return ok(null);
    }

    /** fdid 0 adds a dish to `fcid`, another fdid edits it; atag 1 makes it the merchant's only ad dish. */
    private static String addfood(Request r) {
        JsonObject c = category(r, r.p("fcid"));
        String name = r.p("fdname").trim();
        double price;
        try { price = Double.parseDouble(r.p("cprice")); } catch (NumberFormatException e) { price = 0; }
        if (name.isEmpty()) throw new Fail(101, "请输入菜品名称");
        if (price <= 0) throw new Fail(101, "请输入正确的菜品价格");
        // a picture path answered by fileUpload, or the path the edit screen cut from the picture URL
        String pic = r.p("bigpic").replaceFirst("^sellerService/", "");
        if (!r.s.files.containsKey(pic)) throw new Fail(101, "请上传菜品图片");
        int atag = "1".equals(r.p("atag")) ? 1 : 0, status = "3".equals(r.p("datastatus")) ? 3 : 1;
        if (atag == 1 && status == 3) throw new Fail(101, "已下架的菜品不能用作广告位");
        JsonObject f = null;
        List<JsonObject> all = foods(r, null);
        if ("0".equals(r.p("fdid"))) {
            f = new JsonObject();
            f.addProperty("fdid", nextId(r.s.list("foods"), "fdid"));
            int num = 0;
            for (JsonObject o : all) num = Math.max(num, Integer.parseInt(str(o, "num")));
            f.addProperty("num", String.format("%04d", num + 1));
            f.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            f.addProperty("sellnum", 0);
            r.s.list("foods").add(f);
        } else {
            for (JsonObject o : all) if (str(o, "fdid").equals(r.p("fdid"))) f = o;
            if (f == null) throw new Fail(101, "菜品不存在");
        }
        if (atag == 1) for (JsonObject o : all) o.addProperty("atag", 0);
        f.addProperty("fcid", Integer.parseInt(str(c, "fcid")));
        f.addProperty("fdname", name);
        f.addProperty("cprice", price);
        f.addProperty("pic", pic);
        f.addProperty("atag", atag);
        f.addProperty("datastatus", status);
        return ok(null);
    }

    /** The merchant's category `fcid`; 101 when it has none such. */
    private static JsonObject category(Request r, String fcid) {
        String seller = str(r.merchant(), "sellerid");
        JsonObject c = r.s.find("foodclasses", "fcid", fcid);
        if (c == null || !str(c, "sellerid").equals(seller)) throw new Fail(101, "菜品类别不存在");
        return c;
    }

    /** The dishes of category `fcid`, or of all the merchant's categories when null. */
    private static List<JsonObject> foods(Request r, String fcid) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.s.list("foods")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject c = r.s.find("foodclasses", "fcid", str(f, "fcid"));
            if (c != null && str(c, "sellerid").equals(seller) && (fcid == null || fcid.equals(str(f, "fcid")))) out.add(f);
        }
        return out;
    }

    // ---- reviews ----

    /**
     * The merchant's reviews, newest first, page `page` of `count`: response.comments[] with pic[] (URLs) and
     * reply[] (oldest first); `number` is how many replies the merchant gave.
     */
    private static String commentlist(Request r) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : r.s.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "sellerid").equals(seller)) mine.add(c);
        }
        mine.sort((a, b) -> str(b, "sdate").compareTo(str(a, "sdate")));
        JsonArray comments = new JsonArray();
        for (JsonObject c : page(mine, r)) {
            JsonObject o = c.deepCopy();
            o.remove("sellerid");
            JsonArray pics = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("pic")) {
                JsonObject q = p.getAsJsonObject().deepCopy();
                q.addProperty("picurl", url(str(q, "picurl")));
                q.addProperty("picsurl", url(str(q, "picsurl")));
                q.addProperty("pid", c.get("cid").getAsInt());
                pics.add(q);
            }
            o.add("pic", pics);
            o.addProperty("piccount", pics.size());
            o.addProperty("number", c.getAsJsonArray("reply").size());
            comments.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("comments", comments);
        return ok(o);
    }

    /** Stores the merchant's reply `content` to review `cid` of user `uid`; one reply per review. */
    private static String replycomment(Request r) {
        JsonObject c = r.s.find("comments", "cid", r.p("cid"));
        if (c == null || !str(c, "sellerid").equals(str(r.merchant(), "sellerid")) || !str(c, "uid").equals(r.p("uid")))
            throw new Fail(101, "点评不存在");
        String text = r.p("content").trim();
        if (text.isEmpty() || text.length() > 140) throw new Fail(101, "回复字数为1到140位");
        if (c.getAsJsonArray("reply").size() > 0) throw new Fail(101, "已回复");
        JsonObject reply = new JsonObject();
        reply.addProperty("content", text);
        reply.addProperty("sdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.getAsJsonArray("reply").add(reply);
        return ok(null);
    }

    // ---- gift packages ----

    /** The gift activity page (HTML) for the merchant of `sessiontoken`: the rules and its sales so far. */
    private static String giftbag(Request r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>礼包奖励</title></head><body>");
        JsonObject m;
        try {
            m = r.merchant();
        } catch (Fail f) {
            return b.append("<p>").append(f.getMessage()).append("</p></body></html>").toString();
        }
        JsonObject g = r.s.obj("giftactivity");
        b.append("<h3>").append(str(g, "title")).append("</h3>");
        for (JsonElement e : g.getAsJsonArray("paragraphs")) b.append("<p>").append(e.getAsString()).append("</p>");
        List<JsonObject> orders = orders(r, "0", "");
        b.append("<p>").append(str(m, "sellername")).append("已售礼包 ").append(orders.size()).append(" 份，合计 ￥")
                .append(String.format("%.2f", amount(orders))).append("</p>");
        return b.append("</body></html>").toString();
    }

    /** The merchant's gift orders of `ordertype` (sdate prefix `sdate` when given), newest first, paged: {amount, orders[]}. */
    private static String activelist(Request r) {
        List<JsonObject> all = orders(r, r.p("ordertype"), r.p("sdate"));
        JsonArray orders = new JsonArray();
        for (JsonObject g : page(all, r)) {
            JsonObject o = g.deepCopy();
            o.remove("sellerid");
            orders.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount(all));
        o.add("orders", orders);
        return ok(o);
    }

    private static List<JsonObject> orders(Request r, String type, String sdate) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.s.list("giftorders")) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "sellerid").equals(seller) && str(g, "ordertype").equals(type) && str(g, "sdate").startsWith(sdate)) out.add(g);
        }
        out.sort((a, b) -> str(b, "sdate").compareTo(str(a, "sdate")));
        return out;
    }

    private static double amount(List<JsonObject> orders) {
        double sum = 0;
        for (JsonObject g : orders) sum += g.get("money").getAsDouble();
        return Math.round(sum * 100) / 100.0;
    }

    // ---- helpers ----

    /** Page `page` (from 1) of `count` rows; all rows when count is absent or 0. */
    private static List<JsonObject> page(List<JsonObject> rows, Request r) {
        int count = number(r.p("count")), page = Math.max(1, number(r.p("page")));
        if (count <= 0) return rows;
        int from = Math.min(rows.size(), (page - 1) * count);
        return rows.subList(from, Math.min(rows.size(), from + count));
    }

    /** A stored file path as the URL it is served at, "" for none. */
    private static String url(String path) {
        return path.isEmpty() ? "" : BackendServer.BASE + path;
    }

    private static int nextId(JsonArray rows, String field) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    private static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
