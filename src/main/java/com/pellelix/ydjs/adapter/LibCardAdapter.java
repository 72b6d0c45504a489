/*
 * Draws a numbered answer-card grid, one cell per string in cards, and marks a cell selected when
 * SPUtil holds a non-empty card value under that string. Tapping a cell passes its zero-based
 * index to the LibCardListener given at construction. The list is kept by reference, so changes
 * the owner makes show after a notify call.
 */
package com.pellelix.ydjs.adapter;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.lib.LibCardListener;
import com.pellelix.ydjs.uilts.SPUtil;

import java.util.ArrayList;

public class LibCardAdapter extends RecyclerView.Adapter<LibCardAdapter.LibCardViewHolder>{

    private ArrayList<String> cards;
    private AppCompatActivity context;
    private LibCardListener listener;

    public LibCardAdapter(AppCompatActivity context, ArrayList<String> cards, LibCardListener listener) {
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
        // Labels are one-based: the cell at position 0 shows "1".
        holder.tvnum.setText((position+1)+"");
        // Each card string is the lookup key; an empty or missing stored value leaves the cell
        // unselected. Setting the state in both branches clears any state left from a recycled
        // view.
        if (TextUtils.isEmpty(SPUtil.getCard(context,cards.get(position)))){
            holder.tvnum.setSelected(false);
        }else {
            holder.tvnum.setSelected(true);
        }
        holder.tvnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener or a position beyond the current list makes the tap do nothing.
                if (listener!=null&&cards!=null&&position<cards.size()){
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
