// Backend replacement for tests: the wallet password, balances, bank cards, withdrawing and its history,
// and the income histories behind the balances (dividendlist types 4 and 5).
package com.norvarex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarex.stub.BackendServer.Fail;
import com.norvarex.stub.BackendServer.Request;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.norvarex.stub.BackendServer.ok;
import static com.norvarex.stub.BackendServer.str;

final class WithdrawEndpoints {
    private WithdrawEndpoints() { }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The fields of a card that bindingcard stores, as sent. */
    private static final String[] CARD = {"bank", "fullname", "bankid", "location", "cityname", "abbrev", "bankname",
            "ispublic", "idtype", "idcard", "cardphone"};
    /** The fields the signature covers, in its order. */
    private static final String[] SIGNED = {"fullname", "bank", "location", "idtype", "idcard", "bankid", "cardphone",
            "cityname", "abbrev", "bankname", "ispublic"};

    static void register(BackendServer s) {
        s.add("walletpwd", WithdrawEndpoints::walletpwd);
        s.add("cashearnings", WithdrawEndpoints::cashearnings);
        s.add("transfer", WithdrawEndpoints::transfer);
        s.add("avail", WithdrawEndpoints::avail);
        s.add("withdrawal", WithdrawEndpoints::withdrawal);
        s.add("withdrawlist", WithdrawEndpoints::withdrawlist);
        s.add("banklist", WithdrawEndpoints::banklist);
        s.add("bindingcard", WithdrawEndpoints::bindingcard);
    }

    /** pwdtype 1: checks the MD5 of the six digits against the merchant's wallet password. */
    private static String walletpwd(Request r) {
        String stored = str(r.merchant(), "walletpwd");
        if (!"1".equals(r.p("pwdtype"))) throw new Fail(101, "密码类型错误");
        if (stored.isEmpty()) throw new Fail(101, "未设置钱包密码");
        if (!stored.equalsIgnoreCase(r.p("password"))) throw new Fail(305, "钱包密码错误");
        return ok(null);
    }

    /** The merchant's balances, daily limit and fee. */
    private static JsonObject wallet(Request r) {
        JsonObject w = r.s.find("balances", "sellerid", str(r.merchant(), "sellerid"));
        if (w == null) throw new Fail(101, "钱包不存在");
        return w;
    }

    private static BigDecimal money(JsonObject o, String k) {
        return new BigDecimal(str(o, k).isEmpty() ? "0" : str(o, k)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The merchant's withdrawals of `type` (0 all, 1 business, 2 rebate), newest first. */
    private static List<JsonObject> withdrawals(Request r, String type) {
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : r.s.list("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "sellerid").equals(seller) && ("0".equals(type) || str(w, "type").equals(type))) out.add(w);
        }
        out.sort(Comparator.comparing((JsonObject w) -> str(w, "date")).reversed());
        return out;
    }

    private static BigDecimal sum(List<JsonObject> rows, String k) {
        BigDecimal t = BigDecimal.ZERO.setScale(2);
        for (JsonObject o : rows) t = t.add(money(o, k));
        return t;
    }

    /**
     * Per kind (rebate: …commision, business income: …income): available, not yet credited (na), withdrawn (ad,
     * the sum of the withdrawals) and their total (sn).
     */
    private static String cashearnings(Request r) {
        JsonObject w = wallet(r), o = new JsonObject();
        BigDecimal rebate = money(w, "availablerebate"), turnover = money(w, "availableturnover");
        BigDecimal narebate = money(w, "nacommision"), naturnover = money(w, "naincome");
        BigDecimal adrebate = sum(withdrawals(r, "2"), "amount"), adturnover = sum(withdrawals(r, "1"), "amount");
        o.addProperty("availablerebate", rebate.toPlainString());
        o.addProperty("nacommision", narebate.toPlainString());
        o.addProperty("adcommision", adrebate.toPlainString());
        o.addProperty("sncommision", rebate.add(narebate).add(adrebate).toPlainString());
        o.addProperty("availableturnover", turnover.toPlainString());
        o.addProperty("naincome", naturnover.toPlainString());
        o.addProperty("adincome", adturnover.toPlainString());
        o.addProperty("snincome", turnover.add(naturnover).add(adturnover).toPlainString());
        return ok(o);
    }

    /** The merchant's card for cardtype 1 (business) or 2 (rebate), or null. */
    private static JsonObject card(Request r, String cardtype) {
        String seller = str(r.merchant(), "sellerid");
        for (JsonElement e : r.s.list("bankaccounts")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "sellerid").equals(seller) && str(c, "cardtype").equals(cardtype)) return c;
        }
        return null;
    }

