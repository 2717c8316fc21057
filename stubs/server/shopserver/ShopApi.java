/*
 * Part of the replacement of the shop server that the app calls and that can't be had (see ShopServer), for tests
 * and tries: the endpoints, written from the contract the app's code implies (reference/api.md).
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The /api/... endpoints of the stand-in shop server (see ShopServer), working on state kept in memory: the seed
 * data file read into org.json objects and changed in place, plus the sessions and the SMS codes.
 * Every answer is {"Result", "Message", "Data"} with values as text in the forms the app compares.
 */
class ShopApi {
    static final String GUEST_MSG = "接口:登录认证失败,请重新登录,使用了默认用户请求了认证接口";
    static final String NO_LOGIN_MSG = "接口:没有找到登录状态,请重新登录";
    static final String IMG_HOST = "http://img.feedshop.example";
    static final int PAGE_SIZE = 10;
    static final int UNPAID = 1, PAID = 2, CANCELLED = 4;

    interface Endpoint {
        JSONObject run(Call c) throws Exception;
    }

    /** One request: query (names lower-cased), JSON body, the caller's voucher and user (null when not logged in). */
    static class Call {
        Map<String, String> query;
        JSONObject body;
        String voucher;
        JSONObject user;

        String q(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        String uid() {
            return user.optString("Id");
        }
    }

