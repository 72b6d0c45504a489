/*
 * Gives the app three file helpers: the path of a folder in its external files area, creation of a
 * file along with any missing parent folders, and a byte count as short size text.
 */
package com.pellelix.ydjs.uilts;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用专属外部存储下的目录路径
     */
    public static String getAppDir(Context context, String dirName) {
        // getExternalFilesDir creates the named folder if it is absent, then its absolute path is
        // returned.
        return context.getExternalFilesDir(dirName).getAbsolutePath();
    }

    /**
     * 创建文件（含上级目录），文件已存在或创建成功返回 true
     */
    public static boolean createFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // If the parent folders could not be made, createNewFile throws IOException, which the
            // catch turns into false.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件大小转为 B、KB、MB、GB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each tier divides by the matching power of 1024. 1536 gives "1.50KB" and 1048576 gives
        // "1.00MB", while anything under 1024 keeps the raw count with no decimals, e.g. "512B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
