// 视频下载器管理：保利威点播 SDK 的替身（stand-in），不是真正的 SDK。
// 每个 vid + 码率一个下载器。
package com.easefun.polyvsdk;

import java.util.HashMap;
import java.util.Map;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> DOWNLOADERS = new HashMap<>();

    /**
     * Ignores fileType and keys downloaders by vid and bitrate only, while in the Polyv SDK the
     * type chooses what is downloaded.
     */
    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate, int fileType) {
        PolyvDownloader downloader = DOWNLOADERS.get(vid + "_" + bitrate);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, bitrate);
            DOWNLOADERS.put(vid + "_" + bitrate, downloader);
        }
        return downloader;
    }

    public static synchronized PolyvDownloader clearPolyvDownload(String vid, int bitrate) {
        PolyvDownloader downloader = DOWNLOADERS.remove(vid + "_" + bitrate);
        return downloader != null ? downloader : new PolyvDownloader(vid, bitrate);
    }
}
