/*
 * Shows news-style items with an image, a title and a line combining source and time, and opens a
 * web screen for a tapped item. The list is set with setStrings and read on each bind. A tap sends
 * the item's title and its info value to BaseWebActivity as the page title and URL.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.base.BaseWebActivity;
import com.pellelix.ydjs.data.NewData;

import java.util.List;

public class WalfareAdapter extends RecyclerView.Adapter<WalfareAdapter.WelfareViewHolder> {

    private Context context;
    private List<NewData> strings;

    public WalfareAdapter(Context context) {
        this.context = context;
    }

    public void setStrings(List<NewData> strings) {
        this.strings = strings;
    }

    @Override
    public WalfareAdapter.WelfareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_walfareac,parent,false);
        return new WalfareAdapter.WelfareViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WalfareAdapter.WelfareViewHolder holder, final int iPosition) {

        final NewData newData = strings.get(iPosition);
        // Glide loads the item image; if that fails, the default book drawable is shown.
        Glide.with(context).load(newData.getImg()).error(Glide.with(context).load(context.getDrawable(R.mipmap.mi_itemcollect_bookdf))).into(holder.imageView);
        holder.title.setText(newData.getTitle());

        String time = newData.getTime();
        // The source and date line is only filled when a time is present, and cleared otherwise.
        if (!TextUtils.isEmpty(time)){

            String date = time;
            // Keeps at most the first 10 characters of the time: a 19-character value is cut to
            // indexes 0 to 9, while a value of 10 or fewer characters is shown whole.
            if (time.length()>10){
                date = time.substring(0,10);
            }

            // Source and date are joined by two spaces.
            holder.info.setText(newData.getFrom()+"  "+date);

        }else {
            holder.info.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time. The check skips the tap if the list has
                // since become too short to contain that index.
                if (getItemCount() > iPosition) {
                    Intent intent = new Intent(context, BaseWebActivity.class);
                    intent.putExtra("webViewTitle", newData.getTitle());
                    intent.putExtra("webViewUrl", newData.getInfo());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows.
        return strings==null?0:strings.size();
    }

    class WelfareViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView title;
        private TextView info;

        public WelfareViewHolder(View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.iv_itemwelfare_photo);
            this.title = itemView.findViewById(R.id.tv_itemwelfare_title);
            this.info = itemView.findViewById(R.id.tv_itemwelfare_info);

        }
    }
}
