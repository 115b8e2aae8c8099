/*
 * A static helper that removes one file by its path.
 */
package com.rennefen.hs.lib_rennefen_ota.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除文件。文件不存在时无需删除，也返回 true；只有删除失败时返回 false
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        // File.delete removes a directory only when it is empty, so a folder that still holds
        // files returns false.
        return file.delete();
    }
}
