package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: protocol B, the customer side of the older screens (post a
 * requirement, own orders, compare quotes and accept one, pay, browse and follow agents), on the
 * same {@link Store} as protocol A. A B "serving" is one agent's quote sheet on an order: its
 * servingQuote lists the sheet's combinations as B Quotes (no = index, select = group name → child
 * name, price); order/offer with a quoteNo takes that combination. B's order states are A's 0-5;
 * A's request and complaint states (6-9) show as 3 (serving), a rated order (10) as 4 (finished).
 */
final class ApiBCustomer {
    private ApiBCustomer() {
    }

    static void routes(Map<String, Call.Handler> r) {
        // ------------------------------------------------ post a requirement
        r.put("banner/list", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Message m : c.store.messages.values()) {
                if (m.isBroadcast() && !m.url.isEmpty()) {
                    out.add(ApiA.obj("bannerImg", "", "bannerTitle", m.title, "bannerContent", m.url));
                }
            }
            return out;
        });
        r.put("order/submit", c -> {
            Store.User me = customer(c, "orderCustomerId");
            long assignId = c.str("orderAssignId", "").isEmpty() ? 0 : c.lng("orderAssignId");
            Store.Order o = c.store.submitOrderB(me, c.str("orderCategory", ""), c.str("orderCity", ""),
                    c.str("orderCustomerCondition", "{}"), c.str("orderMark", ""), c.integer("orderPayType", 0),
                    assignId, c.str("orderCreateLocation", ""));
            return new Call.Reply("发布成功", ApiA.obj("orderId", String.valueOf(o.id)));
        });

        // ------------------------------------------------ own orders: list, cancel, finish, rate
        r.put("order/customerList", c -> {
            Store s = c.store;
            Store.User me = customer(c, "customerId");
            int tab = c.integer("status", 1), page = c.integer("page", 0), limit = c.integer("limit", 10);
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : s.orders.values()) {
                if (o.customerId == me.id && inTab(tab, status(o.status))) {
                    mine.add(o);
                }
            }
            mine.sort(Comparator.comparingLong((Store.Order o) -> o.id).reversed());
            List<Object> out = new ArrayList<>();
            for (int i = page * limit; i < mine.size() && i < (page + 1) * limit; i++) {
                out.add(multiOrder(s, mine.get(i), me));
            }
            return out;
        });
        r.put("order/customerOrder", c -> {
            Store.Order o = c.store.requireOrder(c.lng("orderId"));
            if (o.customerId != c.me().id) {
                throw ApiError.biz("无权查看该订单");
            }
            return multiOrder(c.store, o, c.me());
        });
        r.put("order/cancel", c -> {
            long id = c.lng("orderId");
            c.store.cancel(c.me(), id);
            return new Call.Reply(c.store.order(id).status == Store.CANCELED ? "订单已取消"
                    : "取消申请已发送，等待对方同意", null);
        });
        r.put("order/finish", c -> {
            long id = c.lng("orderId");
            c.store.finish(c.me(), id);
            return new Call.Reply(c.store.order(id).status == Store.FINISHED ? "订单已完成"
                    : "完成请求已发送给客户", null);
        });
        r.put("user/categoryServiceCount", c -> {
            Store.Category k = category(c.store, c.str("category"));
            int n = 0;
            for (Store.User u : c.store.users.values()) {
                if (k != null && u.role == (k.proxy ? 2 : 4) && u.categories(k.proxy).contains(k.id)) {
                    n++;
                }
            }
            return ApiA.obj("serviceCount", n);
        });
        r.put("evaluate/insert", c -> {
            Store.QuoteSheet q = c.store.requireSheet(c.lng("servingId"));
            Map<String, String> content = c.json("content", new TypeToken<Map<String, String>>() { }.getType());
            List<String> tags = new ArrayList<>();
            for (String t : content.getOrDefault("chose", "").split(",")) {
                if (!t.trim().isEmpty()) {
                    tags.add(t.trim());
                }
            }
            Store.Order o = c.store.requireOrder(q.orderId);
            if (o.agentUserId != q.agentId) {
                throw ApiError.biz("该报价未被选中，不能评价");
            }
            c.store.comment(c.me(), q.orderId, (float) c.dbl("rating"), tags, content.getOrDefault("input", ""));
            return new Call.Reply("评价成功", null);
        });

        // ------------------------------------------------ compare quotes, follow, accept
        r.put("serving/quoteList", c -> {
            Store s = c.store;
            Store.Order o = s.requireOrder(c.lng("orderId"));
            if (o.customerId != c.me().id) {
                throw ApiError.biz("无权查看该订单");
            }
            int page = c.integer("page", 0), limit = c.integer("limit", 20);
            List<Store.QuoteSheet> sheets = s.sheetsOf(o.id);
            List<Object> out = new ArrayList<>();
            for (int i = page * limit; i < sheets.size() && i < (page + 1) * limit; i++) {
                Store.QuoteSheet q = sheets.get(i);
                out.add(ApiA.obj("user", agent(s, s.user(q.agentId), c.me()), "serving", serving(s, q)));
            }
            return out;
        });
        r.put("push/read", c -> {
            // an agent reads an order pushed to it (bizId the order); a customer a quote (bizId the serving)
            Store.User me = c.me();
            if (me.role == 2 || me.role == 4) {
                c.store.bReadOrder(me, c.lng("bizId"));
                return null;
            }
            Store.QuoteSheet q = c.store.requireSheet(c.lng("bizId"));
            if (c.store.order(q.orderId).customerId != c.me().id) {
                throw ApiError.biz("无权查看该报价");
            }
            q.read = true;
            return "success";
        });
        r.put("order/offer", c -> {
            Store s = c.store;
            Store.QuoteSheet q = s.requireSheet(c.lng("servingId"));
            if (q.orderId != c.lng("orderId")) {
                throw ApiError.biz("报价与订单不符");
            }
            if (!c.has("quoteNo")) {
                throw ApiError.biz("请选择报价组合");
            }
            int no = c.integer("quoteNo");
            Store.Order o = s.order(q.orderId);
            if (q.quotesB != null) {
                // a quote on an order posted with the form's conditions: the combination numbered no
                ApiBAgent.BQuote taken = null;
                for (ApiBAgent.BQuote b : q.quotesB) {
                    if (b != null && b.no == no && b.price > 0) {
                        taken = b;
                    }
                }
                if (taken == null) {
                    throw ApiError.biz("当前组合尚未报价");
                }
                s.offer(c.me(), q.id, o.chooseGroup);
                taken.checked = true;
                o.offerPrice = Store.money(String.valueOf(taken.price)).toPlainString();
            } else if (no < 0 || no >= q.items.size()) {
                throw ApiError.biz("报价组合不存在");
            } else {
                s.offer(c.me(), q.id, q.items.get(no).chooseGroup);
            }
            return new Call.Reply(o.status == Store.NON_PAYMENT ? "请尽快支付" : "订单已开始服务", null);
        });
        r.put("follow/followService", c -> {
            Store.User me = customer(c, "customerId");
            return ApiA.obj("followId", String.valueOf(c.store.follow(me, c.lng("serviceId")).id));
        });
        r.put("follow/unFollow", c -> {
            c.store.unfollow(c.me(), c.lng("followId"));
            return "success";
        });
        r.put("follow/serviceList", c -> {
            Store s = c.store;
            Store.User me = customer(c, "userId");
            int page = c.integer("page", 0), limit = c.integer("limit", 20);
            List<Store.Follow> fs = s.followsOf(me);
            List<Object> out = new ArrayList<>();
            for (int i = page * limit; i < fs.size() && i < (page + 1) * limit; i++) {
                out.add(agent(s, s.user(fs.get(i).serviceId), me));
            }
            return out;
        });

        // ------------------------------------------------ pay (the bill of an order is the order's openId)
        r.put("bills/detailByGoodsId", c -> {
            Store.Order o = payable(c, c.store.requireOrder(c.lng("goodsId")));
            return ApiA.obj("billsId", o.openId, "billsUserId", String.valueOf(o.customerId),
                    "billsStatus", o.paid ? 1 : 0, "billsMoney", Double.parseDouble(o.offerPrice),
                    "billsGoodsId", String.valueOf(o.id), "billsGoodsContent", o.category + "订单-" + o.openId,
                    "billsPayType", 1, "billsPoi", 0, "billsCreateAt", (int) (o.payStartAt / 1000),
                    "billsUpdateAt", (int) (o.updateAt / 1000));
        });
        r.put("bills/payOrderInfo", c -> {
            Store.Order o = payable(c, bill(c));
            if (c.integer("payType", 1) != 1) {
                throw ApiError.biz("暂不支持该支付方式");
            }
            return ApiA.obj("payInfoResult", ApiA.alipayOrderInfo(c.store, o, o.category + "订单-" + o.openId));
        });
        r.put("bills/checkPay", c -> {
            Store.Order o = bill(c);
            if (!o.paid) {
                throw ApiError.biz(o.status == Store.CANCELED ? "订单已取消" : "尚未收到支付结果，请稍后再试");
            }
            return new Call.Reply("支付成功", "success");
        });

        // ------------------------------------------------ browse agents (assigning goes through order/submit)
        r.put("user/serviceList", c -> {
            Store s = c.store;
            Store.User me = customer(c, "userId");
            boolean proxy = Store.isProxy(me.role);
            String name = c.str("category", "全部");
            Store.Category k = "全部".equals(name) ? null : category(s, name);
            boolean local = c.integer("city", 1) == 1, vip = c.integer("vip", 0) == 1, cert = c.integer("cert", 0) == 1;
            List<Store.User> found = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (u.id == me.id || u.role != (proxy ? 2 : 4) || (k != null && !u.categories(proxy).contains(k.id))
                        || local != u.cityCode.equals(me.cityCode) || (vip && !u.vip)
                        || (cert && !u.realCerted && !u.businessCerted)) {
                    continue;
                }
                found.add(u);
            }
            if (c.integer("count", 0) == 1) {
                found.sort(Comparator.comparingInt((Store.User u) -> -s.stats(u).taken));
            }
            if (c.integer("score", 0) == 1) {
                found.sort(Comparator.comparingDouble((Store.User u) -> -s.creditScore(u, s.stats(u))));
            }
            int page = c.integer("page", 0), limit = c.integer("limit", 20);
            List<Object> out = new ArrayList<>();
            for (int i = page * limit; i < found.size() && i < (page + 1) * limit; i++) {
                out.add(agent(s, found.get(i), me));
            }
            return out;
        });
    }

    /** The token's user, who must be the customer id the app sends under key. */
    private static Store.User customer(Call c, String key) {
        Store.User u = c.me();
        if (!String.valueOf(u.id).equals(c.str(key, String.valueOf(u.id)))) {
            throw ApiError.biz("用户不匹配");
        }
        return u;
    }

    private static Store.Category category(Store s, String name) {
        Store.Category k = s.categoryByName(name, true);
        return k != null ? k : s.categoryByName(name, false);
    }

    /** B's order state of an A state. */
    static int status(int s) {
        switch (s) {
            case Store.AGENT_WAITING_FINISH:
            case Store.CUSTOMER_WAITING_CANCEL:
            case Store.AGENT_WAITING_CANCEL:
            case Store.APPEALING:
                return Store.SERVING;
            case Store.COMMENTED:
                return Store.FINISHED;
            default:
                return s;
        }
    }

    /** The customer's order tabs: 1 all, 2 quoted (a quote to take, or taken and to pay), 3 serving,
     *  4 finished, 5 cancelled; 6 the home list (unfinished). */
    private static boolean inTab(int tab, int status) {
        switch (tab) {
            case 2: return status == Store.QUOTED || status == Store.NON_PAYMENT;
            case 3: case 4: case 5: return status == tab;
            case 6: return status <= Store.SERVING;
            default: return true;
        }
    }

    /** The order of the bill id (its openId), the caller's own. */
    private static Store.Order bill(Call c) {
        String id = c.str("billsId");
        for (Store.Order o : c.store.orders.values()) {
            if (o.openId.equals(id)) {
                if (o.customerId != c.me().id) {
                    throw ApiError.biz("无权操作该订单");
                }
                return o;
            }
        }
        throw ApiError.biz("账单不存在");
    }

    private static Store.Order payable(Call c, Store.Order o) {
        if (o.customerId != c.me().id) {
            throw ApiError.biz("无权操作该订单");
        }
        if (o.status != Store.NON_PAYMENT) {
            throw ApiError.biz(o.status == Store.CANCELED ? "订单已取消" : "该订单无需支付");
        }
        return o;
    }

    /** MultiOrder: the order with the chosen agent (an empty user before one is chosen). */
    static Map<String, Object> multiOrder(Store s, Store.Order o, Store.User viewer) {
        Store.QuoteSheet chosen = o.agentUserId == 0 ? null : s.sheetOf(o.id, o.agentUserId);
        int unread = 0;
        for (Store.QuoteSheet q : s.sheetsOf(o.id)) {
            if (!q.read) {
                unread++;
            }
        }
        Map<String, Object> order = ApiA.obj("orderId", String.valueOf(o.id), "orderCategory", o.category,
                "orderCity", o.areaType == Store.AREA_NATIONAL ? "全国" : s.cityName(o.cityCode), "orderMark", o.mark,
                "orderCustomerId", String.valueOf(o.customerId), "orderCustomerCondition", condition(s, o),
                "orderStatus", status(o.status), "orderServingId", chosen == null ? "" : String.valueOf(chosen.id),
                "orderPayType", o.payType, "orderBillsId", o.payType == Store.PAY_ONLINE && chosen != null ? o.openId : "",
                "orderCreateLocation", "", "orderAssignId", o.assignId == 0 ? "" : String.valueOf(o.assignId),
                "orderCreateAt", (int) (o.createAt / 1000), "orderUpdateAt", (int) (o.updateAt / 1000),
                "newQuoteCount", unread, "newOrder", false);
        if (chosen != null) {
            order.put("serving", serving(s, chosen));
        }
        return ApiA.obj("user", chosen == null ? ApiA.obj() : agent(s, s.user(o.agentUserId), viewer), "order", order,
                "showUserContent", false, "showCategoryContent", false);
    }

    /** The condition the order was posted with. An order from A's screens has none that B's quote
     *  screen can match (it knows the conditions of its own form only), so it shows "{}" and its
     *  quotes are taken as a whole, as B does for a form posted without conditions. */
    static String condition(Store s, Store.Order o) {
        String text = s.conditionsB.get(o.id);
        return text != null ? text : "{}";
    }

    /** Serving: one agent's quote sheet; its state as the agent sees it (0 quoted, 1 to pay,
     *  2 serving, 3 finished, 4 cancelled or not chosen). */
    static Map<String, Object> serving(Store s, Store.QuoteSheet q) {
        Store.Order o = s.order(q.orderId);
        Store.Category k = s.category(o.categoryId);
        boolean chosen = o.agentUserId == q.agentId;
        List<Object> quotes = new ArrayList<>();
        int mine = 0;
        for (int i = 0; i < q.items.size(); i++) {
            Store.QuoteInfo item = q.items.get(i);
            Map<String, String> select = new LinkedHashMap<>();
            for (Store.ChooseGroup g : k.children) {
                for (Store.ChooseChild ch : g.children) {
                    if (item.chooseGroup.contains(ch.id)) {
                        select.put(g.name, ch.name);
                    }
                }
            }
            Map<String, Object> quote = ApiA.obj("no", i, "select", select, "price", (int) Double.parseDouble(item.price),
                    "checked", chosen && item.chooseGroup.equals(o.chooseGroup));
            // The combinations of the order's own choice come first: B takes the first one of a
            // quote whose order has no conditions of its form.
            if (item.chooseGroup.containsAll(o.chooseGroup)) {
                quotes.add(mine++, quote);
            } else {
                quotes.add(quote);
            }
        }
        int state;
        int b = status(o.status);
        if (o.agentUserId == 0 && b <= Store.QUOTED) {
            state = 0;
        } else if (!chosen || b == Store.CANCELED) {
            state = 4;
        } else {
            state = b - 1;
        }
        return ApiA.obj("servingId", String.valueOf(q.id), "servingOrderId", String.valueOf(o.id),
                "servingServiceId", String.valueOf(q.agentId), "servingQuote", new Gson().toJson(q.quotesB != null ? q.quotesB : quotes),
                "servingStatus", state, "servingNoticeAt", 0, "servingCreateAt", (int) (q.createAt / 1000),
                "servingUpdateAt", (int) (o.updateAt / 1000), "newQuote", !q.read);
    }

    /** shaomanproxy/entity/User of an agent as a customer sees it: stats, certification names, whether
     *  the viewer follows them. */
    static Map<String, Object> agent(Store s, Store.User a, Store.User viewer) {
        boolean proxy = Store.isProxy(a.role);
        Store.Stats st = s.stats(a);
        List<String> names = new ArrayList<>();
        for (Integer id : a.categories(proxy)) {
            names.add(s.category(id).name);
        }
        double rating = 0;
        List<Store.Comment> comments = s.commentsOn(a.id);
        for (Store.Comment m : comments) {
            rating += m.rating;
        }
        Store.Follow f = s.followOf(viewer.id, a.id);
        Map<String, Object> v = ApiB.user(s, a, "");
        v.putAll(ApiA.obj("userServiceCity", s.cityName(a.cityCode), "userServiceCategory", String.join(",", names),
                "userServiceOrderCount", st.taken, "userServiceQuoteCount", st.quoted,
                "userServiceFinishCount", st.finished, "userServiceCertScore", 0.0,
                "userServiceEvaluateScore", comments.isEmpty() ? 0.0 : rating / comments.size(),
                "userCustomerCertScore", s.creditScore(a, st), "positiveFeedback", st.positiveRate() + "%",
                "userCert", ApiA.obj("userId", String.valueOf(a.id), "userRealName", a.realCerted ? a.realName : "",
                        "userBusinessName", a.businessCerted ? a.businessName : ""),
                "userFollow", f == null ? ApiA.obj() : ApiA.obj("followId", String.valueOf(f.id),
                        "followCustomerId", String.valueOf(f.customerId), "followServiceId", String.valueOf(f.serviceId),
                        "followCreateAt", (int) (f.createAt / 1000))));
        return v;
    }
}
