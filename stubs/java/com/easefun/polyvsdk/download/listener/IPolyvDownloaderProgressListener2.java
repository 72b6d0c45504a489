// 视频下载进度回调（在主线程回调）：保利威点播 SDK 的替身（stand-in），不是真正的 SDK。
package com.easefun.polyvsdk.download.listener;

import android.support.annotation.NonNull;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public interface IPolyvDownloaderProgressListener2 {
    void onDownload(long current, long total);

    void onDownloadSuccess(int bitrate);

    void onDownloadFail(@NonNull PolyvDownloaderErrorReason reason);
}
