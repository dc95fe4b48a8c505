package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Part of the server stand-in: its in-memory state and the rules on it, shared by both protocols.
 * Users (phone, MD5 password, role, profile, certifications, VIP, balance), tokens, SMS codes,
 * categories and cities (seeded from data/*.json), orders with their state machine, quote sheets
 * and base price grids, comments, system and broadcast messages, bills, withdrawals and cash-back.
 * Rule breaks throw {@link ApiError}. Callers hold the store's lock (StubServer does it per request;
 * the public methods tests call are synchronized).
 */
public class Store {
    // order status codes, as base/entity/Order.kt names them
    public static final int UNQUOTE = 0, QUOTED = 1, NON_PAYMENT = 2, SERVING = 3, FINISHED = 4, CANCELED = 5,
            AGENT_WAITING_FINISH = 6, CUSTOMER_WAITING_CANCEL = 7, AGENT_WAITING_CANCEL = 8, APPEALING = 9,
            COMMENTED = 10;
    public static final int PAY_ONLINE = 1, PAY_OFFLINE = 2;
    public static final int AREA_LOCAL = 1, AREA_NATIONAL = 2;

    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    static final long CODE_VALID = 10 * MINUTE;
    static final long PAY_WINDOW = HOUR;
    static final long REQUEST_TIMEOUT = 3 * DAY;
    static final long VIP_FREE = 30 * DAY;
    /** Cash back of an online-paid finished order: 5 % of the price, paid out in 5 monthly slices. */
    static final BigDecimal CASH_BACK_RATE = new BigDecimal("0.05");
    static final int CASH_BACK_MONTHS = 5;
    static final long MONTH = 30 * DAY;

    // ---------------------------------------------------------------- model

    public static class User {
        public long id;
        public String tel = "";
        public String password = "";          // MD5 hex as the app sends it
        public String nickname = "";
        public String avatar = "";
        public String bgAvatar = "";
        public String sex = "";               // "男" / "女" / ""
        public String age = "";               // a label such as "90后"
        public String sign = "";
        public String cityCode = "";          // citypicker code; the app shows the city's name
        public int role = 1;                  // 1 proxy customer, 2 proxy agent, 3 job customer, 4 job agent
        public boolean autoQuote;
        public boolean onlineAble;
        public boolean vip;
        public long vipUntil;
        public boolean freeVipUsed;
        public boolean realCerted;
        public String realName = "", idCard = "", idCardPhoto = "";
        public boolean businessCerted;
        public String businessName = "", businessCode = "", farenName = "", farenIdCard = "";
        public String businessIntroduce = "";
        public List<String> businessPhoto = new ArrayList<>();
        public List<Integer> agentCategory = new ArrayList<>();   // proxy family category ids
        public List<Integer> jobCategory = new ArrayList<>();     // job family category ids
        public long inviterId;
        public BigDecimal walletWealth = money("0");
        public long createAt;
        public long updateAt;

        /** The category ids this user serves in the given family. */
        public List<Integer> categories(boolean proxy) {
            return proxy ? agentCategory : jobCategory;
        }
    }

    public static class Category {
        public int id;
        public String name = "";
        public String iconLight = "";
        public String iconDark = "";
        public List<ChooseGroup> children = new ArrayList<>();
        public int cityType;
        public List<String> introduce = new ArrayList<>();
        public String unit = "";
        transient boolean proxy;
    }

    public static class ChooseGroup {
        public int id;
        public String name = "";
        public String icon = "";
        public List<ChooseChild> children = new ArrayList<>();
    }

    public static class ChooseChild {
        public int id;
        public String name = "";
    }

    public static class City {
        public String code = "";
        public String name = "";
        public String province = "";
        public double lat;
        public double lng;
    }

    public static class Order {
        public long id;
        public String openId = "";
        public int categoryId;
        public String category = "";
        public boolean proxy;                 // family of the category
        public String cityCode = "";
        public int areaType;
        public String mark = "";
        public List<String> voiceMark = new ArrayList<>();
        public List<String> photoMark = new ArrayList<>();
        public int status = UNQUOTE;
        public List<Integer> chooseGroup = new ArrayList<>();   // sorted, one child id per group
        public long customerId;
        public long agentUserId;
        public long assignId;
        public String offerPrice = "";
        public int payType;
        public boolean paid;
        public long createAt, servingAt, updateAt, payStartAt, requestAt;
    }

    public static class QuoteInfo {
        public List<Integer> chooseGroup = new ArrayList<>();
        public String price = "";

        public QuoteInfo() {
        }

        public QuoteInfo(List<Integer> chooseGroup, String price) {
            this.chooseGroup = chooseGroup;
            this.price = price;
        }
    }

    /** One agent's price grid for one order (a Quote on the wire). */
    public static class QuoteSheet {
        public long id;
        public long orderId;
        public long agentId;
        public List<QuoteInfo> items = new ArrayList<>();
        /** On an order posted with the older form's conditions: its quotes as the agent sent them. */
        List<ApiBAgent.BQuote> quotesB;
        public boolean read;
        public long createAt;
    }

    public static class Comment {
        public long id, orderId, agentId, customerId;
        public float rating;
        public List<String> tags = new ArrayList<>();
        public String text = "";
        public long createAt;
    }

    public static class Bill {
        public long id, userId;
        public String name = "";
        public BigDecimal amount;             // signed
        public long createAt;
    }

    public static class CashBack {
        public int id;
        public long userId, orderId;
        public String category = "";
        public BigDecimal total, once;
        public List<Boolean> cashHistory = new ArrayList<>();
        public long createAt;

        public BigDecimal cashed() {
            BigDecimal sum = money("0");
            for (Boolean b : cashHistory) {
                if (b) {
                    sum = sum.add(once);
                }
            }
            return sum;
        }
    }

    public static class Withdrawal {
        public long id, userId;
        public BigDecimal money;
        public int cashType;                  // 1 Alipay, 2 WeChat
        public String account = "", name = "";
        public long createAt;
    }

    public static class Message {
        public long id;
        public long userId;                   // 0 = broadcast to everyone
        public String title = "", content = "", url = "";
        public boolean read;                  // system messages only
        public long createAt;
        final Set<Long> readBy = new HashSet<>();      // broadcasts only
        final Set<Long> deletedBy = new HashSet<>();   // broadcasts only

        public boolean isBroadcast() {
            return userId == 0;
        }

        public boolean readBy(User u) {
            return isBroadcast() ? readBy.contains(u.id) : read;
        }
    }

    private static class SmsCode {
        String code;
        long sentAt;
    }

    // ---------------------------------------------------------------- state

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, SmsCode> codes = new HashMap<>();
    final List<Category> proxyCategories;
    final List<Category> jobCategories;
    final List<City> cities;
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<Long, QuoteSheet> quotes = new LinkedHashMap<>();
    final Map<String, List<QuoteInfo>> baseQuotes = new HashMap<>();  // "agentId:categoryId"
    final List<Comment> comments = new ArrayList<>();
    final List<Bill> bills = new ArrayList<>();
    final Map<Integer, CashBack> cashBacks = new LinkedHashMap<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    private final Map<String, Long> mNextIds = new HashMap<>();
    private long mClockOffset;
    private final SecureRandom mRandom = new SecureRandom();
    /** The version of the app that is out now; the older screens' app/version answers it. */
    public String appVersion = "1.0.0";
    /** Where an Alipay pay string tells Alipay to report the payment (set by StubServer). */
    String notifyUrl = "";

    Store(boolean demo) {
        Map<String, List<Category>> families = readSeed("categories.json",
                new TypeToken<Map<String, List<Category>>>() { }.getType());
        proxyCategories = families.get("proxy");
        jobCategories = families.get("job");
        for (Category c : jobCategories) {
            c.proxy = false;
        }
        for (Category c : proxyCategories) {
            c.proxy = true;
        }
        for (Category c : allCategories()) {
            checkChooseIds(c);
        }
        cities = readSeed("cities.json", new TypeToken<List<City>>() { }.getType());
        List<Message> notices = readSeed("notices.json", new TypeToken<List<Message>>() { }.getType());
        for (Message m : notices) {
            broadcast(m.title, m.content, m.url);
        }
        if (demo) {
            Demo.load(this);
        }
    }

    // ---------------------------------------------------------------- clock

    /** The store's time in ms; tests move it with {@link #advanceClock}. */
    public synchronized long now() {
        return System.currentTimeMillis() + mClockOffset;
    }

    /** Moves the store's clock forward (pay window, 3-day auto finish/cancel, code expiry, cash-back months). */
    public synchronized void advanceClock(long ms) {
        mClockOffset += ms;
        tick();
    }

    /** Ids count from 1 per kind: "user", "order", "quote", "message", "comment", "bill", "cashBack", ... */
    long newId(String kind) {
        long id = mNextIds.containsKey(kind) ? mNextIds.get(kind) : 1;
        mNextIds.put(kind, id + 1);
        return id;
    }

    // ---------------------------------------------------------------- users, tokens, SMS

    /** Sends (prints) a new 6-digit code to the phone and returns it. */
    public synchronized String sendCode(String tel) {
        checkTel(tel);
        SmsCode c = new SmsCode();
        c.code = String.format("%06d", mRandom.nextInt(1_000_000));
        c.sentAt = now();
        codes.put(tel, c);
        System.out.println("SMS to " + tel + ": " + c.code);
        return c.code;
    }

    /** The last code sent to the phone that is still unused, or null. */
    public synchronized String lastCode(String tel) {
        SmsCode c = codes.get(tel);
        return c == null ? null : c.code;
    }

    private void useCode(String tel, String code) {
        SmsCode c = codes.get(tel);
        if (code == null || code.trim().isEmpty()) {
            throw ApiError.biz("请输入验证码");
        }
        if (c == null || !c.code.equals(code.trim())) {
            throw ApiError.biz("验证码错误");
        }
        if (now() - c.sentAt > CODE_VALID) {
            codes.remove(tel);
            throw ApiError.biz("验证码已过期，请重新获取");
        }
        codes.remove(tel);
    }

    public synchronized User userByTel(String tel) {
        for (User u : users.values()) {
            if (u.tel.equals(tel)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    User requireUser(long id) {
        User u = users.get(id);
        if (u == null) {
            throw ApiError.biz("用户不存在");
        }
        return u;
    }

    public synchronized User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized String issueToken(User u) {
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        tokens.put(sb.toString(), u.id);
        return sb.toString();
    }

    /** Every token of the user stops working (the app then gets 2001 and goes to login). */
    public synchronized void expireTokens(long userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    /** Registers with the SMS code; inviter may be "" or the phone or id of an existing user. */
    public synchronized User register(String tel, String md5, String code, String inviter) {
        checkTel(tel);
        if (userByTel(tel) != null) {
            throw ApiError.biz("该手机号已注册，请直接登录");
        }
        String pw = checkMd5(md5);
        User inviterUser = null;
        if (inviter != null && !inviter.trim().isEmpty()) {
            inviterUser = userByTel(inviter.trim());
            if (inviterUser == null && inviter.trim().matches("\\d{1,10}")) {
                inviterUser = users.get(Long.parseLong(inviter.trim()));
            }
            if (inviterUser == null) {
                throw ApiError.biz("邀请码不存在");
            }
        }
        useCode(tel, code);
        User u = newUser(tel, pw);
        if (inviterUser != null) {
            u.inviterId = inviterUser.id;
            notify(inviterUser, "好友注册成功", "您邀请的好友 " + maskTel(tel) + " 已注册。");
        }
        notify(u, "欢迎加入", "注册成功！选择您的身份，开始找人办事或为人办事吧。");
        return u;
    }

    User newUser(String tel, String md5) {
        User u = new User();
        u.id = newId("user");
        u.tel = tel;
        u.password = md5;
        u.nickname = "用户" + tel.substring(tel.length() - 4);
        u.createAt = now();
        u.updateAt = u.createAt;
        users.put(u.id, u);
        return u;
    }

    /** Test helper: a registered user with a plain password, without SMS. */
    public synchronized User addUser(String tel, String plainPassword, int role) {
        checkTel(tel);
        if (userByTel(tel) != null) {
            throw new IllegalArgumentException("phone already registered: " + tel);
        }
        User u = newUser(tel, Aes.md5Hex(plainPassword));
        u.role = role;
        return u;
    }

    public synchronized User login(String tel, String md5) {
        checkTel(tel);
        User u = userByTel(tel);
        if (u == null) {
            throw ApiError.biz("该手机号尚未注册");
        }
        if (md5 == null || !u.password.equalsIgnoreCase(md5.trim())) {
            throw ApiError.biz("密码错误，请重新输入");
        }
        return u;
    }

    /** Sets a new password with the SMS code; all old tokens end, the new token is returned. */
    public synchronized String updatePassword(String tel, String md5, String code) {
        checkTel(tel);
        User u = userByTel(tel);
        if (u == null) {
            throw ApiError.biz("该手机号尚未注册");
        }
        String pw = checkMd5(md5);
        useCode(tel, code);
        u.password = pw;
        touch(u);
        expireTokens(u.id);
        return issueToken(u);
    }

    public synchronized void setRole(User u, int role) {
        if (role < 1 || role > 4) {
            throw ApiError.biz("角色不存在");
        }
        u.role = role;
        touch(u);
    }

    public synchronized void claimFreeVip(User u) {
        if (u.freeVipUsed) {
            throw ApiError.biz("您已领取过免费会员");
        }
        u.freeVipUsed = true;
        u.vip = true;
        u.vipUntil = Math.max(now(), u.vipUntil) + VIP_FREE;
        touch(u);
        notify(u, "会员开通成功", "您已成功领取1个月免费会员，有效期至 " + date(u.vipUntil) + "。");
    }

    public synchronized void certReal(User u, String realName, String idCard, String photo) {
        if (u.realCerted) {
            throw ApiError.biz("您已完成实名认证");
        }
        if (realName.trim().isEmpty()) {
            throw ApiError.biz("请输入真实姓名");
        }
        checkIdCard(idCard);
        if (photo.trim().isEmpty()) {
            throw ApiError.biz("请上传身份证照片");
        }
        u.realName = realName.trim();
        u.idCard = idCard.trim().toUpperCase();
        u.idCardPhoto = photo.trim();
        u.realCerted = true;
        touch(u);
        notify(u, "实名认证通过", "您的实名认证已通过审核。");
    }

    public synchronized void certBusiness(User u, String name, String code, String faren, String farenIdCard) {
        if (u.businessCerted) {
            throw ApiError.biz("您已完成商户认证");
        }
        if (name.trim().isEmpty()) {
            throw ApiError.biz("请输入商户名称");
        }
        if (!code.trim().toUpperCase().matches("[0-9A-Z]{18}")) {
            throw ApiError.biz("统一社会信用代码格式不正确");
        }
        if (faren.trim().isEmpty()) {
            throw ApiError.biz("请输入法人姓名");
        }
        checkIdCard(farenIdCard);
        u.businessName = name.trim();
        u.businessCode = code.trim().toUpperCase();
        u.farenName = faren.trim();
        u.farenIdCard = farenIdCard.trim().toUpperCase();
        u.businessCerted = true;
        touch(u);
        notify(u, "商户认证通过", "您的商户认证（" + u.businessName + "）已通过审核。");
    }

    void touch(User u) {
        u.updateAt = now();
    }

    // ---------------------------------------------------------------- categories, cities

    public List<Category> categories(boolean proxy) {
        return proxy ? proxyCategories : jobCategories;
    }

    List<Category> allCategories() {
        List<Category> all = new ArrayList<>(proxyCategories);
        all.addAll(jobCategories);
        return all;
    }

    public Category category(int id) {
        for (Category c : allCategories()) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Category categoryByName(String name, boolean proxy) {
        for (Category c : categories(proxy)) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    public City city(String code) {
        for (City c : cities) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    public String cityName(String code) {
        City c = city(code);
        return c == null ? "" : c.name;
    }

    City nearestCity(double lat, double lng) {
        City best = null;
        double bestD = Double.MAX_VALUE;
        for (City c : cities) {
            double dLat = c.lat - lat;
            double dLng = (c.lng - lng) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLng * dLng;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    /** Checks a choice of one child per group of the category and returns it sorted. */
    List<Integer> normalizeChoice(Category c, List<Integer> ids, String incomplete) {
        List<Integer> sorted = new ArrayList<>(new TreeSet<>(ids));
        if (sorted.size() != ids.size() || ids.size() != c.children.size()) {
            throw ApiError.biz(incomplete);
        }
        for (ChooseGroup g : c.children) {
            int hits = 0;
            for (ChooseChild ch : g.children) {
                if (sorted.contains(ch.id)) {
                    hits++;
                }
            }
            if (hits != 1) {
                throw ApiError.biz(incomplete);
            }
        }
        return sorted;
    }

    /** Category ids sent by the app for the family: all must exist there; returned sorted, unique. */
    List<Integer> checkCategoryIds(List<Integer> ids, boolean proxy) {
        TreeSet<Integer> out = new TreeSet<>();
        for (Integer id : ids) {
            Category c = category(id);
            if (c == null || c.proxy != proxy) {
                throw ApiError.biz("服务分类不存在：" + id);
            }
            out.add(id);
        }
        return new ArrayList<>(out);
    }

    // ---------------------------------------------------------------- orders

    public synchronized Order order(long id) {
        return orders.get(id);
    }

    Order requireOrder(long id) {
        Order o = orders.get(id);
        if (o == null) {
            throw ApiError.biz("订单不存在");
        }
        return o;
    }

    /** The order if the user may see it: its customer, its agent, an agent who quoted it, or any
     *  agent while it is open (status 0/1) and not addressed to someone else. */
    Order visibleOrder(User u, long id) {
        Order o = requireOrder(id);
        boolean open = (o.status == UNQUOTE || o.status == QUOTED) && (o.assignId == 0 || o.assignId == u.id);
        if (o.customerId == u.id || o.agentUserId == u.id || open || sheetOf(o.id, u.id) != null) {
            return o;
        }
        throw ApiError.biz("无权查看该订单");
    }

    static boolean unfinished(int status) {
        return status != FINISHED && status != CANCELED && status != COMMENTED;
    }

    public synchronized Order submitOrder(User customer, String categoryName, String cityCode, int areaType,
                                          List<Integer> chooseGroup, String mark, List<String> voiceMark,
                                          List<String> photoMark, int payType, long assignId) {
        Category c = orderCategory(customer, categoryName);
        if (cityCode == null || city(cityCode) == null) {
            throw ApiError.biz(cityCode == null || cityCode.isEmpty() ? "办理城市不能为空" : "办理城市不存在");
        }
        if (areaType != AREA_LOCAL && areaType != AREA_NATIONAL) {
            throw ApiError.biz("请选择同城或全国办理");
        }
        if (payType != PAY_ONLINE && payType != PAY_OFFLINE) {
            throw ApiError.biz("支付方式尚未选择");
        }
        List<Integer> choice = normalizeChoice(c, chooseGroup, "订单条件尚未填写完整");
        Order o = newOrder(customer, c, cityCode, areaType, choice, mark == null ? "" : mark, payType, assignId);
        o.voiceMark = new ArrayList<>(voiceMark);
        o.photoMark = new ArrayList<>(photoMark);
        return announce(customer, o);
    }

    /** The category an order names, of the customer's kind first. */
    private Category orderCategory(User customer, String categoryName) {
        boolean proxy = isProxy(customer.role);
        Category c = categoryByName(categoryName, proxy);
        if (c == null) {
            c = categoryByName(categoryName, !proxy);
        }
        if (c == null) {
            throw ApiError.biz("需求类型不存在");
        }
        return c;
    }

    /** A new order, once its agent (if one is named) may take it and the customer has no open order
     *  in the category. */
    private Order newOrder(User customer, Category c, String cityCode, int areaType, List<Integer> choice,
                           String mark, int payType, long assignId) {
        if (assignId != 0) {
            User agent = users.get(assignId);
            if (agent == null) {
                throw ApiError.biz("指定的代理人不存在");
            }
            if (agent.id == customer.id) {
                throw ApiError.biz("不能向自己下单");
            }
        }
        for (Order o : orders.values()) {
            if (o.customerId == customer.id && o.categoryId == c.id && unfinished(o.status)) {
                throw ApiError.biz("您在「" + c.name + "」分类下已有未完成的订单");
            }
        }
        Order o = new Order();
        o.id = newId("order");
        o.openId = date(now(), "yyyyMMddHHmmss") + String.format("%03d", o.id % 1000);
        o.categoryId = c.id;
        o.category = c.name;
        o.proxy = c.proxy;
        o.cityCode = cityCode;
        o.areaType = areaType;
        o.mark = mark;
        o.chooseGroup = choice;
        o.customerId = customer.id;
        o.assignId = assignId;
        o.payType = payType;
        o.createAt = o.updateAt = now();
        orders.put(o.id, o);
        return o;
    }

    /** Tells the named agent, or the agents who may quote, of a new order; auto quotes follow. */
    private Order announce(User customer, Order o) {
        if (o.assignId != 0) {
            notify(users.get(o.assignId), "收到指定订单", customer.nickname + " 向您发布了「" + o.category + "」订单，快去报价吧。");
        }
        for (User a : new ArrayList<>(users.values())) {
            if (a.id != customer.id && a.role == (o.proxy ? 2 : 4) && a.categories(o.proxy).contains(o.categoryId)
                    && (o.assignId == 0 || o.assignId == a.id)
                    && (o.areaType != AREA_LOCAL || o.cityCode.equals(a.cityCode))) {
                push(a, "有新的「" + o.category + "」订单，快去报价吧。", "OPEN_AGENT_QUOTE_PAGE", o.id, 0);
            }
        }
        autoQuote(o);
        return o;
    }

    /** Agents with auto quote on, serving the category (and city, for a local order), quote from
     *  their base grid when it prices the order's choice. */
    private void autoQuote(Order o) {
        for (User a : new ArrayList<>(users.values())) {
            if (!a.autoQuote || a.id == o.customerId || !a.categories(o.proxy).contains(o.categoryId)) {
                continue;
            }
            if (o.assignId != 0 && o.assignId != a.id) {
                continue;
            }
            if (o.areaType == AREA_LOCAL && !o.cityCode.equals(a.cityCode)) {
                continue;
            }
            List<QuoteInfo> grid = baseQuotes.get(a.id + ":" + o.categoryId);
            if (grid != null && priceFor(grid, o.chooseGroup) != null) {
                quote(a, o.id, grid);
            }
        }
    }

    QuoteSheet sheetOf(long orderId, long agentId) {
        for (QuoteSheet q : quotes.values()) {
            if (q.orderId == orderId && q.agentId == agentId) {
                return q;
            }
        }
        return null;
    }

    public synchronized QuoteSheet quoteSheet(long id) {
        return quotes.get(id);
    }

    QuoteSheet requireSheet(long id) {
        QuoteSheet q = quotes.get(id);
        if (q == null) {
            throw ApiError.biz("报价不存在");
        }
        return q;
    }

    List<QuoteSheet> sheetsOf(long orderId) {
        List<QuoteSheet> out = new ArrayList<>();
        for (QuoteSheet q : quotes.values()) {
            if (q.orderId == orderId) {
                out.add(q);
            }
        }
        return out;
    }

    static String priceFor(List<QuoteInfo> items, List<Integer> choice) {
        List<Integer> sorted = new ArrayList<>(new TreeSet<>(choice));
        for (QuoteInfo i : items) {
            if (new ArrayList<>(new TreeSet<>(i.chooseGroup)).equals(sorted)) {
                return i.price;
            }
        }
        return null;
    }

    /** A choice for the order: its own as posted (an older screens' order may name fewer groups than
     *  its category has), or a whole one of its category. */
    private List<Integer> orderChoice(Order o, List<Integer> ids, String incomplete) {
        List<Integer> sorted = new ArrayList<>(new TreeSet<>(ids));
        return sorted.equals(new ArrayList<>(new TreeSet<>(o.chooseGroup))) ? sorted
                : normalizeChoice(category(o.categoryId), ids, incomplete);
    }

    /** Checks a price grid of the category (of the order, if any): valid combinations, positive
     *  prices; sorted copy. */
    private List<QuoteInfo> checkGrid(Category c, Order o, List<QuoteInfo> items, boolean wholeNumbers) {
        List<QuoteInfo> out = new ArrayList<>();
        Set<List<Integer>> seen = new HashSet<>();
        for (QuoteInfo i : items) {
            if (i == null || i.price == null || i.price.trim().isEmpty()) {
                continue;
            }
            List<Integer> ids = i.chooseGroup == null ? Collections.<Integer>emptyList() : i.chooseGroup;
            List<Integer> choice = o != null ? orderChoice(o, ids, "报价选项与分类不符")
                    : normalizeChoice(c, ids, "报价选项与分类不符");
            BigDecimal p;
            try {
                p = new BigDecimal(i.price.trim());
            } catch (NumberFormatException e) {
                throw ApiError.biz("报价金额不正确：" + i.price);
            }
            if (p.signum() <= 0 || (wholeNumbers && p.stripTrailingZeros().scale() > 0)) {
                throw ApiError.biz("报价金额不正确：" + i.price);
            }
            if (!seen.add(choice)) {
                throw ApiError.biz("报价选项重复");
            }
            out.add(new QuoteInfo(choice, i.price.trim()));
        }
        if (out.isEmpty()) {
            throw ApiError.biz("请至少填写一个报价");
        }
        return out;
    }

    /** An agent quotes (or re-quotes) an open order; the order becomes QUOTED. */
    public synchronized QuoteSheet quote(User agent, long orderId, List<QuoteInfo> items) {
        Order o = requireOrder(orderId);
        if (o.customerId == agent.id) {
            throw ApiError.biz("不能给自己的订单报价");
        }
        if (o.status != UNQUOTE && o.status != QUOTED) {
            throw ApiError.biz("订单当前状态不可报价");
        }
        if (o.assignId != 0 && o.assignId != agent.id) {
            throw ApiError.biz("该订单已指定其他人办理");
        }
        if (!agent.categories(o.proxy).contains(o.categoryId)) {
            throw ApiError.biz("您尚未开通「" + o.category + "」的服务");
        }
        List<QuoteInfo> grid = checkGrid(category(o.categoryId), o, items, false);
        QuoteSheet q = sheetOf(orderId, agent.id);
        if (q == null) {
            q = new QuoteSheet();
            q.id = newId("quote");
            q.orderId = orderId;
            q.agentId = agent.id;
            quotes.put(q.id, q);
        }
        q.items = grid;
        q.quotesB = null;
        q.read = false;
        q.createAt = now();
        o.status = QUOTED;
        o.updateAt = now();
        notify(users.get(o.customerId), "收到新报价",
                "您的「" + o.category + "」订单收到了 " + agent.nickname + " 的报价，快去看看吧。");
        push(users.get(o.customerId), "您的「" + o.category + "」订单收到了 " + agent.nickname + " 的报价，快去看看吧。",
                "OPEN_CUSTOMER_QUOTE_PREVIEW_PAGE", o.id, q.id);
        return q;
    }

    public synchronized void setBaseQuote(User agent, int categoryId, List<QuoteInfo> items) {
        Category c = category(categoryId);
        if (c == null) {
            throw ApiError.biz("服务分类不存在");
        }
        baseQuotes.put(agent.id + ":" + categoryId, checkGrid(c, null, items, true));
    }

    public synchronized List<QuoteInfo> baseQuote(User agent, int categoryId) {
        List<QuoteInfo> grid = baseQuotes.get(agent.id + ":" + categoryId);
        return grid == null ? new ArrayList<QuoteInfo>() : grid;
    }

    /** The customer takes a quote for a choice the quote prices: NON_PAYMENT (online) or SERVING. */
    public synchronized void offer(User customer, long quoteId, List<Integer> chooseGroup) {
        QuoteSheet q = requireSheet(quoteId);
        Order o = requireOrder(q.orderId);
        if (o.customerId != customer.id) {
            throw ApiError.biz("无权操作该订单");
        }
        if (o.status != QUOTED) {
            throw ApiError.biz("订单当前状态不可选择报价");
        }
        List<Integer> choice = orderChoice(o, chooseGroup, "请选择完整的订单条件");
        String price = priceFor(q.items, choice);
        if (price == null) {
            throw ApiError.biz("当前组合尚未报价");
        }
        o.chooseGroup = choice;
        o.agentUserId = q.agentId;
        o.offerPrice = money(price).toPlainString();
        o.updateAt = now();
        User agent = users.get(q.agentId);
        if (o.payType == PAY_ONLINE) {
            o.status = NON_PAYMENT;
            o.payStartAt = now();
            notify(agent, "报价已被选中", "客户选择了您对「" + o.category + "」订单的报价，等待客户支付。");
        } else {
            o.status = SERVING;
            o.servingAt = now();
            notify(agent, "报价已被选中", "客户选择了您对「" + o.category + "」订单的报价，订单已开始服务。");
        }
    }

    /** Alipay reported the payment (the notify URL, or a test): NON_PAYMENT becomes SERVING. */
    public synchronized void markPaid(long orderId) {
        Order o = requireOrder(orderId);
        if (o.status != NON_PAYMENT) {
            throw ApiError.biz("订单当前状态无需支付");
        }
        o.paid = true;
        o.status = SERVING;
        o.servingAt = o.updateAt = now();
        bill(o.customerId, "支付订单-" + o.category, money(o.offerPrice).negate());
        notify(users.get(o.agentUserId), "订单已支付", "客户已支付「" + o.category + "」订单，请尽快开始服务。");
    }

    Order markPaidByOpenId(String openId) {
        for (Order o : orders.values()) {
            if (o.openId.equals(openId)) {
                markPaid(o.id);
                return o;
            }
        }
        throw ApiError.biz("订单不存在");
    }

    public synchronized void finish(User u, long orderId) {
        Order o = requireOrder(orderId);
        if (o.customerId == u.id && (o.status == SERVING || o.status == AGENT_WAITING_FINISH)) {
            complete(o);
        } else if (o.agentUserId == u.id && o.status == SERVING) {
            o.status = AGENT_WAITING_FINISH;
            o.requestAt = o.updateAt = now();
            notify(users.get(o.customerId), "对方发起完成请求",
                    "接单人申请完成「" + o.category + "」订单，请确认；3天内未处理将自动完成。");
        } else {
            throw ApiError.biz(party(o, u) ? "订单当前状态不可完成" : "无权操作该订单");
        }
    }

    /** FINISHED, with the money: an online-paid order credits the agent and gives cash back. */
    private void complete(Order o) {
        o.status = FINISHED;
        o.updateAt = now();
        User agent = users.get(o.agentUserId);
        if (o.payType == PAY_ONLINE && o.paid) {
            BigDecimal price = money(o.offerPrice);
            agent.walletWealth = agent.walletWealth.add(price);
            bill(agent.id, "订单收入-" + o.category, price);
            BigDecimal once = price.multiply(CASH_BACK_RATE)
                    .divide(new BigDecimal(CASH_BACK_MONTHS), 2, RoundingMode.HALF_UP);
            if (once.signum() > 0) {
                CashBack cb = new CashBack();
                cb.id = (int) newId("cashBack");
                cb.userId = o.customerId;
                cb.orderId = o.id;
                cb.category = o.category;
                cb.once = once;
                cb.total = once.multiply(new BigDecimal(CASH_BACK_MONTHS));
                for (int i = 0; i < CASH_BACK_MONTHS; i++) {
                    cb.cashHistory.add(false);
                }
                cb.createAt = now();
                cashBacks.put(cb.id, cb);
                notify(users.get(o.customerId), "返现已到账",
                        "「" + o.category + "」订单返现" + cb.total + "元，分" + CASH_BACK_MONTHS + "个月发放，请及时提现。");
            }
        }
        notify(agent, "订单已完成", "「" + o.category + "」订单已完成。");
    }

    public synchronized void cancel(User u, long orderId) {
        Order o = requireOrder(orderId);
        boolean customer = o.customerId == u.id, agent = o.agentUserId == u.id;
        if (customer && (o.status == UNQUOTE || o.status == QUOTED || o.status == NON_PAYMENT)) {
            close(o, u.id, "客户取消了「" + o.category + "」订单。");
        } else if (customer && o.status == SERVING) {
            o.status = CUSTOMER_WAITING_CANCEL;
            o.requestAt = o.updateAt = now();
            notify(users.get(o.agentUserId), "客户申请取消订单",
                    "客户申请取消「" + o.category + "」订单，请处理；3天内未处理将自动取消。");
        } else if (customer && o.status == AGENT_WAITING_CANCEL || agent && o.status == CUSTOMER_WAITING_CANCEL) {
            close(o, u.id, "对方同意了取消「" + o.category + "」订单，订单已取消。");
        } else if (agent && o.status == SERVING) {
            o.status = AGENT_WAITING_CANCEL;
            o.requestAt = o.updateAt = now();
            notify(users.get(o.customerId), "接单人申请取消订单",
                    "接单人申请取消「" + o.category + "」订单，请处理；3天内未处理将自动取消。");
        } else {
            throw ApiError.biz(customer || agent ? "订单当前状态不可取消" : "无权操作该订单");
        }
    }

    /** CANCELED; a paid order is refunded the way it was paid. The other side(s) get a message
     *  (actorId 0: the system closed it, everyone is told). */
    private void close(Order o, long actorId, String text) {
        o.status = CANCELED;
        o.updateAt = now();
        if (o.paid) {
            bill(o.customerId, "订单退款（原路退回）-" + o.category, money(o.offerPrice));
        }
        for (QuoteSheet q : sheetsOf(o.id)) {
            if ((o.agentUserId == 0 || q.agentId == o.agentUserId) && q.agentId != actorId) {
                notify(users.get(q.agentId), "订单已取消", text);
            }
        }
        if (o.customerId != actorId) {
            notify(users.get(o.customerId), "订单已取消", text);
        }
    }

    /** Withdraws the caller's own pending request: back to SERVING. */
    public synchronized void revoke(User u, long orderId) {
        Order o = requireOrder(orderId);
        boolean customer = o.customerId == u.id, agent = o.agentUserId == u.id;
        if (agent && (o.status == AGENT_WAITING_FINISH || o.status == AGENT_WAITING_CANCEL)
                || customer && o.status == CUSTOMER_WAITING_CANCEL) {
            o.status = SERVING;
            o.updateAt = now();
            notify(users.get(customer ? o.agentUserId : o.customerId), "对方撤回了请求",
                    "「" + o.category + "」订单已恢复到“正在进行”状态。");
        } else {
            throw ApiError.biz(customer || agent ? "当前没有可撤回的请求" : "无权操作该订单");
        }
    }

    /** The side that got a request may complain instead: APPEALING, platform staff take over. */
    public synchronized void complain(User u, long orderId) {
        Order o = requireOrder(orderId);
        boolean customer = o.customerId == u.id, agent = o.agentUserId == u.id;
        if (customer && (o.status == AGENT_WAITING_FINISH || o.status == AGENT_WAITING_CANCEL)
                || agent && o.status == CUSTOMER_WAITING_CANCEL) {
            o.status = APPEALING;
            o.updateAt = now();
            String text = "「" + o.category + "」订单已进入申诉处理，平台工作人员将在3个工作日内与您联系。";
            notify(users.get(o.customerId), "订单申诉中", text);
            notify(users.get(o.agentUserId), "订单申诉中", text);
        } else {
            throw ApiError.biz(customer || agent ? "订单当前状态不可申诉" : "无权操作该订单");
        }
    }

    public synchronized Comment comment(User u, long orderId, float rating, List<String> tags, String text) {
        Order o = requireOrder(orderId);
        if (o.customerId != u.id) {
            throw ApiError.biz("无权评价该订单");
        }
        if (o.status != FINISHED) {
            throw ApiError.biz(o.status == COMMENTED ? "该订单已评价" : "订单完成后才可评价");
        }
        if (rating < 1 || rating > 5) {
            throw ApiError.biz("请为服务打分");
        }
        Comment c = new Comment();
        c.id = newId("comment");
        c.orderId = o.id;
        c.agentId = o.agentUserId;
        c.customerId = u.id;
        c.rating = rating;
        c.tags = new ArrayList<>(tags);
        c.text = text == null ? "" : text.trim();
        c.createAt = now();
        comments.add(c);
        o.status = COMMENTED;
        o.updateAt = now();
        notify(users.get(o.agentUserId), "收到新评价", "客户对「" + o.category + "」订单给出了" + fmtRating(rating) + "星评价。");
        return c;
    }

    private static String fmtRating(float r) {
        return r == Math.rint(r) ? String.valueOf((int) r) : String.valueOf(r);
    }

    static boolean party(Order o, User u) {
        return o.customerId == u.id || o.agentUserId == u.id;
    }

    /** Time-driven rules, run before each request: pay window, 3-day requests, VIP end. */
    synchronized void tick() {
        long now = now();
        for (Order o : orders.values()) {
            if (o.status == NON_PAYMENT && now - o.payStartAt > PAY_WINDOW) {
                close(o, 0, "「" + o.category + "」订单支付超时，已自动取消。");
            } else if (o.status == AGENT_WAITING_FINISH && now - o.requestAt > REQUEST_TIMEOUT) {
                complete(o);
            } else if ((o.status == CUSTOMER_WAITING_CANCEL || o.status == AGENT_WAITING_CANCEL)
                    && now - o.requestAt > REQUEST_TIMEOUT) {
                close(o, 0, "「" + o.category + "」订单的取消请求超时未处理，已自动取消。");
            }
        }
        for (User u : users.values()) {
            if (u.vip && u.vipUntil != 0 && now > u.vipUntil) {
                u.vip = false;
            }
        }
    }

    // ---------------------------------------------------------------- stats

    /** Counters shown on an agent or customer card, computed from orders, quotes and comments. */
    public static class Stats {
        public int taken, finished, quoted, commentCount, positive, placed, placedFinished, commentsGiven;

        public int finishRate() {
            return taken == 0 ? 0 : finished * 100 / taken;
        }

        public int positiveRate() {
            return commentCount == 0 ? 0 : positive * 100 / commentCount;
        }
    }

    synchronized Stats stats(User u) {
        Stats s = new Stats();
        for (Order o : orders.values()) {
            boolean done = o.status == FINISHED || o.status == COMMENTED;
            if (o.agentUserId == u.id) {
                s.taken++;
                if (done) {
                    s.finished++;
                }
            }
            if (o.customerId == u.id) {
                s.placed++;
                if (done) {
                    s.placedFinished++;
                }
            }
        }
        for (QuoteSheet q : quotes.values()) {
            if (q.agentId == u.id) {
                s.quoted++;
            }
        }
        for (Comment c : comments) {
            if (c.agentId == u.id) {
                s.commentCount++;
                if (c.rating >= 4) {
                    s.positive++;
                }
            }
            if (c.customerId == u.id) {
                s.commentsGiven++;
            }
        }
        return s;
    }

    /** 60 base, +10 real-name, +10 business certification, +1 per finished order (up to 20). */
    double creditScore(User u, Stats s) {
        return 60 + (u.realCerted ? 10 : 0) + (u.businessCerted ? 10 : 0) + Math.min(20, s.finished + s.placedFinished);
    }

    List<Comment> commentsOn(long agentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.agentId == agentId) {
                out.add(0, c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- wallet

    void bill(long userId, String name, BigDecimal amount) {
        Bill b = new Bill();
        b.id = newId("bill");
        b.userId = userId;
        b.name = name;
        b.amount = amount;
        b.createAt = now();
        bills.add(b);
    }

    List<Bill> billsOf(User u) {
        List<Bill> out = new ArrayList<>();
        for (Bill b : bills) {
            if (b.userId == u.id) {
                out.add(0, b);
            }
        }
        return out;
    }

    List<CashBack> cashBacksOf(User u) {
        List<CashBack> out = new ArrayList<>();
        for (CashBack c : cashBacks.values()) {
            if (c.userId == u.id) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** Cash back not yet moved to the balance. */
    BigDecimal cashBackWealth(User u) {
        BigDecimal sum = money("0");
        for (CashBack c : cashBacksOf(u)) {
            sum = sum.add(c.total.subtract(c.cashed()));
        }
        return sum;
    }

    public synchronized void withdraw(User u, BigDecimal amount, int cashType, String account, String name) {
        if (amount.signum() <= 0) {
            throw ApiError.biz("请输入提现金额");
        }
        if (amount.compareTo(u.walletWealth) > 0) {
            throw ApiError.biz("余额不足");
        }
        if (cashType != 1 && cashType != 2) {
            throw ApiError.biz("请选择提现方式");
        }
        if (account.trim().isEmpty()) {
            throw ApiError.biz("请输入提现账号");
        }
        if (name.trim().isEmpty()) {
            throw ApiError.biz("请输入真实姓名");
        }
        Withdrawal w = new Withdrawal();
        w.id = newId("withdrawal");
        w.userId = u.id;
        w.money = amount;
        w.cashType = cashType;
        w.account = account.trim();
        w.name = name.trim();
        w.createAt = now();
        withdrawals.add(w);
        u.walletWealth = u.walletWealth.subtract(amount);
        bill(u.id, cashType == 1 ? "提现到支付宝" : "提现到微信", amount.negate());
    }

    /** Moves month pos of a cash-back record to the balance once that month has come. */
    public synchronized void cashBack(User u, int id, int pos) {
        CashBack c = cashBacks.get(id);
        if (c == null || c.userId != u.id) {
            throw ApiError.biz("返现记录不存在");
        }
        if (pos < 0 || pos >= c.cashHistory.size()) {
            throw ApiError.biz("返现月份不存在");
        }
        if (c.cashHistory.get(pos)) {
            throw ApiError.biz("该月返现已提现");
        }
        if (now() < c.createAt + pos * MONTH) {
            throw ApiError.biz("该月返现尚未到账");
        }
        c.cashHistory.set(pos, true);
        u.walletWealth = u.walletWealth.add(c.once);
        bill(u.id, "返现转入余额-" + c.category, c.once);
    }

    // ---------------------------------------------------------------- messages

    /** A system message to one user (order events, certification, welcome ...). */
    void notify(User to, String title, String content) {
        if (to == null) {
            return;
        }
        Message m = new Message();
        m.id = newId("message");
        m.userId = to.id;
        m.title = title;
        m.content = content;
        m.createAt = now();
        messages.put(m.id, m);
    }

    /** A push notice to one user (a JPush custom message: alias = user id, extras "intent", "orderId",
     *  "quoteId" as JSON, as receiver/JPushReceiver reads them). In the app's process it goes through
     *  the JPush stand-in; on its own the server only prints it. */
    void push(User to, String text, String intent, long orderId, long quoteId) {
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("intent", intent);
        extras.put("orderId", String.valueOf(orderId));
        extras.put("quoteId", String.valueOf(quoteId));
        String json = new Gson().toJson(extras);
        boolean sent = false;
        try {
            sent = (Boolean) Class.forName("cn.jpush.android.api.JPushInterface")
                    .getMethod("deliver", String.class, String.class, String.class)
                    .invoke(null, String.valueOf(to.id), text, json);
        } catch (ClassNotFoundException e) {
            // no app in this process
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("push to " + to.id + (sent ? "" : " (not on this device)") + ": " + text + " " + json);
    }

    /** A broadcast message to everyone; the app opens its url. */
    public synchronized Message broadcast(String title, String content, String url) {
        Message m = new Message();
        m.id = newId("message");
        m.title = title;
        m.content = content == null ? "" : content;
        m.url = url == null ? "" : url;
        m.createAt = now();
        messages.put(m.id, m);
        return m;
    }

    /** The user's messages of one kind, newest first, after lastId (0 = from the newest), 10 a page. */
    List<Message> messagesOf(User u, boolean broadcast, long lastId) {
        List<Message> out = new ArrayList<>();
        List<Message> all = new ArrayList<>(messages.values());
        Collections.reverse(all);
        for (Message m : all) {
            boolean mine = broadcast ? m.isBroadcast() && !m.deletedBy.contains(u.id) : m.userId == u.id;
            if (mine && (lastId <= 0 || m.id < lastId) && out.size() < 10) {
                out.add(m);
            }
        }
        return out;
    }

    boolean hasUnread(User u) {
        for (Message m : messages.values()) {
            boolean mine = m.isBroadcast() ? !m.deletedBy.contains(u.id) : m.userId == u.id;
            if (mine && !m.readBy(u)) {
                return true;
            }
        }
        return false;
    }

    private Message myMessage(User u, long id) {
        Message m = messages.get(id);
        if (m == null || !(m.isBroadcast() ? !m.deletedBy.contains(u.id) : m.userId == u.id)) {
            throw ApiError.biz("消息不存在");
        }
        return m;
    }

    public synchronized void readMessage(User u, long id) {
        Message m = myMessage(u, id);
        if (m.isBroadcast()) {
            m.readBy.add(u.id);
        } else {
            m.read = true;
        }
    }

    public synchronized void deleteMessage(User u, long id) {
        Message m = myMessage(u, id);
        if (m.isBroadcast()) {
            m.deletedBy.add(u.id);
        } else {
            messages.remove(id);
        }
    }

    // ---------------------------------------------------------------- helpers

    public static boolean isProxy(int role) {
        return role == 1 || role == 2;
    }

    public static boolean isCustomer(int role) {
        return role == 1 || role == 3;
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    /** "yyyy-MM-dd HH:mm" in China time, as the app shows dates; "" for 0. */
    static String date(long ms) {
        return ms == 0 ? "" : date(ms, "yyyy-MM-dd HH:mm");
    }

    static String date(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(ms));
    }

    static String maskTel(String tel) {
        return tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
    }

    static void checkTel(String tel) {
        if (tel == null || !tel.matches("1[3-9]\\d{9}")) {
            throw ApiError.biz("手机号格式不正确");
        }
    }

    private static String checkMd5(String md5) {
        if (md5 == null || !md5.trim().matches("[0-9a-fA-F]{32}")) {
            throw ApiError.biz("密码格式不正确");
        }
        return md5.trim().toLowerCase();
    }

    private static void checkIdCard(String id) {
        if (id == null || !id.trim().toUpperCase().matches("\\d{17}[\\dX]")) {
            throw ApiError.biz("身份证号码格式不正确");
        }
    }

    private static void checkChooseIds(Category c) {
        int last = Integer.MIN_VALUE;
        for (ChooseGroup g : c.children) {
            for (ChooseChild ch : g.children) {
                if (ch.id <= last) {
                    throw new IllegalStateException("categories.json: child ids of " + c.name + " must increase by group");
                }
                last = ch.id;
            }
        }
    }

    /** Reads a seed file from the class path (stubs/server/data is a resource root), else from
     *  stubs/server/data under the working directory. */
    static <T> T readSeed(String name, java.lang.reflect.Type type) {
        InputStream in = Store.class.getResourceAsStream("/" + name);
        try {
            if (in == null) {
                File f = new File("stubs/server/data", name);
                if (!f.exists()) {
                    throw new IllegalStateException("seed file not found on the class path or in stubs/server/data: " + name);
                }
                in = new FileInputStream(f);
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(r, type);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    // ================================================================ generation B: the agent and account side
    // What the older screens (protocol B, ApiBAgent) keep that A's model has no field for, and their
    // rules on A's orders and quote sheets: a B "serving" is the agent's quote sheet on an order.

    /** Profile fields of the older "me" screens that A's user has no place for. */
    public static class BProfile {
        public String constellation = "", industry = "", business = "", job = "";
        /** Services the agent typed in (CategorySelectDialog) that are no category, by name. */
        public List<String> services = new ArrayList<>();
    }

    /** What an invited user earns the inviter (yuan), as the older distribution screen shows it. */
    static final int B_INVITE_REWARD = 10;

    final Map<Long, BProfile> bProfiles = new HashMap<>();
    /** "agentId:orderId" of the new orders an agent has opened (push/read). */
    final Set<String> bReadOrders = new HashSet<>();

    public synchronized BProfile bProfile(User u) {
        BProfile p = bProfiles.get(u.id);
        if (p == null) {
            p = new BProfile();
            bProfiles.put(u.id, p);
        }
        return p;
    }

    /** verify/send: a code to a phone that is (verifyRole 2, login and security) or is not (1, register) a user. */
    public synchronized String bSendCode(String tel, int verifyRole) {
        checkTel(tel);
        if (verifyRole == 2 && userByTel(tel) == null) {
            throw ApiError.biz("该手机号尚未注册");
        }
        if (verifyRole == 1 && userByTel(tel) != null) {
            throw ApiError.biz("该手机号已注册，请直接登录");
        }
        return sendCode(tel);
    }

    /** verify/check: the code sent to the phone, used up once it matches. */
    public synchronized void bCheckCode(String tel, String code) {
        checkTel(tel);
        useCode(tel, code);
    }

    /** The names of the categories the user serves in the family of the user's role. */
    List<String> bServiceNames(User u) {
        List<String> out = new ArrayList<>();
        for (Integer id : u.categories(isProxy(u.role))) {
            Category c = category(id);
            if (c != null) {
                out.add(c.name);
            }
        }
        out.addAll(bProfile(u).services);
        return out;
    }

    /** user/updateService: the categories (names of the family), services typed in (other names)
     *  and city the user serves; the user becomes the family's agent. */
    public synchronized void bUpdateService(User u, List<String> names, String cityName) {
        boolean proxy = isProxy(u.role);
        TreeSet<Integer> ids = new TreeSet<>();
        List<String> typed = new ArrayList<>();
        for (String n : names) {
            Category c = categoryByName(n.trim(), proxy);
            if (c == null) {
                typed.add(n.trim());
            } else {
                ids.add(c.id);
            }
        }
        if (ids.isEmpty() && typed.isEmpty()) {
            throw ApiError.biz("尚未选择代办服务类型");
        }
        if (ids.size() + typed.size() > 5) {
            throw ApiError.biz("最多选择5个类别哦");
        }
        if (proxy) {
            u.agentCategory = new ArrayList<>(ids);
        } else {
            u.jobCategory = new ArrayList<>(ids);
        }
        bProfile(u).services = typed;
        for (City c : cities) {
            if (c.name.equals(cityName)) {
                u.cityCode = c.code;
            }
        }
        u.role = proxy ? 2 : 4;
        touch(u);
    }

    /** The order is open to the agent: status 0/1, addressed to no one else, not the agent's own,
     *  in a category the agent serves, local orders only in the agent's city. */
    boolean bOpenTo(Order o, User agent) {
        return (o.status == UNQUOTE || o.status == QUOTED) && o.customerId != agent.id
                && (o.assignId == 0 || o.assignId == agent.id)
                && agent.categories(o.proxy).contains(o.categoryId)
                && (o.areaType != AREA_LOCAL || o.cityCode.equals(agent.cityCode));
    }

    /** order/serviceableList: open orders, newest first; sameCity = in the agent's city, else the
     *  nationwide ones; quoted = those the agent has quoted. category "全部" is every category. */
    synchronized List<Order> bServiceable(User agent, String category, boolean sameCity, boolean quoted) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (!bOpenTo(o, agent) || !("全部".equals(category) || o.category.equals(category))) {
                continue;
            }
            if (sameCity ? !o.cityCode.equals(agent.cityCode) : o.areaType != AREA_NATIONAL) {
                continue;
            }
            if ((sheetOf(o.id, agent.id) != null) == quoted) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** order/assignList: open orders addressed to the agent, newest first. */
    synchronized List<Order> bAssigned(User agent) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.assignId == agent.id && (o.status == UNQUOTE || o.status == QUOTED)) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** A new order for the agent: open, not quoted by the agent and not opened yet. */
    boolean bNewOrder(Order o, User agent) {
        return sheetOf(o.id, agent.id) == null && !bReadOrders.contains(agent.id + ":" + o.id);
    }

    /** push/read: the agent has opened the new order. */
    public synchronized void bReadOrder(User agent, long orderId) {
        visibleOrder(agent, orderId);
        bReadOrders.add(agent.id + ":" + orderId);
    }

    /** The state of an agent's quote sheet as the older screens number it: 0 chosen, waiting for
     *  payment; 1 quoted; 2 serving; 3 waiting for the customer to confirm the finish; 4 finished;
     *  5 cancelled (or another agent's quote was chosen). */
    static int bServingStatus(Order o, QuoteSheet q) {
        if (o.agentUserId == 0) {
            return o.status == CANCELED ? 5 : 1;
        }
        if (o.agentUserId != q.agentId) {
            return 5;
        }
        switch (o.status) {
            case NON_PAYMENT:
                return 0;
            case AGENT_WAITING_FINISH:
                return 3;
            case FINISHED:
            case COMMENTED:
                return 4;
            case CANCELED:
            case AGENT_WAITING_CANCEL:
                return 5;
            default:
                return 2;
        }
    }

    /** The order's status as the older screens number it: 0 待报价 1 已报价 2 待支付 3 服务中 4 已完成 5 已取消. */
    static int bOrderStatus(Order o) {
        switch (o.status) {
            case UNQUOTE:
            case QUOTED:
            case NON_PAYMENT:
                return o.status;
            case FINISHED:
            case COMMENTED:
                return 4;
            case CANCELED:
                return 5;
            default:
                return 3;
        }
    }

    /** serving/orderList: the agent's quote sheets, newest first, by tab: 1 all, 2 quoted or waiting
     *  for payment, 3 serving, 4 finished, 5 cancelled. */
    synchronized List<QuoteSheet> bServing(User agent, int tab) {
        if (tab < 1 || tab > 5) {
            throw ApiError.biz("订单状态不存在");
        }
        List<QuoteSheet> out = new ArrayList<>();
        for (QuoteSheet q : quotes.values()) {
            if (q.agentId != agent.id) {
                continue;
            }
            int s = bServingStatus(requireOrder(q.orderId), q);
            boolean in = tab == 1 || tab == 2 && s <= 1 || tab == 3 && (s == 2 || s == 3) || tab == 4 && s == 4
                    || tab == 5 && s == 5;
            if (in) {
                out.add(0, q);
            }
        }
        return out;
    }

    /** The agent's quote sheet on the order, or null. */
    public synchronized QuoteSheet bSheet(long orderId, long agentId) {
        return sheetOf(orderId, agentId);
    }

    QuoteSheet bMySheet(User agent, long servingId) {
        QuoteSheet q = quotes.get(servingId);
        if (q == null || q.agentId != agent.id) {
            throw ApiError.biz("报价单不存在");
        }
        return q;
    }

    /** serving/cancel: a quote not yet chosen is withdrawn (the order is unquoted again when no
     *  quote is left); a chosen one cancels the order by A's rules (a request, or the consent to
     *  the customer's). Returns the message shown. */
    public synchronized String bCancelServing(User agent, long servingId) {
        QuoteSheet q = bMySheet(agent, servingId);
        Order o = requireOrder(q.orderId);
        if (o.agentUserId == 0 && (o.status == UNQUOTE || o.status == QUOTED)) {
            quotes.remove(q.id);
            if (sheetsOf(o.id).isEmpty()) {
                o.status = UNQUOTE;
            }
            o.updateAt = now();
            notify(users.get(o.customerId), "报价已撤回", agent.nickname + " 撤回了对「" + o.category + "」订单的报价。");
            return "报价已撤回";
        }
        if (o.agentUserId != agent.id) {
            throw ApiError.biz("订单当前状态不可取消");
        }
        boolean agreed = o.status == CUSTOMER_WAITING_CANCEL;
        cancel(agent, o.id);
        return agreed ? "订单已取消" : "取消申请已发送给客户";
    }

    /** serving/finish: the agent asks the customer to confirm the finish (A's rule). */
    public synchronized void bFinishServing(User agent, long servingId) {
        QuoteSheet q = bMySheet(agent, servingId);
        finish(agent, q.orderId);
    }

    /** serving/atCustomer: the agent reminds the customer of the quote. */
    public synchronized void bRemindCustomer(User agent, long servingId) {
        QuoteSheet q = bMySheet(agent, servingId);
        Order o = requireOrder(q.orderId);
        if (o.status != QUOTED || o.agentUserId != 0) {
            throw ApiError.biz("订单当前状态无需提醒");
        }
        String text = agent.nickname + " 提醒您查看「" + o.category + "」订单的报价。";
        notify(users.get(o.customerId), "代办人提醒您查看报价", text);
        push(users.get(o.customerId), text, "OPEN_CUSTOMER_QUOTE_PREVIEW_PAGE", o.id, q.id);
    }

    /** quoteHistory/get: the agent's latest quotes in the category on an order posted with the
     *  older form's conditions (the only ones its quote screen can show), or null. */
    synchronized QuoteSheet bLastSheet(User agent, String category) {
        QuoteSheet last = null;
        for (QuoteSheet q : quotes.values()) {
            Order o = orders.get(q.orderId);
            if (q.agentId == agent.id && q.quotesB != null && o != null && o.category.equals(category)
                    && (last == null || q.createAt >= last.createAt)) {
                last = q;
            }
        }
        return last;
    }

    /** notice/listByType: 1 the user's own notices, 2 announcements (broadcasts), 3 news (none
     *  yet); newest first, page from 0. */
    public synchronized List<Message> bNotices(User u, int type, int page, int limit) {
        if (type < 1 || type > 3) {
            throw ApiError.biz("公告类型不存在");
        }
        List<Message> all = new ArrayList<>();
        for (Message m : messages.values()) {
            boolean mine = type == 1 ? m.userId == u.id : type == 2 && m.isBroadcast() && !m.deletedBy.contains(u.id);
            if (mine) {
                all.add(0, m);
            }
        }
        int from = Math.max(0, page) * limit;
        return from >= all.size() ? new ArrayList<Message>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** notice/updateStatus: 1 read, 2 deleted. */
    public synchronized void bNoticeStatus(User u, long id, int status) {
        if (status == 1) {
            readMessage(u, id);
        } else if (status == 2) {
            deleteMessage(u, id);
        } else {
            throw ApiError.biz("状态不存在");
        }
    }

    /** distribution/add: the user names the phone of the user who invited them, once. */
    public synchronized User bBindInviter(User u, String tel) {
        if (u.inviterId != 0) {
            throw ApiError.biz("您已绑定过邀请人");
        }
        checkTel(tel);
        User p = userByTel(tel);
        if (p == null) {
            throw ApiError.biz("邀请人不存在");
        }
        if (p.id == u.id) {
            throw ApiError.biz("不能绑定自己");
        }
        for (User x = p; x != null && x.inviterId != 0; x = users.get(x.inviterId)) {
            if (x.inviterId == u.id) {
                throw ApiError.biz("不能绑定您邀请的用户");
            }
        }
        u.inviterId = p.id;
        touch(u);
        notify(p, "好友绑定成功", "用户 " + maskTel(u.tel) + " 已将您绑定为邀请人。");
        return p;
    }

    /** The users the user invited, newest first. */
    synchronized List<User> bInvitees(User u) {
        List<User> out = new ArrayList<>();
        for (User x : users.values()) {
            if (x.inviterId == u.id) {
                out.add(0, x);
            }
        }
        return out;
    }

    // ================================================================ generation B, customer side
    // What the customer side of the older screens (ApiBCustomer) needs beyond A's model: the condition
    // text a B order is posted with, and follows (a customer keeps a list of agents).

    /** A customer follows an agent (protocol B's Follow). */
    public static class Follow {
        public long id, customerId, serviceId;
        public long createAt;
    }

    final Map<Long, Follow> follows = new LinkedHashMap<>();
    /** The "condition name → value" JSON text of orders posted by the older screens, by order id. */
    final Map<Long, String> conditionsB = new HashMap<>();

    /** An order from the older screens' form: a city name or "全国", the condition map as JSON text
     *  (a condition that names a group and child of the category becomes that choice; the rest is
     *  kept as text), the same checks as {@link #submitOrder} otherwise. */
    public synchronized Order submitOrderB(User customer, String categoryName, String cityName, String conditionJson,
                                           String mark, int payType, long assignId, String location) {
        Category c = orderCategory(customer, categoryName);
        int areaType = "全国".equals(cityName) ? AREA_NATIONAL : AREA_LOCAL;
        String cityCode = null;
        if (areaType == AREA_LOCAL) {
            for (City city : cities) {
                if (cityName != null && (city.name.equals(cityName) || (city.name + "市").equals(cityName))) {
                    cityCode = city.code;
                }
            }
            if (cityCode == null) {
                throw ApiError.biz(cityName == null || cityName.isEmpty() || "unknown".equals(cityName)
                        ? "办理城市不能为空" : "办理城市不存在：" + cityName);
            }
        } else {
            cityCode = city(customer.cityCode) != null ? customer.cityCode : nearest(location);
        }
        Map<String, String> condition;
        try {
            condition = new Gson().fromJson(conditionJson == null || conditionJson.isEmpty() ? "{}" : conditionJson,
                    new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        } catch (RuntimeException e) {
            throw ApiError.biz("订单条件格式不正确");
        }
        List<Integer> choice = new ArrayList<>();
        for (ChooseGroup g : c.children) {
            for (ChooseChild ch : g.children) {
                if (ch.name.equals(condition.get(g.name))) {
                    choice.add(ch.id);
                }
            }
        }
        if (payType != PAY_ONLINE && payType != PAY_OFFLINE) {
            throw ApiError.biz("支付方式尚未选择");
        }
        Order o = newOrder(customer, c, cityCode, areaType, choice, mark == null ? "" : mark.trim(), payType, assignId);
        conditionsB.put(o.id, new Gson().toJson(condition));
        return announce(customer, o);
    }

    /** The city nearest to "lng,lat", or the first city when the text holds no position. */
    private String nearest(String location) {
        try {
            String[] p = location.split(",");
            return nearestCity(Double.parseDouble(p[1].trim()), Double.parseDouble(p[0].trim())).code;
        } catch (RuntimeException e) {
            return cities.get(0).code;
        }
    }

    Follow followOf(long customerId, long serviceId) {
        for (Follow f : follows.values()) {
            if (f.customerId == customerId && f.serviceId == serviceId) {
                return f;
            }
        }
        return null;
    }

    public synchronized Follow follow(User customer, long serviceId) {
        User agent = users.get(serviceId);
        if (agent == null) {
            throw ApiError.biz("用户不存在");
        }
        if (agent.id == customer.id) {
            throw ApiError.biz("不能关注自己");
        }
        if (followOf(customer.id, serviceId) != null) {
            throw ApiError.biz("您已关注对方");
        }
        Follow f = new Follow();
        f.id = newId("follow");
        f.customerId = customer.id;
        f.serviceId = serviceId;
        f.createAt = now();
        follows.put(f.id, f);
        notify(agent, "新增关注", customer.nickname + " 关注了您。");
        return f;
    }

    public synchronized void unfollow(User customer, long followId) {
        Follow f = follows.get(followId);
        if (f == null || f.customerId != customer.id) {
            throw ApiError.biz("尚未关注对方");
        }
        follows.remove(followId);
    }

    /** The agents the customer follows, latest first. */
    List<Follow> followsOf(User customer) {
        List<Follow> out = new ArrayList<>();
        for (Follow f : follows.values()) {
            if (f.customerId == customer.id) {
                out.add(0, f);
            }
        }
        return out;
    }

    /** The customer's orders, oldest first (for tests). */
    public synchronized List<Order> ordersOf(User customer) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.customerId == customer.id) {
                out.add(o);
            }
        }
        return out;
    }

    /** Whether the customer follows the agent (for tests). */
    public synchronized boolean follows(User customer, User agent) {
        return followOf(customer.id, agent.id) != null;
    }

    /** The condition text a B order was posted with, or null (for tests). */
    public synchronized String conditionB(Order o) {
        return conditionsB.get(o.id);
    }
}
