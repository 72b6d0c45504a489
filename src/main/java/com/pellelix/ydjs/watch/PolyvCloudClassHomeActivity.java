/*
 * Opens the live room for one channel. The caller packs channel, user and live type into the
 * intent, and onCreate sizes the views from the portrait screen width and starts playback by
 * channel. The lifecycle methods then pause, resume and release that same player. A PPT view above
 * the video is shown only when the live is not a normal one.
 */
package com.pellelix.ydjs.watch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.easefun.polyv.cloudclass.ppt.PolyvPPTView;
import com.easefun.polyv.cloudclass.video.PolyvCloudClassVideoView;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.uilts.PolyvScreenUtils;

/**
 * 直播间：普通直播只有视频，三分屏（ppt）直播上方为PPT、下方为视频
 */
public class PolyvCloudClassHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Held as a field because onPause, onResume and onDestroy all drive the player that onCreate
     * started.
     */
    private PolyvCloudClassVideoView videoView;

    /**
     * These extra keys must match the ones onCreate reads.
     */
    public static void startActivityForLive(AppCompatActivity activity, String channelId, String userId, boolean isNormalLive) {
        Intent intent = new Intent(activity, PolyvCloudClassHomeActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("userId", userId);
        intent.putExtra("isNormalLive", isNormalLive);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polyv_cloud_class_home);

        String channelId = getIntent().getStringExtra("channelId");
        videoView = findViewById(R.id.pv_acpolyv_video);
        PolyvPPTView pptView = findViewById(R.id.pv_acpolyv_ppt);
        findViewById(R.id.iv_acpolyv_back).setOnClickListener(this);

        //视频 16:9；三分屏时视频缩为右侧小窗
        int width = PolyvScreenUtils.getNormalWH(this)[0];
        // At 360dp xhdpi the portrait width is 720 px, so the height is 720*9/16 = 405. In PPT
        // mode the PPT gets 405, while the video gets width 360 and height 405/2 = 202 by integer
        // division.
        int height = width * 9 / 16;
        // Defaults to true, so an intent without this extra opens a video-only room.
        if (getIntent().getBooleanExtra("isNormalLive", true)) {
            pptView.setVisibility(View.GONE);
        } else {
            pptView.getLayoutParams().height = height;
            pptView.setChannel(channelId);
            videoView.getLayoutParams().width = width / 2;
            height = height / 2;
        }
        videoView.getLayoutParams().height = height;
        videoView.playByChannel(channelId, getIntent().getStringExtra("userId"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy tears the activity down.
        videoView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_acpolyv_back) {
            finish();
        }
    }
}
