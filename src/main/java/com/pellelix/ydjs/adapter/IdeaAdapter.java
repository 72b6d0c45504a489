/*
 * Shows a list of IdeaData entries as rows of time, info text and an image, and turns a tap on a
 * row into navigation chosen by the entry's state string. The list is handed in through setStrings
 * and read directly by getItemCount and onBindViewHolder, so a caller that replaces it must notify
 * the adapter itself. Each bind loads the image with Glide and attaches a click listener that
 * captures the entry and its position at that moment.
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
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.data.IdeaData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.util.List;

public class IdeaAdapter extends RecyclerView.Adapter<IdeaAdapter.IdeaViewHolder>{

    /**
     * Used both to inflate rows and to start activities; the state "4" branch casts it to
     * AppCompatActivity, so it must be one for that branch to run.
     */
    private Context context;
    /**
     * Null until setStrings is called; getItemCount then reports zero, so no row is bound.
     */
    private List<IdeaData> items;

    public IdeaAdapter(Context context){
        this.context=context;
    }
    public void setStrings(List<IdeaData> strings){
        this.items=strings;
    }
    @Override
    public IdeaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_idea,parent,false);
        return new IdeaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final IdeaViewHolder holder, final int position) {

        final IdeaData ideaData=items.get(position);
        holder.time.setText(ideaData.getJpush_time());
        holder.info.setText(ideaData.getJpush_info());
        // If loading jpush_img fails, Glide falls back to the local placeholder drawable
        // mi_itemcollect_bookdf.
        Glide.with(context).load(ideaData.getJpush_img()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time, so this check skips the tap when the
                // list has since been replaced by a shorter one or set to null.
                if (items != null && position < items.size()) {
                    // State "1" opens the link in a web page, "2" opens a course list with the
                    // link sent as the id, "3" sends the link as courseData, and "4" starts a live
                    // view; any other state, including null, does nothing.
                    if ("1".equals(ideaData.getState())) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("webViewTitle", ideaData.getTitle());
                        intent.putExtra("webViewUrl", ideaData.getJpush_link());
                        context.startActivity(intent);
                    } else if ("2".equals(ideaData.getState())) {
                        Intent intent = new Intent(context, CourseListActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("title", ideaData.getTitle());
                        intent.putExtra("id", ideaData.getJpush_link());
                        context.startActivity(intent);
                    } else if ("3".equals(ideaData.getState())) {
                        Intent intent = new Intent(context, OnlineClassActivity.class);
                        intent.putExtra("courseData", ideaData.getJpush_link());
                        context.startActivity(intent);
                    } else if ("4".equals(ideaData.getState())) {
                        // The last argument is false only for channel scene "ppt" and true for
                        // every other scene, including null.
                        if ("ppt".equals(ideaData.getChannel_scene())){
                            PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,ideaData.getJpush_link(), SdkData.BLWS_USERID,false);

                        }else {
                            PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,ideaData.getJpush_link(), SdkData.BLWS_USERID,true);
                        }
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class IdeaViewHolder extends RecyclerView.ViewHolder {
        private TextView time,info;
        private ImageView photo;
        public IdeaViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_itemidea_time);
            info=itemView.findViewById(R.id.tv_acideat_info);
            photo=itemView.findViewById(R.id.iv_acIdeat_photo);
        }
    }
}
