/*
 * Renders a list of viewing records in a RecyclerView. Each row shows a course name, the last
 * watched video, a formatted creation time, a cover image and two progress percentages: one by
 * lessons and one by play time. The list is handed in through setStrings and read on every bind,
 * so callers set it before asking the adapter to refresh. Tapping a row starts two activities in
 * turn, both given the record's id.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.OnlineMineActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.custom.RoundImageView;
import com.pellelix.ydjs.data.RecorData;
import com.pellelix.ydjs.uilts.NormalUtil;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder>{

    private Context context;
    /**
     * Records to show; null until setStrings is called, which getItemCount treats as an empty
     * list.
     */
    private List<RecorData> strings;

    public RecordAdapter(Context context){
        this.context = context;
    }

    public void setStrings(List<RecorData> strings) {
        this.strings = strings;
    }

    @Override
    public RecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record,parent,false);
        return new RecordAdapter.RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordAdapter.RecordViewHolder holder, int position) {
        // Looks up the record by the holder's layout position rather than the position parameter
        // passed in.
        final RecorData recordData = strings.get(holder.getLayoutPosition());
        holder.title.setText(recordData.getName());
        holder.name.setText("上次观看："+recordData.getVideo_name());
        holder.time.setText(NormalUtil.timestamp2Date(recordData.getCreatedTime()));
        // Glide loads the cover into the rounded image; if that load fails, the error request
        // shows the default book drawable instead.
        Glide.with(context).load(recordData.getApp_img_2()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.photo);

        String chapterSize = recordData.getCount(); //(课程总课时)
        String learnCount = recordData.getVideo();//(已学习课时)

        // Empty strings or a total of "0" fall back to 0%, so the division below never divides by
        // zero.
        if (TextUtils.isEmpty(chapterSize) || TextUtils.isEmpty(learnCount) || "0".equals(chapterSize)){

            holder.course.setText("0%");
            holder.bar.setProgress(0);

        }else{

            // Integer percentage of lessons learned, truncated toward zero: 3 of 7 gives 300 / 7 =
            // 42. Both strings are parsed with Integer.valueOf, so they must hold plain integers.
            int size = (Integer.valueOf(learnCount)*100)/(Integer.valueOf(chapterSize));
            holder.course.setText(size+"%");
            holder.bar.setProgress(size);

        }

        String allTime = recordData.getDuration(); //（课程总时长）
        String learnTime = recordData.getPlayDuration(); //（已学习时长）

        // Same guard and formula as the lesson progress, applied to play time against total
        // duration; for example 90 of 360 gives 9000 / 360 = 25%.
        if (TextUtils.isEmpty(allTime) || TextUtils.isEmpty(learnTime) || "0".equals(allTime)){

            holder.study.setText("0%");
            holder.bars.setProgress(0);

        }else{

            int size = (Integer.valueOf(learnTime)*100)/(Integer.valueOf(allTime));
            holder.study.setText(size+"%");
            holder.bars.setProgress(size);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the play screen first and then a second screen that also gets the video
                // id and type "1". Both intents use the same "courseData" key for the record id.
                Intent intent = new Intent(context, OnlinePlayActivity.class);
                intent.putExtra("courseData", recordData.getId());
                context.startActivity(intent);

                Intent intent2 = new Intent(context, OnlineMineActivity.class);
                intent2.putExtra("courseData",recordData.getId());
                intent2.putExtra("video",recordData.getVideo_id());
                intent2.putExtra("type","1");
                context.startActivity(intent2);


            }
        });

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so the view shows nothing instead of
        // failing.
        return strings==null?0:strings.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private TextView name;
        private TextView time;

        private TextView course;
        private ProgressBar bar;

        private ProgressBar bars;
        private TextView study;

        private RoundImageView photo;

        public RecordViewHolder(View itemView) {
            super(itemView);

            this.title = itemView.findViewById(R.id.tv_itrecord_title);
            this.time = itemView.findViewById(R.id.iv_itrecord_time);
            this.name = itemView.findViewById(R.id.iv_itrecord_name);

            this.photo = itemView.findViewById(R.id.iv_itrecord_img);
            this.course = itemView.findViewById(R.id.tv_itrecord_course);
            this.study = itemView.findViewById(R.id.tv_itrecord_study);

            this.bar = itemView.findViewById(R.id.pb_itfold_bar);
            this.bars = itemView.findViewById(R.id.pb_itfold_bars);

        }
    }
}
