// 视频下载失败原因：保利威点播 SDK 的替身（stand-in），不是真正的 SDK。
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    private final String message;

    PolyvDownloaderErrorReason(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "PolyvDownloaderErrorReason{" + message + "}";
    }
}
