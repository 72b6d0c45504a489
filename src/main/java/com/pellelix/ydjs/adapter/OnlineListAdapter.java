/*
 * Binds LiveData rows into item_live rows, using each row's numeric status as its view type.
 * Status 0 rows show the name, a fixed label and the zhang toggle, which asks the LiveListener to
 * load children (selectItem) or hide them (hide with the child count). Other rows show the name, a
 * start-end time and, for status 2 or 3, the go image, whose tap goes to file or select by the
 * row's type. The listener receives only layout positions and maps them to its own data.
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
import com.pellelix.ydjs.course.LiveListener;
import com.pellelix.ydjs.data.LiveData;
import com.pellelix.ydjs.uilts.NormalUtil;

import java.util.List;

public class OnlineListAdapter extends RecyclerView.Adapter<OnlineListAdapter.OnlineViewHolder> {

    private Context context;
    private List<LiveData> list;

    private LiveListener onlineListener;

    public OnlineListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the caller must refresh the
     * RecyclerView after setting or changing it.
     */
    public void setStrings(List<LiveData> list) {
        this.list = list;
    }

    public void setOnlineListener(LiveListener onlineListener) {
        this.onlineListener = onlineListener;
    }

    @NonNull
    @Override
    public OnlineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
        return new OnlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineViewHolder holder, int position) {
        // Row data and view type are both read at the holder's layout position; the liveData
        // captured here is what the zhang click handler tests.
        LiveData liveData = list.get(holder.getLayoutPosition());

        if (getItemViewType(holder.getLayoutPosition()) == 0) {
            if (!TextUtils.isEmpty(liveData.getName())) {
                holder.title.setText(liveData.getName());
            } else {
                holder.title.setText("");
            }
            holder.time.setText("章节");
            holder.zhang.setVisibility(View.VISIBLE);
            holder.go.setVisibility(View.GONE);
            holder.kong.setVisibility(View.GONE);

            // The toggle starts selected when child_count is above 0, so a row with loaded
            // children shows as open.
            if (liveData.getChild_count() == 0) {
                holder.zhang.setSelected(false);
            } else {
                holder.zhang.setSelected(true);
            }
            holder.zhang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onlineListener != null) {
                        // An unselected row with child_count 0 becomes selected and requests
                        // children; any other tap deselects it, and hide runs only for a nonzero
                        // count, e.g. child_count 4 gives hide(position, 4). child_count is the
                        // bind-time value until the row is rebound.
                        if (!holder.zhang.isSelected() && liveData.getChild_count() == 0) {
                            holder.zhang.setSelected(true);
                            onlineListener.selectItem(holder.getLayoutPosition());
                        } else {
                            holder.zhang.setSelected(false);
                            if (liveData.getChild_count() != 0) {
                                onlineListener.hide(holder.getLayoutPosition(), liveData.getChild_count());
                            }
                        }
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(liveData.getName())) {
                holder.title.setText(liveData.getName());
            } else {
                holder.title.setText("");
            }
            // Start is formatted with a trailing dash and end as hour and minute, so the text
            // reads start date and time then end time; the end is formatted only when time_start
            // is non-empty.
            if (!TextUtils.isEmpty(liveData.getTime_start())) {
                holder.time.setText(NormalUtil.time2Date(liveData.getTime_start(), "yyyy-MM-dd  HH:mm-") +
                        NormalUtil.time2Date(liveData.getTime_end(), "HH:mm"));
            } else {
                holder.time.setText("");
            }
            // Status is compared as text, so only exactly "2" or "3" shows go.
            if (("2").equals(liveData.getStatus()) || ("3").equals(liveData.getStatus())) {
                holder.go.setVisibility(View.VISIBLE);
            } else {
                holder.go.setVisibility(View.GONE);
            }

            holder.zhang.setVisibility(View.GONE);
            holder.kong.setVisibility(View.VISIBLE);

            holder.go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check skips taps whose layout position is past the current list end;
                    // type is read from the list at tap time, type 1 going to file and any other
                    // to select.
                    if (onlineListener != null && getItemCount() > holder.getLayoutPosition()) {
                        if (list.get(holder.getLayoutPosition()).getType() == 1) {
                            onlineListener.file(holder.getLayoutPosition());
                        } else {
                            onlineListener.select(holder.getLayoutPosition());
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
        // Status must parse as a whole number; a null or non-numeric status makes Integer.valueOf
        // throw NumberFormatException during layout.
        return Integer.valueOf(list.get(position).getStatus());
    }

    class OnlineViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time;
        private ImageView zhang, go;
        private View kong;

        public OnlineViewHolder(View view) {
            super(view);
            go = view.findViewById(R.id.iv_itemplay_go);
            title = view.findViewById(R.id.tv_itonline_title);
            time = view.findViewById(R.id.tv_itonline_time);
            zhang = view.findViewById(R.id.iv_itemplay_zhang);
            kong = view.findViewById(R.id.v_itlive_kong);
        }
    }
}
