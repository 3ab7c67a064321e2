// Stand-in server (see StubServer): the update service of the upgrade SDK (com.jaltetor.upgradecore) and its download
// host. It keeps the version record of one app (its appkey, the newest version, the popup and network flags), makes
// two small APKs of its own (the base version a device may have installed and the newest one) and a bsdiff 4 patch
// between them, answers the update check by comparing the caller's version with the record (a diff is offered to
// callers on the base version) and serves the files.
package stubserver;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpgradeCore {

    static final String CHECK_HOST = "update.company.example";
    static final String CHECK_PATH = "/api/v1/upgrade/check";
    static final String DOWNLOAD_HOST = "download.company.example";
    static final String APK_PATH = "/upgrade/app.apk";
    static final String PATCH_PATH = "/upgrade/app.patch";

    // The version record; a test may change it (reset() seeds it again).
    public volatile String appKey;
    public volatile int baseVersionCode;
    public volatile String baseVersionName;
    public volatile int versionCode;
    public volatile String versionName;
    public volatile String updateLog;
    /** 1 normal, 2 forced. */
    public volatile int updateLevel;
    /** On Wi-Fi, for a passive check: 1 show the dialog, 0 download silently first. */
    public volatile int popup;
    /** 0-4, see UnityUpdateResponse.networkUpdateMethod. */
    public volatile int networkMethod;
    public volatile int canIgnore;
    public volatile boolean onlyWifi;
    public volatile int noticeNum;
    public volatile int dailyPopupCnt;
    /** Serve the APK with one byte changed (a broken download). */
    public volatile boolean corrupt;

    public final AtomicInteger checks = new AtomicInteger();
    public final AtomicInteger apkDownloads = new AtomicInteger();
    public final AtomicInteger patchDownloads = new AtomicInteger();

    public UpgradeCore() {
        reset();
    }

    public synchronized void reset() {
        appKey = "YOUR_UPGRADE_APPKEY";
        baseVersionCode = 493;
        baseVersionName = "4.9.3";
        versionCode = 495;
        versionName = "4.9.5";
        updateLog = "1. 新增积分明细筛选\n2. 优化首页加载速度\n3. 修复已知问题";
        updateLevel = 1;
        popup = 1;
        networkMethod = 1;
        canIgnore = 0;
        onlyWifi = false;
        noticeNum = 3;
        dailyPopupCnt = 2;
        corrupt = false;
        checks.set(0);
        apkDownloads.set(0);
        patchDownloads.set(0);
    }

    static void register(StubServer server) {
        final UpgradeCore upgrades = server.upgradeCore;
        server.route(CHECK_HOST, CHECK_PATH, call -> upgrades.check(call));
        server.route(DOWNLOAD_HOST, APK_PATH, call -> {
            upgrades.apkDownloads.incrementAndGet();
            byte[] apk = upgrades.apk().clone();
            if (upgrades.corrupt) {
                apk[apk.length / 2] ^= 0x5a;
            }
            return apk;
        });
        server.route(DOWNLOAD_HOST, PATCH_PATH, call -> {
            upgrades.patchDownloads.incrementAndGet();
            return upgrades.patch();
        });
    }

    private Map<String, Object> check(StubServer.Call call) throws IOException {
        checks.incrementAndGet();
        if (!appKey.equals(call.param("appkey"))) {
            return frame(401, "appkey无效", null);
        }
        String code = call.param("version_code");
        if (code == null || !code.matches("\\d+")) {
            return frame(400, "version_code错误", null);
        }
        int current = Integer.parseInt(code);
        Map<String, Object> data = new LinkedHashMap<>();
        if (versionCode <= current) {
            data.put("updatetype", "none");
            data.put("version", code);
            data.put("user_version", call.param("version_name"));
            return frame(200, "已是最新版本", data);
        }
        byte[] apk = apk();
        String channel = call.param("channel");
        data.put("updatetype", "update");
        data.put("version", String.valueOf(versionCode));
        data.put("user_version", versionName);
        data.put("updatelog", updateLog);
        data.put("packname", call.param("package_name"));
        data.put("update_level", updateLevel);
        data.put("downurl", "https://" + DOWNLOAD_HOST + APK_PATH + "?v=" + versionName);
        data.put("md5", Upgrades.md5(apk));
        data.put("filesize", String.valueOf(apk.length));
        data.put("new_channel", channel == null || channel.isEmpty() ? "official" : channel);
        if (current == baseVersionCode) {
            byte[] patch = patch();
            data.put("diff_downurl", "https://" + DOWNLOAD_HOST + PATCH_PATH + "?from=" + baseVersionName + "&to=" + versionName);
            data.put("diff_file_md5", Upgrades.md5(patch));
            data.put("diff_check_merge_md5", Upgrades.md5(apk));
            data.put("diff_filesize", patch.length);
        }
        data.put("networkUpdateMethod", networkMethod);
        data.put("is_popup", popup);
        data.put("can_ignore", canIgnore);
        data.put("onlyWifi", onlyWifi);
        data.put("notice_type", 1);
        data.put("notice_num", String.valueOf(noticeNum));
        data.put("daily_popup_cnt", dailyPopupCnt);
        return frame(200, "ok", data);
    }

    private static Map<String, Object> frame(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The APK of the base version, as a device that has it installed holds it. */
    public byte[] baseApk() throws IOException {
        return makeApk(baseVersionCode, baseVersionName);
    }

    /** The APK of the newest version. */
    public byte[] apk() throws IOException {
        return makeApk(versionCode, versionName);
    }

    /** The bsdiff 4 patch from the base APK to the newest. */
    public byte[] patch() throws IOException {
        return bsdiff(baseApk(), apk());
    }

    /**
     * A small APK-like zip (stored entries, fixed times, so the same version always gives the same bytes): a manifest
     * naming the version and a classes.dex that later versions change in the middle.
     */
    private static byte[] makeApk(int code, String name) throws IOException {
        byte[] dex = new byte[32 * 1024];
        new Random(33).nextBytes(dex);
        if (code > 1) {
            byte[] changed = new byte[700 + code];
            new Random(code).nextBytes(changed);
            byte[] grown = new byte[dex.length + changed.length];
            System.arraycopy(dex, 0, grown, 0, 12000);
            System.arraycopy(changed, 0, grown, 12000, changed.length);
            System.arraycopy(dex, 12000, grown, 12000 + changed.length, dex.length - 12000);
            dex = grown;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            stored(zip, "AndroidManifest.xml", ("<manifest package=\"com.elrevan\" versionCode=\"" + code
                    + "\" versionName=\"" + name + "\"/>").getBytes("UTF-8"));
            stored(zip, "classes.dex", dex);
        }
        return bytes.toByteArray();
    }

    private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCrc(crc.getValue());
        entry.setTime(315532800000L + 86400000L);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * A small bsdiff 4 writer: exact matches of 8 bytes or more found through a hash of the old file's 8-byte windows
     * become diff runs (all zero bytes), what lies between them extra bytes; the blocks are bzip2-compressed.
     */
    static byte[] bsdiff(byte[] old, byte[] neu) throws IOException {
        final int k = 8;
        Map<Long, Integer> index = new HashMap<>();
        for (int i = 0; i + k <= old.length; i++) {
            index.putIfAbsent(window(old, i), i);
        }
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        ByteArrayOutputStream extra = new ByteArrayOutputStream();
        int runNew = 0;
        int runOld = 0;
        int runLen = 0;
        int scan = 0;
        while (scan + k <= neu.length) {
            Integer match = index.get(window(neu, scan));
            if (match == null) {
                scan++;
                continue;
            }
            int len = 0;
            while (scan + len < neu.length && match + len < old.length && neu[scan + len] == old[match + len]) {
                len++;
            }
            emit(old, neu, runNew, runOld, runLen, scan, match - (runOld + runLen), ctrl, diff, extra);
            runNew = scan;
            runOld = match;
            runLen = len;
            scan += len;
        }
        emit(old, neu, runNew, runOld, runLen, neu.length, 0, ctrl, diff, extra);

        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff.toByteArray());
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes("US-ASCII"));
        patch.write(offtout(ctrlBlock.length));
        patch.write(offtout(diffBlock.length));
        patch.write(offtout(neu.length));
        patch.write(ctrlBlock);
        patch.write(diffBlock);
        patch.write(bzip2(extra.toByteArray()));
        return patch.toByteArray();
    }

    /** One control triple: the run new[runNew..+runLen) against old[runOld..], extra bytes up to end, then seek. */
    private static void emit(byte[] old, byte[] neu, int runNew, int runOld, int runLen, int end, int seek,
                             ByteArrayOutputStream ctrl, ByteArrayOutputStream diff, ByteArrayOutputStream extra)
            throws IOException {
        ctrl.write(offtout(runLen));
        ctrl.write(offtout(end - runNew - runLen));
        ctrl.write(offtout(seek));
        for (int i = 0; i < runLen; i++) {
            diff.write(neu[runNew + i] - old[runOld + i]);
        }
        extra.write(neu, runNew + runLen, end - runNew - runLen);
    }

    private static long window(byte[] data, int from) {
        long key = 0;
        for (int i = 0; i < 8; i++) {
            key = (key << 8) | (data[from + i] & 0xff);
        }
        return key;
    }

    private static byte[] offtout(long value) {
        byte[] out = new byte[8];
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (magnitude >>> (8 * i));
        }
        if (value < 0) {
            out[7] |= (byte) 0x80;
        }
        return out;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }
}
