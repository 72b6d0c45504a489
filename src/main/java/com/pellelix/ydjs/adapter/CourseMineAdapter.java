/*
 * Shows the user's own courses as cards: title, subtitle, cover image, an optional label and up to
 * four teacher avatars with names. Tapping a card opens OnlinePlayActivity for that course, unless
 * the course has a QQ group key and no per-user, per-course flag has been stored yet. In that case
 * a dialog asks the user to join the group, and the flag is stored so that the next tap goes
 * straight to playback. The list is supplied by setList; the click handler reads it again at click
 * time.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import com.pellelix.ydjs.course.OnlinePlayActivity;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.data.CourseData;
import com.pellelix.ydjs.data.TeacherData;
import com.pellelix.ydjs.uilts.DialogUtils;
import com.pellelix.ydjs.uilts.SPUtil;
import com.pellelix.ydjs.uilts.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseMineAdapter extends RecyclerView.Adapter<CourseMineAdapter.CourseViewHolder> {
    private Context context;
    private List<CourseData> list;

    public CourseMineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the backing list reference without notifying the adapter's observers, so the rows
     * shown change only when the adapter is next refreshed.
     */
    public void setList(List<CourseData> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coursemine, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CourseViewHolder holder, int position) {
        // The item is captured once at bind time, so the click listener below acts on this course
        // even if the list reference is later replaced.
        final CourseData course = list.get(holder.getLayoutPosition());
        holder.title.setText(course.getName());
        holder.info.setText(course.getName_main());
        // If the cover fails to load, the book placeholder drawable is loaded into the same view
        // instead.
        Glide.with(context).load(course.getApp_img_1()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.right);
        String label = course.getLabel();
        // Both branches set visibility explicitly because the holder may be recycled from a row
        // whose label was shown or hidden.
        if (TextUtils.isEmpty(label)) {
            holder.table.setVisibility(View.GONE);
        } else {
            holder.table.setText(label);
            holder.table.setVisibility(View.VISIBLE);
        }
        List<TeacherData> teachers = course.getTeach();
        if (teachers != null && teachers.size() > 0) {
            // The layout has exactly four teacher slots. With 2 teachers, slots 0 and 1 are filled
            // and shown and slots 2 and 3 are hidden. Teachers beyond the fourth are not shown.
            for (int i = 0; i < 4; i++) {
                if (i < teachers.size()) {
                    TeacherData teacher = teachers.get(i);
                    holder.ts.get(i).setText(teacher.getAdmin_name());
                    Glide.with(context).load(teacher.getAdmin_portrait()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.iv.get(i));
                    holder.fl.get(i).setVisibility(View.VISIBLE);
                } else {
                    holder.fl.get(i).setVisibility(View.GONE);
                }
            }
        } else {
            // With no teacher list, every slot is hidden so that no stale teachers remain from a
            // recycled row.
            for (int i = 0; i < 4; i++) {
                holder.fl.get(i).setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the list has shrunk or been cleared.
                if (list != null && holder.getLayoutPosition() < getItemCount()) {
                    // The flag key is the stored user id, a hyphen and the course id (user "7",
                    // course 12 gives "7-12"). Playback opens when the course has no QQ key or
                    // that flag is already non-empty.
                    if (TextUtils.isEmpty(course.getQq_akey())
                            || !TextUtils.isEmpty(SPUtil.getQQ(context, SPUtil.get(context, "sp_user_id", "") + "-" + course.getId()))) {
                        Intent intent = new Intent(context, OnlinePlayActivity.class);
                        intent.putExtra("courseData", course.getId());
                        context.startActivity(intent);
                    } else {
                        // The dialog's message shows the group number from getQq, while the
                        // positive button uses the separate getQq_akey value to build the join
                        // link.
                        DialogUtils.commonDialogTwoBtn(context, "请加入学员QQ群", "QQ群号：" + course.getQq(), new DefindedDialog.OnDedindedClickedListener() {
                            @Override
                            public void onPositiveButtonClieked(DefindedDialog dialog) {
                                Intent intent = new Intent();
                                // The group key is appended to an already URL-encoded query inside
                                // a QQ deep-link URI, so it is not encoded again here.
                                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + course.getQq_akey()));
                                // startActivity throws when no installed app handles the deep
                                // link, and the user is then shown a toast asking them to update
                                // QQ.
                                try {
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtil.showShort(context, "请更新到最新版QQ重试！");
                                }
                            }

                            @Override
                            public void onNegativeButtonClieked(DefindedDialog dialog) {

                            }
                        });
                        // Runs right after the dialog is shown, whichever button is pressed, so
                        // the prompt appears at most once per user and course.
                        SPUtil.putQQ(context, SPUtil.get(context, "sp_user_id", "") + "-" + course.getId(), "0");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        private TextView title, info, table;
        private ImageView right;
        /**
         * The index positions of fl, iv and ts match: entry i of each list belongs to teacher slot
         * i, filled in order one to four by the constructor.
         */
        private List<FrameLayout> fl = new ArrayList<>();
        private List<ImageView> iv = new ArrayList<>();
        private List<TextView> ts = new ArrayList<>();

        CourseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_itcourse_title);
            info = itemView.findViewById(R.id.tv_itcourse_info);
            table = itemView.findViewById(R.id.tv_itcourse_table);
            right = itemView.findViewById(R.id.iv_itcourse_right);
            fl.add(itemView.findViewById(R.id.fl_itcourse_teachone));
            iv.add(itemView.findViewById(R.id.iv_itcourse_imgone));
            ts.add(itemView.findViewById(R.id.tv_itcourse_textone));
            fl.add(itemView.findViewById(R.id.fl_itcourse_teachtwo));
            iv.add(itemView.findViewById(R.id.iv_itcourse_imgtwo));
            ts.add(itemView.findViewById(R.id.tv_itcourse_textwo));
            fl.add(itemView.findViewById(R.id.fl_itcourse_teachthree));
            iv.add(itemView.findViewById(R.id.iv_itcourse_imgthree));
            ts.add(itemView.findViewById(R.id.tv_itcourse_texthree));
            fl.add(itemView.findViewById(R.id.fl_itcourse_teachfour));
            iv.add(itemView.findViewById(R.id.iv_itcourse_imgfour));
            ts.add(itemView.findViewById(R.id.tv_itcourse_textfour));
        }
    }
}
