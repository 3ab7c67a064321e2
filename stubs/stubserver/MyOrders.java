// Stand-in server (see StubServer): a member's orders on the two shops (shop.example = channel 1, points.example =
// channel 2), as the "my orders" screens read them: the list by status tab and page, the detail of one order, confirming
// receipt and cancelling. The orders are those Orders keeps (made by the exchange) plus a small seed made here for every
// seed member (goods, cards and cash in every state). Cancelling gives back the points and the stock.
// Tabs (mtype): -1 all, 2 awaiting shipment (unchecked, passed), 1 awaiting receipt (already_send), 0 ended.
// Each order has a list password (pwd) of its own; the detail gives a card's number and password only when the screen
// asks for the card (getcard 1) with that password RSA-encrypted (one block of the shop's key, as Orders takes it).
package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MyOrders {

    static final int PAGE_SIZE = 10;
    static final int OK = 200;
    static final int FAILED = 400;

    /** Seed orders of every member: channel, gift, number, status, days ago, send info. */
    static final Object[][] SEED = {
            {2, 41, 1, "finished", 40, "申通快递 ST3300112233"},
            {2, 35, 1, "unpassed", 36, "收货地址不完整"},
            {2, 43, 2, "cancel", 32, null},
            {2, 36, 2, "finished", 28, "中通快递 ZT1100223344"},
            {2, 16, 1, "finished", 24, "已转入银行卡"},
            {2, 14, 1, "virtual_send", 20, null},
            {2, 11, 1, "virtual_send", 16, null},
            {2, 33, 1, "already_send", 12, "顺丰快递 SF1020304050"},
            {2, 31, 1, "already_send", 8, "圆通快递 YT5566778899"},
            {2, 15, 1, "unchecked", 5, null},
            {2, 22, 1, "passed", 3, "审核已通过，3-5个工作日内发货"},
            {2, 24, 1, "unchecked", 1, null},
            {1, 12, 1, "virtual_send", 6, null},
            {1, 21, 1, "already_send", 2, "韵达快递 YD2233445566"},
    };

    private final Map<Orders.Order, String> pwds = new HashMap<>();
    private final Random random = new Random(22);
    private int nextId = 9001;

    /** The list password of an order. */
    public synchronized String pwd(Orders.Order order) {
        return pwds.computeIfAbsent(order, o -> String.valueOf(100000 + random.nextInt(900000)));
    }

    /** The tab (mtype) an order shows under besides "all". */
    static int tab(String status) {
        if ("unchecked".equals(status) || "passed".equals(status)) {
            return 2;
        } else if ("already_send".equals(status)) {
            return 1;
        }
        return 0;
    }

    private void seed(StubServer server) {
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < UserCenter.SEED.length; i++) {
            String account = UserCenter.SEED[i][0];
            String[] holder = Addresses.HOLDERS[i];
            for (Object[] row : SEED) {
                Alliance.Gift g = null;
                for (Alliance.Gift gift : server.alliance.gifts) {
                    if (gift.id == (Integer) row[1]) {
                        g = gift;
                    }
                }
                Orders.Order o = new Orders.Order();
                o.id = nextId++;
                LocalDateTime made = now.minusDays((Integer) row[4]).withHour(10).withMinute(i);
                o.orderno = made.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", o.id);
                o.cdate = made.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                o.channel = (Integer) row[0];
                o.gid = g.id;
                o.name = g.name;
                o.img = Alliance.giftImage(g);
                o.gtype = g.mtype;
                o.num = (Integer) row[2];
                o.score = g.price * o.num;
                o.address = g.mtype == 1 ? server.orders.addresses(account).get(0) : null;
                o.freight = o.address == null ? 0 : Orders.freight(o.address.town, o.num, g.weight);
                o.sumScore = o.score + o.freight;
                o.status = (String) row[3];
                o.sendInfo = row[5] != null ? (String) row[5] : Orders.sendInfo(g.mtype);
                if (g.mtype == 2) {
                    o.bank = new Addresses.BankCard();
                    o.bank.id = nextId++;
                    o.bank.accName = holder[0];
                    o.bank.bankType = holder[2] != null ? holder[2] : "中国工商银行";
                    o.bank.account = holder[3] != null ? holder[3] : "62220200" + account.substring(3);
                } else if (g.mtype == 0) {
                    o.cardId = String.valueOf(300000000000L + o.id * 7919L);
                    o.cardPwd = String.valueOf(100000 + random.nextInt(900000));
                }
                server.orders.orders(account, o.channel).add(o);
            }
        }
    }

    static void register(StubServer server) {
        final MyOrders o = server.myOrders;
        o.seed(server);
        for (int channel = 1; channel <= 2; channel++) {
            final int c = channel;
            Orders.route(server, Orders.SHOPS[c], "/appv3/order/index", o, (call, m) -> o.list(server, call, m, c));
            Orders.route(server, Orders.SHOPS[c], "/appv3/order/detail", o, (call, m) -> o.detail(server, call, m, c));
            Orders.route(server, Orders.SHOPS[c], "/appv3/order/confirm", o, (call, m) -> o.confirm(server, call, m, c));
            Orders.route(server, Orders.SHOPS[c], "/appv3/order/cancle", o, (call, m) -> o.cancel(server, call, m, c));
        }
    }

    // ---- list (MyOrderListData: data{channel, mtype, nowPage, totalPage, list})

    private Map<String, Object> list(StubServer server, StubServer.Call call, Alliance.Member m, int channel) {
        if (m == null) {
            return Orders.reply(FAILED, "请先登录", null);
        }
        int mtype = number(call.param("mtype"), -1);
        int page = Math.max(1, number(call.param("p"), 1));
        List<Orders.Order> found = new ArrayList<>();
        for (Orders.Order o : server.orders.orders(m.account, channel)) {
            if (mtype == -1 || tab(o.status) == mtype) {
                found.add(o);
            }
        }
        found.sort((a, b) -> a.cdate.equals(b.cdate) ? b.id - a.id : b.cdate.compareTo(a.cdate));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Orders.Order o = found.get(i);
            rows.add(Alliance.map("id", o.id, "name", o.name, "img", o.img, "status", o.status, "score", o.score,
                    "freight", o.freight, "sumScore", o.sumScore, "orderno", o.orderno, "gtype", o.gtype, "pwd", pwd(o)));
        }
        return Orders.reply(OK, "", Alliance.map("channel", channel, "mtype", mtype, "nowPage", page,
                "totalPage", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE, "list", rows));
    }

    // ---- detail (OrderListDetail: data{status, orderInfo, addressInfo, bankInfo, sendInfo})

    private Map<String, Object> detail(StubServer server, StubServer.Call call, Alliance.Member m, int channel) {
        Orders.Order o = order(server, m, channel, call.param("id"));
        if (o == null) {
            return Orders.reply(FAILED, m == null ? "请先登录" : "订单不存在", null);
        }
        Map<String, Object> cardInfo = null;
        if (o.gtype == 0) {
            boolean phone = o.name.contains("话费");
            cardInfo = Alliance.map("tips", phone ? "拨打充值电话按提示充值" : "打开充值页面输入卡号卡密",
                    "tipsInfo", phone ? "10086" : "http://pay.game.example/recharge", "tipsType", phone ? 1 : 2);
            // Any Base64 value that is exactly one block of the shop's RSA key and below its
            // modulus passes here, so the card number and password come back whatever pay password
            // was encrypted. The stub holds only the public key and cannot decrypt the value. A
            // real shop's pay-password check would compare the decrypted password with the
            // member's own.
            if ("1".equals(call.param("getcard")) && server.orders.isRsaBlock(call.param("passwd"))) {
                cardInfo.put("card_id", o.cardId);
                cardInfo.put("card_pwd", o.cardPwd);
            }
        }
        Map<String, Object> orderInfo = Alliance.map("id", o.id, "name", o.name, "img", o.img, "status", o.status,
                "score", o.score, "freight", o.freight, "sumScore", o.sumScore, "orderno", o.orderno, "cdate", o.cdate,
                "gtype", o.gtype, "cardInfo", cardInfo);
        return Orders.reply(OK, "", Alliance.map("status", o.status, "nodata", 0, "need_check_secpwd", 0,
                "orderInfo", orderInfo, "addressInfo", Addresses.info(o.address), "sendInfo", o.sendInfo,
                "bankInfo", o.bank == null ? null : Alliance.map("id", o.bank.id, "acc_name", o.bank.accName,
                        "bank_type", o.bank.bankType, "account", o.bank.account.substring(0, 4) + "****"
                                + o.bank.account.substring(o.bank.account.length() - 4))));
    }

    // ---- confirm receipt and cancel (ConfirmOrder: status, tips)

    private Map<String, Object> confirm(StubServer server, StubServer.Call call, Alliance.Member m, int channel) {
        Orders.Order o = order(server, m, channel, call.param("id"));
        if (o == null || !"already_send".equals(o.status)) {
            return Orders.reply(FAILED, o == null ? "订单不存在" : "该订单不能确认收货", null);
        }
        o.status = "finished";
        return Orders.reply(OK, "确认收货成功", null);
    }

    private Map<String, Object> cancel(StubServer server, StubServer.Call call, Alliance.Member m, int channel) {
        Orders.Order o = order(server, m, channel, call.param("id"));
        if (o == null || !"unchecked".equals(o.status)) {
            return Orders.reply(FAILED, o == null ? "订单不存在" : "该订单不能取消", null);
        }
        o.status = "cancel";
        m.score += o.sumScore;
        for (Alliance.Gift g : server.alliance.gifts) {
            if (g.id == o.gid) {
                g.exchanged -= o.num;
                g.stock += o.num;
            }
        }
        return Orders.reply(OK, "订单已取消，" + o.sumScore + "积分已退回", null);
    }

    /** The caller's order of this channel with the id, or null. */
    private static Orders.Order order(StubServer server, Alliance.Member m, int channel, String id) {
        if (m == null) {
            return null;
        }
        int wanted = number(id, 0);
        for (Orders.Order o : server.orders.orders(m.account, channel)) {
            if (o.id == wanted) {
                return o;
            }
        }
        return null;
    }

    private static int number(String value, int absent) {
        try {
            return value == null || value.trim().isEmpty() ? absent : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return absent;
        }
    }
}
