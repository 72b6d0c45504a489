package com.pellelix.ydjs.http;

import java.io.File;

/**
 * Function：下载 回调监听
 */

public interface OnDownloadListener {

    //  下载成功
    void onDownloadSuccess(File file);

    //  下载进度
    void onDownloading(int progress);

    //  下载失败
    void onDownloadFailed(String msg);
}
