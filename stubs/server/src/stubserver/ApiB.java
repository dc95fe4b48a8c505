package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: protocol B, the older screens (shaomanproxy/http/RetrofitService.kt,
 * paths under /smpApi/mobapi/), on the same {@link Store} as protocol A. Every value the app sends
 * is a string; replies use the field names of shaomanproxy/entity/*. B's role is 1 (找人办, a
 * customer) or 2 (为人办, an agent) within the user's family of the store's roles (1/2 proxy,
 * 3/4 job). Endpoints that need login call {@code c.me()}, which answers 2001 without a valid token.
 */
final class ApiB {
    private ApiB() {
    }

    static Map<String, Call.Handler> routes() {
        Map<String, Call.Handler> r = new LinkedHashMap<>();

        // ------------------------------------------------ start (no token needed)
        r.put("app/version", c -> ApiA.obj("version", c.store.appVersion));
        r.put("category/list", c -> {
            Store.User me = c.meOrNull();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Category k : c.store.categories(me == null || Store.isProxy(me.role))) {
                // The data holds no text for a category (its introduction is pictures): no content.
                out.add(ApiA.obj("categoryName", k.name, "checked", false, "categoryImg", k.iconLight,
                        "categoryContent", ""));
            }
            for (String n : me == null ? new ArrayList<String>() : c.store.bProfile(me).services) {
                out.add(ApiA.obj("categoryName", n, "checked", false, "categoryImg", "", "categoryContent", ""));
            }
            return out;
        });
        r.put("user/detail", c -> {
            Store.User u = c.store.userByToken(c.str("userToken"));
            if (u == null) {
                throw ApiError.token();
            }
            return user(c.store, u, c.str("userToken"));
        });

        // ------------------------------------------------ the main screen
        r.put("notice/hasNew", c -> {
            // B marks read only the user's own notices (系统通知); its announcements open a page
            Store.User u = me(c);
            boolean unread = false;
            for (Store.Message m : c.store.messages.values()) {
                unread |= m.userId == u.id && !m.read;
            }
            return new Call.Reply(unread ? "有新消息" : "暂无新消息", null);
        });
        r.put("vip/join", c -> {
            Store.User u = me(c);
            int months = c.integer("time");
            if (months < 1) {
                throw ApiError.biz("开通时长有误");
            }
            if (Double.parseDouble(c.str("price")) == 0) {
                if (months != 1) {
                    throw ApiError.biz("免费会员只能领取1个月");
                }
                c.store.claimFreeVip(u);
            } else {
                throw ApiError.biz("请先完成支付");
            }
            return ApiA.obj("vipId", String.valueOf(u.id));
        });
        r.put("user/lastRole", c -> {
            Store.User u = me(c);
            int role = c.integer("role");
            if (role != 1 && role != 2) {
                throw ApiError.biz("角色不存在");
            }
            c.store.setRole(u, (Store.isProxy(u.role) ? 0 : 2) + role);
            return null;
        });
        r.put("user/updateCity", c -> {
            Store.User u = me(c);
            String name = c.str("city");
            for (Store.City city : c.store.cities) {
                if (city.name.equals(name)) {
                    u.cityCode = city.code;
                    c.store.touch(u);
                }
            }
            return null;
        });
        ApiBAgent.routes(r);
        ApiBCustomer.routes(r);
        return r;
    }

    /** The token's user, who must be the userId the app sends. */
    private static Store.User me(Call c) {
        Store.User u = c.me();
        if (!String.valueOf(u.id).equals(c.str("userId", String.valueOf(u.id)))) {
            throw ApiError.biz("用户不匹配");
        }
        return u;
    }

    /** shaomanproxy/entity/User: times in seconds, B's role, the VIP end (0 without one). */
    static Map<String, Object> user(Store store, Store.User u, String token) {
        int bRole = Store.isProxy(u.role) ? u.role : u.role - 2;
        // B's role is what the user is (an agent once serving categories); its last role, the side last shown
        int role = u.categories(Store.isProxy(u.role)).isEmpty() ? bRole : 2;
        Map<String, Object> vip = ApiA.obj("vipTimeoutAt", u.vip ? (int) (u.vipUntil / 1000) : 0);
        Map<String, Object> m = ApiA.obj("userId", String.valueOf(u.id), "userTel", u.tel, "userToken", token,
                "userRole", role, "userLastRole", bRole, "userNickname", u.nickname,
                "userAvatar", u.avatar, "userSex", "男".equals(u.sex) ? 1 : "女".equals(u.sex) ? 2 : 0,
                "userCity", store.cityName(u.cityCode), "userSign", u.sign,
                "userCerted", u.realCerted ? 1 : 0, "userBusinessCerted", u.businessCerted ? 1 : 0,
                "userBalance", u.walletWealth.doubleValue(), "userCreateAt", (int) (u.createAt / 1000),
                "userVip", vip);
        ApiBAgent.more(store, u, m);
        return m;
    }
}
