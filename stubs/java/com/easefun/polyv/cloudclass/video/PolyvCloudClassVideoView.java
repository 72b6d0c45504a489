/*
 * Stand-in for the Polyv cloud-class live video view (not the Polyv SDK), written for this app
 * from its callers: a text view that shows which channel is being watched and for how long.
 */
package com.easefun.polyv.cloudclass.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

public class PolyvCloudClassVideoView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String channelId;
    private String userId;
    private int seconds;
    private boolean playing;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            show();
            handler.postDelayed(this, 1000);
        }
    };

    public PolyvCloudClassVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.BLACK);
    }

    /** Joins a channel's live stream as the given viewer. */
    public void playByChannel(String channelId, String userId) {
        handler.removeCallbacks(tick);
        this.channelId = channelId;
        this.userId = userId;
        seconds = 0;
        playing = true;
        show();
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
        show();
    }

    public void resume() {
        if (!playing && channelId != null) {
            playing = true;
            show();
            handler.postDelayed(tick, 1000);
        }
    }

    public void destroy() {
        pause();
    }

    private void show() {
        setText(String.format(Locale.CHINA, "直播 频道 %s\n用户 %s\n%s %02d:%02d", channelId, userId,
                playing ? "直播中" : "已暂停", seconds / 60, seconds % 60));
    }
}
