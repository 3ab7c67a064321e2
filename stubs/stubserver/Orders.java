// Stand-in server (see StubServer): the gift exchange of the alliance app's shops. points.example serves the gift
// detail and the exchange check for the gifts of Alliance's catalogue; the exchange itself goes to the shop of the
// member's site (shop.example = channel 1, points.example = channel 2), deducts the points, reduces the stock and makes
// an order, kept per member and channel. A gift's stock, weight, market price and on-sale flag are the catalogue's.
// A member's receiving data for the exchange (addresses, bank cards, real name with ID) is Addresses' store.
// Freight: the first kilogram at the province's rate, each further started kilogram at its unit price.
// The pay password arrives RSA-encrypted with the shop's public key, whose private half is not here: an exchange takes
// a value that is one RSA block of that key, from a member with a pay password set (Alliance.Member.payPasswordSet;
// status "300" while it has none).
// Cash gifts ask for an SMS code to the member's phone: generated per request, read by a test with code(account).
package stubserver;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Addresses.Address;
import stubserver.Addresses.BankCard;

public class Orders {

    static final String[] SHOPS = {null, "shop.example", Alliance.POINTS};
    /** Exchange answers (OrderExchangeResponse): done, code needed or sent, refused, no pay password. */
    static final int EXCHANGED = 201;
    static final int CHECK_PHONE = 202;
    static final int REFUSED = 400;
    static final int NO_PAY_PASSWORD = 300;

    /** The shop's public key (X.509, Base64). */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaLJBz8BIituewMI16aNBpcSyUkoqhs9sRcP3oz0lNL88i72Mt9QTNfiJ4gLzBOMR8dqI7eSOHoq/vMpgg35U+vvdk7/6HNnji+W6VZMdJACl16xXKQifbzF2TK7W51SwNr4tR28K7ij6U0+WHGTqjChoLsJvwWA5W5+x/cElFEQIDAQAB";

    /** Freight by province (Regions id): first kilogram, each further kilogram (yuan); other provinces the last row. */
    static final Object[][] FREIGHT = {{"11", 8, 4}, {"13", 8, 4}, {"44", 8, 4}, {"", 10, 5}};

    /** An order with what the order list (OrderDetail) and detail (OrderInfo, addressInfo, bankInfo) show. */
    public static class Order {
        public int id;
        public String orderno;
        public int channel;
        public int gid;
        public String name;
        public String img;
        /** the gift's mtype: 0 virtual (card), 1 goods, 2 cash */
        public int gtype;
        public int num;
        /** points for the gifts (price × num), the freight, and both together (what was deducted) */
        public int score;
        public int freight;
        public int sumScore;
        /** unchecked (goods and cash await review), virtual_send (card issued) */
        public String status;
        public String cdate;
        public String sendInfo;
        public Address address;
        public BankCard bank;
        public String cardId;
        public String cardPwd;
    }

    private final Addresses receiving;
    /** Orders by account and channel ("account/channel"). */
    private final Map<String, List<Order>> orders = new HashMap<>();
    /** The SMS code last sent to a member for an exchange, by account. */
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new SecureRandom();
    private int nextOrder = 1;
    private BigInteger modulus;

    public Orders(Addresses receiving) {
        this.receiving = receiving;
    }

    /** The member's delivery addresses. */
    public List<Address> addresses(String account) {
        return receiving.addresses(account);
    }

    /** The member's orders made on a channel (1 shop.example, 2 points.example), oldest first. */
    public synchronized List<Order> orders(String account, int channel) {
        return orders.computeIfAbsent(account + "/" + channel, k -> new ArrayList<>());
    }

    /** The SMS code last sent to the member for an exchange. */
    public synchronized String code(String account) {
        return codes.get(account);
    }

    private void seed() {
        try {
            modulus = ((RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)))).getModulus();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    interface Handler {
        Object answer(StubServer.Call call, Alliance.Member member) throws Exception;
    }

    /**
     * An endpoint with the caller's member (null when not logged in), under the alliance's, the orders' and the given
     * state's locks (the addresses here, MyOrders for the member's order list).
     */
    static void route(StubServer server, String host, String path, Object state, Handler handler) {
        server.route(host, path, call -> {
            String account = server.userCenter.accountOf("I=" + call.cookies.get("I"));
            synchronized (server.alliance) {
                synchronized (server.orders) {
                    synchronized (state) {
                        return handler.answer(call, account == null ? null : server.alliance.member(account));
                    }
                }
            }
        });
    }

    static void register(StubServer server) {
        final Orders o = server.orders;
        o.seed();
        route(server, Alliance.POINTS, "/appv3/gift/detail", server.addresses,
                (call, m) -> o.detail(server.alliance, call, m));
        route(server, Alliance.POINTS, "/appv3/giftConfirm/index", server.addresses,
                (call, m) -> o.check(server.alliance, call, m));
        for (int channel = 1; channel <= 2; channel++) {
            final int c = channel;
            route(server, SHOPS[channel], "/appv3/giftConfirm/exchange", server.addresses,
                    (call, m) -> o.exchange(server, call, m, c));
        }
    }

