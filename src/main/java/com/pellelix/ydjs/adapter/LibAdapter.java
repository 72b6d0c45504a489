/*
 * Shows each SubjectData as a row with its name and three buttons that open the practice,
 * past-exam and mock-exam lists for that subject. Every button first requires a stored sp_user_id;
 * without one it finishes all activities tracked by ActivitiesManager and opens LoginActivity
 * instead. With a user, it records the subject name and a category label in SPUtil, which later
 * code such as LIbZhenAdapter reads back, and then starts the target activity. The three buttons
 * differ only in target activity, the subset index they take the position id from, and the
 * category and title extras.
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
import com.pellelix.ydjs.base.ActivitiesManager;
import com.pellelix.ydjs.data.SubjectChildData;
import com.pellelix.ydjs.data.SubjectData;
import com.pellelix.ydjs.lib.LibZhangActivity;
import com.pellelix.ydjs.lib.LibZhenActivity;
import com.pellelix.ydjs.login.LoginActivity;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.List;

public class LibAdapter extends RecyclerView.Adapter<LibAdapter.LibViewHolder>{

    private Context context;
    /**
     * Null until setStrings is called; getItemCount then reports zero.
     */
    private List<SubjectData> items;

    public LibAdapter(Context context){
        this.context=context;
    }
    public void setStrings(List<SubjectData> strings){
        this.items=strings;
    }
    @Override
    public LibViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_lib,parent,false);
        return new LibViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LibViewHolder holder, final int position) {

        final SubjectData subjectData=items.get(position);
        holder.title.setText(subjectData.getName());
        // Subset entries are matched to buttons by index: 0 for the practice button, 1 for the
        // past-exam button and 2 for the mock button.
        final List<SubjectChildData> subset=subjectData.getSubset();
        holder.zhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items!=null&&position<items.size()){
                    // An empty or missing user id counts as logged out.
                    if (TextUtils.isEmpty(SPUtil.get(context, "sp_user_id", ""))) {
                        // finishAll runs before LoginActivity starts, so the login screen opens
                        // after the tracked activities have been closed.
                        ActivitiesManager.getInstance().finishAll();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        // These preferences are written before startActivity so that code reached
                        // from the opened screen, such as LIbZhenAdapter, reads the subject and
                        // category chosen here.
                        SPUtil.put(context,"sp_exam_subject",subjectData.getName());
                        SPUtil.put(context,"sp_exam_category", "练习");
                        Intent intent=new Intent(context,LibZhangActivity.class);
                        // The position extra is added only when the subset has a non-null element
                        // at index 0; otherwise the activity starts without it. getClId() is
                        // concatenated with "" so it is sent as a String.
                        if (subset != null&&subset.size()>0) {
                            if (subset.get(0)!=null){
                                intent.putExtra("position",subset.get(0).getClId()+"");
                            }
                        }
                        intent.putExtra("general",subjectData.getGeneral());
                        // Category "1" marks practice; the other two buttons send "2" and "0".
                        intent.putExtra("category","1");
                        context.startActivity(intent);
                    }
                }
            }
        });
        holder.zhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items!=null&&position<items.size()){
                    if (TextUtils.isEmpty(SPUtil.get(context, "sp_user_id", ""))) {
                        ActivitiesManager.getInstance().finishAll();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        SPUtil.put(context,"sp_exam_subject",subjectData.getName());
                        SPUtil.put(context,"sp_exam_category", "真题");
                        Intent intent=new Intent(context,LibZhenActivity.class);
                        // Needs at least two subset entries, because index 1 holds the past-exam
                        // id; a one-entry subset starts LibZhenActivity with no position extra.
                        if (subset != null&&subset.size()>1) {
                            if (subset.get(1)!=null){
                                intent.putExtra("position",subset.get(1).getClId()+"");
                            }
                        }
                        intent.putExtra("general",subjectData.getGeneral());
                        intent.putExtra("category","2");
                        intent.putExtra("title","历年真题");
                        context.startActivity(intent);
                    }
                }
            }
        });
        holder.cuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items!=null&&position<items.size()){
                    if (TextUtils.isEmpty(SPUtil.get(context, "sp_user_id", ""))) {
                        ActivitiesManager.getInstance().finishAll();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else {
                        SPUtil.put(context,"sp_exam_subject",subjectData.getName());
                        SPUtil.put(context,"sp_exam_category", "模拟");
                        // Opens the same activity as the past-exam button; only category "0" and
                        // the title extra tell the two apart.
                        Intent intent = new Intent(context, LibZhenActivity.class);
                        // Needs at least three entries, because index 2 holds the mock-exam id.
                        if (subset != null&&subset.size()>2) {
                            if (subset.get(2)!=null){
                                intent.putExtra("position",subset.get(2).getClId()+"");
                            }
                        }
                        intent.putExtra("general", subjectData.getGeneral());
                        intent.putExtra("category","0");
                        intent.putExtra("title","模拟试题");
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

    class LibViewHolder extends RecyclerView.ViewHolder {
        private TextView title,zhang,zhen,cuo;
        public LibViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_itlib_title);
            zhang = itemView.findViewById(R.id.tv_itlib_zhang);
            zhen=itemView.findViewById(R.id.tv_itlib_zhen);
            cuo=itemView.findViewById(R.id.tv_itlib_cuo);
        }
    }
}
