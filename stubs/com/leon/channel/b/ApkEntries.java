// Part of the stand-in for the channel library's writers (com.leon.channel.b.a_2, b): adds and removes one stored
// entry of an APK (a zip) at the byte level. A written entry goes right before the central directory, so removing it
// gives back the APK's exact bytes from before, as the library's channel removal does.
package com.leon.channel.b;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;

class ApkEntries {

    private static final int EOCD_SIG = 0x06054b50;
    private static final int CEN_SIG = 0x02014b50;
    private static final int LOC_SIG = 0x04034b50;

    /** src without the entry name (a plain copy when it has none) written to dst. */
    static boolean remove(File src, File dst, String name) {
        try {
            write(dst, without(Files.readAllBytes(src.toPath()), name));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** src with the entry name holding value (replacing an entry of that name) written to dst; src may be dst. */
    static boolean put(File src, File dst, String name, String value) {
        try {
            // Writes the value as a stored zip entry placed just before the central directory,
            // whereas the library it imitates keeps channels and id-values in the APK Signing
            // Block or the zip comment and adds no zip entry.
            byte[] zip = without(Files.readAllBytes(src.toPath()), name);
            int eocd = eocd(zip);
            ByteBuffer end = le(zip);
            int entries = end.getShort(eocd + 10) & 0xffff;
            int cenSize = end.getInt(eocd + 12);
            int cenOffset = end.getInt(eocd + 16);
            byte[] nameBytes = name.getBytes("UTF-8");
            byte[] data = value.getBytes("UTF-8");
            CRC32 crc = new CRC32();
            crc.update(data);

            ByteBuffer local = ByteBuffer.allocate(30 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
            local.putInt(LOC_SIG).putShort((short) 10).putShort((short) 0x800).putShort((short) 0).putShort((short) 0)
                    .putShort((short) 0x21).putInt((int) crc.getValue()).putInt(data.length).putInt(data.length)
                    .putShort((short) nameBytes.length).putShort((short) 0).put(nameBytes);
            ByteBuffer cen = ByteBuffer.allocate(46 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
            cen.putInt(CEN_SIG).putShort((short) 10).putShort((short) 10).putShort((short) 0x800).putShort((short) 0)
                    .putShort((short) 0).putShort((short) 0x21).putInt((int) crc.getValue()).putInt(data.length)
                    .putInt(data.length).putShort((short) nameBytes.length).putShort((short) 0).putShort((short) 0)
                    .putShort((short) 0).putShort((short) 0).putInt(0).putInt(cenOffset).put(nameBytes);

            int added = local.capacity() + data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream(zip.length + added + cen.capacity());
            out.write(zip, 0, cenOffset);
            out.write(local.array());
            out.write(data);
            out.write(zip, cenOffset, cenSize);
            out.write(cen.array());
            int newEocd = out.size();
            out.write(zip, eocd, zip.length - eocd);
            byte[] result = out.toByteArray();
            le(result).putShort(newEocd + 8, (short) (entries + 1)).putShort(newEocd + 10, (short) (entries + 1))
                    .putInt(newEocd + 12, cenSize + cen.capacity()).putInt(newEocd + 16, cenOffset + added);
            write(dst, result);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The zip without the entry name: its local record and central record cut out, later offsets moved back. */
    private static byte[] without(byte[] zip, String name) throws IOException {
        int eocd = eocd(zip);
        ByteBuffer end = le(zip);
        int entries = end.getShort(eocd + 10) & 0xffff;
        int cenSize = end.getInt(eocd + 12);
        int cenOffset = end.getInt(eocd + 16);
        byte[] wanted = name.getBytes("UTF-8");
        int pos = cenOffset;
        for (int i = 0; i < entries; i++) {
            if (end.getInt(pos) != CEN_SIG) {
                throw new IOException("bad central directory");
            }
            int nameLen = end.getShort(pos + 28) & 0xffff;
            int recordLen = 46 + nameLen + (end.getShort(pos + 30) & 0xffff) + (end.getShort(pos + 32) & 0xffff);
            if (nameLen == wanted.length && regionEquals(zip, pos + 46, wanted)) {
                int localOffset = end.getInt(pos + 42);
                int localLen = 30 + (end.getShort(localOffset + 26) & 0xffff) + (end.getShort(localOffset + 28) & 0xffff)
                        + end.getInt(pos + 20);
                return cut(zip, eocd, entries, cenOffset, cenSize, pos, recordLen, localOffset, localLen);
            }
            pos += recordLen;
        }
        return zip;
    }

    private static byte[] cut(byte[] zip, int eocd, int entries, int cenOffset, int cenSize, int record, int recordLen,
                              int localOffset, int localLen) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(zip.length);
        out.write(zip, 0, localOffset);
        out.write(zip, localOffset + localLen, cenOffset - localOffset - localLen);
        int cenStart = out.size();
        out.write(zip, cenOffset, record - cenOffset);
        out.write(zip, record + recordLen, cenOffset + cenSize - record - recordLen);
        int newEocd = out.size();
        out.write(zip, eocd, zip.length - eocd);
        byte[] result = out.toByteArray();
        ByteBuffer buf = le(result);
        for (int pos = cenStart; pos < newEocd; ) {
            int offset = buf.getInt(pos + 42);
            if (offset > localOffset) {
                buf.putInt(pos + 42, offset - localLen);
            }
            pos += 46 + (buf.getShort(pos + 28) & 0xffff) + (buf.getShort(pos + 30) & 0xffff) + (buf.getShort(pos + 32) & 0xffff);
        }
        buf.putShort(newEocd + 8, (short) (entries - 1)).putShort(newEocd + 10, (short) (entries - 1))
                .putInt(newEocd + 12, cenSize - recordLen).putInt(newEocd + 16, cenStart);
        return result;
    }

    private static int eocd(byte[] zip) throws IOException {
        ByteBuffer buf = le(zip);
        for (int pos = zip.length - 22; pos >= Math.max(0, zip.length - 22 - 0xffff); pos--) {
            if (buf.getInt(pos) == EOCD_SIG) {
                return pos;
            }
        }
        throw new IOException("not a zip");
    }

    private static boolean regionEquals(byte[] zip, int from, byte[] wanted) {
        for (int i = 0; i < wanted.length; i++) {
            if (zip[from + i] != wanted[i]) {
                return false;
            }
        }
        return true;
    }

    private static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void write(File dst, byte[] bytes) throws IOException {
        Files.write(dst.toPath(), bytes);
    }
}
