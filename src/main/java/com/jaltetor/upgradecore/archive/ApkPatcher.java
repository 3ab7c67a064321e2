/*
 * Rebuilds a new file from an old file and a bsdiff 4 patch, entirely in memory. It reads both
 * files whole, checks and splits the header, and decompresses the control, diff and extra blocks.
 * It then replays the control triples to fill a buffer of the declared new size and writes that
 * buffer out in one go. A corrupt header or corrupt control data raises IOException before the
 * output file is opened.
 */
package com.jaltetor.upgradecore.archive;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * bspatch：应用 bsdiff 4 格式（"BSDIFF40"）的增量包。
 * 包头 32 字节：魔数、控制块压缩长度、差异块压缩长度、新文件长度；其后三块各自 bzip2 压缩。
 * 控制块由三元组 (x, y, z) 组成：把旧文件 x 个字节加上差异块的 x 个字节，再抄 y 个额外字节，然后旧文件位置移动 z
 */
public class ApkPatcher implements IPatch {

    private static final String MAGIC = "BSDIFF40";
    private static final int HEADER_SIZE = 32;

    @Override
    public void patch(String oldFile, String patchFile, String newFile) throws IOException {
        byte[] oldBytes = readAll(new File(oldFile));
        byte[] patch = readAll(new File(patchFile));
        // The patch must hold at least the 32-byte header and start with the magic string in
        // ASCII.
        if (patch.length < HEADER_SIZE || !MAGIC.equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff 4 patch: " + patchFile);
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // Every length must be non-negative and fit within the patch. newSize must also fit an
        // int, because the result is a single byte array.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        // The casts cannot overflow, because the header plus both lengths is at most patch.length.
        // The extra block runs to the end of the patch.
        int diffStart = (int) (HEADER_SIZE + ctrlLen);
        int extraStart = (int) (diffStart + diffLen);
        DataInputStream ctrl = block(patch, HEADER_SIZE, diffStart);
        DataInputStream diff = block(patch, diffStart, extraStart);
        DataInputStream extra = block(patch, extraStart, patch.length);

        byte[] newBytes = new byte[(int) newSize];
        byte[] triple = new byte[24];
        int newPos = 0;
        long oldPos = 0;
        try {
            while (newPos < newBytes.length) {
                // Each triple is 24 bytes. If the control block ends before the new file is full,
                // readFully throws EOFException.
                ctrl.readFully(triple);
                long x = offtin(triple, 0);
                long y = offtin(triple, 8);
                long z = offtin(triple, 16);
                // Bounding newPos + x + y by the array length also keeps the int casts below in
                // range.
                if (x < 0 || y < 0 || newPos + x + y > newBytes.length) {
                    throw new IOException("corrupt patch control data");
                }
                // The diff bytes are written first, and the old bytes are then added on top of
                // them.
                diff.readFully(newBytes, newPos, (int) x);
                for (int i = 0; i < x; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < oldBytes.length) {
                        // Byte addition wraps modulo 256, so diff 0xF0 plus old 0x20 gives 0x10.
                        // Old positions outside the file add nothing, as if the old byte were
                        // zero.
                        newBytes[newPos + i] += oldBytes[(int) o];
                    }
                }
                newPos += x;
                oldPos += x;
                extra.readFully(newBytes, newPos, (int) y);
                newPos += y;
                // z may be negative and move back in the old file. oldPos is a long and may leave
                // the old file's range, which the bound check above tolerates.
                oldPos += z;
            }
        } finally {
            ctrl.close();
            diff.close();
            extra.close();
        }

        OutputStream out = new FileOutputStream(newFile);
        try {
            out.write(newBytes);
        } finally {
            out.close();
        }
    }

    private static DataInputStream block(byte[] patch, int from, int to) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, from, to - from)));
    }

    /**
     * 8 字节小端、最高位为符号位的整数
     */
    private static long offtin(byte[] buf, int offset) {
        // The 8 bytes are little-endian, with the top bit of the last byte as a sign rather than
        // two's complement: 05 00 00 00 00 00 00 80 gives -5.
        long value = buf[offset + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (buf[offset + i] & 0xff);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -value : value;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The array is sized from file.length, so the whole file is read into memory.
            byte[] bytes = new byte[(int) file.length()];
            new DataInputStream(in).readFully(bytes);
            return bytes;
        } finally {
            in.close();
        }
    }
}
