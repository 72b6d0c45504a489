/*
 * Shows one row per recent entry, with no header, and turns each row into a launcher for replay or
 * live viewing depending on the entry's status. setStrings stores the list by reference and does
 * not notify the RecyclerView. The row's label and its tap action both depend on the same status
 * string.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.OnlineMineActivity;
import com.pellelix.ydjs.data.RecentData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.util.List;

public class CourseLastAdapter extends RecyclerView.Adapter<CourseLastAdapter.CourseViewHolder> {
    private Context context;
    private List<RecentData> recents;
    public CourseLastAdapter(Context context) {
        this.context=context;
    }

    /**
     * A null list makes getItemCount return zero, so RecyclerView has no rows to bind.
     */
    public void setStrings(List<RecentData> recents) {
        this.recents = recents;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_last,parent,false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        RecentData courseData = recents.get(position);
        String status = courseData.getStatus();
        // The click uses the entry, status and position captured at bind time. Status "2" opens
        // the replay screen with the class id, video id and type "2", status "3" opens the live
        // channel, and any other status does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recents!=null&&position<getItemCount()){
                    if ("2".equals(status)){
                        Intent intent=new Intent(context, OnlineMineActivity.class);
                        intent.putExtra("courseData",courseData.getClass_id());
                        intent.putExtra("video",courseData.getVideo_id());
                        intent.putExtra("type","2");
                        context.startActivity(intent);
                    }else if ("3".equals(status)){
                        // Only a "ppt" scene passes false; any other scene, null included, passes
                        // true. The cast requires the context to be an AppCompatActivity.
                        if ("ppt".equals(courseData.getChannel_scene())){
                            PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,courseData.getChannelId(),SdkData.BLWS_USERID,false);
                        }else {
                        PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,courseData.getChannelId(),SdkData.BLWS_USERID,true);
                        }
                    }
                }
            }
        });
        Glide.with(context).load(courseData.getApp_img_1()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.photo);
        holder.title.setText(courseData.getName());
        holder.time.setText(courseData.getDate());
        // Statuses "2" and "3" are the ones the tap handles, so they show 观看 with the selected
        // state on; every other status shows 未开播 with it off.
        if ("2".equals(status)||"3".equals(status)){
            holder.change.setText("观看");
            holder.change.setSelected(true);
        }else {
            holder.change.setText("未开播");
            holder.change.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        int num=0;
        if (recents!=null){
            num=recents.size();
        }
        return num;
    }
    class CourseViewHolder extends RecyclerView.ViewHolder{
        private ImageView photo;
        private TextView title;
        private TextView time;
        private TextView change;
        CourseViewHolder(View view) {
            super(view);
            photo=view.findViewById(R.id.iv_itcourse_photo);
            title=view.findViewById(R.id.tv_itcourse_title);
            time=view.findViewById(R.id.tv_itlast_time);
            change=view.findViewById(R.id.tv_ithomeh_change);
        }
    }
}
