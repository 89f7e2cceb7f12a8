/*
 * Orders start in payApp or baiduOrder, which each create one or reuse the user's unpaid order
 * with the same extend and price. doPay then works on whichever order is current for the user.
 * afterCoupon gives the price after a coupon: with 1000 cents, a type "2" coupon at "8" leaves 800
 * and a type "1" coupon at "5" leaves 500. use_cash then takes platform currency, and a due of
 * zero or less settles the order at once. getAmount only previews a coupon, but it also makes the
 * queried order current, so a later doPay pays that order. No payment provider calls in here, so
 * an order with money still due becomes paid only when a test calls settle through
 * BackendServer.markOrderPaid.
 */
package standin;

import standin.BackendServer.Reply;
import standin.UserCenter.Session;
import standin.UserCenter.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.BackendServer.blank;
import static standin.BackendServer.esc;
import static standin.UserCenter.TIME;
import static standin.UserCenter.expired;
import static standin.UserCenter.fail;
import static standin.UserCenter.ok;

/**
 * Stand-in support (part of the stand-in back-end server, see BackendServer): the account
 * server's billing side. Orders it creates for each pay type stay unpaid until a test's own call
 * marks them paid (or coupons and platform currency cover them); coupons and their discount;
 * platform currency; the pay and spending pages. Money is kept in cents (fen), as the SDK sends it.
 */
final class Billing {

    static final class Coupon {
        String id;
        User user;
        String name;
        String type;
        String value;
        long minCents;
        String validFrom;
        String validTo;
        boolean used;
    }

    static final class Order {
        String no;
        User user;
        String uid;
        long price;
        String productName;
        String productDesc;
        String extend;
        String role;
        String payType = "";
        Coupon coupon;
        long cashUsed;
        long due;
        boolean paid;
        String createdAt;
        String paidAt = "";
    }

    private static final String[][] PAY_TYPES = {
            {"11", "支付宝"}, {"22", "微信支付"}, {"31", "支付宝扫码"}, {"32", "微信扫码"}};

    private final String base;
    private final UserCenter users;
    final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Each user's order the checkout is working on (dopay/app names none). */
    private final Map<User, Order> current = new LinkedHashMap<>();
    String lastOrderNo;
    private int nextOrder = 1;
    private int nextCoupon = 1;
    private final String orderPrefix = "JD" + System.currentTimeMillis() / 1000;

    Billing(String base, UserCenter users) {
        this.base = base;
        this.users = users;
    }

    Coupon addCoupon(User u, String type, String value, int minYuan) {
        if (!"1".equals(type) && !"2".equals(type)) throw new IllegalArgumentException("coupon type is \"1\" or \"2\"");
        double v = Double.parseDouble(value);
        Coupon c = new Coupon();
        c.id = String.valueOf(nextCoupon++);
        c.user = u;
        c.type = type;
        c.value = value;
        c.name = type.equals("1") ? value + "元代金券" : value + "折优惠券";
        if (type.equals("2") && (v <= 0 || v >= 10)) throw new IllegalArgumentException("a 折 rate is between 0 and 10");
        c.minCents = minYuan * 100L;
        LocalDateTime now = LocalDateTime.now();
        c.validFrom = now.minusDays(1).format(TIME);
        c.validTo = now.plusDays(30).format(TIME);
        coupons.put(c.id, c);
        return c;
    }

    // ---------------------------------------------------------------- money

