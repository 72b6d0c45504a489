/*
 * Lists exams, and each row shows the title, a suggested-duration label in minutes and a go
 * button. The button opens LibSectionActivity with that exam's title and id. The list is supplied
 * through setStrings, which swaps the reference without notifying, so the caller refreshes the
 * view afterwards.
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
import com.pellelix.ydjs.lib.LibSectionActivity;

import java.util.List;

public class LibZhangAdapter extends RecyclerView.Adapter<LibZhangAdapter.LibZhangViewHolder> {
    private Context context;
    /**
     * Exam rows in display order; getItemCount treats null as an empty list.
     */
    private List<ExamData> strings;

    public LibZhangAdapter(Context context) {
        this.context = context;
    }

    public void setStrings(List<ExamData> strings) {
        this.strings = strings;
    }

    @Override
    public LibZhangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_lib_zhang,parent,false);
        return new LibZhangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibZhangViewHolder holder, final int iPosition) {
        final ExamData data = strings.get(iPosition);
        holder.title.setText(data.getTitle());
        // The duration sits between a suggested-time caption and the minutes unit, so a duration
        // of 45 reads as a suggested time of 45 minutes.
        holder.time.setText("建议时间："+data.getDuration()+"分钟");
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click landing after the list shrank, so the captured position
                // still points at a row that exists.
                if (getItemCount() > iPosition){
                    Intent intent = new Intent(context,LibSectionActivity.class);
                    intent.putExtra("examTitle",data.getTitle());
                    intent.putExtra("examId",data.getId());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return strings!=null?strings.size():0;
    }

    class LibZhangViewHolder extends RecyclerView.ViewHolder {
        private TextView title,time,go;

        public LibZhangViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_itlibzhang_title);
            time = view.findViewById(R.id.tv_itlibzhang_time);
            go = view.findViewById(R.id.tv_itlibz_gp);
        }
    }
}
