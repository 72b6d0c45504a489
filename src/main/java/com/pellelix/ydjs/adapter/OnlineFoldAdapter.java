/*
 * Binds a flat course list in which status 0 rows are chapters with an expand toggle, and every
 * other status is a lesson row. A lesson row shows a lesson number and a courseware button, plus,
 * depending on status, watch progress with a video cache button, a scheduled time or a
 * placeholder. The host supplies the list through setStrings and handles clicks through the
 * LiveListener it sets (select, file, selectItem, hide). It reports a courseware download in
 * progress through setNum and setIprogress. Cache state lives in SPUtil under one key per channel
 * video id, and the Polyv downloader calls made from lesson rows change it.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener2;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.LiveListener;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.uilts.FileUtil;
import com.pellelix.ydjs.uilts.NormalUtil;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.List;

public class OnlineFoldAdapter extends RecyclerView.Adapter<OnlineFoldAdapter.OnlineViewHolder> {
    private Context context;
    private List<LiveData> strings;
    private LiveListener onlineListener;
    /**
     * num is the row position whose courseware is downloading and iprogress is its percent. The
     * default -1 never equals a layout position, so no row shows a percentage until the host sets
     * one.
     */
    private int num = -1, iprogress;

    public OnlineFoldAdapter(Context context) {
        this.context = context;
    }

    public void setStrings(List<LiveData> strings) {
        this.strings = strings;
    }

    public void setOnlineListener(LiveListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    /**
     * Setting num or iprogress does not redraw anything; the host notifies the adapter so the
     * courseware label picks up the new values.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setIprogress(int iprogress) {
        this.iprogress = iprogress;
    }

    @NonNull
    @Override
    public OnlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fold, parent, false);
        return new OnlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineViewHolder holder, int iPosition) {
        final OnlineViewHolder finalHolder = holder;
        // The row is read by the holder's layout position, not the bound index. The click
        // listeners below read that position again at click time, so they act on the row the
        // holder shows then.
        final LiveData onlineData = strings.get(finalHolder.getLayoutPosition());
        // Any non-zero status makes a lesson row, and status 0 falls to the chapter branch below.
        // Each branch sets the visibility of every view and the background, because holders are
        // reused across rows.
        if (getItemViewType(finalHolder.getLayoutPosition()) != 0) {
            finalHolder.zhang.setVisibility(View.GONE);
            finalHolder.kong.setVisibility(View.VISIBLE);
            finalHolder.down.setVisibility(View.VISIBLE);
            finalHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_fa));
            finalHolder.title.setText("" + onlineData.getName());
            // Lesson number is zero-padded to two digits: 7 shows "07", 12 shows "12". When the
            // number is 0 the label is cleared.
            int child = onlineData.getChild();
            if (child != 0) {
                if (10 > child) {
                    finalHolder.kong.setText("0" + child);
                } else {
                    finalHolder.kong.setText("" + child);
                }
            } else {
                finalHolder.kong.setText("");
            }
            // An empty courseware string, or one for which NormalUtil.tangent returns empty, shows
            // the no-courseware text in hint color. Otherwise, the row at position num shows its
            // download percent. A row with no entry from SPUtil.getVideo for its id offers a
            // download, and a row with an entry offers to open the file.
            final  String courseware =onlineData.getCourseware();
            if (!TextUtils.isEmpty(courseware)){
                if (TextUtils.isEmpty(NormalUtil.tangent(courseware))) {
                    finalHolder.down.setText("暂无课件");
                    finalHolder.down.setTextColor(context.getResources().getColor(R.color.textHint));
                }else if (num == finalHolder.getLayoutPosition()) {
                    finalHolder.down.setText("下载" + iprogress + "%");
                    finalHolder.down.setTextColor(context.getResources().getColor(R.color.text));
                }else if (TextUtils.isEmpty(SPUtil.getVideo(context,onlineData.getId()))) {
                    finalHolder.down.setText("下载课件");
                    finalHolder.down.setTextColor(context.getResources().getColor(R.color.text));
                } else {
                    finalHolder.down.setText("打开课件");
                    finalHolder.down.setTextColor(context.getResources().getColor(R.color.text));
                }
            }else {
                finalHolder.down.setText("暂无课件");
                finalHolder.down.setTextColor(context.getResources().getColor(R.color.textHint));
            }


            //缓存按钮显示
            finalHolder.cache.setVisibility(View.GONE);
            // Both cache views start hidden, and only the status 2 branch shows the cache button
            // again.
            finalHolder.cacheProgress.setVisibility(View.GONE);

            // Status 2 shows watch progress and the cache button, status 1 or 3 shows the
            // scheduled time, and any other lesson status shows the placeholder.
            if ("2".equals(onlineData.getStatus())) {

                String total = onlineData.getTotal();
                String record = onlineData.getRecord();
                // A missing value or a total of "0" shows 0%, which also keeps the division below
                // from dividing by zero.
                if (TextUtils.isEmpty(total)||TextUtils.isEmpty(record)||"0".equals(total)){
                    finalHolder.bar.setProgress(0);
                    finalHolder.progress.setText("观看0%");
                }else {
                    // The percent is an integer and truncates: record 45 of total 120 gives 4500 /
                    // 120 = 37. Both values must be numeric strings.
                    int progress = (Integer.valueOf(record)*100)/Integer.valueOf(total);
                    finalHolder.bar.setProgress(progress);
                    finalHolder.progress.setText("观看" + progress + "%");
                }

                finalHolder.time.setVisibility(View.GONE);
                finalHolder.go.setVisibility(View.VISIBLE);
                finalHolder.progress.setVisibility(View.VISIBLE);
                finalHolder.bar.setVisibility(View.VISIBLE);
                finalHolder.no.setVisibility(View.GONE);

                // The presence of this key, one per channel video id, marks the video as cached;
                // its stored value is never read here.
                final String cachedKey = "sp_course_cached_"+onlineData.getChannel_vid();
                //缓存文件
                finalHolder.cache.setVisibility(View.VISIBLE);
                // For a cached video, the button shows the delete icon and asks for confirmation
                // before removing the downloaded video and its key.
                if (SPUtil.contains(context,cachedKey)){
                    finalHolder.cache.setText("已缓存");
                    Drawable drawable = ContextCompat.getDrawable(context,R.mipmap.icon_del);
                    // setCompoundDrawables needs explicit bounds, so the icon is sized to its own
                    // minimum width and height.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    finalHolder.cache.setCompoundDrawables(null,null,drawable,null);
                    finalHolder.cache.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog.Builder(context)
                                    .setTitle("确认删除缓存？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                           // Deletes the local copy, switches this holder's button
                                           // back to the cache icon, drops the key, and redraws
                                           // all rows so the next bind reads the new state.
                                           PolyvDownloaderManager.clearPolyvDownload(onlineData.getChannel_vid(),1).deleteVideo();
                                           finalHolder.cache.setText("缓存");
                                            Drawable drawableCache = ContextCompat.getDrawable(context,R.mipmap.icon_cache);
                                            drawableCache.setBounds(0,0,drawableCache.getMinimumWidth(),drawableCache.getMinimumHeight());
                                            finalHolder.cache.setCompoundDrawables(null,null,drawableCache,null);
                                            SPUtil.remove(context,cachedKey);
                                           notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        }
                    });
                }else {
                    // For an uncached video, a click starts a Polyv download for this video and
                    // marks the button as caching. The listener then updates this holder as bytes
                    // arrive.
                    finalHolder.cache.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(onlineData.getChannel_vid(),1,0);
                            downloader.setPolyvDownloadProressListener2(new IPolyvDownloaderProgressListener2() {
                                @Override
                                public void onDownload(long current, long total) {
                                    Log.d("wer", "onDownload: "+current+"-"+total);
                                    finalHolder.cacheProgress.setVisibility(View.VISIBLE);
                                    // Shows the bytes received over the total, each formatted by
                                    // FileUtil.FormetFileSize.
                                    finalHolder.cacheProgress.setText(FileUtil.FormetFileSize(current)+"/"+FileUtil.FormetFileSize(total));
                                }

                                @Override
                                public void onDownloadSuccess(int length) {
                                    // On success, the item's type becomes 1 and the button
                                    // switches to the delete icon. The key is also stored, so
                                    // later binds take the cached branch.
                                    onlineData.setType(1);

                                    finalHolder.cache.setText("已缓存");
                                    finalHolder.cacheProgress.setVisibility(View.GONE);
                                    Drawable drawableCache = ContextCompat.getDrawable(context,R.mipmap.icon_del);
                                    drawableCache.setBounds(0,0,drawableCache.getMinimumWidth(),drawableCache.getMinimumHeight());
                                    finalHolder.cache.setCompoundDrawables(null,null,drawableCache,null);
                                    Toast.makeText(context,"视频缓存成功",Toast.LENGTH_SHORT).show();
                                    SPUtil.put(context,cachedKey,"1");
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onDownloadFail(@NonNull PolyvDownloaderErrorReason reason) {
                                    Log.d("wer", "onDownloadFail: "+reason.toString());
                                    // On failure, only the progress text is hidden; the caching
                                    // text set at start stays and no key is written.
                                    Toast.makeText(context,"视频暂无下载路径",Toast.LENGTH_SHORT).show();
                                    finalHolder.cacheProgress.setVisibility(View.GONE);
                                }
                            });
                                // The caching text is set right after start and stays until the
                                // success callback or a redraw changes it.
                                downloader.start(context);
                            finalHolder.cache.setText("缓存中");

                        }
                    });
                }


            } else if ("3".equals(onlineData.getStatus()) || "1".equals(onlineData.getStatus())) {
                // The start is formatted with the date and a trailing dash and the end with hours
                // and minutes only, joined as one range. When the start is empty, the view keeps
                // whatever text it already had.
                if (!TextUtils.isEmpty(onlineData.getTime_start())) {
                    finalHolder.time.setText(NormalUtil.time2Date(onlineData.getTime_start(), "yyyy-MM-dd  HH:mm-") + NormalUtil.time2Date(onlineData.getTime_end(), "HH:mm"));
                }
                finalHolder.time.setVisibility(View.VISIBLE);
                finalHolder.go.setVisibility(View.VISIBLE);
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.bar.setVisibility(View.GONE);
                finalHolder.no.setVisibility(View.GONE);

            } else {

                // Any other lesson status hides the time, play button, progress text and bar, and
                // shows the placeholder.
                finalHolder.time.setVisibility(View.GONE);
                finalHolder.go.setVisibility(View.GONE);
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.bar.setVisibility(View.GONE);
                finalHolder.no.setVisibility(View.VISIBLE);
            }
            // The play button and the title both call select with the current layout position.
            // Each needs a listener to be set and the position to still be inside the list.
            finalHolder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlineListener != null && getItemCount() > finalHolder.getLayoutPosition()) {
                        onlineListener.select(finalHolder.getLayoutPosition());
                    }
                }
            });
            finalHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlineListener != null && getItemCount() > finalHolder.getLayoutPosition()) {
                        onlineListener.select(finalHolder.getLayoutPosition());
                    }
                }
            });

            // A courseware click calls file only when the courseware string itself is non-empty,
            // in addition to the listener and position checks.
            finalHolder.down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlineListener != null && getItemCount() > finalHolder.getLayoutPosition() && !TextUtils.isEmpty(courseware)) {
                        onlineListener.file(finalHolder.getLayoutPosition());
                    }
                }
            });
        } else {
            // In a chapter row, the title is replaced only when the name is non-empty; otherwise
            // the view keeps its current text.
            if (!TextUtils.isEmpty(onlineData.getName())) {
                finalHolder.title.setText(onlineData.getName());
            }

            finalHolder.time.setVisibility(View.GONE);
            finalHolder.zhang.setVisibility(View.VISIBLE);
            finalHolder.go.setVisibility(View.GONE);
            finalHolder.kong.setVisibility(View.GONE);
            finalHolder.progress.setVisibility(View.GONE);
            finalHolder.bar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE hides the courseware label but keeps its space in the
            // layout.
            finalHolder.down.setVisibility(View.INVISIBLE);
            finalHolder.no.setVisibility(View.GONE);

            finalHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));
            // The toggle's selected state follows child_count: 0 shows it unselected, and any
            // other count shows it selected.
            if (onlineData.getChild_count() == 0) {
                finalHolder.zhang.setSelected(false);
            } else {
                finalHolder.zhang.setSelected(true);
            }

            //隐藏掉缓存
            finalHolder.cache.setVisibility(View.GONE);
            finalHolder.cacheProgress.setVisibility(View.GONE);

            // With a listener set, an unselected toggle whose child_count is 0 becomes selected
            // and calls selectItem. Otherwise the toggle becomes unselected and, when child_count
            // is non-zero, calls hide with the position and that count. Without a listener, a
            // click does nothing.
            finalHolder.zhang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onlineListener != null) {
                        if (!finalHolder.zhang.isSelected() && onlineData.getChild_count() == 0) {
                            finalHolder.zhang.setSelected(true);
                            onlineListener.selectItem(finalHolder.getLayoutPosition());
                        } else {
                            finalHolder.zhang.setSelected(false);
                            if (onlineData.getChild_count() != 0)
                                onlineListener.hide(finalHolder.getLayoutPosition(), onlineData.getChild_count());
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the status parsed as an integer, so each status value gets its own pool
        // of holders, all inflated from item_fold. A status that is not a number throws
        // NumberFormatException.
        return Integer.valueOf(strings.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return strings!=null?strings.size():0;
    }

    /**
     * Holds every view of item_fold, and onBindViewHolder decides which ones show for the row
     * kind.
     */
    class OnlineViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, kong, progress, down,no,cache,cacheProgress;
        private ImageView go, zhang;
        private ProgressBar bar;

        public OnlineViewHolder(View view) {
            super(view);
            go = view.findViewById(R.id.iv_itemplay_go);
            title = view.findViewById(R.id.tv_itonline_title);
            cache = view.findViewById(R.id.tv_cache);
            cacheProgress = view.findViewById(R.id.tv_cache_progress);
            time = view.findViewById(R.id.tv_itonline_time);
            zhang = view.findViewById(R.id.iv_itemplay_zhang);
            kong = view.findViewById(R.id.v_itlive_kong);
            progress = view.findViewById(R.id.tv_itfold_progress);
            bar = view.findViewById(R.id.pb_itfold_bar);
            down = view.findViewById(R.id.tv_donwload);
            no = view.findViewById(R.id.tv_itfold_no);
        }
    }
}