    /** The two cards: bs* business, cm* rebate; an account id "0" means none. */
    private static String transfer(Request r) {
        JsonObject o = new JsonObject();
        String[][] kinds = {{"bs", "1"}, {"cm", "2"}};
        for (String[] k : kinds) {
            JsonObject c = card(r, k[1]);
            String num = str(c, "bankid");
            o.addProperty(k[0] + "accountid", c == null ? "0" : str(c, "accountid"));
            o.addProperty(k[0] + "bankname", str(c, "bank"));
            o.addProperty(k[0] + "banknum", num);
            o.addProperty(k[0] + "bankpic", str(c, "bankpic"));
            o.addProperty(k[0] + "num", num.length() > 4 ? num.substring(num.length() - 4) : num);
            o.addProperty(k[0] + "type", str(c, "state"));
            o.addProperty(k[0] + "banktype", str(c, "banktype"));
        }
        return ok(o);
    }

    /** The amounts that can be withdrawn now, business and rebate apart (withdrawtype 2). */
    private static String avail(Request r) {
        JsonObject w = wallet(r), o = new JsonObject();
        o.addProperty("withdrawtype", 2);
        o.addProperty("bsamount", money(w, "availableturnover"));
        o.addProperty("cmmount", money(w, "availablerebate"));
        return ok(o);
    }

