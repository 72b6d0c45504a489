/*
 * Lists ExamData entries with a title and a suggested duration in minutes, and opens
 * LibZhenDetailActivity for an entry when its go button is tapped. The detail screen receives the
 * duration, title, id and category of the tapped entry as extras. Each tap also assembles a map
 * from stored SPUtil course and exam selections; the sp_exam_subject and sp_exam_category keys are
 * the ones LibAdapter writes before opening these lists.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.ExamData;
import com.pellelix.ydjs.lib.LibZhenDetailActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LIbZhenAdapter extends RecyclerView.Adapter<LIbZhenAdapter.LibZhenViewHolder> {

    private Context context;
    /**
     * Null until setStrings runs; getItemCount treats that as an empty list.
     */
    private List<ExamData> items;

    public LIbZhenAdapter(Context context){
        this.context=context;
    }
    public void setStrings(List<ExamData> strings){
        this.items=strings;
    }
    @Override
    public LibZhenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_lib_zhang,parent,false);
        return new LibZhenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibZhenViewHolder holder, final int position) {

        final ExamData data=items.get(position);
        holder.title.setText(data.getTitle());
        // The duration is shown as returned by getDuration, with no conversion.
        holder.time.setText("建议时间："+data.getDuration()+"分钟");
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount returns 0 for a null list, so this one check covers both a missing
                // list and a position captured before the list shrank.
                if (getItemCount() > position) {
                    Map<String,String> map=new HashMap<>();
                    map.put("stage",String.valueOf(SPUtil.get(context,"sp_course_name","")));
                    map.put("sub",String.valueOf(SPUtil.get(context,"sp_course_oname","")));
                    map.put("subject",String.valueOf(SPUtil.get(context,"sp_course_rname","")));
                    map.put("province",String.valueOf(SPUtil.get(context,"sp_course_tname","")));
                    map.put("level",String.valueOf(SPUtil.get(context,"sp_exam_subject","")));
                    map.put("category",String.valueOf(SPUtil.get(context,"sp_exam_category","")));
                    map.put("exam",data.getTitle());
                    Intent intent=new Intent(context,LibZhenDetailActivity.class);
                    // The category extra comes from the entry itself, not from the
                    // sp_exam_category preference read above.
                    intent.putExtra("examTime",data.getDuration());
                    intent.putExtra("examTitle",data.getTitle());
                    intent.putExtra("examId",data.getId());
                    intent.putExtra("category",data.getCategory());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class LibZhenViewHolder extends RecyclerView.ViewHolder {
        private TextView title,time,go;
        public LibZhenViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_itlibzhang_title);
            time=itemView.findViewById(R.id.tv_itlibzhang_time);
            go=itemView.findViewById(R.id.tv_itlibz_gp);
        }
    }
}
