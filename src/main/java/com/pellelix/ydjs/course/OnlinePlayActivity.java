/*
 * Shows a purchased course as a foldable list of chapters and lessons and routes taps on it. The
 * list request fills liveDataList, which the adapter shares; unfold inserts a chapter's lessons
 * right after it and fold removes them, and both static helpers are reused by the replay page.
 * Replays open OnlineMineActivity, live lessons open the live room, and courseware is downloaded
 * once, remembered by lesson id and opened through a FileProvider. One download runs at a time,
 * and downData with downProgress drive the progress shown by refresh().
 */
package com.pellelix.ydjs.course;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.adapter.OnlineFoldAdapter;
import com.pellelix.ydjs.base.BaseActivity;
import com.pellelix.ydjs.custom.CustomLinearLayoutManager;
import com.pellelix.ydjs.data.HttpData;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.http.HttpUtil;
import com.pellelix.ydjs.http.IHttpState;
import com.pellelix.ydjs.http.OnDownloadListener;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已购课程学习页：章节与课时、回放/直播、课件下载、视频缓存
 */
public class OnlinePlayActivity extends BaseActivity implements LiveListener, View.OnClickListener {

    private String courseData;
    private TextView tvTitle;
    private OnlineFoldAdapter foldAdapter;
    private List<LiveData> liveDataList = new ArrayList<>();
    //正在下载课件的课时
    private LiveData downData;
    /**
     * Last percent shown for downData; set back to 0 when a new download starts.
     */
    private int downProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_play);

        courseData = getIntent().getStringExtra("courseData");
        ImageView ivBack = findViewById(R.id.iv_aconlinep_back);
        tvTitle = findViewById(R.id.tv_aconlinep_title);
        RecyclerView rvList = findViewById(R.id.rv_aconlinep_list);
        ivBack.setOnClickListener(this);

        rvList.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        foldAdapter = new OnlineFoldAdapter(this);
        foldAdapter.setOnlineListener(this);
        foldAdapter.setStrings(liveDataList);
        rvList.setAdapter(foldAdapter);

        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(this, "sp_user_id", ""));
        map.put("class_id", courseData);
        HttpUtil.getInstance().post(HttpData.numLivePlay, HttpData.getLivePlay, map, iHttpState);
    }

    private IHttpState iHttpState = new IHttpState() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int numUrl, JSONObject response) {
            if (numUrl == HttpData.numLivePlay) {
                JSONObject data = response.optJSONObject("data");
                // A missing data object leaves the title empty rather than failing.
                final String name = data == null ? "" : data.optString("name");
                // Parsed before switching to the UI thread; only the finished list is handed over.
                final List<LiveData> list = parse(response.optJSONArray("list"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTitle.setText(name);
                        // Cleared and refilled in place, since the adapter keeps this same list
                        // from setStrings.
                        liveDataList.clear();
                        liveDataList.addAll(list);
                        refresh();
                    }
                });
            }
        }

        @Override
        public void onFail(int numUrl, final String errorNo, final String strMsg) {
            // This callback serves only the list request, and any failure of it is shown as a
            // toast.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(OnlinePlayActivity.this, strMsg);
                }
            });
        }
    };

    /**
     * Converts each JSON object to LiveData through its string form with Gson; a null array gives
     * an empty list, never null.
     */
    static List<LiveData> parse(JSONArray array) {
        List<LiveData> list = new ArrayList<>();
        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                list.add(gson.fromJson("" + array.optJSONObject(i), LiveData.class));
            }
        }
        return list;
    }

    /**
     * 课时：2回放，3直播，1未开播
     */
    @Override
    public void select(int pos) {
        LiveData liveData = liveDataList.get(pos);
        // Replays open the replay page with type "1" and the lesson's video id; live lessons open
        // the live room with false for the ppt scene and true for others.
        if ("2".equals(liveData.getStatus())) {
            Intent intent = new Intent(this, OnlineMineActivity.class);
            intent.putExtra("courseData", courseData);
            intent.putExtra("video", liveData.getVideo_id());
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if ("3".equals(liveData.getStatus())) {
            if ("ppt".equals(liveData.getChannel_scene())) {
                PolyvCloudClassHomeActivity.startActivityForLive(this, liveData.getChannelId(), SdkData.BLWS_USERID, false);
            } else {
                PolyvCloudClassHomeActivity.startActivityForLive(this, liveData.getChannelId(), SdkData.BLWS_USERID, true);
            }
        } else {
            ToastUtil.showShort(this, "未开播");
        }
    }

    /**
     * 收起章节：移除其下的课时
     */
    @Override
    public void hide(int groupPosition, int childCount) {
        fold(liveDataList, groupPosition, childCount);
        refresh();
    }

    /**
     * 收起章节：移除其下的课时
     */
    static void fold(List<LiveData> liveDataList, int groupPosition, int childCount) {
        // A zero child count marks the chapter as folded; unfold inserts lessons only while it is
        // zero.
        liveDataList.get(groupPosition).setChild_count(0);
        for (int i = 0; i < childCount; i++) {
            // Example: a chapter at index 2 with 3 lessons removes index 3 three times, dropping
            // the rows that stood at 3, 4 and 5.
            liveDataList.remove(groupPosition + 1);
        }
    }

    /**
     * 展开章节：加载其课时插到章节下
     */
    @Override
    public void selectItem(int pos) {
        unfold(this, liveDataList, pos, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * 加载章节的课时插到章节下（学习页与回放页的列表共用），之后在界面线程运行 done
     */
    static void unfold(final Activity activity, final List<LiveData> liveDataList, int pos, final Runnable done) {
        // The chapter object is kept rather than its index, since the list may change before the
        // reply.
        final LiveData group = liveDataList.get(pos);
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", SPUtil.get(activity, "sp_user_id", ""));
        // The chapter's own id is sent as class_id to fetch its lessons.
        map.put("class_id", group.getId());
        HttpUtil.getInstance().post(HttpData.numPlayList, HttpData.getPlayList, map, new IHttpState() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int numUrl, JSONObject response) {
                final List<LiveData> list = parse(response.optJSONArray("list"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The index is looked up again at reply time; rows may have moved or the
                        // chapter may be gone.
                        int at = liveDataList.indexOf(group);
                        // Inserting only while the count is 0 keeps two quick taps from adding the
                        // lessons twice.
                        if (at >= 0 && group.getChild_count() == 0) {
                            for (int i = 0; i < list.size(); i++) {
                                // Lessons are numbered from 1 in server order, e.g. three lessons
                                // get 1, 2 and 3.
                                list.get(i).setChild(i + 1);
                            }
                            group.setChild_count(list.size());
                            liveDataList.addAll(at + 1, list);
                        }
                        // done runs on success and failure alike, so the caller always redraws.
                        done.run();
                    }
                });
            }

            @Override
            public void onFail(int numUrl, String errorNo, final String strMsg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(activity, strMsg);
                        done.run();
                    }
                });
            }
        });
    }

    /**
     * 课件：已下载则打开，否则下载（显示进度）后打开
     */
    @Override
    public void file(int pos) {
        final LiveData liveData = liveDataList.get(pos);
        // A stored path is used only if that file still exists; otherwise the courseware is
        // fetched again.
        String path = SPUtil.getVideo(this, liveData.getId());
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            open(new File(path));
            return;
        }
        // A single slot for downloads: a second request while one is running is refused with a
        // toast.
        if (downData != null) {
            ToastUtil.showShort(this, "正在下载课件，请稍候");
            return;
        }
        downData = liveData;
        downProgress = 0;
        // Redraws at once so the row shows 0 percent before the first progress callback.
        refresh();
        HttpUtil.getInstance().download(this, liveData.getCourseware(), NormalUtil.tangent(liveData.getCourseware()), new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The path is saved under the lesson id so the next tap opens the file
                        // without downloading.
                        SPUtil.putVideo(OnlinePlayActivity.this, liveData.getId(), file.getAbsolutePath());
                        downData = null;
                        refresh();
                        open(file);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                // Posts only when the percent changed, so repeated equal values don't redraw the
                // list.
                if (progress != downProgress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downProgress = progress;
                            refresh();
                        }
                    });
                }
            }

            @Override
            public void onDownloadFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the slot lets the user try again; nothing is saved for the
                        // lesson.
                        downData = null;
                        refresh();
                        ToastUtil.showShort(OnlinePlayActivity.this, msg);
                    }
                });
            }
        });
    }

    /**
     * 刷新列表，下载中的课时显示进度（行号随展开收起变化）
     */
    private void refresh() {
        // The row is found with indexOf at each redraw because folding and unfolding shift
        // positions; it is -1 when no download runs or the lesson's row is folded away.
        foldAdapter.setNum(downData == null ? -1 : liveDataList.indexOf(downData));
        foldAdapter.setIprogress(downProgress);
        foldAdapter.notifyDataSetChanged();
    }

    private void open(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        // The authority is the package name plus .fileprovider and must match the authority the
        // FileProvider is declared with.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Grants the viewing app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // startActivity throws when no installed app handles the type, so a toast is shown
            // instead.
            ToastUtil.showShort(this, "没有可以打开课件的应用");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_aconlinep_back) {
            finish();
        }
    }
}
