/*
 * Gathers app-wide SDK keys, the app version, video and screen request constants, and storage
 * paths as static fields, plus a lazily created shared instance.
 */
package com.pellelix.ydjs.data;

import android.os.Environment;

import java.io.File;

public class SdkData {
    public static String BLWS_APPID = "YOUR_BLWS_APPID";
    public static String BLWS_APPSERCET = "YOUR_BLWS_APPSECRET";
    public static String BLWS_USERID = "YOUR_BLWS_USERID";

    public static String WX_APPID = "YOUR_WX_APPID";

    public static String APP_VERSION = "1.1.1";

    private static SdkData ins;

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each making one.
     */
    public static SdkData getIns(){
        if(ins==null){
            synchronized (SdkData.class){
                if(ins==null){
                    ins = new SdkData();
                }
            }
        }
        return ins;

    }

    //防录屏截屏，阿里云视频播放必传key
    public final static String videoKey = "YOUR_VIDEO_KEY";

    //防录屏截屏，阿里云视频播放必传string加密值
    public final static String videoString = "YOUR_VIDEO_STRING";

    //防录屏截屏，阿里云视频播放必传value加密值
    public final static String videoValue = "YOUR_VIDEO_VALUE";


                 //全屏请求码
    public static final String PARAMS_VIDEO_FULLSCREEN = "PARAMS_VIDEO_FULLSCREEN";

    //直播加入教室权限
    public static final String PARAMS_JOINSUCCESS = "PARAMS_JOINSUCCESS";


    /**
     * Evaluated when the class loads, so LOGPATH, which is declared after it, can use it. If it
     * were declared below LOGPATH, it would still be null at that point.
     */
    private static String ROOTPAHT = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"playersdkdemo"+File.separator;
    public static String FILE_DOWN = "ydjsdown";   //下载文件存储根路径
    public static String LOGPATH = ROOTPAHT+"log"+File.separator;

}
