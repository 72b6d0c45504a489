/*
 * Feeds a RecyclerView with one fixed header row followed by one row per course, so adapter
 * position 0 is the header and position p shows courses.get(p - 1). The setters only store the
 * course list and the header's banner and counter values; none of them notifies the RecyclerView,
 * so new values appear on the next bind. Binding attaches click listeners that start course, web
 * or live screens from the stored values. The live path casts the context to AppCompatActivity, so
 * the adapter must be built with such an activity for that path to work.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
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
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.course.CourseListActivity;
import com.pellelix.ydjs.course.CourseMineActivity;
import com.pellelix.ydjs.course.OnlineClassActivity;
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.data.SdkData;
import com.pellelix.ydjs.data.TeacherData;
import com.pellelix.ydjs.watch.PolyvCloudClassHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CourseData> courses;
    /**
     * Count shown in the header; a null or empty value, or "0", leaves the header counter text and
     * its two tap targets unset.
     */
    private String num;
    private String img;
    /**
     * Selects what a banner tap opens: "1" a web page, "2" a course list, "3" a class page, "4" a
     * live channel; any other value makes the tap do nothing.
     */
    private String type;
    /**
     * Payload for the banner tap, used as the URL, list id, course id or live channel depending on
     * type.
     */
    private String link;
    private String title;
    /**
     * Only compared with "ppt" to choose the boolean passed to the live screen.
     */
    private String scene;
    public CourseHomeAdapter(Context context) {
        this.context=context;
    }
    /**
     * Holds the list by reference; a null list leaves only the header row.
     */
    public void setStrings(List<CourseData> courses) {
        this.courses = courses;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setScene(String scene) {
        this.scene = scene;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header at position 0 and type 0 marks every course row;
        // onCreateViewHolder and onBindViewHolder branch on the same split.
        int type;
        if (position==0){
            type=1;
        }else {
            type=0;
        }
        return type;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header rows inflate item_course_one into OneView; all other rows use the item_coruse
        // course layout, which CourseListAdapter also uses.
        if (viewType==1){
            View view= LayoutInflater.from(context).inflate(R.layout.item_course_one,parent,false);
            holder=new OneView(view);
        }else {
            View view= LayoutInflater.from(context).inflate(R.layout.item_coruse,parent,false);
            holder=new CourseViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each header bind attaches new listeners to the two list buttons, which open
        // CourseListActivity with type "3" or "4" and a fixed title.
        if (holder instanceof OneView){
            ((OneView) holder).course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,CourseListActivity.class);
                    intent.putExtra("type","3");
                    intent.putExtra("title","全部课程");
                    context.startActivity(intent);
                }
            });
            ((OneView) holder).lib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,CourseListActivity.class);
                    intent.putExtra("type","4");
                    intent.putExtra("title","免费课程");
                    context.startActivity(intent);
                }
            });
            // The counter text and its two tap targets are set only when num is non-empty and not
            // "0"; otherwise tvGo and tvPlay keep whatever text and listeners they already have.
            if (!TextUtils.isEmpty(num)&&!"0".equals(num)){
                ((OneView) holder).tvGo.setText("您已添加"+num+"个课程");
                ((OneView) holder).tvPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context,CourseMineActivity.class));
                    }
                });
                ((OneView) holder).tvGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(context,CourseMineActivity.class));
                    }
                });
            }
            // The banner is loaded, shown and made tappable only when img is non-empty, and Glide
            // falls back to the default book drawable if the load fails. With no image, this
            // branch leaves ivtop's visibility unchanged.
            if (!TextUtils.isEmpty(img)){
                Glide.with(context).load(img).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(((OneView) holder).ivtop);
                ((OneView) holder).ivtop.setVisibility(View.VISIBLE);
                ((OneView) holder).ivtop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // type, link, title and scene are read when the banner is tapped, not when
                        // it is bound, so setter calls made after binding affect the next tap.
                        if ("1".equals(type)){
                            Intent intent=new Intent(context, BaseWebActivity.class);
                            intent.putExtra("webViewTitle",title);
                            intent.putExtra("webViewUrl",link);
                            context.startActivity(intent);
                        }else if ("2".equals(type)){
                            Intent intent=new Intent(context, CourseListActivity.class);
                            intent.putExtra("type","1");
                            intent.putExtra("title",title);
                            intent.putExtra("id",link);
                            context.startActivity(intent);
                        }else if ("3".equals(type)){
                            Intent intent=new Intent(context, OnlineClassActivity.class);
                            intent.putExtra("courseData",link);
                            context.startActivity(intent);
                        }else if ("4".equals(type)){
                            // A "ppt" scene passes false as the last argument; any other scene,
                            // null included, passes true.
                            if ("ppt".equals(scene)){
                                PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,link,SdkData.BLWS_USERID,false);
                            }else {
                                PolyvCloudClassHomeActivity.startActivityForLive((AppCompatActivity) context,link,SdkData.BLWS_USERID,true);
                            }
                        }
                    }
                });
            }
        }else if (holder instanceof CourseViewHolder){
            // Course rows sit one below the header, so the list index is the layout position minus
            // one: with three courses, position 1 shows courses.get(0) and position 3 shows
            // courses.get(2).
            CourseData courseData = courses.get(holder.getLayoutPosition()-1);
            ((CourseViewHolder) holder).title.setText(courseData.getName());
            // The buyer count appears only for class_size "0" or "1"; any other value, including
            // null, clears the text so a recycled row does not keep an old count.
            if ("0".equals(courseData.getClass_size())||"1".equals(courseData.getClass_size())){
                ((CourseViewHolder) holder).num.setText(courseData.getSum_price()+"人购买");
            }else {
                ((CourseViewHolder) holder).num.setText("");
            }
            ((CourseViewHolder) holder).info.setText(courseData.getName_main());
            Glide.with(context).load(courseData.getApp_img_1()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(((CourseViewHolder) holder).right);
            // A null or empty label hides the tag view. Otherwise the tag is filled and made
            // visible again, because an earlier bind may have hidden it in this holder.
            String table=courseData.getLabel();
            if (TextUtils.isEmpty(table)){
                ((CourseViewHolder) holder).table.setVisibility(View.GONE);
            }else {
                ((CourseViewHolder) holder).table.setText(table);
                ((CourseViewHolder) holder).table.setVisibility(View.VISIBLE);
            }
            // whether "0" shows a price: the label 免费 when price is "0", otherwise ¥ followed by
            // section_price. Any other whether value, null included, shows 已购买.
            if ("0".equals(courseData.getWhether())){
                if ("0".equals(courseData.getPrice())){
                    ((CourseViewHolder) holder).money.setText("免费");
                }else {
                    ((CourseViewHolder) holder).money.setText("¥"+courseData.getSection_price());
                }
            }else {
                ((CourseViewHolder) holder).money.setText("已购买");
            }
            // There are only four teacher slots. With six teachers the first four show; with two,
            // slots 2 and 3 are hidden. A null or empty list hides all four slots.
            List<TeacherData> teach = courseData.getTeach();
            if (teach!=null&&teach.size()>0){
                for (int i=0;i<4;i++){
                    if (i<teach.size()){
                        TeacherData teacherData = teach.get(i);
                        ((CourseViewHolder) holder).ts.get(i).setText(teacherData.getAdmin_name());
                        Glide.with(context).load(teacherData.getAdmin_portrait()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(((CourseViewHolder) holder).iv.get(i));
                        ((CourseViewHolder) holder).fl.get(i).setVisibility(View.VISIBLE);
                    }else {
                        ((CourseViewHolder) holder).fl.get(i).setVisibility(View.GONE);
                    }
                }
            }else {
                for (int i=0;i<4;i++){
                    ((CourseViewHolder) holder).fl.get(i).setVisibility(View.GONE);
                }
            }
            // The listener keeps the CourseData captured at bind time and re-reads the layout
            // position only for the range check against getItemCount.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (courses!=null&&holder.getLayoutPosition()<getItemCount()){
                        // class_size "2" is checked before whether, so such a course opens its
                        // list screen with its name and id whatever its whether value. Otherwise
                        // whether "0" opens OnlineClassActivity and any other value opens
                        // OnlinePlayActivity, both with the course id.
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
    }

    @Override
    public int getItemCount() {
        // Starts at one for the header, so a null list still yields one row and five courses yield
        // six rows.
        int num=1;
        if (courses!=null){
            num=num+courses.size();
        }
        return num;
    }
    /**
     * Holds the header row's views, looked up once when the holder is created.
     */
    class OneView extends RecyclerView.ViewHolder{
        private TextView tvPlay;
        private TextView tvGo;
        private ImageView ivtop;
        private TextView course;
        private TextView lib;
        public OneView(@NonNull View itemView) {
            super(itemView);
            ivtop=itemView.findViewById(R.id.iv_frcourse_top);
            tvGo=itemView.findViewById(R.id.tv_frcourse_go);
            course=itemView.findViewById(R.id.tv_ithomeo_course);
            lib=itemView.findViewById(R.id.tv_ithomeo_lib);
            tvPlay=itemView.findViewById(R.id.tv_frcourse_play);
        }
    }
    class CourseViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView num;
        private TextView money;
        private ImageView right;
        private TextView info;
        private TextView table;
        /**
         * Parallel lists: index i of fl, iv and ts holds the frame, portrait and name of teacher
         * slot i. They are added in slot order one to four below, and the bind loops expect
         * exactly four entries.
         */
        private List<FrameLayout> fl=new ArrayList<>();
        private List<ImageView> iv=new ArrayList<>();
        private List<TextView> ts=new ArrayList<>();
        CourseViewHolder(View view) {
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
