/*
 * Shows teachers as rows with a portrait, a name and a plain-text introduction. The caller sets
 * the list with setTeacherDataList before rows are bound. A null entry is skipped entirely, so its
 * recycled row keeps whatever the previous item put in it.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easefun.polyv.thirdpart.blankj.utilcode.util.StringUtils;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.custom.CustomImageView;
import com.pellelix.ydjs.data.TeacherData;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {

    private Context context;
    private List<TeacherData> teacherDataList;

    public TeacherAdapter(Context context){

        this.context = context;
    }

    public void setTeacherDataList(List<TeacherData> teacherDataList) {
        this.teacherDataList = teacherDataList;
    }

    @NonNull
    @Override
    public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher,parent,false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
        final TeacherData data = teacherDataList.get(position);
        if (data!=null){

            holder.name.setText(""+data.getAdmin_name());
            // An empty introduction clears the view.
            if (!StringUtils.isEmpty(data.getAdmin_introduce())){

                // The introduction is stored as HTML. Html.fromHtml parses the tags,
                // String.valueOf keeps only the text, and trim drops surrounding whitespace, so
                // "<p> Hi </p>" shows as "Hi".
                holder.info.setText(String.valueOf(Html.fromHtml(data.getAdmin_introduce())).trim());

            }else {
                holder.info.setText("");
            }

            // Glide loads the portrait into the custom image view; a failed load shows the default
            // book drawable instead.
            Glide.with(context).load(""+data.getAdmin_portrait()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))) .into(holder.photo);

        }

    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows.
        return teacherDataList!=null?teacherDataList.size():0;
    }

    class TeacherViewHolder extends RecyclerView.ViewHolder{

        private CustomImageView photo;
        private TextView name;
        private TextView info;

        public TeacherViewHolder(View itemView) {
            super(itemView);

            this.photo = itemView.findViewById(R.id.iv_itTeacher_photo);
            this.name = itemView.findViewById(R.id.tv_itTeacher_name);
            this.info = itemView.findViewById(R.id.tv_itTeacher_info);

        }
    }
}
