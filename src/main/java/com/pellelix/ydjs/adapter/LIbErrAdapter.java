/*
 * Lists ExamErrData records with a title and a formatted used time, and gives each row one button
 * whose action depends on a shared state string. When setState has stored the literal "删除" and a
 * LibCardListener is registered, the button reports the row's position to that listener; otherwise
 * it opens LibAnayzeDetailActivity for the record. The setters only store values, so the owner
 * must refresh the list after calling them.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.ExamErrData;
import com.pellelix.ydjs.lib.LibAnayzeDetailActivity;
import com.pellelix.ydjs.lib.LibCardListener;

import java.util.List;

public class LIbErrAdapter extends RecyclerView.Adapter<LIbErrAdapter.LibZhenViewHolder>  {

    private Context context;
    private List<ExamErrData> items;
    /**
     * Also used as the button text when non-empty, so the label shown and the click behaviour come
     * from the same value.
     */
    private String state;
    private LibCardListener libCardListener;

    public LIbErrAdapter(Context context){
        this.context=context;
    }

    public void setStrings(List<ExamErrData> strings){
        this.items=strings;
    }

    public void setState(String s){
        this.state=s;
    }

    public void setLibCardListener(LibCardListener libCardListener) {
        this.libCardListener = libCardListener;
    }

    @Override
    public LibZhenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_lib_err,parent,false);
        return new LibZhenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibZhenViewHolder holder, final int position) {

        final ExamErrData data=items.get(position);
        holder.title.setText(data.getTitle());
        // usedtime must parse as an integer; it is divided by 1000 and split into minutes and
        // zero-padded seconds, so "125000" gives 125, which shows as 2:05.
        long totalSeconds=Integer.valueOf(data.getUsedtime())/1000;
        long seconds=totalSeconds%60;
        String time="";
        if (seconds<10){
            time=(totalSeconds/60)+":"+"0"+seconds;
        }else {
            time=(totalSeconds/60)+":"+seconds;
        }
        holder.info.setText("所用时间："+time);
       // An empty or null state leaves the button with the text from its layout.
       if (!TextUtils.isEmpty(state)){
           holder.go.setText(state);
       }
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a position captured at bind time that lies past the end of a list
                // replaced later.
                if (items != null && position < items.size()) {
                    if ("删除".equals(state) && libCardListener!=null){
                        libCardListener.selector(position);
                    }else {
                        // Reached for any state other than "删除", and also for "删除" when no
                        // listener is set; the detail screen gets the mock exam id and chapter id
                        // of this row.
                        Intent intent=new Intent(context,LibAnayzeDetailActivity.class);
                        intent.putExtra("mockexam_id",data.getMockexam_id());
                        intent.putExtra("chapter_id",data.getChapter_id());
                        context.startActivity(intent);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class LibZhenViewHolder extends RecyclerView.ViewHolder {
        private TextView title,info,go;
        public LibZhenViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.it_libErr_title);
            info=itemView.findViewById(R.id.it_libErr_info);
            go=itemView.findViewById(R.id.tv_itlibz_gp);
        }
    }
}
