/*
 * Shows a list of strings, one per row, and passes the tapped string to an IntegralListener. The
 * list and the listener come in through setters. Without a listener, taps do nothing; without a
 * list, the view has no rows.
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
import com.pellelix.ydjs.course.IntegralListener;

import java.util.List;

public class UseIntegralAdapter extends RecyclerView.Adapter<UseIntegralAdapter.IntegralView> {

    private Context context;
    private List<String> list;
    private IntegralListener listener;

    public UseIntegralAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public IntegralView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_use_integral,parent,false);
        return new IntegralView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IntegralView holder, int position) {

        // The string is both the row text and the value reported on click, captured when the row
        // is bound.
        final String s = list.get(position);
        holder.money.setText(s);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null){
                    listener.select(s);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }

    class IntegralView extends RecyclerView.ViewHolder{

        private TextView money;

        public IntegralView(View itemView) {
            super(itemView);

            this.money = itemView.findViewById(R.id.tv_use_integral);
        }
    }

    /**
     * Keeps the given list reference as it is, so the caller must notify the adapter after
     * replacing or changing it.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public void setListener(IntegralListener listener) {
        this.listener = listener;
    }
}
