/*
 * Wraps private-mode SharedPreferences across four separate files, so that clearing one store
 * (login data, answer sheet, group prompts, downloaded files) leaves the other three untouched.
 * Every write uses apply, which changes the in-memory values at once and writes them to disk in
 * the background.
 */
package com.pellelix.ydjs.uilts;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具：主存储、答题卡（题目 id → 答案）、QQ 群提示、课件下载（课时 id → 文件路径）各用一个文件
 */
public class SPUtil {
    private static final String FILE_MAIN = "sp_ydjs";
    private static final String FILE_CARD = "sp_ydjs_card";
    private static final String FILE_QQ = "sp_ydjs_qq";
    private static final String FILE_VIDEO = "sp_ydjs_video";

    /**
     * Every public method goes through here, so the file constant passed in is the only thing that
     * separates the stores.
     */
    private static SharedPreferences sp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String def) {
        return sp(context, FILE_MAIN).getString(key, def);
    }

    /**
     * value 为 null 时移除该键
     */
    public static void put(Context context, String key, String value) {
        sp(context, FILE_MAIN).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context, FILE_MAIN).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context, FILE_MAIN).edit().putInt(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context, FILE_MAIN).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context, FILE_MAIN).edit().remove(key).apply();
    }

    /**
     * 清除登录信息；已同意的用户协议保留，启动时不再询问
     */
    public static void clear(Context context) {
        // The flag is read before clearing. If it was never stored, the default "0" is written
        // back, so after clear the key always exists.
        String conduct = get(context, "isConduct", "0");
        // Editor.clear takes effect before the puts of the same editor whatever the call order, so
        // the re-added flag survives the clear.
        sp(context, FILE_MAIN).edit().clear().putString("isConduct", conduct).apply();
    }

    // 答题卡：没有作答时返回 ""
    public static String getCard(Context context, String questionId) {
        // Answers are keyed by question id, and clearCard drops all of them at once.
        return sp(context, FILE_CARD).getString(questionId, "");
    }

    public static void putCard(Context context, String questionId, String answer) {
        sp(context, FILE_CARD).edit().putString(questionId, answer).apply();
    }

    public static void clearCard(Context context) {
        sp(context, FILE_CARD).edit().clear().apply();
    }

    // QQ 群提示
    public static String getQQ(Context context, String key) {
        return sp(context, FILE_QQ).getString(key, "");
    }

    public static void putQQ(Context context, String key, String value) {
        sp(context, FILE_QQ).edit().putString(key, value).apply();
    }

    public static void clearQQ(Context context) {
        sp(context, FILE_QQ).edit().clear().apply();
    }

    // 课件：课时 id → 已下载的文件路径，未下载时返回 ""
    public static String getVideo(Context context, String id) {
        // The stored value is a file path; the course tests look it up under a lesson id and check
        // that the file exists.
        return sp(context, FILE_VIDEO).getString(id, "");
    }

    public static void putVideo(Context context, String id, String path) {
        sp(context, FILE_VIDEO).edit().putString(id, path).apply();
    }

    public static void clearVideo(Context context) {
        sp(context, FILE_VIDEO).edit().clear().apply();
    }
}
