/*
 * Binds one course per row in the item_coruse layout, the same course row CourseHomeAdapter draws
 * below its header. There is no header here, so adapter position equals list index. Each bind
 * fills the title, buyer count, summary, cover, tag, price and up to four teacher slots, then
 * attaches a click that opens a list, class or play screen chosen from class_size and whether.
 * setStrings stores the list by reference without notifying the RecyclerView.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.data.TeacherData;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.Holder> {
    private Context context;
    private List<CourseData> courses;
    public CourseListAdapter(Context context) {
        this.context=context;
    }
    /**
     * A null list yields zero rows. The list is read at bind and click time, so changes to it
     * appear after the next bind.
     */
    public void setStrings(List<CourseData> courses) {
        this.courses = courses;
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_coruse,parent,false);
        return new Holder(view);
    }
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position maps straight to the list index, so position 0 binds courses.get(0).
        CourseData courseData = courses.get(position);
        holder.title.setText(courseData.getName());
        // The buyer count is set only for class_size "0" or "1". Other values clear the view.
        if ("0".equals(courseData.getClass_size())||"1".equals(courseData.getClass_size())){
            holder.num.setText(courseData.getSum_price()+"人购买");
        }else {
            holder.num.setText("");
        }
        holder.info.setText(courseData.getName_main());
        // Glide shows the default book drawable if the cover fails to load.
        Glide.with(context).load(courseData.getApp_img_1()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.right);
        String table=courseData.getLabel();
        // A null or empty label hides the tag. A non-empty label makes it visible again, because a
        // recycled holder may still be GONE from a previous bind.
        if (TextUtils.isEmpty(table)){
            holder.table.setVisibility(View.GONE);
        }else {
            holder.table.setText(table);
            holder.table.setVisibility(View.VISIBLE);
        }
        // whether "0" shows a price: 免费 when price is "0", otherwise ¥ followed by section_price.
        // Any other whether value, null included, shows 已购买. The free test reads price, while the
        // amount shown comes from section_price.
        if ("0".equals(courseData.getWhether())){
            if ("0".equals(courseData.getPrice())){
                holder.money.setText("免费");
            }else {
                holder.money.setText("¥"+courseData.getSection_price());
            }
        }else {
            holder.money.setText("已购买");
        }
        List<TeacherData> teach = courseData.getTeach();
        // There are only four slots. With six teachers the first four show; with two, slots 2 and
        // 3 are hidden. A null or empty list hides all four slots.
        if (teach!=null&&teach.size()>0){
            for (int i=0;i<4;i++){
                if (i<teach.size()){
                    TeacherData teacherData = teach.get(i);
                    holder.ts.get(i).setText(teacherData.getAdmin_name());
                    Glide.with(context).load(teacherData.getAdmin_portrait()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.iv.get(i));
                    holder.fl.get(i).setVisibility(View.VISIBLE);
                }else {
                    holder.fl.get(i).setVisibility(View.GONE);
                }
            }
        }else {
            for (int i=0;i<4;i++){
                holder.fl.get(i).setVisibility(View.GONE);
            }
        }
        // The click reuses the CourseData and position captured at bind time. The guard only
        // checks that the list is non-null and that the position is still below getItemCount.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (courses!=null&&position<getItemCount()){
                    // class_size "2" takes priority over whether: such a course opens
                    // CourseListActivity as type "1" with its name and id. Otherwise whether "0"
                    // opens OnlineClassActivity and any other value opens OnlinePlayActivity, each
                    // with the course id.
                    if ("2".equals(courseData.getClass_size())){
                        Intent intent=new Intent(context, CourseListActivity.class);
                        intent.putExtra("type","1");
                        intent.putExtra("title",courseData.getName());
                        intent.putExtra("id",courseData.getId());
                        context.startActivity(intent);
                    }else if ("0".equals(courseData.getWhether())){
                        Intent intent=new Intent(context, OnlineClassActivity.class);
                        intent.putExtra("courseData",courseData.getId());
                        context.startActivity(intent);
                    }else {
                        Intent intent=new Intent(context, OnlinePlayActivity.class);
                        intent.putExtra("courseData",courseData.getId());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        int num=0;
        if (courses!=null){
            num=courses.size();
        }
        return num;
    }
    class Holder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView num;
        private TextView money;
        private ImageView right;
        private TextView info;
        private TextView table;
        /**
         * Parallel lists filled in slot order one to four: index i of fl, iv and ts belongs to the
         * same teacher slot, and the bind loops expect exactly four entries.
         */
        private List<FrameLayout> fl=new ArrayList<>();
        private List<ImageView> iv=new ArrayList<>();
        private List<TextView> ts=new ArrayList<>();
        Holder(View view) {
            super(view);
            title=view.findViewById(R.id.tv_itcourse_title);
            num=view.findViewById(R.id.tv_itcourse_num);
            money=view.findViewById(R.id.tv_itcourse_money);
            info=view.findViewById(R.id.tv_itcourse_info);
            table=view.findViewById(R.id.tv_itcourse_table);
            right=view.findViewById(R.id.iv_itcourse_right);
            fl.add((FrameLayout) view.findViewById(R.id.fl_itcourse_teachone));
            iv.add ((ImageView)view.findViewById(R.id.iv_itcourse_imgone));
            ts.add((TextView) view.findViewById(R.id.tv_itcourse_textone));
            fl.add((FrameLayout) view.findViewById(R.id.fl_itcourse_teachtwo));
            iv.add ((ImageView)view.findViewById(R.id.iv_itcourse_imgtwo));
            ts.add((TextView) view.findViewById(R.id.tv_itcourse_textwo));
            fl.add((FrameLayout) view.findViewById(R.id.fl_itcourse_teachthree));
            iv.add ((ImageView)view.findViewById(R.id.iv_itcourse_imgthree));
            ts.add((TextView) view.findViewById(R.id.tv_itcourse_texthree));
            fl.add((FrameLayout) view.findViewById(R.id.fl_itcourse_teachfour));
            iv.add ((ImageView)view.findViewById(R.id.iv_itcourse_imgfour));
            ts.add((TextView) view.findViewById(R.id.tv_itcourse_textfour));
        }
    }
}