    // ---- gift detail (GiftDetailResponseData; status 29, 28 with tips)

    private Map<String, Object> detail(Alliance alliance, StubServer.Call call, Alliance.Member m) {
        Alliance.Gift g = gift(alliance, call.param("id"));
        if (g == null) {
            return reply(Alliance.GIFT_FAILED, "礼品不存在或已下架", null);
        }
        boolean exchanged = false;
        if (m != null) {
            for (int channel = 1; channel <= 2; channel++) {
                for (Order order : orders(m.account, channel)) {
                    exchanged |= order.gid == g.id;
                }
            }
        }
        Address address = m == null ? null : defaultAddress(m.account);
        Map<String, Object> details = Alliance.map("id", g.id, "name", g.name, "price", g.price, "img", Alliance.giftImage(g),
                "mtype", g.mtype, "weight", String.valueOf(g.weight), "market_price", g.marketPrice, "ydhuan", exchanged ? "是" : "否",
                "validdate", "至长期", "residual", g.stock + "件", "remainDays", "0", "buyTips", buyTips(g.mtype),
                "enable", g.enable, "content", Alliance.map("desc", g.name + "（" + g.sub + "）",
                        "imgs", new String[]{Alliance.giftImage(g)}));
        Map<String, Object> data = Alliance.map("locked", 0, "lockedMsg", "", "mtype", g.mtype,
                "uscore", m == null ? null : String.valueOf(m.score), "earnExp", String.valueOf(g.price / 1000),
                "freight", g.mtype == 1 && address != null ? freight(address.town, 1, g.weight) : 0,
                "sendmsg", new String[]{"卡号卡密兑换后在订单详情中查看", "快递发货", "审核后转入银行卡"}[g.mtype],
                "notified", "恭喜您，成功兑换" + g.name + "。", "details", details);
        return reply(Alliance.GIFT_OK, "获取详情成功", data);
    }

    static String buyTips(int mtype) {
        return new String[]{"虚拟礼品兑换前需上传身份证", "实物礼品需填写收货地址，审核后发货", "现金礼品需绑定银行卡，兑换时验证手机"}[mtype];
    }

    // ---- exchange check (CheckExchangeResponse; data with needGuide/guideType, or the order to confirm)

    private Map<String, Object> check(Alliance alliance, StubServer.Call call, Alliance.Member m) {
        if (m == null) {
            return reply(Alliance.GIFT_FAILED, "请先登录", null);
        }
        Alliance.Gift g = gift(alliance, call.param("id"));
        int num = number(call.param("num"));
        String refusal = refusal(g, num);
        if (refusal != null) {
            return reply(Alliance.GIFT_FAILED, refusal, null);
        }
        Address address = defaultAddress(m.account);
        int freight = g.mtype == 1 && address != null ? freight(address.town, num, g.weight) : 0;
        if (m.score < g.price * num + freight) {
            return reply(Alliance.GIFT_FAILED, "积分不足", null);
        }
        // what the gift needs: an address for goods, a bank card for cash, an ID for cards
        if (g.mtype == 1 && address == null) {
            return reply(Alliance.GIFT_OK, "请先填写收货地址", guide(g, 1));
        } else if (g.mtype == 2 && receiving.defaultCard(m.account) == null) {
            return reply(Alliance.GIFT_OK, "请先添加银行卡", guide(g, 3));
        } else if (g.mtype == 0 && receiving.identity(m.account) == null) {
            return reply(Alliance.GIFT_OK, "请先上传身份证", guide(g, 4));
        }
        Map<String, Object> giftInfo = Alliance.map("num", num, "freight", freight, "price", g.price, "id", g.id,
                "weight", g.weight, "name", g.name, "img", Alliance.giftImage(g));
        Map<String, Object> orderInfo = Alliance.map("giftInfo", giftInfo, "sumScore", m.score, "sendInfo", sendInfo(g.mtype),
                "addressInfo", g.mtype == 1 ? Addresses.info(address) : null,
                "bankInfo", g.mtype == 2 ? Addresses.info(receiving.defaultCard(m.account)) : null);
        return reply(Alliance.GIFT_OK, "可以兑换", Alliance.map("needGuide", 0, "guideType", 0, "gid", g.id, "mtype", g.mtype,
                "orderInfo", orderInfo));
    }

    private static Map<String, Object> guide(Alliance.Gift g, int type) {
        return Alliance.map("needGuide", 1, "guideType", type, "gid", g.id, "mtype", g.mtype);
    }

    static String sendInfo(int mtype) {
        return new String[]{"兑换后立即发放", "审核通过后3-5个工作日送达", "审核通过后1-3个工作日到账"}[mtype];
    }

    // ---- exchange (OrderExchangeResponse: 201 done; data.need_check_phone when an SMS code is wanted)

