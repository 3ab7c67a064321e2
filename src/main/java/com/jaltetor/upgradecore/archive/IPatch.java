/*
 * Contract for merging an old file with a patch into a new file.
 */
package com.jaltetor.upgradecore.archive;

import java.io.IOException;

/**
 * 以旧文件和增量包合成新文件
 */
public interface IPatch {

    void patch(String oldFile, String patchFile, String newFile) throws IOException;
}
