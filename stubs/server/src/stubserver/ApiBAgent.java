package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: protocol B's agent and account side (the older screens' SMS check,
 * role, service categories, certifications, profile, the agent's orders and quotes, notices and
 * distribution), on the same {@link Store} as protocol A. A B "serving" is the agent's quote sheet
 * on an order, its servingId the sheet's id. An order shows the conditions it was posted with by
 * the older form ("{}" for none, and for A's orders); a B quote without a selection is the price
 * of the order as the customer chose it. The quotes on an order posted with the form's conditions
 * name the form's groups, which store categories do not have: they are kept as sent.
 */
final class ApiBAgent {
    private ApiBAgent() {
    }

    static void routes(Map<String, Call.Handler> r) {
        // ------------------------------------------------ SMS check (no token needed)
        r.put("verify/send", c -> {
            c.store.bSendCode(c.str("userTel"), c.integer("verifyRole", 1));
            return new Call.Reply("验证码已发送", null);
        });
        r.put("verify/check", c -> {
            c.store.bCheckCode(c.str("userTel"), c.str("verifyCode"));
            return new Call.Reply("验证成功", null);
        });

        // ------------------------------------------------ role, service categories, certifications
        r.put("user/setRole", c -> {
            Store.User u = me(c);
            int role = c.integer("userRole");
            if (role != 1 && role != 2) {
                throw ApiError.biz("角色不存在");
            }
            c.store.setRole(u, (Store.isProxy(u.role) ? 0 : 2) + role);
            return null;
        });
        r.put("user/updateService", c -> {
            Store.User u = me(c);
            List<String> names = new ArrayList<>();
            for (String n : c.str("category").split(",")) {
                if (!n.trim().isEmpty()) {
                    names.add(n.trim());
                }
            }
            c.store.bUpdateService(u, names, c.str("city", ""));
            return new Call.Reply("更新成功", String.join(",", c.store.bServiceNames(u)));
        });
        Call.Handler real = c -> {
            c.store.certReal(me(c), c.str("userRealName"), c.str("userIdCard"), c.str("userIdCardPhoto"));
            return new Call.Reply("认证成功", "");
        };
        r.put("cert/real", real);
        r.put("cert/service", real);
        r.put("cert/business", c -> {
            c.store.certBusiness(me(c), c.str("userBusinessName"), c.str("userBusinessCode"),
                    c.str("userBusinessPersonName"), c.str("userBusinessPersonIdCard"));
            return new Call.Reply("认证成功", null);
        });

        // ------------------------------------------------ profile
        r.put("user/updateInfo", c -> {
            Store.User u = me(c);
            String nickname = c.str("userNickname", u.nickname).trim();
            if (nickname.isEmpty()) {
                throw ApiError.biz("昵称不能为空");
            }
            int sex = c.integer("userSex", 0);
            int age = c.integer("userAge", 0);
            if (sex < 0 || sex > 2 || age < 0 || age > 9) {
                throw ApiError.biz("资料格式不正确");
            }
            u.nickname = nickname;
            u.sex = sex == 1 ? "男" : sex == 2 ? "女" : "";
            u.age = age == 0 ? "" : age + "0后";
            u.sign = c.str("userSign", u.sign).trim();
            u.avatar = c.str("userAvatar", u.avatar).trim();
            for (Store.City city : c.store.cities) {
                if (city.name.equals(c.str("userCity", ""))) {
                    u.cityCode = city.code;
                }
            }
            Store.BProfile p = c.store.bProfile(u);
            p.constellation = c.str("userConstellation", p.constellation).trim();
            p.industry = c.str("userIndustry", p.industry).trim();
            p.business = c.str("userBusiness", p.business).trim();
            p.job = c.str("userJob", p.job).trim();
            c.store.touch(u);
            return new Call.Reply("更新成功", "");
        });
        r.put("user/updateAvatar", c -> {
            Store.User u = me(c);
            String avatar = c.str("userAvatar").trim();
            if (avatar.isEmpty()) {
                throw ApiError.biz("请上传头像");
            }
            u.avatar = avatar;
            c.store.touch(u);
            return new Call.Reply("头像已更新", null);
        });

        // ------------------------------------------------ the agent's orders and quotes
        r.put("order/serviceableList", c -> {
            Store.User u = me(c, "serviceId");
            List<Store.Order> list = c.store.bServiceable(u, c.str("category", "全部"),
                    "1".equals(c.str("city", "1")), "1".equals(c.str("quoteStatus", "0")));
            List<Object> out = new ArrayList<>();
            for (Store.Order o : page(list, c)) {
                out.add(multiOrder(c.store, o, u));
            }
            return out;
        });
        r.put("order/assignList", c -> {
            Store.User u = me(c, "serviceId");
            List<Object> out = new ArrayList<>();
            for (Store.Order o : c.store.bAssigned(u)) {
                out.add(multiOrder(c.store, o, u));
            }
            return out;
        });
        r.put("quoteHistory/get", c -> {
            Store.User u = me(c);
            Store.QuoteSheet q = c.store.bLastSheet(u, c.str("category"));
            if (q == null) {
                throw ApiError.biz("暂无历史报价"); // an empty list would leave the quote screen no combination
            }
            return q.quotesB;
        });
        r.put("serving/quote", c -> {
            Store.User u = me(c, "servingServiceId");
            Store.Order o = c.store.visibleOrder(u, c.lng("servingOrderId"));
            Store.QuoteSheet q = quote(c, u, o, "servingQuote");
            return new Call.Reply("报价成功", ApiA.obj("servingId", String.valueOf(q.id)));
        });
        r.put("serving/reQuote", c -> {
            Store.User u = me(c);
            Store.QuoteSheet q = c.store.bMySheet(u, c.lng("servingId"));
            Store.Order o = c.store.order(q.orderId);
            quote(c, u, o, "quote");
            return new Call.Reply("报价成功", ApiA.obj("servingId", String.valueOf(q.id)));
        });
        r.put("serving/atCustomer", c -> {
            c.store.bRemindCustomer(me(c), c.lng("servingId"));
            return new Call.Reply("提醒成功", null);
        });
        r.put("serving/orderList", c -> {
            Store.User u = me(c, "serviceId");
            List<Object> out = new ArrayList<>();
            for (Store.QuoteSheet q : page(c.store.bServing(u, c.integer("status", 1)), c)) {
                out.add(multiOrder(c.store, c.store.order(q.orderId), u));
            }
            return out;
        });
        r.put("serving/cancel", c -> new Call.Reply(c.store.bCancelServing(me(c), c.lng("servingId")), null));
        r.put("serving/finish", c -> {
            c.store.bFinishServing(me(c), c.lng("servingId"));
            return new Call.Reply("完成请求已发送给客户", null);
        });

        // ------------------------------------------------ notices
        r.put("notice/listByType", c -> {
            Store.User u = me(c);
            List<Object> out = new ArrayList<>();
            int type = c.integer("type");
            for (Store.Message m : c.store.bNotices(u, type, c.integer("page", 0), c.integer("limit", 20))) {
                out.add(ApiA.obj("noticeId", String.valueOf(m.id), "noticeType", type,
                        "noticeUserId", String.valueOf(m.userId), "noticeTitle", m.title, "noticeContent", m.content,
                        "noticeUrl", m.url, "noticeStatus", m.readBy(u) ? 1 : 0, "noticeCreateAt", sec(m.createAt)));
            }
            return out;
        });
        r.put("notice/updateStatus", c -> {
            c.store.bNoticeStatus(c.me(), c.lng("noticeId"), c.integer("status"));
            return new Call.Reply("操作成功", "");
        });

        // ------------------------------------------------ distribution
        r.put("distribution/info", c -> {
            Store.User u = me(c, "uid");
            List<Map<String, Object>> list = distributions(c.store, u);
            int total = list.size() * Store.B_INVITE_REWARD;
            Store.User p = c.store.user(u.inviterId);
            return ApiA.obj("pid", p == null ? "" : p.tel, "unExchangeMoney", total, "exchangedMoney", 0,
                    "totalMoney", total, "distributionList", list);
        });
        r.put("distribution/list", c -> distributions(c.store, me(c, "uid")));
        r.put("distribution/add", c -> {
            c.store.bBindInviter(me(c, "uid"), c.str("pid").trim());
            return new Call.Reply("绑定成功", null);
        });
    }

    /** The token's user, who must be the userId the app sends. */
    static Store.User me(Call c) {
        return me(c, "userId");
    }

    /** The token's user, who must be the user the app names under key (when it sends it). */
    static Store.User me(Call c, String key) {
        Store.User u = c.me();
        if (!String.valueOf(u.id).equals(c.str(key, String.valueOf(u.id)))) {
            throw ApiError.biz("用户不匹配");
        }
        return u;
    }

    /** The fields of shaomanproxy/entity/User that the older "me" and agent screens read. */
    static void more(Store store, Store.User u, Map<String, Object> m) {
        Store.BProfile p = store.bProfile(u);
        Store.Stats s = store.stats(u);
        double score = store.creditScore(u, s);
        m.put("userAge", u.age.matches("\\d0后") ? u.age.charAt(0) - '0' : 0);
        m.put("userConstellation", p.constellation);
        m.put("userIndustry", p.industry);
        m.put("userBusiness", p.business);
        m.put("userJob", p.job);
        m.put("userVipId", u.vip ? String.valueOf(u.id) : "");
        m.put("userServiceCategory", String.join(",", store.bServiceNames(u)));
        m.put("userServiceCity", store.cityName(u.cityCode));
        m.put("userCustomerCertScore", score);
        m.put("userCustomerOrderCount", s.placed);
        m.put("userCustomerFinishCount", s.placedFinished);
        m.put("userServiceCertScore", score);
        m.put("userServiceOrderCount", s.taken);
        m.put("userServiceQuoteCount", s.quoted);
        m.put("userServiceFinishCount", s.finished);
        m.put("positiveFeedback", s.positiveRate() + "%");
        m.put("userCert", ApiA.obj("userId", String.valueOf(u.id), "userRealName", u.realName,
                "userIdCard", u.idCard, "userIdCardPhoto", u.idCardPhoto, "userBusinessName", u.businessName,
                "userBusinessCode", u.businessCode, "userBusinessPersonName", u.farenName,
                "userBusinessPersonIdCard", u.farenIdCard));
    }

    /** entity/multi/MultiOrder as the agent sees it: the customer, the order and the agent's serving. */
    static Map<String, Object> multiOrder(Store store, Store.Order o, Store.User agent) {
        Store.QuoteSheet mine = store.sheetOf(o.id, agent.id);
        Store.QuoteSheet chosen = o.agentUserId == 0 ? null : store.sheetOf(o.id, o.agentUserId);
        Store.City city = store.city(o.cityCode);
        Map<String, Object> serving = mine == null ? ApiA.obj("servingId", "", "servingQuote", "")
                : ApiA.obj("servingId", String.valueOf(mine.id), "servingOrderId", String.valueOf(o.id),
                "servingServiceId", String.valueOf(agent.id),
                "servingQuote", new Gson().toJson(mine.quotesB != null ? mine.quotesB : quotes(store, mine, o)),
                "servingStatus", Store.bServingStatus(o, mine), "servingCreateAt", sec(mine.createAt),
                "servingUpdateAt", sec(o.updateAt));
        Map<String, Object> order = ApiA.obj("orderId", String.valueOf(o.id), "orderCategory", o.category,
                "orderCity", o.areaType == Store.AREA_NATIONAL ? "全国" : store.cityName(o.cityCode),
                "orderMark", o.mark, "orderCustomerId", String.valueOf(o.customerId), "orderCustomerCondition", ApiBCustomer.condition(store, o),
                "orderStatus", Store.bOrderStatus(o), "orderServingId", chosen == null ? "" : String.valueOf(chosen.id),
                "orderPayType", o.payType, "orderCreateLocation", city == null ? "" : city.lng + "," + city.lat,
                "orderAssignId", o.assignId == 0 ? "" : String.valueOf(o.assignId),
                "orderCreateAt", sec(o.createAt), "orderUpdateAt", sec(o.updateAt), "serving", serving,
                "newQuoteCount", 0, "newOrder", (o.status == Store.UNQUOTE || o.status == Store.QUOTED) && store.bNewOrder(o, agent));
        return ApiA.obj("user", ApiB.user(store, store.user(o.customerId), ""), "order", order);
    }

    /** A quote sheet as B's Quote list: the price of the order's own choice first, with no
     *  selection and checked; every other combination with its names (order null: all named). */
    static List<Map<String, Object>> quotes(Store store, Store.QuoteSheet q, Store.Order o) {
        Store.Category k = store.category(store.order(q.orderId).categoryId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.QuoteInfo i : q.items) {
            boolean own = o != null && i.chooseGroup.equals(o.chooseGroup);
            Map<String, String> select = new LinkedHashMap<>();
            if (!own) {
                for (Store.ChooseGroup g : k.children) {
                    for (Store.ChooseChild ch : g.children) {
                        if (i.chooseGroup.contains(ch.id)) {
                            select.put(g.name, ch.name);
                        }
                    }
                }
            }
            Map<String, Object> quote = ApiA.obj("no", 0, "select", select,
                    "price", new BigDecimal(i.price).intValue(), "checked", own);
            if (own) {
                out.add(0, quote);
            } else {
                out.add(quote);
            }
        }
        for (int n = 0; n < out.size(); n++) {
            out.get(n).put("no", n);
        }
        return out;
    }

    /** The agent quotes the order with B's Quote list (JSON text under key). On an order posted with
     *  the form's conditions the list is kept as sent, and the sheet prices the customer's own
     *  combination; otherwise the list becomes the sheet's price grid. */
    static Store.QuoteSheet quote(Call c, Store.User u, Store.Order o, String key) {
        String condition = ApiBCustomer.condition(c.store, o);
        if ("{}".equals(condition)) {
            return c.store.quote(u, o.id, quoteInfos(c.store, o, c, key));
        }
        List<BQuote> sent = c.json(key, new TypeToken<List<BQuote>>() { }.getType());
        Map<String, String> own = new Gson().fromJson(condition, new TypeToken<Map<String, String>>() { }.getType());
        BQuote mine = null;
        for (BQuote b : sent) {
            if (b != null) {
                b.checked = false; // order/offer checks the one the customer takes
                if (b.price > 0 && own.equals(b.select)) {
                    mine = b;
                }
            }
        }
        if (mine == null) {
            throw ApiError.biz("未对客户选择的条件组合报价");
        }
        Store.QuoteSheet q = c.store.quote(u, o.id, Collections.singletonList(
                new Store.QuoteInfo(new ArrayList<>(o.chooseGroup), String.valueOf(mine.price))));
        q.quotesB = sent;
        return q;
    }

    /** B's Quote list (JSON text under key) as A's price grid: a priced quote without a selection
     *  is the order's own choice; a selection names one child of each of the category's groups. */
    static List<Store.QuoteInfo> quoteInfos(Store store, Store.Order o, Call c, String key) {
        List<BQuote> sent = c.json(key, new TypeToken<List<BQuote>>() { }.getType());
        Store.Category k = store.category(o.categoryId);
        List<Store.QuoteInfo> out = new ArrayList<>();
        for (BQuote b : sent) {
            if (b == null || b.price <= 0) {
                continue;
            }
            List<Integer> choice = new ArrayList<>();
            if (b.select == null || b.select.isEmpty()) {
                choice.addAll(o.chooseGroup);
            } else {
                for (Store.ChooseGroup g : k.children) {
                    for (Store.ChooseChild ch : g.children) {
                        if (ch.name.equals(b.select.get(g.name))) {
                            choice.add(ch.id);
                        }
                    }
                }
            }
            out.add(new Store.QuoteInfo(choice, String.valueOf(b.price)));
        }
        return out;
    }

    /** shaomanproxy/entity/Quote as the app sends it. */
    static final class BQuote {
        int no;
        Map<String, String> select;
        int price;
        boolean checked;
    }

    /** The users the user invited, as entity/Distribution (the uid is the invitee's phone). */
    static List<Map<String, Object>> distributions(Store store, Store.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        Store.User grand = store.user(u.inviterId);
        for (Store.User x : store.bInvitees(u)) {
            out.add(ApiA.obj("distributionUid", x.tel, "distributionPid", u.tel,
                    "distributionGid", grand == null ? "" : grand.tel, "distributionCreateAt", sec(x.createAt),
                    "distributionMoney", Store.B_INVITE_REWARD, "distributionExchangeStatus", 0));
        }
        return out;
    }

    /** One page of the list: page from 0, limit rows (default 10). */
    static <T> List<T> page(List<T> all, Call c) {
        int limit = Math.max(1, c.integer("limit", 10));
        int from = Math.max(0, c.integer("page", 0)) * limit;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static int sec(long ms) {
        return (int) (ms / 1000);
    }
}
