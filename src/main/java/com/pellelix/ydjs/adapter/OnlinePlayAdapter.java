/*
 * Binds LiveData rows into item_play rows, taking the view type from the free field. Type 2 rows
 * show only the name and the zhang toggle, which asks the ExpandListClickListener to expand
 * children or to hide them by child count. Rows of any other type show the name, a time, a
 * zero-padded child number in kong, and the play and go markers when free is set and not "0". A
 * tap on such a row reaches select only when free is exactly "1". Callbacks receive layout
 * positions, and setStrings keeps the list by reference without notifying.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.ExpandListClickListener;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.uilts.NormalUtil;

import java.util.List;

public class OnlinePlayAdapter extends RecyclerView.Adapter<OnlinePlayAdapter.OnlineViewHolder> {
    private Context context;
    private List<LiveData> list;

    private ExpandListClickListener expandListClickListener;

    public OnlinePlayAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller must refresh the RecyclerView after setting or changing the list, since nothing
     * here notifies it.
     */
    public void setStrings(List<LiveData> list) {
        this.list = list;
    }

    public void setExpandListClickListener(ExpandListClickListener expandListClickListener) {
        this.expandListClickListener = expandListClickListener;
    }

    @NonNull
    @Override
    public OnlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_play, parent, false);
        return new OnlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineViewHolder holder, int position) {
        // The data captured here is what the click handlers test, so they see its bind-time free
        // and child_count.
        LiveData data = list.get(holder.getLayoutPosition());

        // Every type but 2, including 0 for an empty free, takes this layout; kong and time are
        // shown again in case the holder last showed a type 2 row.
        if (getItemViewType(holder.getLayoutPosition()) != 2) {
            holder.zhang.setVisibility(View.GONE);
            holder.kong.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getName())) {
                holder.title.setText(data.getName());
            }
            //直播状态
            if (!TextUtils.isEmpty(data.getTime_start())) {
                // For status "2" the time text is cleared.
                if (!"2".equals(data.getStatus()))
                    holder.time.setText(NormalUtil.time2Date(data.getTime_start(), "yyyy-MM-dd  HH:mm-") + NormalUtil.time2Date(data.getTime_end(), "HH:mm"));
                else
                    holder.time.setText("");
            }
            // play and go share visibility: both hidden for an empty or "0" free, both shown for
            // any other value such as "1".
            if (TextUtils.isEmpty(data.getFree()) || "0".equals(data.getFree())) {
                holder.play.setVisibility(View.GONE);
                holder.go.setVisibility(View.GONE);
            } else {
                holder.play.setVisibility(View.VISIBLE);
                holder.go.setVisibility(View.VISIBLE);
            }

            //录播设置
            int child = data.getChild();
            // Child counts under 10 get a leading zero: 7 becomes "07", 12 stays "12". A count of
            // 0 clears the text.
            if (child != 0) {
                if (10 > child) {
                    holder.kong.setText("0" + child);
                } else {
                    holder.kong.setText("" + child);
                }
            } else {
                holder.kong.setText("");
            }

            // The tap is ignored unless free is "1" and the layout position is still inside the
            // list, so a row with free "0" or empty does nothing when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandListClickListener != null && getItemCount() > holder.getLayoutPosition() && ("1").equals(data.getFree()))
                        expandListClickListener.select(holder.getLayoutPosition());
                }
            });
        } else {
            if (!TextUtils.isEmpty(data.getName())) {
                holder.title.setText(data.getName());
            }
            // time, play, go and kong are hidden so a holder recycled from the other layout stops
            // showing them.
            holder.time.setVisibility(View.GONE);
            holder.play.setVisibility(View.GONE);
            holder.go.setVisibility(View.GONE);

            holder.zhang.setVisibility(View.VISIBLE);
            holder.kong.setVisibility(View.GONE);
            // The toggle starts selected when the chapter's lessons are shown (child_count above 0).
            holder.zhang.setSelected(data.getChild_count() != 0);
            // An unselected row with child_count 0 becomes selected and calls onExpandChildren;
            // any other tap deselects it and calls onHideChildren only for a nonzero count, e.g.
            // child_count 5 gives onHideChildren(position, 5).
            holder.zhang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expandListClickListener != null) {
                        if (!holder.zhang.isSelected() && data.getChild_count() == 0) {
                            holder.zhang.setSelected(true);
                            expandListClickListener.onExpandChildren(holder.getLayoutPosition());
                        } else {
                            holder.zhang.setSelected(false);
                            if (data.getChild_count() != 0) {
                                expandListClickListener.onHideChildren(holder.getLayoutPosition(), data.getChild_count());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setStrings.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty free is a lesson row (type 0). Otherwise free must parse as a whole
        // number; Integer.valueOf throws NumberFormatException for non-numeric text.
        return TextUtils.isEmpty(list.get(position).getFree()) ? 0 : Integer.valueOf(list.get(position).getFree());
    }

    /**
     * Unlike the live list row, kong here is a TextView that holds the padded child number.
     */
    class OnlineViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time, play;
        private ImageView go, zhang;
        private TextView kong;

        public OnlineViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_itonline_title);
            time = view.findViewById(R.id.tv_itonline_time);
            go = view.findViewById(R.id.iv_itemplay_go);
            play = view.findViewById(R.id.tv_itemplay_title);
            zhang = view.findViewById(R.id.iv_itemplay_zhang);
            kong = view.findViewById(R.id.v_itlive_kong);
        }
    }
}
