// 视频下载器：保利威点播 SDK 的替身（stand-in），不是真正的 SDK。
// 在工作线程用 OkHttp 从 http://learn.example/files/<vid>.mp4 下载到
// files/polyvdownloader/<vid>_<码率>.mp4，进度、成功、失败都在主线程回调。
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PolyvDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String vid;
    private final int bitrate;
    private IPolyvDownloaderProgressListener2 listener;
    private boolean running;

    PolyvDownloader(String vid, int bitrate) {
        this.vid = vid;
        this.bitrate = bitrate;
    }

    public void setPolyvDownloadProressListener2(IPolyvDownloaderProgressListener2 listener) {
        this.listener = listener;
    }

    public synchronized void start(Context context) {
        if (running) {
            return;
        }
        running = true;
        final File file = file(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(file);
            }
        }).start();
    }

    public void deleteVideo() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            file((Context) app).delete();
        } catch (Exception ignored) {
        }
    }

    private File file(Context context) {
        return new File(new File(context.getFilesDir(), "polyvdownloader"), vid + "_" + bitrate + ".mp4");
    }

    private void download(File file) {
        File part = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url("http://learn.example/files/" + vid + ".mp4").build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code());
            }
            file.getParentFile().mkdirs();
            final long total = response.body().contentLength();
            long current = 0, shown = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    long percent = total > 0 ? current * 100 / total : current >> 16;
                    if (percent != shown) {
                        shown = percent;
                        progress(current, total > 0 ? total : current);
                    }
                }
            }
            progress(current, current);
            if (!part.renameTo(file)) {
                throw new Exception("rename failed");
            }
            finish(null);
        } catch (Exception e) {
            part.delete();
            finish(new PolyvDownloaderErrorReason(e.toString()));
        }
    }

    private void progress(final long current, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownload(current, total);
                }
            }
        });
    }

    private void finish(final PolyvDownloaderErrorReason reason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PolyvDownloader.this) {
                    running = false;
                }
                if (listener == null) {
                    return;
                }
                if (reason == null) {
                    listener.onDownloadSuccess(bitrate);
                } else {
                    listener.onDownloadFail(reason);
                }
            }
        });
    }
}
