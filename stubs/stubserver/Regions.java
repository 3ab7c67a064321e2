// Stand-in server (see StubServer): the region tree of its own (province, city, area, town) that the app's address
// and bank screens use, and the endpoints that serve it.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Regions {

    static final String VERSION = "1";

    /** Rows of superId, ownId, name; ids tell the level: 2 digits province, 4 city, 6 area, 9 town. */
    static final String[][] SEED = {
            {"0", "11", "北京市"}, {"11", "1101", "北京市"}, {"1101", "110101", "东城区"}, {"110101", "110101001", "东华门街道"},
            {"1101", "110105", "朝阳区"}, {"110105", "110105001", "建外街道"},
            {"0", "13", "河北省"}, {"13", "1301", "石家庄市"}, {"1301", "130102", "长安区"}, {"130102", "130102001", "建北街道"},
            {"13", "1306", "保定市"}, {"1306", "130602", "竞秀区"}, {"130602", "130602001", "先锋街道"}, {"130602", "130602002", "新市场街道"},
            {"0", "44", "广东省"}, {"44", "4401", "广州市"}, {"4401", "440106", "天河区"}, {"440106", "440106001", "五山街道"},
            {"44", "4403", "深圳市"}, {"4403", "440305", "南山区"}, {"440305", "440305001", "粤海街道"},
    };

    static void register(StubServer server) {
        server.route("app.example", "/app/bank/address", call -> {
            List<Map<String, String>> address = level(2);
            address.addAll(level(4));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("address", address);
            data.put("upStatus", VERSION.equals(call.param("version")) ? 0 : 1);
            data.put("version", VERSION);
            return State.reply(200, "ok", data);
        });
    }

    /** The regions whose ownId has the given number of digits. */
    static List<Map<String, String>> level(int digits) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] row : SEED) {
            if (row[1].length() == digits) {
                Map<String, String> bean = new LinkedHashMap<>();
                bean.put("superId", row[0]);
                bean.put("ownId", row[1]);
                bean.put("name", row[2]);
                list.add(bean);
            }
        }
        return list;
    }
}
