// Stand-in server (see StubServer): a member's receiving information on app.example /app/receiveInfo/*: delivery
// addresses and bank cards (one set of endpoints, told apart by type=address/bank), and the real name with ID card that
// the gift exchange asks for. Seeded per user-centre seed account (HOLDERS, same order): one default address in the
// member's home town, an ID for some, a bank card for a few. Orders reads this same store for the exchange.
// Regions are Regions' ids (an address down to a city, district or town; a card's branch to a city); a first address or
// card becomes the default, setting another default clears the old one, deleting the default passes it to the first left.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Addresses {

    /** Per user-centre seed account (same order): real name, ID card number, bank, card number (null: none). */
    static final String[][] HOLDERS = {
            {"王小明", null, null, null},
            {"李小红", null, null, null},
            {"王建国", "130102198505052345", null, null},
            {"张强", "440106199203033456", null, null},
            {"刘大金", "130602198007074567", "招商银行", "6225880112233445"},
            {"李新", null, null, null},
            {"张小张", "440305199506065678", "中国建设银行", "6217000010022334455"},
            {"陈渠道", "130102197812126789", "中国农业银行", "6228480011223344556"},
            {"赵验证", null, null, null},
    };

    /** The banks cards may be opened with. */
    static final String[] BANKS = {"中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "交通银行", "招商银行",
            "中国邮政储蓄银行", "中信银行", "中国光大银行", "华夏银行", "中国民生银行", "广发银行", "平安银行", "兴业银行",
            "上海浦东发展银行"};

    static final int OK = 200;
    static final int REFUSED = 400;

    /** A delivery address (DetailAddressInfo): town is the deepest Regions id chosen (city, district or town). */
    public static class Address {
        public int id;
        public String name;
        public String phone;
        public String town;
        public String street;
        public boolean isDefault;
    }

    /** A bank card (DetailBankInfo): town is the branch's city (or a deeper id whose first 4 digits are it). */
    public static class BankCard {
        public int id;
        public String accName;
        public String bankType;
        public String account;
        public String idCard;
        public String town;
        public boolean isDefault;
    }

    /** A real name with its ID card number. */
    public static class Identity {
        public String name;
        public String idCard;
    }

    private final Map<String, List<Address>> addresses = new HashMap<>();
    private final Map<String, List<BankCard>> cards = new HashMap<>();
    private final Map<String, Identity> identities = new HashMap<>();
    private int nextId = 1001;

    /** The member's delivery addresses. */
    public synchronized List<Address> addresses(String account) {
        return addresses.computeIfAbsent(account, k -> new ArrayList<>());
    }

    /** The member's bank cards. */
    public synchronized List<BankCard> cards(String account) {
        return cards.computeIfAbsent(account, k -> new ArrayList<>());
    }

    public synchronized Identity identity(String account) {
        return identities.get(account);
    }

    /** The member's default address (the first when none is marked), or null. */
    public synchronized Address defaultAddress(String account) {
        List<Address> list = addresses(account);
        for (Address a : list) {
            if (a.isDefault) {
                return a;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    /** The member's default card (the first when none is marked), or null. */
    public synchronized BankCard defaultCard(String account) {
        List<BankCard> list = cards(account);
        for (BankCard c : list) {
            if (c.isDefault) {
                return c;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    private void seed(Alliance alliance) {
        for (int i = 0; i < UserCenter.SEED.length; i++) {
            String account = UserCenter.SEED[i][0];
            String[] holder = HOLDERS[i];
            Alliance.Member m = alliance.member(account);
            Address a = new Address();
            a.id = nextId++;
            a.name = holder[0];
            a.phone = account;
            a.town = m.town;
            a.street = "幸福路" + (i + 1) + "号";
            a.isDefault = true;
            addresses(account).add(a);
            if (holder[1] != null) {
                Identity id = new Identity();
                id.name = holder[0];
                id.idCard = holder[1];
                identities.put(account, id);
            }
            if (holder[2] != null) {
                BankCard card = new BankCard();
                card.id = nextId++;
                card.accName = holder[0];
                card.bankType = holder[2];
                card.account = holder[3];
                card.idCard = holder[1];
                card.town = m.town;
                card.isDefault = true;
                cards(account).add(card);
            }
        }
    }

    interface Handler {
        Object answer(StubServer.Call call, String account) throws Exception;
    }

    /** An endpoint with the caller's account (null when not logged in), under this store's lock. */
    private static void route(StubServer server, String path, Handler handler) {
        server.route("app.example", "/app/receiveInfo/" + path, call -> {
            String account = server.userCenter.accountOf("I=" + call.cookies.get("I"));
            synchronized (server.addresses) {
                return account == null ? reply(REFUSED, "请先登录", null) : handler.answer(call, account);
            }
        });
    }

    static void register(StubServer server) {
        final Addresses s = server.addresses;
        s.seed(server.alliance);
        route(server, "addresses", (call, account) -> s.addressList(account));
        route(server, "save", s::save);
        route(server, "delete", s::delete);
        route(server, "banks", (call, account) -> s.cardList(account));
        route(server, "add", s::addCard);
        route(server, "edit", s::editCard);
    }

    // ---- addresses

    private Map<String, Object> addressList(String account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Address a : addresses(account)) {
            list.add(info(a));
        }
        return reply(OK, "ok", Alliance.map("list", list));
    }

    /** Adds (id -1) or changes one of the member's addresses. */
    private Map<String, Object> save(StubServer.Call call, String account) {
        int id = number(call.param("id"));
        Address a = null;
        if (id != -1) {
            for (Address own : addresses(account)) {
                if (own.id == id) {
                    a = own;
                }
            }
            if (a == null) {
                return reply(REFUSED, "地址不存在", null);
            }
        }
        String name = text(call.param("name"));
        String phone = text(call.param("phone"));
        String street = text(call.param("new_address"));
        String town = region(call.param("mcl"), call.param("mcm"), call.param("mcn"), call.param("mco"));
        String refusal = name.isEmpty() ? "请填写收货人姓名" : !phone.matches("1\\d{10}") ? "手机号码格式不正确"
                : town == null ? "请选择所在地区" : street.isEmpty() ? "请填写详细地址" : null;
        if (refusal != null) {
            return reply(REFUSED, refusal, null);
        }
        if (a == null) {
            a = new Address();
            a.id = nextId++;
            addresses(account).add(a);
        }
        a.name = name;
        a.phone = phone;
        a.town = town;
        a.street = street;
        boolean isDefault = "1".equals(call.param("is_default")) || addresses(account).size() == 1;
        if (isDefault) {
            for (Address other : addresses(account)) {
                other.isDefault = false;
            }
        }
        a.isDefault = isDefault;
        return reply(OK, "保存成功", Alliance.map("addressId", String.valueOf(a.id)));
    }

    /** Deletes an address or a card (type) of the member's. */
    private Map<String, Object> delete(StubServer.Call call, String account) {
        int id = number(call.param("id"));
        if ("address".equals(call.param("type"))) {
            List<Address> list = addresses(account);
            for (Address a : list) {
                if (a.id == id) {
                    list.remove(a);
                    if (a.isDefault && !list.isEmpty()) {
                        list.get(0).isDefault = true;
                    }
                    return reply(OK, "删除成功", null);
                }
            }
            return reply(REFUSED, "地址不存在", null);
        } else if ("bank".equals(call.param("type"))) {
            List<BankCard> list = cards(account);
            for (BankCard c : list) {
                if (c.id == id) {
                    list.remove(c);
                    if (c.isDefault && !list.isEmpty()) {
                        list.get(0).isDefault = true;
                    }
                    return reply(OK, "删除成功", null);
                }
            }
            return reply(REFUSED, "银行卡不存在", null);
        }
        return reply(REFUSED, "类型有误", null);
    }

    /** The address as DetailAddressInfo: the region ids (-1 for a level not chosen) and their names. */
    static Map<String, Object> info(Address a) {
        if (a == null) {
            return null;
        }
        int[] ids = ids(a.town);
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if (ids[i] != -1) {
                path.append(name(String.valueOf(ids[i])));
            }
        }
        return Alliance.map("id", a.id, "name", a.name, "phone", a.phone, "true_phone", a.phone,
                "jd_cityname", path.toString(), "new_address", a.street,
                "mcl", ids[0], "mcm", ids[1], "mcn", ids[2], "mco", ids[3], "is_default", a.isDefault ? 1 : 0);
    }

    // ---- bank cards

    private Map<String, Object> cardList(String account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (BankCard c : cards(account)) {
            list.add(info(c));
        }
        return reply(OK, "ok", Alliance.map("list", list, "bankType", BANKS));
    }

    private Map<String, Object> addCard(StubServer.Call call, String account) {
        if (!"bank".equals(call.param("type"))) {
            return reply(REFUSED, "类型有误", null);
        }
        String name = text(call.param("acc_name"));
        String idCard = text(call.param("id_card")).toUpperCase();
        String bank = text(call.param("bank_type"));
        String number = text(call.param("account"));
        String town = region(call.param("mcl"), call.param("mcm"), "-1", "-1");
        String refusal = name.isEmpty() ? "请填写持卡人" : !idCard.matches("\\d{17}[\\dX]") ? "身份证号格式不正确"
                : !java.util.Arrays.asList(BANKS).contains(bank) ? "请选择开户银行" : town == null ? "请填写开户地区"
                : !number.matches("\\d{12,19}") ? "银行卡号格式不正确" : null;
        if (refusal != null) {
            return reply(REFUSED, refusal, null);
        }
        for (BankCard own : cards(account)) {
            if (own.account.equals(number)) {
                return reply(REFUSED, "该银行卡已添加", null);
            }
        }
        BankCard c = new BankCard();
        c.id = nextId++;
        c.accName = name;
        c.idCard = idCard;
        c.bankType = bank;
        c.account = number;
        c.town = town;
        cards(account).add(c);
        setDefault(account, c, "1".equals(call.param("is_default")) || cards(account).size() == 1);
        return reply(OK, "添加成功", Alliance.map("addressId", String.valueOf(c.id)));
    }

    /** Only the default flag of a card changes. */
    private Map<String, Object> editCard(StubServer.Call call, String account) {
        int id = number(call.param("id"));
        for (BankCard c : cards(account)) {
            if (c.id == id && "bank".equals(call.param("type"))) {
                setDefault(account, c, "1".equals(call.param("is_default")));
                return reply(OK, "修改成功", null);
            }
        }
        return reply(REFUSED, "银行卡不存在", null);
    }

    private void setDefault(String account, BankCard card, boolean isDefault) {
        if (isDefault) {
            for (BankCard other : cards(account)) {
                other.isDefault = false;
            }
        }
        card.isDefault = isDefault;
    }

    /** The card as DetailBankInfo, its account and ID number masked. */
    static Map<String, Object> info(BankCard c) {
        if (c == null) {
            return null;
        }
        return Alliance.map("id", c.id, "acc_name", c.accName, "bank_type", c.bankType,
                "account", c.account.substring(0, 4) + "****" + c.account.substring(c.account.length() - 4),
                "id_card", c.idCard.substring(0, 4) + "**********" + c.idCard.substring(c.idCard.length() - 4),
                "mcl", Integer.parseInt(c.town.substring(0, 2)), "mcm", Integer.parseInt(c.town.substring(0, 4)),
                "is_default", c.isDefault ? 1 : 0, "type", "bank");
    }

    // ---- helpers

    /**
     * The deepest id of a region path (province, city, optional district, optional town; "-1" or absent for a level
     * not chosen), each level under the one before it, or null when the path is not one of Regions'.
     */
    static String region(String... levels) {
        String parent = "0";
        String deepest = null;
        for (int i = 0; i < levels.length; i++) {
            String id = text(levels[i]);
            if (id.isEmpty() || id.equals("-1")) {
                if (i < 2) {
                    return null;
                }
                break;
            }
            boolean found = false;
            for (String[] row : Regions.SEED) {
                found |= row[0].equals(parent) && row[1].equals(id);
            }
            if (!found) {
                return null;
            }
            parent = deepest = id;
        }
        return deepest;
    }

    /** Province, city, district and town ids of a region id, -1 for the levels below it. */
    static int[] ids(String town) {
        int[] digits = {2, 4, 6, 9};
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = town.length() >= digits[i] ? Integer.parseInt(town.substring(0, digits[i])) : -1;
        }
        return ids;
    }

    static String name(String id) {
        for (String[] row : Regions.SEED) {
            if (row[1].equals(id)) {
                return row[2];
            }
        }
        return "";
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static int number(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The receiving-info frame: status, msg/message and tips, data. */
    static Map<String, Object> reply(int status, String tips, Object data) {
        Map<String, Object> reply = Alliance.reply(status, tips, data);
        reply.put("tips", tips);
        return reply;
    }
}
