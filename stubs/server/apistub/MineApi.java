/*
 * API stand-in: shipping addresses, regions, coupons and orders. Prices, gifts and coupons come
 * from the seed; addresses and orders are kept in memory. A coupon is held by every order that
 * is not cancelled. No endpoint marks an order paid: only the tests do (src/test/java/apistub).
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public final class MineApi {

    static final Map<Store, MineApi> BY_STORE = new WeakHashMap<>();

    static final class Order {
        String id, no, user, course, coupon, name, content, total, created, payType;
        String status = "0";

        JsonObject row() {
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("numbers", no);
            r.addProperty("shop_name", name);
            r.addProperty("shop_content", content);
            r.addProperty("totai", total);
            r.addProperty("shop_status", status);
            r.addProperty("pay_amount", "1".equals(status) ? total : "");
            r.addProperty("payment_method", "2".equals(payType) ? "微信支付" : "支付宝");
            r.addProperty("created_at", created);
            r.addProperty("class_or_book_id", course);
            return r;
        }
    }

    private final Store store;
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    private int lastId = 100;

    private MineApi(Store store) {
        this.store = store;
    }

    static void register(ApiServer s) {
        MineApi m = new MineApi(s.store);
        BY_STORE.put(s.store, m);
        s.route("address/list", m::addressList);
        s.route("address/save", m::addressSave);
        s.route("address/default", m::addressDefault);
        s.route("address/delete", m::addressDelete);
        s.route("address/region", m::region);
        s.route("order/usecoupon", m::useCoupon);
        s.route("order/coupon", req -> with("list", rows(m.coupons(req.user(), m.course(req.str("goods"))), "")));
        s.route("order/usedcoupon", req -> with("list", rows(m.coupons(req.user(), null), req.str("type"))));
        s.route("order/create", m::create);
        s.route("order/continuetopaynew", m::continuePay);
        s.route("order/iforderpayed", m::ifPaid);
        s.route("order/cancelorder", m::cancel);
        s.route("order/myorders", m::myOrders);
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private List<JsonObject> addresses(Store.User u) {
        return addresses.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** The default address first. */
    private JsonObject addressList(Req req) throws ApiError {
        List<JsonObject> mine = addresses(req.user());
        JsonArray data = new JsonArray();
        for (JsonObject a : mine) {
            if ("1".equals(str(a, "is_default"))) {
                data.add(a);
            }
        }
        for (JsonObject a : mine) {
            if (!"1".equals(str(a, "is_default"))) {
                data.add(a);
            }
        }
        return with("data", data);
    }

    /** Edits the address named by address_id, or adds one (the first one becomes the default). */
    private JsonObject addressSave(Req req) throws ApiError {
        List<JsonObject> mine = addresses(req.user());
        JsonObject a;
        if (req.str("address_id").isEmpty()) {
            a = new JsonObject();
            a.addProperty("id", nextId());
            a.addProperty("is_default", mine.isEmpty() ? "1" : "0");
            mine.add(a);
        } else {
            a = address(mine, req.str("address_id"));
        }
        for (String k : new String[]{"name", "phone", "province", "city", "county", "address"}) {
            a.addProperty(k, req.str(k));
        }
        return null;
    }

    private JsonObject addressDefault(Req req) throws ApiError {
        List<JsonObject> mine = addresses(req.user());
        JsonObject chosen = address(mine, req.str("address_id"));
        for (JsonObject a : mine) {
            a.addProperty("is_default", a == chosen ? "1" : "0");
        }
        return null;
    }

    private JsonObject addressDelete(Req req) throws ApiError {
        List<JsonObject> mine = addresses(req.user());
        JsonObject gone = address(mine, req.str("address_id"));
        mine.remove(gone);
        if ("1".equals(str(gone, "is_default")) && !mine.isEmpty()) {
            mine.get(0).addProperty("is_default", "1");
        }
        return null;
    }

    private static JsonObject address(List<JsonObject> mine, String id) throws ApiError {
        for (JsonObject a : mine) {
            if (str(a, "id").equals(id)) {
                return a;
            }
        }
        throw new ApiError("2", "地址不存在");
    }

    /** Regions of the recruitment exams; "show" offers those exams when there are any. */
    private JsonObject region(Req req) throws ApiError {
        if (!req.str("user_id").isEmpty()) {
            req.user();
        }
        JsonArray regions = store.list("regions");
        JsonObject r = with("address", regions);
        r.addProperty("show", regions.size() > 0 ? "true" : "false");
        return r;
    }

    private JsonObject course(String id) throws ApiError {
        JsonObject c = store.find("courses", "id", id);
        if (c == null) {
            throw new ApiError("2", "课程不存在");
        }
        return c;
    }

    /** An album (class_size "2") sells at section_price, other courses at present_price. */
    private static String price(JsonObject course) {
        return str(course, "2".equals(str(course, "class_size")) ? "section_price" : "present_price");
    }

    /** The coupon kind a course takes: "2" live courses (class_size "0"), "3" online courses. */
    private static String kind(JsonObject course) {
        return "0".equals(str(course, "class_size")) ? "2" : "3";
    }

    /**
     * The user's coupons not held by an order and not expired, the largest first; with a course,
     * only those of its kind whose threshold ("min") the price reaches.
     */
    private List<JsonObject> coupons(Store.User u, JsonObject course) {
        Set<String> held = new HashSet<>();
        for (Order o : orders) {
            if (o.user.equals(u.id) && !"6".equals(o.status)) {
                held.add(o.coupon);
            }
        }
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (held.contains(str(c, "id")) || c.get("time").getAsLong() < now) {
                continue;
            }
            if (course == null || kind(course).equals(str(c, "kind"))
                    && Double.parseDouble(price(course)) >= c.get("min").getAsDouble()) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Double.compare(b.get("money").getAsDouble(), a.get("money").getAsDouble()));
        return list;
    }

    /** Coupon rows of the given kind ("0" or "" for all). */
    private static JsonArray rows(List<JsonObject> coupons, String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject c : coupons) {
            if (kind.isEmpty() || "0".equals(kind) || kind.equals(str(c, "kind"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "money", "time"}) {
                    row.addProperty(k, str(c, k));
                }
                list.add(row);
            }
        }
        return list;
    }

    /** The checkout: goods, price, the best usable voucher (state "1") and the course's gifts. */
    private JsonObject useCoupon(Req req) throws ApiError {
        Store.User u = req.user();
        JsonObject c = course(req.str("goods"));
        JsonObject r = new JsonObject();
        for (String k : new String[]{"id", "name", "app_img_1", "book_id"}) {
            r.addProperty(k, str(c, k));
        }
        r.addProperty("present_price", price(c));
        List<JsonObject> usable = coupons(u, c);
        r.addProperty("state", usable.isEmpty() ? "0" : "1");
        if (!usable.isEmpty()) {
            r.addProperty("vouchers_id", str(usable.get(0), "id"));
            r.addProperty("vouchers_money", str(usable.get(0), "money"));
        }
        JsonArray gifts = new JsonArray();
        if (c.has("gift_ids")) {
            for (JsonElement id : c.getAsJsonArray("gift_ids")) {
                gifts.add(store.find("gifts", "activity_id", id.getAsString()));
            }
        }
        r.add("activity_order", gifts);
        return r;
    }

    /** An unpaid order at the price less the chosen voucher, which the order then holds. */
    private JsonObject create(Req req) throws ApiError {
        Store.User u = req.user();
        JsonObject c = course(req.str("id"));
        if (u.courses.contains(str(c, "id"))) {
            throw new ApiError("2", "您已购买过此课程");
        }
        String coupon = req.str("user_vouchers_id");
        double money = 0;
        if (!coupon.isEmpty() && !"0".equals(coupon)) {
            JsonObject v = null;
            for (JsonObject x : coupons(u, c)) {
                if (str(x, "id").equals(coupon)) {
                    v = x;
                }
            }
            if (v == null) {
                throw new ApiError("2", "优惠券不可用");
            }
            money = v.get("money").getAsDouble();
        }
        Date now = new Date();
        Order o = new Order();
        o.id = nextId();
        o.no = "YD" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(now) + o.id;
        o.user = u.id;
        o.course = str(c, "id");
        o.coupon = money > 0 ? coupon : "";
        o.name = str(c, "name");
        o.content = str(c, "name_main")
                + (req.str("activity_name").isEmpty() ? "" : "（赠品：" + req.str("activity_name") + "）");
        o.total = String.format(Locale.CHINA, "%.2f", Math.max(0, Double.parseDouble(price(c)) - money));
        o.created = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now);
        orders.add(o);
        return pay(o, req.str("pay_type"));
    }

    private JsonObject continuePay(Req req) throws ApiError {
        for (Order o : orders) {
            if (o.id.equals(req.str("id"))) {
                if (!"0".equals(o.status)) {
                    throw new ApiError("2", "订单已关闭");
                }
                return pay(o, req.str("pay_type"));
            }
        }
        throw new ApiError("2", "订单不存在");
    }

    /** What the app hands to Alipay (type "1") or to WeChat pay (type "2"). */
    private static JsonObject pay(Order o, String payType) {
        o.payType = payType;
        JsonObject r = new JsonObject();
        r.addProperty("orderno", o.no);
        if ("2".equals(payType)) {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            r.addProperty("type", "2");
            r.addProperty("appId", "YOUR_WX_APPID");
            r.addProperty("partnerId", "ydjs");
            r.addProperty("prepayId", "wx" + o.no);
            r.addProperty("nonceStr", nonce);
            r.addProperty("timeStamp", time);
            // The sign is the hex of a Java String hashCode over order number, total, nonce and
            // time, with no key. WeChat Pay checks an MD5 or HMAC-SHA256 signature built from the
            // sorted parameters and the merchant key, so a real client SDK would reject this
            // request.
            r.addProperty("sign", Integer.toHexString((o.no + o.total + nonce + time).hashCode()));
        } else {
            r.addProperty("type", "1");
            // This order string carries only trade number, amount and subject, with no app_id,
            // method or RSA sign. Alipay's app payment needs those fields, so the string works
            // only against code that reads these three fields.
            r.addProperty("alipaystr", "out_trade_no=" + o.no + "&total_amount=" + o.total + "&subject=" + o.name);
        }
        return r;
    }

    private Order order(Req req) throws ApiError {
        Store.User u = req.user();
        for (Order o : orders) {
            if (o.user.equals(u.id) && o.no.equals(req.str("orderno"))) {
                return o;
            }
        }
        throw new ApiError("2", "订单不存在");
    }

    /** errcode "0" only for a paid order. */
    private JsonObject ifPaid(Req req) throws ApiError {
        if (!"1".equals(order(req).status)) {
            throw new ApiError("2", "订单未支付");
        }
        return null;
    }

    private JsonObject cancel(Req req) throws ApiError {
        Order o = order(req);
        if (!"0".equals(o.status)) {
            throw new ApiError("2", "订单无法取消");
        }
        o.status = "6";
        return null;
    }

    /** type "0": unpaid and cancelled orders; "1": paid ones (and refunds); newest first. */
    private JsonObject myOrders(Req req) throws ApiError {
        Store.User u = req.user();
        boolean paid = "1".equals(req.str("type"));
        JsonArray all = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user.equals(u.id) && paid != ("0".equals(o.status) || "6".equals(o.status))) {
                all.add(o.row());
            }
        }
        return Store.page(all, req.num("page", 1), req.num("pageSize", 5), "data");
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject r = new JsonObject();
        r.add(key, value);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
