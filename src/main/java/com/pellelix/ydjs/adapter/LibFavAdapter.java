/*
 * Draws a numbered grid like LibCardAdapter from the same item layout, but picks each cell's
 * background from the card string itself instead of from stored preferences. Taps pass the
 * zero-based index to the listener given at construction.
 */
package com.pellelix.ydjs.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.lib.LibCardListener;

import java.util.ArrayList;

public class LibFavAdapter extends RecyclerView.Adapter<LibFavAdapter.LibCardViewHolder> {
    private ArrayList<String> cards;
    private AppCompatActivity context;
    private LibCardListener listener;

    public LibFavAdapter(AppCompatActivity context, ArrayList<String> cards, LibCardListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }


    @Override
    public LibCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_lib_card,parent,false);
        return new LibCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibCardViewHolder holder, final int position) {
        holder.tvnum.setText((position+1)+"");
        // Only the exact string "false" gets the mi_itlibcard_yuanred background; any other value,
        // including null, gets mi_itemlibcard_yuan. Both branches set a background, so a recycled
        // cell never keeps the previous one.
        if ("false".equals(cards.get(position))){
            holder.tvnum.setBackground(context.getDrawable(R.mipmap.mi_itlibcard_yuanred));
        }else {
            holder.tvnum.setBackground(context.getDrawable(R.mipmap.mi_itemlibcard_yuan));
        }

        holder.tvnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCount is 0 for a null list, so this check also ignores taps once cards
                // has become null.
                if (listener!=null&&position<getItemCount()){
                    listener.selector(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards==null?0:cards.size();
    }

    class LibCardViewHolder extends RecyclerView.ViewHolder {
        private TextView tvnum;
        public LibCardViewHolder(View itemView) {
            super(itemView);
            tvnum=itemView.findViewById(R.id.tv_itlibcard_num);
        }
    }
}