    private Map<String, Object> exchange(StubServer server, StubServer.Call call, Alliance.Member m, int channel) {
        if (m == null) {
            return reply(REFUSED, "请先登录", null);
        }
        if (!m.payPasswordSet) {
            return reply(NO_PAY_PASSWORD, "请先设置支付密码", null);
        }
        if (!isRsaBlock(call.param("passwd"))) {
            return reply(REFUSED, "支付密码错误", null);
        }
        Alliance.Gift g = gift(server.alliance, call.param("id"));
        int num = number(call.param("num"));
        String refusal = refusal(g, num);
        if (refusal != null) {
            return reply(REFUSED, refusal, null);
        }
        int infoId = number(call.param("info_id"));
        Address address = null;
        BankCard card = null;
        if (g.mtype == 1) {
            for (Address a : addresses(m.account)) {
                if (a.id == infoId) {
                    address = a;
                }
            }
            if (address == null) {
                return reply(REFUSED, "请选择收货地址", null);
            }
        } else if (g.mtype == 2) {
            for (BankCard c : receiving.cards(m.account)) {
                if (c.id == infoId) {
                    card = c;
                }
            }
            if (card == null) {
                return reply(REFUSED, "请选择银行卡", null);
            }
        } else if (receiving.identity(m.account) == null) {
            return reply(REFUSED, "请先上传身份证", null);
        }
        int freight = address == null ? 0 : freight(address.town, num, g.weight);
        int total = g.price * num + freight;
        if (m.score < total) {
            return reply(REFUSED, "积分不足", null);
        }
        if (g.mtype == 2) {
            String showPhone = m.account.replaceFirst("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2");
            String code = call.param("check_code");
            if (!"1".equals(call.param("get_check_code"))) {
                return reply(CHECK_PHONE, "请验证手机", Alliance.map("need_check_phone", 1, "showPhone", showPhone));
            } else if (code == null || code.isEmpty()) {
                StringBuilder sent = new StringBuilder();
                for (int i = 0; i < 6; i++) {
                    sent.append(random.nextInt(10));
                }
                codes.put(m.account, sent.toString());
                return reply(CHECK_PHONE, "验证码已发送至" + showPhone, Alliance.map("need_check_phone", 1, "showPhone", showPhone));
            } else if (!code.equals(codes.get(m.account))) {
                return reply(REFUSED, "验证码错误", null);
            }
            codes.remove(m.account);
        }
        m.score -= total;
        g.stock -= num;
        g.exchanged += num;
        Order order = new Order();
        order.id = nextOrder++;
        LocalDateTime now = LocalDateTime.now();
        order.orderno = now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", order.id);
        order.cdate = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        order.channel = channel;
        order.gid = g.id;
        order.name = g.name;
        order.img = Alliance.giftImage(g);
        order.gtype = g.mtype;
        order.num = num;
        order.score = g.price * num;
        order.freight = freight;
        order.sumScore = total;
        order.sendInfo = sendInfo(g.mtype);
        order.address = address;
        order.bank = card;
        if (g.mtype == 0) {
            order.status = "virtual_send";
            order.cardId = String.valueOf(100000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000L);
            order.cardPwd = String.valueOf(100000 + random.nextInt(900000));
        } else {
            order.status = "unchecked";
        }
        orders(m.account, channel).add(order);
        return reply(EXCHANGED, "兑换成功", null);
    }

    /** Base64 of one RSA block of the shop's key: as many bytes as its modulus, a value below it. */
    boolean isRsaBlock(String value) {
        byte[] block;
        try {
            block = Base64.getDecoder().decode(value == null ? "" : value.trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return block.length == (modulus.bitLength() + 7) / 8 && new BigInteger(1, block).compareTo(modulus) < 0;
    }

    // ---- helpers

    /** Why a gift cannot be had in this number, or null. */
    private String refusal(Alliance.Gift g, int num) {
        if (g == null) {
            return "礼品不存在或已下架";
        }
        if (g.enable != 1) {
            return "该礼品暂不能兑换";
        } else if (num < 1) {
            return "兑换数量有误";
        } else if (g.stock < num) {
            return "库存不足";
        }
        return null;
    }

    /** A gift of the catalogue. */
    private Alliance.Gift gift(Alliance alliance, String id) {
        int gid = number(id);
        for (Alliance.Gift g : alliance.gifts) {
            if (g.id == gid) {
                return g;
            }
        }
        return null;
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Address defaultAddress(String account) {
        return receiving.defaultAddress(account);
    }

    static int freight(String town, int num, float weight) {
        Object[] rate = FREIGHT[FREIGHT.length - 1];
        for (Object[] row : FREIGHT) {
            if (town.startsWith((String) row[0])) {
                rate = row;
                break;
            }
        }
        float total = Math.max(0, num) * weight;
        int extraKg = total <= 1f ? 0 : (int) Math.ceil(total - 1f - 1e-6f);
        return (Integer) rate[1] + extraKg * (Integer) rate[2];
    }

    /** The shops' frame: status, msg/message and tips, data. */
    static Map<String, Object> reply(int status, String tips, Object data) {
        Map<String, Object> reply = Alliance.reply(status, tips, data);
        reply.put("tips", tips);
        return reply;
    }
}
