// Stand-in server (see StubServer): the upgrade server of the ralterix SDK (UpgradeAgent, DownLoadService). It keeps
// one version record of the app and makes that version's APK (a small zip of its own), answers the update check by
// comparing the caller's version code with the record, and serves the APK with HEAD and Range as a download server does.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Upgrades {

    static final String HOST = "upgrade.ralterix.example";
    static final String APK_PATH = "/apk/alliance.apk";

    /** The newest version the server offers; a test may change it. */
    public volatile int versionCode = 494;
    public volatile String versionName = "4.9.4";

    private String madeFor;
    private byte[] apk;

    static void register(StubServer server) {
        final Upgrades upgrades = server.upgrades;
        server.route(HOST, "/appv3/upgrade/check", call -> {
            String code = call.param("versionCode");
            if (code == null || !code.matches("-?\\d+")) {
                return State.reply(400, "versionCode missing", null);
            }
            byte[] apk = upgrades.apk();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("update", upgrades.versionCode > Integer.parseInt(code) ? 1 : 0);
            data.put("versionCode", upgrades.versionCode);
            data.put("versionName", upgrades.versionName);
            data.put("size", apk.length);
            data.put("md5", md5(apk));
            data.put("url", "https://" + HOST + APK_PATH);
            return State.reply(200, "ok", data);
        });
        server.route(HOST, APK_PATH, call -> {
            byte[] apk = upgrades.apk();
            String range = call.exchange.getRequestHeaders().getFirst("Range");
            if (range == null || !range.matches("bytes=\\d+-\\d*")) {
                return apk;
            }
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            int start = Integer.parseInt(ends[0]);
            int end = ends[1].isEmpty() ? apk.length - 1 : (int) Math.min(Long.parseLong(ends[1]), apk.length - 1);
            if (start >= apk.length || start > end) {
                call.status = 416;
                call.exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                return new byte[0];
            }
            call.status = 206;
            call.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
            return Arrays.copyOfRange(apk, start, end + 1);
        });
    }

    /** The APK of the current version: a zip holding the version and a block of bytes drawn from it. */
    public synchronized byte[] apk() throws IOException {
        if (apk == null || !versionName.equals(madeFor)) {
            madeFor = versionName;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((versionCode + " " + versionName).getBytes("UTF-8"));
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] block = new byte[40 * 1024];
                new Random(versionName.hashCode()).nextBytes(block);
                zip.write(block);
            }
            apk = bytes.toByteArray();
        }
        return apk;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
