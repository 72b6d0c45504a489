/*
 * Shows the sections of one exam as a list. Each row has a title, one of four icons used in turn,
 * and a button that opens LibZhangDetailActivity for that section. The host supplies the list
 * through setLibSectionDatas and the exam name through setExamName, and both should be set before
 * rows are bound or clicked. Replacing the list does not refresh the view by itself.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.LibSectionData;
import com.pellelix.ydjs.lib.LibZhangDetailActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibSectionAdapter extends RecyclerView.Adapter<LibSectionAdapter.LibZhangViewHolder> {
    private Context context;
    private List<LibSectionData> libSectionDatas;
    private String examName;
    /**
     * The four row icons are used in turn by position: position 5 takes index 5 % 4 = 1, so rows
     * repeat the icons in order.
     */
    private int[] iconIds = {R.mipmap.mi_jie0,R.mipmap.mi_jie1,R.mipmap.mi_jie2,R.mipmap.mi_jie3};

    public LibSectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * This only swaps the reference, so the caller must notify the adapter to redraw. A null list
     * makes getItemCount return 0.
     */
    public void setLibSectionDatas(List<LibSectionData> libSectionDatas) {
        this.libSectionDatas = libSectionDatas;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    @Override
    public LibZhangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without attaching to the parent, because RecyclerView attaches it
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_lib_section,parent,false);
        return new LibZhangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibZhangViewHolder holder, final int i) {
        final LibSectionData libSectionData = libSectionDatas.get(i);
        holder.title.setText(libSectionData.getTitle());
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the list was replaced, so the captured position is
                // checked against the current list before it is used.
                if (libSectionDatas != null && i < libSectionDatas.size()){
                    // Gathers the course selections stored through SPUtil, each read with an empty
                    // default, together with the exam name and this section's title under fixed
                    // keys. examName is null here if setExamName was never called.
                    Map<String,String> ptData = new HashMap<>();
                    ptData.put("stage",String.valueOf(SPUtil.get(context,"sp_course_name","")));
                    ptData.put("sub",String.valueOf(SPUtil.get(context,"sp_course_oname","")));
                    ptData.put("subject",String.valueOf(SPUtil.get(context,"sp_course_rname","")));
                    ptData.put("province",String.valueOf(SPUtil.get(context,"sp_course_tname","")));
                    ptData.put("level",String.valueOf(SPUtil.get(context,"sp_exam_subject","")));
                    ptData.put("category",String.valueOf(SPUtil.get(context,"sp_exam_category","")));
                    ptData.put("exam",examName);
                    ptData.put("chapter",libSectionData.getTitle());
                    Intent intent = new Intent(context,LibZhangDetailActivity.class);
                    intent.putExtra("exam_id",libSectionData.getMockexam_id());
                    intent.putExtra("chapter_id",libSectionData.getId());
                    intent.putExtra("title",libSectionData.getTitle());
                    context.startActivity(intent);
                }
            }
        });

        Glide.with(context).load(context.getDrawable(iconIds[i%4])).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return libSectionDatas!=null?libSectionDatas.size():0;
    }

    class LibZhangViewHolder extends RecyclerView.ViewHolder {
        private TextView title,btn;
        private ImageView icon;

        public LibZhangViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_itLibSection_title);
            icon = view.findViewById(R.id.tv_itLibSection_img);
            btn = view.findViewById(R.id.tv_itLibSection_btn);
        }
    }
}