    /**
     * Withdraws `amount` of type 1 (business) or 2 (rebate) to the approved card `accountid`: within 50–50000 and
     * the balance, 309 past the daily limit. Lowers the balance and stores a withdraw record.
     */
    private static String withdrawal(Request r) {
        String type = r.p("type");
        if (!"1".equals(type) && !"2".equals(type)) throw new Fail(101, "提现类型错误");
        JsonObject w = wallet(r), c = card(r, type);
        if (c == null || !str(c, "accountid").equals(r.p("accountid"))) throw new Fail(101, "提现账户不存在");
        if ("1".equals(str(c, "state"))) throw new Fail(101, "银行卡正在审核中，不能提现");
        if ("2".equals(str(c, "state"))) throw new Fail(101, "银行卡审核未通过，不能提现");
        BigDecimal amount;
        try { amount = new BigDecimal(r.p("amount")).setScale(2, RoundingMode.HALF_UP); }
        catch (NumberFormatException e) { throw new Fail(101, "提现金额错误"); }
        if (amount.compareTo(new BigDecimal(50)) < 0 || amount.compareTo(new BigDecimal(50000)) > 0)
            throw new Fail(101, "提现金额在50~50000之间");
        String key = "1".equals(type) ? "availableturnover" : "availablerebate";
        BigDecimal balance = money(w, key);
        if (amount.compareTo(balance) > 0) throw new Fail(101, "可提现金额不足");
        String today = LocalDate.now().toString();
        BigDecimal drawn = BigDecimal.ZERO;
        for (JsonObject o : withdrawals(r, "0")) if (str(o, "date").startsWith(today)) drawn = drawn.add(money(o, "amount"));
        if (drawn.add(amount).compareTo(money(w, "dailylimit")) > 0) throw new Fail(309, "您已超出当日提现限额");

        balance = balance.subtract(amount);
        w.addProperty(key, balance);
        BigDecimal charge = money(w, "charge");
        JsonObject rec = new JsonObject();
        int wid = 0;
        for (JsonElement e : r.s.list("withdrawals")) wid = Math.max(wid, e.getAsJsonObject().get("wid").getAsInt());
        rec.addProperty("wid", wid + 1);
        rec.add("sellerid", r.merchant().get("sellerid"));
        rec.addProperty("type", Integer.parseInt(type));
        rec.addProperty("accountid", str(c, "accountid"));
        rec.addProperty("amount", amount);
        rec.addProperty("charge", charge);
        rec.addProperty("actualamount", amount.subtract(charge));
        rec.addProperty("balanceamount", balance);
        rec.addProperty("mention", 0);
        rec.addProperty("date", LocalDateTime.now().format(TIME));
        rec.addProperty("remark", "处理中");
        r.s.list("withdrawals").add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount.toPlainString());
        o.addProperty("accountdate", LocalDate.now().plusDays(1).toString());
        return ok(o);
    }

    /** withdrawaltype 0 all / 1 business / 2 rebate, newest first, `count` a page. */
    private static String withdrawlist(Request r) {
        List<JsonObject> rows = withdrawals(r, r.p("withdrawaltype").isEmpty() ? "0" : r.p("withdrawaltype"));
        JsonObject o = new JsonObject();
        o.add("withdraw", page(r, rows));
        return ok(o);
    }

    private static JsonArray page(Request r, List<JsonObject> rows) {
        int count = Math.max(1, number(r.p("count"), 10)), page = Math.max(1, number(r.p("page"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(rows.size(), page * count); i++) out.add(rows.get(i));
        return out;
    }

    private static String banklist(Request r) {
        r.account();
        JsonObject o = new JsonObject();
        o.add("bank", r.s.list("banks"));
        return ok(o);
    }

    /**
     * handle 0 adds the card of cardtype 1 (business) or 2 (rebate), approved at once; handle 1 changes the card
     * `accountid`, which then waits for review. The signature is the MD5 of the signed fields.
     */
    private static String bindingcard(Request r) {
        StringBuilder signed = new StringBuilder();
        for (String k : SIGNED) signed.append(signed.length() == 0 ? "" : "&").append(k).append('=').append(r.p(k));
        if (!md5(signed.toString()).equalsIgnoreCase(r.p("signature"))) throw new Fail(101, "签名错误");
        String cardtype = r.p("cardtype");
        if (!"1".equals(cardtype) && !"2".equals(cardtype)) throw new Fail(101, "银行卡用途错误");
        if (r.s.find("banks", "bankname", r.p("bank")) == null) throw new Fail(101, "不支持该银行");
        JsonObject c = card(r, cardtype);
        if ("0".equals(r.p("handle"))) {
            if (c != null) throw new Fail(101, "已绑定银行卡，请修改");
            int id = 6000;
            for (JsonElement e : r.s.list("bankaccounts")) id = Math.max(id, number(str(e.getAsJsonObject(), "accountid"), 0));
            c = new JsonObject();
            c.addProperty("accountid", String.valueOf(id + 1));
            c.add("sellerid", r.merchant().get("sellerid"));
            c.addProperty("cardtype", Integer.parseInt(cardtype));
            c.addProperty("state", "0");
            c.addProperty("banktype", "1");
            c.addProperty("bankpic", "");
            r.s.list("bankaccounts").add(c);
        } else if ("1".equals(r.p("handle"))) {
            if (c == null || !str(c, "accountid").equals(r.p("accountid"))) throw new Fail(101, "银行卡不存在");
            c.addProperty("state", "1");
        } else {
            throw new Fail(101, "操作类型错误");
        }
        for (String k : CARD) c.addProperty(k, r.p(k));
        return ok(null);
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types 4 (rebate income) and 5 (business income): the merchant's income records, newest first, paged. */
    static String dividendlist(Request r) {
        String type = r.p("type");
        if (!"4".equals(type) && !"5".equals(type)) throw new Fail(101, "列表类型错误");
        String seller = str(r.merchant(), "sellerid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : r.s.list("incomes")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "sellerid").equals(seller) && str(o, "kind").equals(type) && str(o, "sdate").startsWith(r.p("sdate")))
                rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "sdate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonElement e : page(r, rows)) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            v.addProperty("sellername", str(r.merchant(), "sellername"));
            out.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("dividend", out);
        return ok(o);
    }

    private static int number(String s, int otherwise) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }
}
