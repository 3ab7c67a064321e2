/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * whole file's contents. md5Text returns null only if MD5 is unavailable, while md5File returns
 * null on any error.
 */
package com.elrevan.flutter_wangpai.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * md5实现
     *
     * @param text 要计算摘要的文本
     */
    public static String md5Text(String text) {
        try {

            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null text throws NullPointerException.
            digest.update(text.getBytes());

            byte[] digestBytes = digest.digest();
            StringBuffer bs = new StringBuffer("");
            int temp;

            for (int i = 0; i < digestBytes.length; i++) {
                temp = digestBytes[i];
                // Maps the signed byte to 0–255, e.g. -1 becomes 255 ("ff"), and 15 gets a leading
                // zero to give "0f".
                if (temp < 0)
                    temp += 256;

                if (temp < 16)
                    // 如果是十六进制的0f，默认只显示f，此时要补上0
                    bs.append("0");
                bs.append(Integer.toHexString(temp));
            }
            return bs.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static String md5File(File file) {
        FileInputStream inputStream = null;
        String md5Value = null;

        try {
            inputStream = new FileInputStream(file);
            // Maps the whole file read-only; a missing file already throws in the constructor,
            // giving null.
            MappedByteBuffer byteBuffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            BigInteger bigIntege = new BigInteger(1, messageDigest.digest());
            // Signum 1 keeps a high first bit from reading as negative, and %032x restores the
            // leading zeros BigInteger drops.
            md5Value = String.format("%032x", bigIntege);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5Value;
    }


}