    private static long cents(String price) {
        try {
            return Math.round(Double.parseDouble(price.trim()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Null when the coupon can be used on the order, else why not. */
    private String couponProblem(Coupon c, Order o) {
        if (c == null || c.user != o.user) return "优惠券不存在";
        if (c.used) return "优惠券已使用";
        String now = LocalDateTime.now().format(TIME);
        if (now.compareTo(c.validTo) > 0) return "优惠券已过期";
        if (now.compareTo(c.validFrom) < 0) return "优惠券尚未生效";
        if (o.price < c.minCents) return "订单金额未满" + c.minCents / 100 + "元，不能使用该券";
        return null;
    }

    private static long afterCoupon(Order o, Coupon c) {
        if (c == null) return o.price;
        if (c.type.equals("2")) return Math.round(o.price * Double.parseDouble(c.value) / 10);
        return Math.max(0, o.price - Math.round(Double.parseDouble(c.value) * 100));
    }

    private static String discount(long price, long after, Coupon c) {
        if (c != null && c.type.equals("2")) return c.value;
        if (price <= 0 || after >= price) return "10";
        String d = String.format("%.1f", after * 10.0 / price);
        return d.endsWith(".0") ? d.substring(0, d.length() - 2) : d;
    }

    /** Pays the order: takes its platform currency, uses up its coupon. */
    boolean settle(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || o.paid) return false;
        long cash = Math.min(o.cashUsed, o.user.cash);
        o.user.cash -= cash;
        if (o.coupon != null) o.coupon.used = true;
        o.paid = true;
        o.paidAt = LocalDateTime.now().format(TIME);
        o.user.paidTotal += o.price;
        current.remove(o.user, o);
        System.out.println("[standin] order " + o.no + " paid");
        return true;
    }

    // ---------------------------------------------------------------- orders

    /** A new order, or the user's unpaid one for the same game order (extend) and price. */
    private Order order(Session s, Map<String, String> p) {
        long price = cents(p.get("price"));
        String extend = String.valueOf(p.get("extend"));
        for (Order o : orders.values()) {
            if (!o.paid && o.user == s.user && o.price == price && !blank(extend) && extend.equals(o.extend)) {
                current.put(s.user, o);
                return o;
            }
        }
        Order o = new Order();
        o.no = orderPrefix + String.format("%04d", nextOrder++);
        o.user = s.user;
        o.uid = s.uid();
        o.price = price;
        o.due = price;
        o.productName = p.get("product_name");
        o.productDesc = p.get("product_dec");
        o.extend = extend;
        o.role = p.get("server_name") + " " + p.get("role_name");
        o.createdAt = LocalDateTime.now().format(TIME);
        orders.put(o.no, o);
        current.put(s.user, o);
        lastOrderNo = o.no;
        return o;
    }

    private static String orderProblem(Map<String, String> p) {
        if (cents(p.get("price")) <= 0) return "订单金额错误";
        if (blank(p.get("product_name"))) return "商品名称不能为空";
        return null;
    }

    private List<Object> couponList(User u) {
        List<Object> list = new ArrayList<>();
        String now = LocalDateTime.now().format(TIME);
        for (Coupon c : coupons.values()) {
            if (c.user != u || c.used || now.compareTo(c.validTo) > 0) continue;
            list.add(Json.obj("coupon_user_id", c.id, "name", c.name, "type", c.type, "game_type", "全部游戏",
                    "send_type", "1", "validate_start", c.validFrom, "validate_end", c.validTo, "value", c.value,
                    "condition", c.minCents > 0 ? "满" + c.minCents / 100 + "元可用" : "无门槛"));
        }
        return list;
    }

    /** J33: the order summary for the checkout and the coupon list. */
    Reply payApp(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return expired();
        String problem = orderProblem(p);
        if (problem != null) return fail(problem);
        Order o = order(s, p);
        List<Object> list = couponList(s.user);
        List<Object> payTypes = new ArrayList<>();
        for (String[] t : PAY_TYPES) payTypes.add(Json.obj("type_code", t[0], "type_desc", t[1]));
        return ok("ok", Json.obj("info", Json.obj(
                "product_name", o.productName,
                "price", String.valueOf(o.price),
                "coupons_num", String.valueOf(list.size()),
                "cash", String.format("%.2f", s.user.cash / 100.0),
                "cash_deduct", String.valueOf(Math.min(s.user.cash, o.price)),
                "amount", String.valueOf(o.price),
                "order_no", o.no,
                "discount", "10",
                "coupons", list,
                "optional_paytype", payTypes)));
    }

    /** J34: what the order comes to with a coupon. */
    Reply getAmount(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return expired();
        Order o = orders.get(p.get("order_no"));
        if (o == null || o.user != s.user) return fail("订单不存在");
        if (o.paid) return fail("订单已支付");
        current.put(s.user, o);
        Coupon c = coupons.get(p.get("coupon_user_id"));
        String problem = couponProblem(c, o);
        long after = problem == null ? afterCoupon(o, c) : o.price;
        return ok("ok", Json.obj(
                "can_use", problem == null ? "0" : "1",
                "use_msg", problem == null ? "" : problem,
                "price", String.valueOf(after),
                "discount", discount(o.price, after, problem == null ? c : null),
                "cash_deduct", String.valueOf(Math.min(s.user.cash, after)),
                "amount", String.valueOf(after)));
    }

    /** J35: the payment for the chosen pay type, on the order the checkout is working on. */
    Reply doPay(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return expired();
        Order o = current.get(s.user);
        if (o == null || o.paid) return fail("订单不存在，请重新下单");
        String type = String.valueOf(p.get("paytype"));
        if (!type.matches("0|11|22|31|32")) return fail("不支持的支付方式");
        Coupon c = null;
        if (!blank(p.get("coupon_user_id"))) {
            c = coupons.get(p.get("coupon_user_id"));
            String problem = couponProblem(c, o);
            if (problem != null) return fail(problem);
        }
        long after = afterCoupon(o, c);
        long cash = "1".equals(p.get("use_cash")) ? Math.min(s.user.cash, after) : 0;
        long due = after - cash;
        if (type.equals("0") && due > 0) return fail(String.format("订单还需支付 ¥%.2f", due / 100.0));
        o.payType = type;
        o.coupon = c;
        o.cashUsed = cash;
        o.due = due;
        String queryUrl = base + "api/uc/order-query?order_no=" + o.no;
        if (due <= 0) settle(o.no);
        String shouldPay = due > 0 ? "0" : "1";
        switch (type) {
            case "11":
                return ok("ok", Json.obj("should_pay", shouldPay, "orderString", due > 0 ? alipayOrderString(o) : ""));
            case "22":
                return ok("ok", Json.obj("should_pay", shouldPay, "order_query_url", queryUrl,
                        "weixin_url", due > 0 ? base + "pay/wechat?order_no=" + o.no : "", "refre", base));
            case "31":
                return ok("ok", Json.obj("order_query_url", queryUrl, "alipay_html", scanHtml(o, "支付宝")));
            case "32":
                return ok("ok", Json.obj("order_query_url", queryUrl, "qrcode_url",
                        URLEncoder.encode(base + "pay/qrcode?order_no=" + o.no, StandardCharsets.UTF_8)));
            default:
                return ok("支付成功", Json.obj("order_no", o.no));
        }
    }

    /**
     * A real Alipay app-pay order string is signed and carries app_id, method and biz_content.
     * This one holds only the order number, amount, subject and product code, unsigned, so Alipay
     * would not accept it as an order.
     */
    private static String alipayOrderString(Order o) {
        return "out_trade_no=" + o.no + "&total_amount=" + String.format("%.2f", o.due / 100.0)
                + "&subject=" + URLEncoder.encode(String.valueOf(o.productName), StandardCharsets.UTF_8)
                + "&product_code=QUICK_MSECURITY_PAY";
    }

    private static String scanHtml(Order o, String app) {
        return "<html><body><h3>" + app + "扫码支付</h3><p>订单号：" + o.no + "</p><p>商品："
                + esc(o.productName) + "</p><p>应付：¥" + String.format("%.2f", o.due / 100.0)
                + "</p><p>请打开" + app + "扫一扫付款</p></body></html>";
    }

    /** J36: paid answers err "0"; unpaid err "1". */
    Reply orderQuery(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return expired();
        Order o = orders.get(p.get("order_no"));
        if (o == null || o.user != s.user) return fail("订单不存在");
        return o.paid ? ok("支付成功", Json.obj("order_no", o.no, "paid_at", o.paidAt)) : fail("订单未支付");
    }

    /** J5: POST is the Baidu cloud-phone order; GET (makePayUrl) is the web checkout page. */
    Reply baiduOrder(boolean get, Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return get ? Reply.page("支付", "<p>登录已失效，请重新登录</p>") : expired();
        String problem = orderProblem(p);
        if (problem != null) return get ? Reply.page("支付", "<p>" + esc(problem) + "</p>") : fail(problem);
        Order o = order(s, p);
        if (get) return payPage("pay/page", Map.of("order_no", o.no));
        return ok("ok", Json.obj("orderid", o.no, "payment_url", base + "pay/page?order_no=" + o.no));
    }

    // ---------------------------------------------------------------- pages

    Reply payPage(String path, Map<String, String> p) {
        Order o = orders.get(p.get("order_no"));
        if (o == null) return Reply.page("支付", "<p>订单不存在</p>");
        String info = "<p>订单号：" + o.no + "</p><p>商品：" + esc(o.productName) + "</p><p>应付：¥"
                + String.format("%.2f", o.due / 100.0) + "</p>";
        if (o.paid) {
            return Reply.page("支付成功", info + "<p>支付成功</p><script>if(window.beerebatesdkpage)"
                    + "beerebatesdkpage.paySuccess();</script>");
        }
        switch (path) {
            case "pay/wechat":
                return Reply.page("微信支付", info + "<p><a href=\"weixin://wap/pay?order_no=" + o.no
                        + "\">打开微信支付</a></p>");
            case "pay/qrcode":
                return Reply.page("微信扫码支付", info + "<p>请打开微信扫一扫付款</p>");
            case "pay/alipay":
                return Reply.page("支付宝支付", info + "<p>请在支付宝中完成付款</p>");
            default:
                return Reply.page("支付", info + "<p>等待支付</p><p><a href=\"" + base + "pay/alipay?order_no="
                        + o.no + "\">支付宝支付</a></p>");
        }
    }

    /** J11: the user's paid orders. */
    Reply spendList(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return Reply.page("充值记录", "<p>登录已失效，请重新登录</p>");
        StringBuilder rows = new StringBuilder();
        for (Order o : orders.values()) {
            if (o.user != s.user || !o.paid) continue;
            rows.append("<tr><td>").append(o.paidAt).append("</td><td>").append(esc(o.productName))
                    .append("</td><td>¥").append(String.format("%.2f", o.price / 100.0)).append("</td><td>")
                    .append(o.no).append("</td></tr>");
        }
        return Reply.page("充值记录", rows.length() == 0 ? "<p>暂无充值记录</p>"
                : "<table><tr><th>时间</th><th>商品</th><th>金额</th><th>订单号</th></tr>" + rows + "</table>");
    }

    /** J30: the user's coupons and platform currency. */
    Reply welfarePage(Map<String, String> p) {
        Session s = users.auth(p);
        if (s == null) return Reply.page("福利中心", "<p>登录已失效，请重新登录</p>");
        StringBuilder html = new StringBuilder("<p>平台币余额：")
                .append(String.format("%.2f", s.user.cash / 100.0)).append("</p><ul>");
        for (Object c : couponList(s.user)) {
            Map<?, ?> m = (Map<?, ?>) c;
            html.append("<li>").append(esc((String) m.get("name"))).append("（").append(m.get("condition"))
                    .append("，有效期至 ").append(m.get("validate_end")).append("）</li>");
        }
        html.append("</ul>");
        if (html.indexOf("<li>") < 0) html.append("<p>暂无可用优惠券</p>");
        return Reply.page("福利中心", html.toString());
    }
}
