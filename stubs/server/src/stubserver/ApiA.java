package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: protocol A, the app's live layer (base/http/RetrofitService.kt,
 * paths under /app/mobapi/). Each handler reads the request fields that base/data/DataManager.kt
 * sends, applies the store's rules and answers with the field names of base/entity/*. Endpoints
 * that need login call {@code c.me()}, which answers 2001 without a valid token.
 */
final class ApiA {
    private ApiA() {
    }

    static Map<String, Call.Handler> routes() {
        Map<String, Call.Handler> r = new LinkedHashMap<>();

        // ------------------------------------------------ login and account (no token needed)
        r.put("category/list", c -> {
            Store.User me = c.meOrNull();
            return c.store.categories(me == null || Store.isProxy(me.role));
        });
        r.put("user/checkPhoneNum", c -> {
            Store.checkTel(c.str("tel"));
            return c.store.userByTel(c.str("tel")) != null;
        });
        r.put("verify/send", c -> {
            c.store.sendCode(c.str("tel"));
            return obj("tel", c.str("tel"));
        });
        r.put("user/register", c -> {
            Store.User u = c.store.register(c.str("tel"), c.str("password"), c.str("verify", ""), c.str("inviter", ""));
            return userInfo(c.store, u, c.store.issueToken(u));
        });
        r.put("user/login", c -> {
            Store.User u = c.store.login(c.str("tel"), c.str("password"));
            return userInfo(c.store, u, c.store.issueToken(u));
        });
        r.put("user/updatePassword", c ->
                c.store.updatePassword(c.str("tel"), c.str("password"), c.str("verify", "")));
        r.put("location/getLocation", c -> {
            Store.City city;
            try {
                city = c.store.nearestCity(Double.parseDouble(c.str("lat")), Double.parseDouble(c.str("lng")));
            } catch (NumberFormatException e) {
                throw ApiError.biz("定位失败");
            }
            return obj("name", city.name, "province", city.province, "pinyin", "定位城市", "code", city.code);
        });

        // ------------------------------------------------ the user
        r.put("user/info", c -> userInfo(c.store, c.me(), c.token));
        r.put("user/setRole", c -> {
            c.store.setRole(c.me(), c.integer("role"));
            return userInfo(c.store, c.me(), c.token);
        });
        r.put("user/updateInfo", c -> {
            updateInfo(c);
            return userInfo(c.store, c.me(), c.token);
        });
        r.put("user/easeInfo", c -> {
            c.me();
            Store.User u = c.store.requireUser(c.lng("userId"));
            return obj("username", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar,
                    "updateTimeStamp", (int) (u.updateAt / 1000));
        });
        r.put("vip/free", c -> {
            c.store.claimFreeVip(c.me());
            return userInfo(c.store, c.me(), c.token);
        });
        r.put("cert/real", c -> {
            c.store.certReal(c.me(), c.str("realName"), c.str("idCard"), c.str("idCardPhoto", ""));
            return userInfo(c.store, c.me(), c.token);
        });
        r.put("cert/business", c -> {
            c.store.certBusiness(c.me(), c.str("businessName"), c.str("businessCode"), c.str("farenName"),
                    c.str("farenIdCard"));
            return userInfo(c.store, c.me(), c.token);
        });
        r.put("agentUser/byUserId", c ->
                agentUser(c.store, c.store.requireUser(c.lng("userId")), Store.isProxy(c.me().role)));
        r.put("customer/byUserId", c -> {
            c.me();
            return customer(c.store, c.store.requireUser(c.lng("userId")));
        });
        r.put("agentUser/serviceList", ApiA::agentUserList);
        r.put("comment/list", c -> {
            c.me();
            List<Object> out = new ArrayList<>();
            for (Store.Comment m : c.store.commentsOn(c.store.requireUser(c.lng("userId")).id)) {
                out.add(comment(c.store, m));
            }
            return out;
        });

        // ------------------------------------------------ orders
        r.put("order/submit", c -> {
            Store.Order o = c.store.submitOrder(c.me(), c.str("categoryName"), c.str("cityCode", ""),
                    c.integer("areaType", 0), c.ints("chooseGroup"), c.str("mark", ""), c.strs("voiceMark"),
                    c.strs("photoMark"), c.integer("payType", 0), c.lng("assignId", 0));
            return order(c.store, o);
        });
        r.put("order/orderinfo", c -> order(c.store, c.store.visibleOrder(c.me(), c.lng("id"))));
        r.put("order/forCustomer", c -> {
            Store.User me = c.me();
            List<Object> out = new ArrayList<>();
            for (Store.Order o : c.store.orders.values()) {
                if (o.customerId == me.id && o.proxy == Store.isProxy(me.role) && Store.unfinished(o.status)) {
                    int unread = 0;
                    for (Store.QuoteSheet q : c.store.sheetsOf(o.id)) {
                        unread += q.read ? 0 : 1;
                    }
                    out.add(obj("id", o.id, "category", o.category, "status", o.status,
                            "badgeNumber", o.status == Store.QUOTED ? unread : 0));
                }
            }
            return out;
        });
        r.put("order/forAgentUser", c -> {
            Store.User me = c.me();
            List<Object> out = new ArrayList<>();
            for (Store.Order o : c.store.orders.values()) {
                if (o.agentUserId == me.id && o.proxy == Store.isProxy(me.role) && Store.unfinished(o.status)) {
                    out.add(0, obj("id", o.id, "category", o.category, "status", o.status));
                }
            }
            return out;
        });
        r.put("order/serviceableList", ApiA::serviceableList);
        r.put("order/getOrderList", ApiA::orderList);
        r.put("order/cancel", c -> {
            c.store.cancel(c.me(), c.lng("orderId"));
            return statusOf(c);
        });
        r.put("order/finish", c -> {
            c.store.finish(c.me(), c.lng("orderId"));
            return statusOf(c);
        });
        r.put("order/revoke", c -> {
            c.store.revoke(c.me(), c.lng("orderId"));
            return statusOf(c);
        });
        r.put("order/addComplain", c -> {
            c.store.complain(c.me(), c.lng("orderId"));
            return statusOf(c);
        });
        r.put("order/offer", c -> {
            Store.QuoteSheet q = c.store.requireSheet(c.lng("quoteId"));
            c.store.offer(c.me(), q.id, c.ints("chooseGroup"));
            return order(c.store, c.store.order(q.orderId));
        });
        r.put("comment/insert", c -> {
            Store.Comment m = c.store.comment(c.me(), c.lng("orderId"), (float) c.dbl("rating"),
                    c.strs("chooseContent"), c.str("inputContent", ""));
            return comment(c.store, m);
        });

        // ------------------------------------------------ quotes
        r.put("quote/toOrder", c -> {
            Store.QuoteSheet q = c.store.quote(c.me(), c.lng("orderId"), quoteInfoList(c));
            return obj("quoteId", q.id, "orderId", q.orderId);
        });
        r.put("quote/myQuoteInfo", c -> {
            Store.QuoteSheet q = c.store.sheetOf(c.store.visibleOrder(c.me(), c.lng("orderId")).id, c.me().id);
            return q == null ? new ArrayList<>() : q.items;
        });
        r.put("quote/listByOrderId", c -> {
            Store.Order o = c.store.visibleOrder(c.me(), c.lng("orderId"));
            if (o.customerId != c.me().id) {
                throw ApiError.biz("无权查看该订单的报价");
            }
            List<Object> out = new ArrayList<>();
            for (Store.QuoteSheet q : c.store.sheetsOf(o.id)) {
                String price = Store.priceFor(q.items, o.chooseGroup);
                out.add(obj("id", q.id, "agentUserNickname", c.store.user(q.agentId).nickname,
                        "price", price == null ? "" : price, "readStatus", q.read));
            }
            return out;
        });
        r.put("quote/group", c -> mySheet(c, c.lng("id")).items);
        r.put("push/readPush", c -> {
            Store.QuoteSheet q = mySheet(c, c.lng("id"));
            if (c.store.order(q.orderId).customerId == c.me().id) {
                q.read = true;
            }
            return obj("id", q.id, "readStatus", q.read);
        });
        r.put("agentUser/byQuoteId", c -> {
            Store.QuoteSheet q = mySheet(c, c.lng("quoteId"));
            return agentUser(c.store, c.store.user(q.agentId), c.store.order(q.orderId).proxy);
        });
        r.put("quote/toCategory", c -> {
            c.store.setBaseQuote(c.me(), c.integer("categoryId"), quoteInfoList(c));
            return c.store.baseQuote(c.me(), c.integer("categoryId"));
        });
        r.put("quote/baseList", c -> c.store.baseQuote(c.me(), c.integer("categoryId")));

        // ------------------------------------------------ payment, wallet, cash-back
        r.put("payinfo/getPayInfo", c -> {
            Store.Order o = myCustomerOrder(c);
            if (o.status != Store.NON_PAYMENT) {
                throw ApiError.biz(o.status == Store.CANCELED ? "订单已取消" : "该订单无需支付");
            }
            String name = o.category + "订单-" + o.openId;
            return obj("money", o.offerPrice, "orderName", name, "payInfoResult", alipayOrderInfo(c.store, o, name),
                    "createTimeStamp", (int) (o.payStartAt / 1000));
        });
        r.put("payinfo/checkPay", c -> {
            Store.Order o = myCustomerOrder(c);
            if (!o.paid) {
                throw ApiError.biz(o.status == Store.CANCELED ? "订单已取消" : "尚未收到支付结果，请稍后再试");
            }
            return obj("orderId", o.id, "status", o.status);
        });
        r.put("user/getWealth", c -> wealth(c.store, c.me()));
        r.put("payinfo/list", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Bill b : c.store.billsOf(c.me())) {
                out.add(obj("name", b.name, "money", (b.amount.signum() >= 0 ? "+" : "") + b.amount.toPlainString() + "元",
                        "createAt", Store.date(b.createAt)));
            }
            return out;
        });
        r.put("payinfo/addCash", c -> {
            BigDecimal money = BigDecimal.valueOf(c.dbl("money")).setScale(2, RoundingMode.HALF_UP);
            c.store.withdraw(c.me(), money, c.integer("cashType"), c.str("account", ""), c.str("name", ""));
            return wealth(c.store, c.me());
        });
        r.put("orderback/list", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.CashBack b : c.store.cashBacksOf(c.me())) {
                out.add(cashBack(b));
            }
            return out;
        });
        r.put("orderback/cash", c -> {
            c.store.cashBack(c.me(), c.integer("id"), c.integer("pos"));
            return cashBack(c.store.cashBacks.get(c.integer("id")));
        });

        // ------------------------------------------------ messages
        r.put("notice/checkNew", c -> c.store.hasUnread(c.me()));
        r.put("notice/getSystemMessage", c -> messages(c, false));
        r.put("notice/getBroadcastMessage", c -> messages(c, true));
        r.put("notice/updateReadStatus", c -> {
            c.store.readMessage(c.me(), c.lng("id"));
            return obj("id", c.lng("id"), "readStatus", true);
        });
        r.put("notice/delete", c -> {
            c.store.deleteMessage(c.me(), c.lng("id"));
            return obj("id", c.lng("id"));
        });
        return r;
    }

    // ---------------------------------------------------------------- handlers with more logic

    /** user/updateInfo: a partial map of the profile fields UserInfo.KEY_* name. */
    private static void updateInfo(Call c) {
        Store.User u = c.me();
        Store s = c.store;
        if (c.has("nickname")) {
            String n = c.str("nickname").trim();
            if (n.isEmpty() || n.length() > 20) {
                throw ApiError.biz("昵称长度应为1-20个字");
            }
            u.nickname = n;
        }
        if (c.has("sex")) {
            int sex = c.integer("sex");
            if (sex < 0 || sex > 2) {
                throw ApiError.biz("性别不正确");
            }
            u.sex = sex == 1 ? "男" : sex == 2 ? "女" : "";
        }
        if (c.has("city") && !c.str("city").isEmpty()) {
            if (s.city(c.str("city")) == null) {
                throw ApiError.biz("城市不存在");
            }
            u.cityCode = c.str("city");
        }
        if (c.has("agentCategory")) {
            u.agentCategory = s.checkCategoryIds(c.ints("agentCategory"), true);
        }
        if (c.has("jobCategory")) {
            u.jobCategory = s.checkCategoryIds(c.ints("jobCategory"), false);
        }
        if (c.has("businessPhoto")) {
            u.businessPhoto = c.strs("businessPhoto");
        }
        u.avatar = c.str("avatar", u.avatar);
        u.bgAvatar = c.str("bgAvatar", u.bgAvatar);
        u.age = c.str("age", u.age);
        u.sign = c.str("sign", u.sign);
        u.businessIntroduce = c.str("businessIntroduce", u.businessIntroduce);
        u.autoQuote = c.bool("autoQuote", u.autoQuote);
        u.onlineAble = c.bool("onlineAble", u.onlineAble);
        s.touch(u);
    }

    /** agentUser/serviceList: agents of the caller's family, filtered by the option menu, 10 a page. */
    private static Object agentUserList(Call c) {
        Store s = c.store;
        Store.User me = c.me();
        boolean proxy = Store.isProxy(me.role);
        int agentRole = proxy ? 2 : 4;
        int category = c.integer("category", 0);
        String city = c.str("city", "");
        List<Store.User> found = new ArrayList<>();
        Map<Long, Store.Stats> stats = new LinkedHashMap<>();
        for (Store.User a : s.users.values()) {
            Store.Stats st = s.stats(a);
            int rank = c.integer("rank", 0);
            int level = st.finished >= 50 ? 3 : st.finished >= 10 ? 2 : 1;
            boolean ok = a.id != me.id && a.role == agentRole && !a.categories(proxy).isEmpty()
                    && (category == 0 || a.categories(proxy).contains(category))
                    && (city.isEmpty() || city.equals("1") || city.equals(a.cityCode))
                    && s.creditScore(a, st) >= c.integer("certScoreMin", 0)
                    && st.finishRate() >= c.integer("achievementMin", 0)
                    && st.taken >= c.integer("orderCountMin", 0)
                    && st.positiveRate() >= c.integer("commentMin", 0)
                    && (rank == 0 || rank == level)
                    && (!c.bool("realCerted", false) || a.realCerted)
                    && (!c.bool("businessCerted", false) || a.businessCerted)
                    && (!c.bool("vip", false) || a.vip)
                    && (!c.bool("onlineAble", false) || a.onlineAble)
                    && (!c.bool("superVip", false) || a.vip && a.businessCerted);
            if (ok) {
                found.add(a);
                stats.put(a.id, st);
            }
        }
        int sortBy = c.integer("sortBy", 0);
        found.sort(Comparator.comparingDouble((Store.User a) -> {
            Store.Stats st = stats.get(a.id);
            switch (sortBy) {
                case 1: return st.finished;
                case 2: return st.positiveRate();
                case 3: return st.taken + st.quoted;
                default: return s.creditScore(a, st);
            }
        }).reversed().thenComparingLong(a -> a.id));
        int page = Math.max(1, c.integer("page", 1));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
            out.add(agentUser(s, found.get(i), proxy));
        }
        return out;
    }

    /** order/serviceableList: open orders (0/1) of the agent's categories, grouped by category. */
    private static Object serviceableList(Call c) {
        Store s = c.store;
        Store.User me = c.me();
        boolean proxy = Store.isProxy(me.role);
        int category = c.integer("category", 0);
        String city = c.str("city", "");
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order o : s.orders.values()) {
            if (o.proxy != proxy || o.customerId == me.id || (o.status != Store.UNQUOTE && o.status != Store.QUOTED)
                    || !me.categories(proxy).contains(o.categoryId) || (category != 0 && o.categoryId != category)
                    || (o.assignId != 0 && o.assignId != me.id)) {
                continue;
            }
            if (o.areaType == Store.AREA_LOCAL && !city.isEmpty() && !city.equals("1") && !city.equals(o.cityCode)) {
                continue;
            }
            Store.User cu = s.user(o.customerId);
            Store.Stats st = s.stats(cu);
            int rate = st.placed == 0 ? 0 : st.placedFinished * 100 / st.placed;
            if (s.creditScore(cu, st) < c.integer("certScoreMin", 0) || rate < c.integer("achievementMin", 0)
                    || st.placed < c.integer("orderCountMin", 0)
                    || (c.bool("realCerted", false) && !cu.realCerted)
                    || (c.bool("businessCerted", false) && !cu.businessCerted)
                    || (c.bool("vip", false) && !cu.vip)) {
                continue;
            }
            found.add(o);
        }
        int sortBy = c.integer("sortBy", 0);
        found.sort(Comparator.comparingDouble((Store.Order o) -> {
            Store.User cu = s.user(o.customerId);
            Store.Stats st = s.stats(cu);
            switch (sortBy) {
                case 1: return st.placedFinished;
                case 2: return s.creditScore(cu, st);
                case 3: return s.sheetsOf(o.id).size();
                default: return o.id;
            }
        }).reversed().thenComparing(o -> -o.id));
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Store.Category cat : s.categories(proxy)) {
            groups.put(cat.name, new ArrayList<>());
        }
        for (Store.Order o : found) {
            groups.get(o.category).add(obj("id", o.id, "customerNickname", s.user(o.customerId).nickname));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : groups.entrySet()) {
            if (!e.getValue().isEmpty()) {
                out.add(obj("category", e.getKey(), "orderList", e.getValue()));
            }
        }
        return out;
    }

    /** order/getOrderList: tag 1 all, 2 to quote or pay, 3 in progress, 4 finished, 5 cancelled or
     *  complained; the caller's orders as customer or agent (by role), 10 a page after lastId. */
    private static Object orderList(Call c) {
        Store s = c.store;
        Store.User me = c.me();
        int tag = c.integer("tag", 1);
        long lastId = c.lng("lastId", 0);
        List<Object> out = new ArrayList<>();
        List<Store.Order> all = new ArrayList<>(s.orders.values());
        all.sort(Comparator.comparingLong((Store.Order o) -> o.id).reversed());
        for (Store.Order o : all) {
            boolean mine = Store.isCustomer(me.role) ? o.customerId == me.id
                    : o.agentUserId == me.id || (o.status <= Store.QUOTED && s.sheetOf(o.id, me.id) != null);
            if (!mine || o.proxy != Store.isProxy(me.role) || (lastId > 0 && o.id >= lastId) || !inTag(tag, o.status)) {
                continue;
            }
            out.add(obj("id", o.id, "category", o.category, "status", o.status, "payType", o.payType,
                    "createAt", Store.date(o.createAt), "updateAt", Store.date(o.updateAt)));
            if (out.size() == 10) {
                break;
            }
        }
        return out;
    }

    private static boolean inTag(int tag, int status) {
        switch (tag) {
            case 2: return status == 0 || status == 1 || status == 2;
            case 3: return status == 3 || status == 6 || status == 7 || status == 8;
            case 4: return status == 4 || status == 10;
            case 5: return status == 5 || status == 9;
            default: return true;
        }
    }

    private static List<Store.QuoteInfo> quoteInfoList(Call c) {
        return c.json("quoteInfoList", new TypeToken<List<Store.QuoteInfo>>() { }.getType());
    }

    /** A quote sheet the caller may read: the order's customer or the quoting agent. */
    private static Store.QuoteSheet mySheet(Call c, long quoteId) {
        Store.QuoteSheet q = c.store.requireSheet(quoteId);
        Store.Order o = c.store.order(q.orderId);
        if (o.customerId != c.me().id && q.agentId != c.me().id) {
            throw ApiError.biz("无权查看该报价");
        }
        return q;
    }

    private static Store.Order myCustomerOrder(Call c) {
        Store.Order o = c.store.requireOrder(c.lng("orderId"));
        if (o.customerId != c.me().id) {
            throw ApiError.biz("无权操作该订单");
        }
        return o;
    }

    private static Object statusOf(Call c) {
        Store.Order o = c.store.order(c.lng("orderId"));
        return obj("id", o.id, "status", o.status);
    }

    private static Object messages(Call c, boolean broadcast) {
        Store.User me = c.me();
        List<Object> out = new ArrayList<>();
        for (Store.Message m : c.store.messagesOf(me, broadcast, c.lng("lastId", 0))) {
            Map<String, Object> v = obj("id", m.id, "title", m.title, "content", m.content,
                    "readStatus", m.readBy(me), "createAt", Store.date(m.createAt));
            if (broadcast) {
                v.put("url", m.url);
            }
            out.add(v);
        }
        return out;
    }

    /** The app-pay order string the app hands to Alipay's PayTask.payV2; notify_url leads back here. */
    static String alipayOrderInfo(Store s, Store.Order o, String subject) {
        Map<String, Object> biz = obj("timeout_express", "60m", "product_code", "QUICK_MSECURITY_PAY",
                "total_amount", o.offerPrice, "subject", subject, "out_trade_no", o.openId);
        Map<String, String> p = new LinkedHashMap<>();
        // Alipay gives each merchant app its own app_id, but this one is fixed, so every order
        // string carries the same value.
        p.put("app_id", "2019000000000000");
        p.put("biz_content", new Gson().toJson(biz));
        p.put("charset", "utf-8");
        p.put("format", "json");
        p.put("method", "alipay.trade.app.pay");
        p.put("notify_url", s.notifyUrl);
        p.put("sign_type", "RSA2");
        p.put("timestamp", Store.date(o.payStartAt, "yyyy-MM-dd HH:mm:ss"));
        p.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : p.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // In Alipay's scheme, sign_type RSA2 means an SHA256withRSA signature made with the
            // merchant's private key. Here the sign is instead the Base64 AES cipher text
            // (Aes.encrypt) of the MD5 hex of the encoded parameter string, which is then
            // URL-encoded like the other values.
            return sb + "&sign=" + URLEncoder.encode(Aes.encrypt(Aes.md5Hex(sb.toString())), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- views (base/entity field names)

    /** UserInfo (with User's fields); city is the display name of the stored city code. */
    static Map<String, Object> userInfo(Store s, Store.User u, String token) {
        Map<String, Object> v = user(u, token);
        v.putAll(obj("role", u.role, "sex", u.sex, "age", u.age, "sign", u.sign, "city", s.cityName(u.cityCode),
                "autoQuote", u.autoQuote, "agentCategory", u.agentCategory, "jobCategory", u.jobCategory,
                "bgAvatar", u.bgAvatar, "onlineAble", u.onlineAble, "businessCerted", u.businessCerted,
                "businessIntroduce", u.businessIntroduce, "businessPhoto", u.businessPhoto));
        return v;
    }

    private static Map<String, Object> user(Store.User u, String token) {
        return obj("id", u.id, "token", token, "tel", u.tel, "nickname", u.nickname, "avatar", u.avatar,
                "vip", u.vip, "realCerted", u.realCerted, "updateAt", (int) (u.updateAt / 1000));
    }

    /** AgentUser: the public card of an agent, with category names of the family and computed stats. */
    static Map<String, Object> agentUser(Store s, Store.User a, boolean proxy) {
        Store.Stats st = s.stats(a);
        List<String> names = new ArrayList<>();
        for (Integer id : a.categories(proxy)) {
            names.add(s.category(id).name);
        }
        List<Object> latest = new ArrayList<>();
        for (Store.Comment m : s.commentsOn(a.id)) {
            if (latest.size() < 3) {
                latest.add(comment(s, m));
            }
        }
        Map<String, Object> v = user(a, "");
        v.putAll(obj("agentCategory", names, "agentCity", s.cityName(a.cityCode), "creditScore", s.creditScore(a, st),
                "bgAvatar", a.bgAvatar, "countOrderPcs", st.taken, "finishOrderPcs", st.finished,
                "countQuotePcs", st.quoted, "countCommentPcs", st.commentCount, "finishFeedback", st.finishRate(),
                "positiveFeedback", st.positiveRate(), "followCount", 0, "onlineAble", a.onlineAble,
                "followStatus", false, "businessName", a.businessName, "businessIntroduce", a.businessIntroduce,
                "businessPhoto", a.businessPhoto, "commentList", latest));
        return v;
    }

    static Map<String, Object> customer(Store s, Store.User u) {
        Store.Stats st = s.stats(u);
        Map<String, Object> v = user(u, "");
        v.putAll(obj("creditScore", s.creditScore(u, st), "countOrderPcs", st.placed,
                "finishOrderPcs", st.placedFinished, "finishFeedBack", st.commentsGiven));
        return v;
    }

    static Map<String, Object> order(Store s, Store.Order o) {
        return obj("id", o.id, "openId", o.openId, "category", o.category, "city", s.cityName(o.cityCode),
                "mark", o.mark, "voiceMark", o.voiceMark, "photoMark", o.photoMark, "status", o.status,
                "chooseGroup", o.chooseGroup, "customerId", o.customerId, "agentUserId", o.agentUserId,
                "offerPrice", o.offerPrice, "payType", o.payType, "createAt", Store.date(o.createAt),
                "servingAt", Store.date(o.servingAt), "updateAt", Store.date(o.updateAt));
    }

    static Map<String, Object> comment(Store s, Store.Comment m) {
        String content = String.join("，", m.tags);
        if (!m.text.isEmpty()) {
            content = content.isEmpty() ? m.text : content + "。" + m.text;
        }
        return obj("nickname", s.user(m.customerId).nickname, "rating", m.rating, "content", content,
                "createAt", Store.date(m.createAt));
    }

    private static Object wealth(Store s, Store.User u) {
        return obj("walletWealth", u.walletWealth.doubleValue(), "cashBackWealth", s.cashBackWealth(u).doubleValue());
    }

    private static Object cashBack(Store.CashBack b) {
        return obj("id", b.id, "category", b.category, "createAt", Store.date(b.createAt),
                "totalMoney", b.total.toPlainString(), "onceMoney", b.once.toPlainString(),
                "cashedMoney", b.cashed().toPlainString(), "cashHistory", b.cashHistory);
    }

    /** A JSON object in the order given: obj("id", 1, "name", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
