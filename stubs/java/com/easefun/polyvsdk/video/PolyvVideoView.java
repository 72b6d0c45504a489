/*
 * Stand-in for the Polyv VOD player view (not the Polyv SDK), written for this app from its
 * callers: a text view that shows which video (vid) is loaded and the play position, counting
 * one second at a time while playing.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

public class PolyvVideoView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String vid;
    private int position;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position += 1000;
            show();
            handler.postDelayed(this, 1000);
        }
    };

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
    }

    /** Loads a video by its vid; the position starts at 0, paused. */
    public void setVid(String vid) {
        pause();
        this.vid = vid;
        position = 0;
        show();
    }

    public void start() {
        if (!playing && vid != null) {
            playing = true;
            handler.postDelayed(tick, 1000);
            show();
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
        show();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Milliseconds. */
    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
        show();
    }

    public void destroy() {
        pause();
    }

    private void show() {
        int s = position / 1000;
        setText(vid == null ? "" : String.format(Locale.CHINA, "回放 %s\n%s %02d:%02d:%02d", vid,
                playing ? "播放中" : "已暂停", s / 3600, s / 60 % 60, s % 60));
    }
}