    /** A refusal, answered as Result false with this message. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static class Route {
        final boolean login, list;
        final Endpoint endpoint;

        Route(boolean login, boolean list, Endpoint endpoint) {
            this.login = login;
            this.list = list;
            this.endpoint = endpoint;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new SecureRandom();
    private JSONObject db;
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int version = 1;

    ShopApi() {
        account();
        content();
        goods();
        cart();
        orders();
        addresses();
        wallet();
        reset();
    }

    /** Back to the seed: data file reread, sessions, codes and uploads dropped, version 1. */
    synchronized void reset() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get(ShopServer.DIR, "shop-data.json")),
                    StandardCharsets.UTF_8));
            JSONArray orders = db.getJSONArray("orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                JSONArray seeded = o.getJSONArray("lines"), lines = new JSONArray();
                for (int j = 0; j < seeded.length(); j++) {
                    JSONObject l = seeded.getJSONObject(j);
                    lines.put(line(find("goods", "goodsID", l.getString("goodsID")), l.getString("styleID"),
                            l.getInt("goodsNumber")));
                }
                o.put("lines", lines);
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read " + ShopServer.DIR + "/shop-data.json", e);
        }
        sessions.clear();
        codes.clear();
        uploads.clear();
        version = 1;
    }

    synchronized JSONObject call(String path, String rawQuery, String body, String voucher) {
        String name = path.toLowerCase(Locale.ROOT).substring("/api/".length()).replaceAll("/+$", "");
        Route route = routes.get(name);
        Call c = new Call();
        c.voucher = voucher;
        String uid = voucher == null ? null : sessions.get(voucher);
        try {
            if (route == null)
                return reply(false, "接口不存在:" + path, null);
            Object empty = route.list ? new JSONArray() : null;
            try {
                c.user = uid == null ? null : find("users", "Id", uid);
                if (route.login && c.user == null)
                    return reply(false, isGuest(voucher) ? GUEST_MSG : NO_LOGIN_MSG, empty);
                c.query = query(rawQuery);
                c.body = body == null || body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                return route.endpoint.run(c);
            } catch (Refused e) {
                return reply(false, e.getMessage(), empty);
            } catch (Exception e) {
                return reply(false, "服务器错误:" + e, empty);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isGuest(String voucher) {
        return voucher == null || voucher.isEmpty() || voucher.equals("00000000-0000-0000-0000-000000000000")
                || voucher.equals("TOURIST_VOUCHER_PLACEHOLDER");
    }

    private void on(String name, boolean login, boolean list, Endpoint endpoint) {
        routes.put(name.toLowerCase(Locale.ROOT), new Route(login, list, endpoint));
    }

    // ---------------------------------------------------------------------------------------------- account

    private void account() {
        on("Account/Login", false, false, c -> {
            JSONObject u = find("users", "userAccount", c.body.optString("phoneNumber"));
            if (u == null || !u.getString("password").equals(c.body.optString("userPwd")))
                throw new Refused("账号或密码错误");
            String id = u.getString("Id");
            sessions.values().removeIf(id::equals);
            String voucher = UUID.randomUUID().toString();
            sessions.put(voucher, id);
            return ok(userData(u, voucher));
        });
        on("Account/SendVerifyCode", false, false, c -> {
            String phone = c.q("phoneNumber");
            if (phone.isEmpty())
                throw new Refused("请输入手机号");
            if (c.q("checkAccountExists").equalsIgnoreCase("true") && find("users", "userAccount", phone) != null)
                throw new Refused("该手机号已注册");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[shop server] SMS code for " + phone + ": " + code);
            return ok(null);
        });
        on("Account/Register", false, false, c -> {
            String phone = c.body.optString("phoneNumber");
            if (phone.isEmpty())
                throw new Refused("请输入手机号");
            if (find("users", "userAccount", phone) != null)
                throw new Refused("该手机号已注册");
            if (c.body.optString("userPwd").isEmpty())
                throw new Refused("请输入密码");
            useCode(phone, c.body.optString("code"));
            table("users").put(obj("Id", newId(), "userAccount", phone, "password", c.body.optString("userPwd"),
                    "username", c.body.optString("username"), "userImg", IMG_HOST + "/UpLoadHead/gray.png",
                    "address", c.body.optString("province") + c.body.optString("city") + c.body.optString("address"),
                    "manageType", c.body.optString("manageType"), "liveStockNumber", c.body.optString("livestockNumber"),
                    "userGrade", "1", "userMonery", 0, "returnedBonus", 0, "purchaseTotalAmount", 0,
                    "availableSoldTotal", 0, "userIntegral", 0, "allReturnedBonus", 0, "consumptionTotalAmount", 0,
                    "OwnerSupplier", false, "BankName", null, "BranchName", null, "BankCardNo", null));
            return ok(null);
        });
        on("Account/FindPass", false, false, c -> {
            String phone = c.body.optString("phoneNumber");
            JSONObject u = find("users", "userAccount", phone);
            if (u == null)
                throw new Refused("该手机号未注册");
            if (c.body.optString("password").isEmpty())
                throw new Refused("请输入新密码");
            useCode(phone, c.body.optString("code"));
            u.put("password", c.body.optString("password"));
            return ok(null);
        });
        on("Account/LogOff", false, false, c -> {
            if (c.voucher != null)
                sessions.remove(c.voucher);
            return ok(null);
        });
        on("User/GetUserInfo", true, false, c -> ok(userData(c.user, c.voucher)));
        on("User/UpdateUser", true, false, c -> {
            String[][] keys = {{"Username", "username"}, {"username", "username"}, {"manageType", "manageType"},
                    {"address", "address"}, {"liveStockNumber", "liveStockNumber"}, {"BankName", "BankName"},
                    {"BranchName", "BranchName"}, {"BankCardNo", "BankCardNo"}};
            for (String[] k : keys)
                if (c.body.has(k[0]))
                    c.user.put(k[1], c.body.optString(k[0]));
            if (!c.body.optString("userImg").isEmpty())
                c.user.put("userImg", c.body.optString("userImg"));
            return ok(null);
        });
        on("User/UpdateHead", true, false, c -> {
            byte[] image = Base64.getMimeDecoder().decode(c.body.optString("Data"));
            if (image.length == 0)
                throw new Refused("头像数据为空");
            String path = "/UpLoadHead/" + c.uid() + "-" + newId() + ".jpg";
            uploads.put(path.toLowerCase(Locale.ROOT), image);
            c.user.put("userImg", IMG_HOST + path);
            return ok(IMG_HOST + path);
        });
    }

    private void useCode(String phone, String code) throws Refused {
        if (!code.equals(codes.get(phone)))
            throw new Refused("验证码错误");
        codes.remove(phone);
    }

    private JSONObject userData(JSONObject u, String voucher) throws JSONException {
        return obj("Id", u.getString("Id"), "userAccount", u.getString("userAccount"),
                "username", u.getString("username"), "userImg", u.getString("userImg"),
                "address", u.getString("address"), "manageType", u.getString("manageType"),
                "liveStockNumber", u.getString("liveStockNumber"), "userGrade", u.getString("userGrade"),
                "userMonery", money(u.getDouble("userMonery")), "returnedBonus", money(u.getDouble("returnedBonus")),
                "purchaseTotalAmount", money(u.getDouble("purchaseTotalAmount")),
                "availableSoldTotal", money(u.getDouble("availableSoldTotal")),
                "userIntegral", money(u.getDouble("userIntegral")),
                "allReturnedBonus", money(u.getDouble("allReturnedBonus")),
                "consumptionTotalAmount", money(u.getDouble("consumptionTotalAmount")),
                "OwnerSupplier", u.getBoolean("OwnerSupplier"), "Voucher", voucher,
                "BankName", u.opt("BankName"), "BranchName", u.opt("BranchName"), "BankCardNo", u.opt("BankCardNo"));
    }

    // ---------------------------------------------------------------------------------------------- content

    private void content() {
        on("handler/GetVersion", false, false, c -> ok(version));
        on("Handler/GetSiteInfo", false, false, c -> ok(obj("MemberCount", table("users").length())));
        on("Handler/GetNews", false, true, c -> {
            JSONArray data = new JSONArray();
            for (JSONObject n : page(rows("news", "type", String.valueOf(number(c.q("type")))), c.q("page")))
                data.put(obj("title", n.getString("title"), "content", n.getString("content"), "time", n.getString("time")));
            return ok(data);
        });
        Endpoint posters = c -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : rows("posters", "TypeId", String.valueOf(number(c.q("TypeId")))))
                data.put(obj("posterImg", p.getString("posterImg"), "posterLink", p.getString("posterLink"),
                        "posterName", p.getString("posterName")));
            return ok(data);
        };
        on("Handler/GetFocusAd", false, true, posters);
        on("Handler/GetHomeFastImg", false, true, posters);
    }

    // ---------------------------------------------------------------------------------------------- goods, favourites

    private void goods() {
        on("Product/GetHomeProudct", false, true, c -> {
            boolean index = number(c.q("IsIndex")) == 1;
            int position = number(c.q("Position"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : rows("goods", null, null)) {
                JSONArray positions = g.getJSONArray("positions");
                boolean in = false;
                for (int i = 0; i < positions.length(); i++)
                    in |= positions.getInt(i) == position;
                if (index ? g.getBoolean("home") : in)
                    found.add(g);
            }
            JSONArray data = new JSONArray();
            for (JSONObject g : page(found, c.q("PageIndex")))
                data.put(goodsItem(g));
            return ok(data);
        });
        on("Product/GetCategory", false, true, c -> {
            JSONArray data = new JSONArray();
            for (JSONObject top : rows("categories", null, null)) {
                JSONArray child = new JSONArray(), seeded = top.optJSONArray("child");
                for (int i = 0; seeded != null && i < seeded.length(); i++) {
                    JSONObject s = seeded.getJSONObject(i);
                    child.put(obj("itemImg", s.getString("itemImg"), "code", s.getString("code"),
                            "itemName", s.getString("itemName")));
                }
                data.put(obj("itemImg", top.getString("itemImg"), "code", top.getString("code"),
                        "itemName", top.getString("itemName"), "child", child));
            }
            return ok(data);
        });
        on("Product/QueryProduct", false, true, c -> {
            String word = c.q("keyWord").trim(), code = c.q("categoryCode").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : rows("goods", null, null))
                if (g.getString("category").startsWith(code) && (g.getString("goodstName").contains(word)
                        || g.getString("comments").contains(word)))
                    found.add(g);
            if (found.isEmpty())
                throw new Refused("没有找到相关商品");
            JSONArray data = new JSONArray();
            for (JSONObject g : page(found, c.q("page")))
                data.put(goodsItem(g).put("comments", g.getString("comments")).put("content", g.getString("content")));
            return ok(data);
        });
        on("Product/GetProductDetail", false, false, c -> {
            JSONObject g = goods(c.q("goodsID"));
            double price = g.getDouble("goodsPrice");
            return ok(obj("goodsImg", g.getString("goodsImg"), "goodsID", g.getString("goodsID"),
                    "goodstName", g.getString("goodstName"), "goodsPrice", price < 0 ? "-1" : money(price),
                    "comments", g.getString("comments"), "content", g.getString("content"),
                    "goodsIntegral", money(Math.max(0, g.getDouble("goodsIntegral")))));
        });
        on("Product/GetProductStyle", false, true, c -> {
            JSONArray styles = goods(c.q("goodsId")).getJSONArray("styles"), data = new JSONArray();
            for (int i = 0; i < styles.length(); i++) {
                JSONObject s = styles.getJSONObject(i);
                data.put(obj("name", s.getString("name"), "stock", String.valueOf(s.getInt("stock")),
                        "styleId", s.getString("styleId")));
            }
            return ok(data);
        });
        on("Product/CheckFavorite", false, false, c ->
                reply(c.user != null && favorite(c.uid(), c.q("goodsId")) != null, "", null));
        on("Product/AddToFav", true, false, c -> {
            String id = goods(c.q("goodsId")).getString("goodsID");
            if (favorite(c.uid(), id) == null)
                table("favorites").put(obj("userId", c.uid(), "goodsID", id));
            return ok(null);
        });
        on("Product/MyFav", true, true, c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject f : rows("favorites", "userId", c.uid())) {
                JSONObject g = find("goods", "goodsID", f.getString("goodsID"));
                if (g != null)
                    found.add(g);
            }
            JSONArray data = new JSONArray();
            for (JSONObject g : page(found, c.q("page")))
                data.put(goodsItem(g));
            return ok(data);
        });
        on("Product/DeleteFav", true, false, c -> {
            JSONObject f = favorite(c.uid(), c.q("goodsId"));
            if (f == null)
                throw new Refused("该商品不在收藏中");
            remove("favorites", f);
            return ok(null);
        });
    }

    private JSONObject goods(String id) throws JSONException, Refused {
        JSONObject g = find("goods", "goodsID", id);
        if (g == null)
            throw new Refused("商品不存在");
        return g;
    }

    private JSONObject goodsItem(JSONObject g) throws JSONException {
        return obj("goodsImg", g.getString("goodsImg"), "goodsID", g.getString("goodsID"),
                "goodstName", g.getString("goodstName"), "goodsIntegral", money(g.getDouble("goodsIntegral")),
                "goodsPrice", money(g.getDouble("goodsPrice")));
    }

    private JSONObject favorite(String uid, String goodsId) throws JSONException {
        for (JSONObject f : rows("favorites", "userId", uid))
            if (f.getString("goodsID").equals(goodsId))
                return f;
        return null;
    }

    // ---------------------------------------------------------------------------------------------- cart

    private void cart() {
        on("Cart/GetCart", true, true, c -> {
            List<JSONObject> lines = rows("carts", "userId", c.uid());
            JSONArray data = new JSONArray(), list = new JSONArray();
            if (lines.isEmpty())
                return ok(data);
            JSONObject store = db.getJSONObject("store");
            int count = 0;
            double amount = 0, points = 0;
            for (JSONObject l : lines) {
                JSONObject g = find("goods", "goodsID", l.getString("goodsID"));
                int n = l.getInt("goodsNumber");
                double price = Math.max(0, g.getDouble("goodsPrice")), integral = Math.max(0, g.getDouble("goodsIntegral"));
                count += n;
                amount += price * n;
                points += integral * n;
                list.put(obj("supplierId", store.getString("supplierId"), "Id", l.getString("Id"),
                        "goodsImg", g.getString("goodsImg"), "goodsID", g.getString("goodsID"),
                        "styleID", l.getString("styleID"), "styleName", styleName(g, l.getString("styleID")),
                        "goodstName", g.getString("goodstName"), "goodsNumber", String.valueOf(n),
                        "price", money(price), "ShopIntegral", whole(integral)));
            }
            data.put(obj("storeName", store.getString("storeName"), "storeId", store.getString("storeId"),
                    "storeImg", store.getString("storeImg"), "totalNum", String.valueOf(count),
                    "totalAmount", money(amount), "totalIntegral", money(points), "goodsList", list));
            return ok(data);
        });
        on("Cart/AddToCart", true, false, c -> {
            JSONObject g = goods(c.body.optString("goodsId"));
            int n = c.body.optInt("goodsNumber", 0);
            if (n < 1)
                throw new Refused("购买数量不正确");
            if (g.getDouble("goodsPrice") < 0)
                throw new Refused("该商品已卖完");
            String style = c.body.optString("styleId");
            if (style.isEmpty())
                style = g.getJSONArray("styles").getJSONObject(0).getString("styleId");
            else if (styleName(g, style).isEmpty())
                throw new Refused("商品规格不存在");
            for (JSONObject l : rows("carts", "userId", c.uid()))
                if (l.getString("goodsID").equals(g.getString("goodsID")) && l.getString("styleID").equals(style)) {
                    l.put("goodsNumber", l.getInt("goodsNumber") + n);
                    return ok(null);
                }
            table("carts").put(obj("Id", newId(), "userId", c.uid(), "goodsID", g.getString("goodsID"),
                    "styleID", style, "goodsNumber", n));
            return ok(null);
        });
        on("Cart/ChangeCartNum", true, false, c -> {
            JSONObject l = cartLine(c, c.body.optString("cartId"));
            int n;
            try {
                n = Integer.parseInt(c.body.optString("number").trim());
            } catch (NumberFormatException e) {
                throw new Refused("数量不正确");
            }
            if (n < 1)
                throw new Refused("数量不能小于1");
            String style = c.body.optString("styleId");
            if (!style.isEmpty() && !styleName(find("goods", "goodsID", l.getString("goodsID")), style).isEmpty())
                l.put("styleID", style);
            l.put("goodsNumber", n);
            return ok(null);
        });
        on("Cart/Delete", true, false, c -> {
            remove("carts", cartLine(c, c.q("cartId")));
            return ok(null);
        });
        on("Cart/SubmitFromCart", true, false, c -> {
            List<JSONObject> cart = rows("carts", "userId", c.uid());
            if (cart.isEmpty())
                throw new Refused("购物车是空的");
            JSONObject b = c.body;
            if (b.optString("ReceiveName").isEmpty() || b.optString("ReceiveAddress").isEmpty()
                    || b.optString("ReceivePhone").isEmpty())
                throw new Refused("请设置收货地址");
            JSONArray lines = new JSONArray();
            for (JSONObject l : cart) {
                lines.put(line(find("goods", "goodsID", l.getString("goodsID")), l.getString("styleID"),
                        l.getInt("goodsNumber")));
                remove("carts", l);
            }
            String id = newId();
            table("orders").put(obj("orderId", id, "userId", c.uid(), "status", UNPAID, "time", now(),
                    "address", obj("Province", b.optString("Province"), "City", b.optString("City"),
                            "County", b.optString("County"), "ReceiveName", b.optString("ReceiveName"),
                            "ReceiveAddress", b.optString("ReceiveAddress"), "ReceivePhone", b.optString("ReceivePhone")),
                    "lines", lines));
            return ok(id);
        });
    }

    private JSONObject cartLine(Call c, String id) throws JSONException, Refused {
        for (JSONObject l : rows("carts", "userId", c.uid()))
            if (l.getString("Id").equals(id))
                return l;
        throw new Refused("购物车中没有该商品");
    }

    private static String styleName(JSONObject g, String styleId) throws JSONException {
        JSONArray styles = g.getJSONArray("styles");
        for (int i = 0; i < styles.length(); i++)
            if (styles.getJSONObject(i).getString("styleId").equals(styleId))
                return styles.getJSONObject(i).getString("name");
        return "";
    }

    /** An order line: a snapshot of the goods as it is sold now. */
    private static JSONObject line(JSONObject g, String styleId, int n) throws JSONException {
        return obj("goodsID", g.getString("goodsID"), "goodstName", g.getString("goodstName"),
                "goodsImg", g.getString("goodsImg"), "StyleName", styleName(g, styleId), "goodsNumber", n,
                "ProShopPrice", Math.max(0, g.getDouble("goodsPrice")),
                "ShopIntegral", Math.max(0, g.getDouble("goodsIntegral")));
    }

    // ---------------------------------------------------------------------------------------------- orders

    private void orders() {
        on("Order/MyOrder", true, true, c -> {
            int status = number(c.q("status"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject o : newestFirst(rows("orders", "userId", c.uid()), "time"))
                if (o.getInt("status") == status)
                    found.add(o);
            JSONObject store = db.getJSONObject("store");
            JSONArray data = new JSONArray();
            for (JSONObject o : page(found, c.q("page")))
                data.put(obj("time", o.getString("time"), "orderId", o.getString("orderId"),
                        "storeName", store.getString("storeName"), "storeId", store.getString("storeId"),
                        "totalAmount", money(total(o, "ProShopPrice")), "totalIntegral", money(total(o, "ShopIntegral"))));
            return ok(data);
        });
        on("Order/OrderDetail", true, true, c -> {
            JSONArray lines = order(c).getJSONArray("lines"), data = new JSONArray();
            for (int i = 0; i < lines.length(); i++) {
                JSONObject l = lines.getJSONObject(i);
                data.put(obj("goodsImg", l.getString("goodsImg"), "goodsID", l.getString("goodsID"),
                        "goodstName", l.getString("goodstName"), "goodsNumber", String.valueOf(l.getInt("goodsNumber")),
                        "StyleName", l.getString("StyleName"), "ProShopPrice", money(l.getDouble("ProShopPrice")),
                        "ShopIntegral", whole(l.getDouble("ShopIntegral"))));
            }
            return ok(data);
        });
        on("Order/CancelOrder", true, false, c -> {
            JSONObject o = order(c);
            if (o.getInt("status") != UNPAID)
                throw new Refused("只能取消未付款的订单");
            o.put("status", CANCELLED);
            return reply(true, "订单已取消", null);
        });
        on("Order/PayOrderByBalanace", true, false, c -> {
            JSONObject o = order(c), u = c.user;
            if (o.getInt("status") != UNPAID)
                throw new Refused("订单已支付或已取消");
            String phone = u.getString("userAccount");
            boolean coded = c.query.containsKey("verifycode");
            if (coded && !c.q("verifyCode").equals(codes.get(phone)))
                throw new Refused("验证码错误");
            double amount = total(o, "ProShopPrice"), points = total(o, "ShopIntegral");
            if (u.getDouble("userMonery") < amount)
                throw new Refused("金币余额不足");
            if (u.getDouble("userIntegral") < points)
                throw new Refused("积分不足");
            if (coded)
                codes.remove(phone);
            String remark = "订单" + o.getString("orderId");
            u.put("userMonery", u.getDouble("userMonery") - amount);
            record(u, 2, -amount, u.getDouble("userMonery"), remark + "支付");
            if (points > 0) {
                u.put("userIntegral", u.getDouble("userIntegral") - points);
                record(u, 1, -points, u.getDouble("userIntegral"), remark + "支付");
            }
            u.put("consumptionTotalAmount", u.getDouble("consumptionTotalAmount") + amount);
            record(u, 4, amount, u.getDouble("consumptionTotalAmount"), remark + "消费");
            o.put("status", PAID);
            return ok(null);
        });
        on("QuickOrder/GetConfirmQuickConsumeOrder", true, true, c -> {
            int status = number(c.q("OrderStatus"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject q : newestFirst(rows("quickOrders", null, null), "AddDate"))
                if ((q.getString("UserId").equals(c.uid()) || q.getString("StoreUserid").equals(c.uid()))
                        && (status == 2 || q.getBoolean("Status") == (status == 1)))
                    found.add(q);
            JSONArray data = new JSONArray();
            for (JSONObject q : page(found, c.q("PageIndex")))
                data.put(obj("Id", q.getString("Id"), "StoreUserid", q.getString("StoreUserid"),
                        "UserId", q.getString("UserId"), "Status", q.getBoolean("Status"), "PayMethod", q.opt("PayMethod"),
                        "OrderMoney", money(q.getDouble("OrderMoney")), "ReturnedBonus", money(q.getDouble("ReturnedBonus")),
                        "MaxReturnBonus", money(q.getDouble("MaxReturnBonus")), "OrderSn", q.getString("OrderSn"),
                        "AddDate", q.getString("AddDate"), "PayDate", q.getString("PayDate")));
            return ok(data);
        });
    }

    private JSONObject order(Call c) throws JSONException, Refused {
        for (JSONObject o : rows("orders", "userId", c.uid()))
            if (o.getString("orderId").equals(c.q("orderId")))
                return o;
        throw new Refused("订单不存在");
    }

    private static double total(JSONObject order, String key) throws JSONException {
        JSONArray lines = order.getJSONArray("lines");
        double sum = 0;
        for (int i = 0; i < lines.length(); i++)
            sum += lines.getJSONObject(i).getDouble(key) * lines.getJSONObject(i).getInt("goodsNumber");
        return sum;
    }

    // ---------------------------------------------------------------------------------------------- addresses

    private void addresses() {
        on("ReceiveAddress/GetReceiveAddress", true, true, c -> {
            JSONArray data = new JSONArray();
            for (JSONObject a : rows("addresses", "userId", c.uid()))
                data.put(obj("Id", a.getString("Id"), "Province", a.getString("Province"), "City", a.getString("City"),
                        "County", a.getString("County"), "ReceiveName", a.getString("ReceiveName"),
                        "Address", a.getString("Address"), "ReceivePhone", a.getString("ReceivePhone"),
                        "isDefault", a.getBoolean("isDefault")));
            return ok(data);
        });
        on("ReceiveAddress/AddReceiveAddress", true, false, c -> {
            JSONObject b = c.body;
            if (b.optString("ReceiveName").isEmpty() || b.optString("ReceiveAddress").isEmpty()
                    || b.optString("ReceivePhone").isEmpty())
                throw new Refused("请输入相关信息");
            JSONObject a = obj("Id", newId(), "userId", c.uid(), "Province", b.optString("Province"),
                    "City", b.optString("City"), "County", b.optString("County"), "ReceiveName", b.optString("ReceiveName"),
                    "Address", b.optString("ReceiveAddress"), "ReceivePhone", b.optString("ReceivePhone"),
                    "isDefault", false);
            table("addresses").put(a);
            setDefault(c, a, b.optBoolean("isDefault"));
            return ok(null);
        });
        on("ReceiveAddress/UpdateReceiveAddress", true, false, c -> {
            JSONObject b = c.body, a = address(c, b.optString("Id"));
            String[][] keys = {{"Province", "Province"}, {"City", "City"}, {"County", "County"},
                    {"ReceiveName", "ReceiveName"}, {"ReceiveAddress", "Address"}, {"ReceivePhone", "ReceivePhone"}};
            for (String[] k : keys)
                if (b.has(k[0]))
                    a.put(k[1], b.optString(k[0]));
            if (b.has("isDefault"))
                setDefault(c, a, b.optBoolean("isDefault"));
            return ok(null);
        });
        on("ReceiveAddress/DeleteReceiveAddress", true, false, c -> {
            remove("addresses", address(c, c.q("id")));
            return ok(null);
        });
    }

    private JSONObject address(Call c, String id) throws JSONException, Refused {
        for (JSONObject a : rows("addresses", "userId", c.uid()))
            if (a.getString("Id").equals(id))
                return a;
        throw new Refused("地址不存在");
    }

    /** One default address per user. */
    private void setDefault(Call c, JSONObject address, boolean isDefault) throws JSONException {
        if (isDefault)
            for (JSONObject a : rows("addresses", "userId", c.uid()))
                a.put("isDefault", false);
        address.put("isDefault", isDefault);
    }

    // ---------------------------------------------------------------------------------------------- wallet

    private void wallet() {
        on("User/TransactionRecord", true, true, c -> {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject r : newestFirst(rows("records", "userId", c.uid()), "time"))
                if (r.getInt("ChargeType") == c.body.optInt("ChargeType"))
                    found.add(r);
            JSONArray data = new JSONArray();
            for (JSONObject r : page(found, c.body.optString("PageIndex")))
                data.put(obj("amount", money(r.getDouble("amount")), "time", r.getString("time"),
                        "currentBalance", money(r.getDouble("currentBalance")), "remark", r.getString("remark")));
            return ok(data);
        });
        on("User/Withdrawals", true, false, c -> {
            JSONObject b = c.body, u = c.user;
            double amount;
            try {
                amount = Double.parseDouble(b.optString("Amount").trim());
            } catch (NumberFormatException e) {
                throw new Refused("请输入正确的提现金额");
            }
            if (amount < 100)
                throw new Refused("提现金额不能少于100");
            if (amount > u.getDouble("returnedBonus"))
                throw new Refused("可提现红利不足");
            for (String k : new String[] {"BankName", "BranchName", "BankCardNo"})
                if (b.optString(k).isEmpty() || b.optString(k).equals("null"))
                    throw new Refused("请先完善银行卡信息");
            u.put("returnedBonus", u.getDouble("returnedBonus") - amount);
            table("withdrawals").put(obj("Id", newId(), "UserId", c.uid(), "BankAccountName", b.optString("BankAccountName"),
                    "Amount", amount, "ActualMoney", amount, "BankName", b.optString("BankName"),
                    "BranchName", b.optString("BranchName"), "BankCardNo", b.optString("BankCardNo"),
                    "Confirmed", false, "OperatorIP", "", "PayTime", now()));
            record(u, 3, -amount, u.getDouble("returnedBonus"), "提现");
            return ok(null);
        });
        on("User/GetWithdrawalsRecord", true, true, c -> {
            int status = number(c.q("Status"));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject w : newestFirst(rows("withdrawals", "UserId", c.uid()), "PayTime"))
                if (status == 2 || w.getBoolean("Confirmed") == (status == 1))
                    found.add(w);
            JSONArray data = new JSONArray();
            for (JSONObject w : page(found, c.q("PageIndex")))
                data.put(obj("UserId", w.getString("UserId"), "BankAccountName", w.getString("BankAccountName"),
                        "Amount", money(w.getDouble("Amount")), "ActualMoney", money(w.getDouble("ActualMoney")),
                        "BankName", w.getString("BankName"), "BranchName", w.getString("BranchName"),
                        "BankCardNo", w.getString("BankCardNo"), "Confirmed", w.getBoolean("Confirmed"),
                        "OperatorIP", w.getString("OperatorIP"), "PayTime", w.getString("PayTime")));
            return ok(data);
        });
        on("User/BeginChargeMoney", true, false, c -> {
            int type = c.body.optInt("ChargeType");
            if (type != 1 && type != 2)
                throw new Refused("充值类型不正确");
            return ok(charge(c, type, c.body.optString("chargeMoney"), "balance"));
        });
        on("User/AlipayBeginCharge", true, false, c ->
                ok(charge(c, number(c.q("type")), c.q("amount"), "alipay")));
        on("User/WeixinBeginCharge", true, false, c -> {
            String id = charge(c, number(c.q("type")), c.q("amount"), "weixin");
            String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject pay = obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1000000000", "prepayid", "wx" + id,
                    "package", "Sign=WXPay", "nonce_str", nonce, "timeStamp", time);
            StringBuilder sign = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(pay.toString().getBytes(StandardCharsets.UTF_8)))
                sign.append(String.format("%02X", x));
            return ok(pay.put("sign", sign.toString()));
        });
    }

    /** A pending charge: recorded with its id, nothing is paid or credited. */
    private String charge(Call c, int type, String amountText, String channel) throws JSONException, Refused {
        double amount;
        try {
            amount = Double.parseDouble(amountText.trim());
        } catch (NumberFormatException e) {
            throw new Refused("请输入正确的充值金额");
        }
        if (!(amount > 0))
            throw new Refused("请输入正确的充值金额");
        String id = newId();
        table("charges").put(obj("Id", id, "userId", c.uid(), "ChargeType", type, "amount", amount,
                "channel", channel, "paid", false, "time", now()));
        return id;
    }

    private void record(JSONObject u, int type, double amount, double balance, String remark) throws JSONException {
        table("records").put(obj("userId", u.getString("Id"), "ChargeType", type, "amount", amount,
                "currentBalance", balance, "time", now(), "remark", remark));
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private JSONArray table(String name) throws JSONException {
        return db.getJSONArray(name);
    }

    /** The rows of a table whose key has this text value (all rows when key is null). */
    private List<JSONObject> rows(String name, String key, String value) throws JSONException {
        JSONArray t = table(name);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < t.length(); i++)
            if (key == null || t.getJSONObject(i).optString(key).equals(value))
                found.add(t.getJSONObject(i));
        return found;
    }

    private JSONObject find(String name, String key, String value) throws JSONException {
        List<JSONObject> found = rows(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private void remove(String name, JSONObject row) throws JSONException {
        JSONArray t = table(name);
        for (int i = 0; i < t.length(); i++)
            if (t.get(i) == row) {
                t.remove(i);
                return;
            }
    }

    private String newId() throws JSONException {
        int id = db.getInt("nextId");
        db.put("nextId", id + 1);
        return String.valueOf(id);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, final String timeKey) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return sorted;
    }

    /** One page (first page 1; 0 and anything unreadable count as 1); past the end an empty list. */
    private static <T> List<T> page(List<T> all, String page) {
        int from = (Math.max(1, number(page)) - 1) * PAGE_SIZE;
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** The leading digits of a parameter ("2.0" is 2); 0 when there are none. */
    private static int number(String text) {
        int n = 0;
        for (int i = 0; i < text.length() && i < 9 && Character.isDigit(text.charAt(i)); i++)
            n = n * 10 + (text.charAt(i) - '0');
        return n;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (part.isEmpty() || eq == 0)
                    continue;
                String name = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT);
                if (!q.containsKey(name))
                    q.put(name, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        return q;
    }

    /** Money and points as text the way Android's org.json shows a double: "12.0", "12.5", "-1.0". */
    static String money(double v) {
        return Double.toString(Math.round(v * 100) / 100.0);
    }

    /** Whole numbers without a fraction ("0", "50"), as the per-line ShopIntegral is compared. */
    static String whole(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : money(v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
            o.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject reply(boolean result, String message, Object data) throws JSONException {
        return obj("Result", result, "Message", message, "Data", data);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return reply(true, "", data);
    }
}
