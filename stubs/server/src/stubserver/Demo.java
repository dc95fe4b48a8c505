package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the server stand-in: loads data/demo.json into a fresh store, so that a started app has
 * agents to browse, open orders to quote and a history with comments, bills and cash-back. Orders
 * go through the store's own rules (submit, quote, offer, pay, finish, comment), as the app would
 * drive them. Every demo password is {@link #PASSWORD}.
 */
final class Demo {
    static final String PASSWORD = "12345678";

    private List<Store.User> users = new ArrayList<>();
    private List<BaseQuote> baseQuotes = new ArrayList<>();
    private List<DemoOrder> orders = new ArrayList<>();

    private static class BaseQuote {
        String agent;
        int categoryId;
        List<Store.QuoteInfo> quoteInfoList;
    }

    private static class DemoQuote {
        String agent;
        String price;
    }

    private static class DemoComment {
        float rating;
        List<String> tags = new ArrayList<>();
        String text = "";
    }

    private static class DemoOrder {
        String customer, category, cityCode, mark = "", offer;
        int areaType, payType;
        List<Integer> chooseGroup;
        List<DemoQuote> quotes = new ArrayList<>();
        boolean pay, finish;
        DemoComment comment;
    }

    private Demo() {
    }

    static void load(Store store) {
        Demo demo = Store.readSeed("demo.json", Demo.class);
        for (Store.User u : demo.users) {
            Store.User stored = store.newUser(u.tel, Aes.md5Hex(PASSWORD));
            u.id = stored.id;
            u.password = stored.password;
            u.createAt = u.updateAt = stored.createAt;
            u.realCerted = !u.realName.isEmpty();
            u.businessCerted = !u.businessName.isEmpty();
            store.users.put(u.id, u);
        }
        for (BaseQuote b : demo.baseQuotes) {
            store.setBaseQuote(store.userByTel(b.agent), b.categoryId, b.quoteInfoList);
        }
        for (DemoOrder d : demo.orders) {
            Store.User customer = store.userByTel(d.customer);
            Store.Order o = store.submitOrder(customer, d.category, d.cityCode, d.areaType, d.chooseGroup, d.mark,
                    Collections.<String>emptyList(), Collections.<String>emptyList(), d.payType, 0);
            for (DemoQuote q : d.quotes) {
                List<Store.QuoteInfo> grid = new ArrayList<>();
                grid.add(new Store.QuoteInfo(o.chooseGroup, q.price));
                store.quote(store.userByTel(q.agent), o.id, grid);
            }
            if (d.offer != null) {
                Store.QuoteSheet sheet = store.sheetOf(o.id, store.userByTel(d.offer).id);
                store.offer(customer, sheet.id, o.chooseGroup);
            }
            if (d.pay) {
                store.markPaid(o.id);
            }
            if (d.finish) {
                store.finish(customer, o.id);
            }
            if (d.comment != null) {
                store.comment(customer, o.id, d.comment.rating, d.comment.tags, d.comment.text);
            }
        }
        store.messages.values().removeIf(m -> !m.isBroadcast());
    }
}
