/*
 * Plays recorded lessons in a Polyv video view with the class's lesson list below it. Each time a
 * video is chosen, a play-top request returns that video's details and saved position; the reply
 * sets playData and total, seeks and starts playback. Before switching videos and on every pause,
 * left() reports the watched seconds and percent for the current playData. Live entries open the
 * live room instead, and group rows fold and unfold through the static helpers of
 * OnlinePlayActivity, which edit the liveDataList shared with the adapter.
 */
package com.pellelix.ydjs.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OnlineListAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.data.PlayData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.uilts.PolyvScreenUtils;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 回放播放页：type 1 课程课时，2 公开课；下方为播放列表
 */
public class OnlineMineActivity extends BaseActivity implements LiveListener, View.OnClickListener {

    /**
     * Class id from the starting intent, sent with every request this page makes.
     */
    private String courseData;
    /**
     * Sent as type with each play-top request; the intent supplies it.
     */
    private String type;
    private PolyvVideoView videoView;
    private TextView tvTitle, tvPlay;
    private OnlineListAdapter listAdapter;
    private List<LiveData> liveDataList = new ArrayList<>();
    //正在播放的视频及观看进度
    private PlayData playData;
    /**
     * Video length in seconds from the last play-top reply; 0 when the server sent none, which
     * makes left() report 0 percent.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_mine);

        courseData = getIntent().getStringExtra("courseData");
        type = getIntent().getStringExtra("type");
        FrameLayout flVideo = findViewById(R.id.fl_aconlinem_video);
        videoView = findViewById(R.id.pv_aconlinem_video);
        ImageView ivBack = findViewById(R.id.iv_aconlinem_back);
        tvPlay = findViewById(R.id.tv_aconlinem_play);
        tvTitle = findViewById(R.id.tv_aconlinem_title);
        RecyclerView rvList = findViewById(R.id.rv_aconlinem_list);
        ivBack.setOnClickListener(this);
        tvPlay.setOnClickListener(this);

        //播放区 16:9
        flVideo.getLayoutParams().height = PolyvScreenUtils.getNormalWH(this)[0] * 9 / 16;

        rvList.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listAdapter = new OnlineListAdapter(this);
        listAdapter.setOnlineListener(this);
        listAdapter.setStrings(liveDataList);
        rvList.setAdapter(listAdapter);

        // The video named in the intent is requested first; the list request follows
        // independently, so the two replies may arrive in either order.
        play(getIntent().getStringExtra("video"));

        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map.put("class_id", courseData);
        HttpUtil.getInstance().post(HttpData.numLivePlay, HttpData.getLivePlay, map, iHttpState);
    }

    /**
     * Only asks the server for one video's details; playback starts when the reply reaches
     * onSuccess.
     */
    private void play(String video) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map.put("class_id", courseData);
        map.put("video_id", video);
        map.put("type", type);
        HttpUtil.getInstance().post(HttpData.numPlayTop, HttpData.getPlayTop, map, iHttpState);
    }

    /**
     * 上报当前视频的观看时长与进度
     */
    private void left() {
        // Nothing is reported before the first play-top reply has set playData.
        if (playData == null) {
            return;
        }
        // Example: at 150500 ms with total 600, time is 150 and the degree is 150*100/600 = 25;
        // Math.min caps the percent at 100 when the position runs past total.
        int time = videoView.getCurrentPosition() / 1000;
        playData.setVideo_time(time);
        playData.setVideo_degree(total > 0 ? Math.min(100, time * 100 / total) : 0);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map.put("class_id", courseData);
        map.put("video_id", playData.getVideo_id());
        map.put("video_vid", playData.getVideo_vid());
        map.put("video_time", playData.getVideo_time());
        map.put("video_degree", playData.getVideo_degree());
        HttpUtil.getInstance().post(HttpData.numPlayLeft, HttpData.getPlayLeft, map, iHttpState);
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int numUrl, JSONObject response) {
            if (numUrl == HttpData.numPlayTop) {
                // Parsed on the callback thread; the fields are applied on the UI thread below.
                final LiveData data = new Gson().fromJson("" + response.optJSONObject("data"), LiveData.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new PlayData per reply, so a later left() reports this video and not
                        // the previous one.
                        playData = new PlayData();
                        playData.setVideo_id(data.getVideo_id());
                        playData.setVideo_vid(data.getChannel_vid());
                        // Empty strings count as 0; both values are whole seconds, as seekTo below
                        // multiplies record by 1000.
                        total = TextUtils.isEmpty(data.getTotal()) ? 0 : Integer.valueOf(data.getTotal());
                        int record = TextUtils.isEmpty(data.getRecord()) ? 0 : Integer.valueOf(data.getRecord());
                        tvTitle.setText(data.getName());
                        videoView.setVid(data.getChannel_vid());
                        //从上次观看处继续，看完的从头播放
                        if (record < total) {
                            // Example: record 120 of total 600 seeks to 120000 ms; record 600 of
                            // total 600 skips the seek and plays from the start.
                            videoView.seekTo(record * 1000);
                        }
                        videoView.start();
                        tvPlay.setText("暂停");
                    }
                });
            } else if (numUrl == HttpData.numLivePlay) {
                // Uses the study page's parser so both pages build their lists from the same
                // LiveData rows.
                final List<LiveData> list = OnlinePlayActivity.parse(response.optJSONArray("list"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Changed in place because the adapter holds this same reference from
                        // setStrings.
                        liveDataList.clear();
                        liveDataList.addAll(list);
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onFail(int numUrl, String errorNo, final String strMsg) {
            // Only play-top failures are shown; a failed list request leaves the list as it was.
            if (numUrl == HttpData.numPlayTop) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(OnlineMineActivity.this, strMsg);
                    }
                });
            }
        }
    };

    /**
     * 切换播放：回放换视频，直播进直播间
     */
    @Override
    public void select(int pos) {
        // Status 2 reports the current video's position before requesting the new one; status 3
        // opens the live room, passing false for the ppt scene and true otherwise; other statuses
        // do nothing.
        LiveData liveData = liveDataList.get(pos);
        if ("2".equals(liveData.getStatus())) {
            left();
            play(liveData.getVideo_id());
        } else if ("3".equals(liveData.getStatus())) {
            if ("ppt".equals(liveData.getChannel_scene())) {
                PolyvCloudClassHomeActivity.startActivityForLive(this, liveData.getChannelId(), SdkData.BLWS_USERID, false);
            } else {
                PolyvCloudClassHomeActivity.startActivityForLive(this, liveData.getChannelId(), SdkData.BLWS_USERID, true);
            }
        }
    }

    @Override
    public void hide(int groupPosition, int childCount) {
        // Removes the group's child rows from the shared list, then redraws.
        OnlinePlayActivity.fold(liveDataList, groupPosition, childCount);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 已缓存的视频同样切换播放
     */
    @Override
    public void file(int pos) {
        select(pos);
    }

    /**
     * 展开章节的回放列表
     */
    @Override
    public void selectItem(int pos) {
        // The redraw runs on the UI thread after the lesson request ends, whether it succeeded or
        // failed.
        OnlinePlayActivity.unfold(this, liveDataList, pos, new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also reports progress, so leaving the page or going to the background saves the
        // position.
        videoView.pause();
        tvPlay.setText("播放");
        left();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class unregisters the activity.
        videoView.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_aconlinem_back:
                finish();
                break;
            case R.id.tv_aconlinem_play:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    tvPlay.setText("播放");
                } else if (playData != null) {
                    videoView.start();
                    tvPlay.setText("暂停");
                }
                break;
        }
    }
}
