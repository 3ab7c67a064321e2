/*
 * Two file helpers used around installation packages: one opens read access on a file for all
 * users, the other deletes a file or a whole directory tree.
 */
package com.jaltetor.commonlib.utils;

import java.io.File;

public class FileUtil {

    /**
     * 让安装器能读到安装包：文件及其所在目录对所有人可读
     */
    public static boolean grantFilePermission(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // The result reflects only this call. The parent's executable bit, which lets other users
        // pass through the directory, is set without checking its result.
        boolean granted = file.setReadable(true, false);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.setExecutable(true, false);
        }
        return granted;
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because a directory must be empty before delete succeeds. If
        // listFiles returns null on an I/O error, only this directory's delete is tried.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
