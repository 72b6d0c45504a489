/*
 * Lists gift activities by name and reports the tapped one to a GiftListener. Data comes from the
 * second constructor or setList. The listener is optional: with none set, taps do nothing.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.course.GiftListener;
import com.pellelix.ydjs.data.GiftData;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private Context context;
    private List<GiftData> list;
    private GiftListener giftListener;

    public GiftAdapter(Context context) {
        this.context = context;
    }

    public GiftAdapter(Context context, List<GiftData> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference only and does not notify observers.
     */
    public void setList(List<GiftData> list) {
        this.list = list;
    }

    public void setGiftListener(GiftListener giftListener) {
        this.giftListener = giftListener;
    }

    @NonNull
    @Override
    public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftViewHolder viewHolder, int position) {
        // The position is re-read from the holder and not taken from the position parameter.
        viewHolder.gift.setText(list.get(viewHolder.getLayoutPosition()).getActivity_name());
        viewHolder.gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op.
                if (giftListener != null) {
                    // The item is looked up at click time by current layout position, so it
                    // reflects any list replaced since binding. The id, name, primary type and
                    // attribute are passed in that order.
                    giftListener.choose(list.get(viewHolder.getLayoutPosition()).getActivity_id(), list.get(viewHolder.getLayoutPosition()).getActivity_name(), list.get(viewHolder.getLayoutPosition()).getPrimary_type(), list.get(viewHolder.getLayoutPosition()).getAttribute());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never indexes into null.
        return list != null ? list.size() : 0;
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView gift;

        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            gift = itemView.findViewById(R.id.it_itgift_zeng);
        }
    }
}
