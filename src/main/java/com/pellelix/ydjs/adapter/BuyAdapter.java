package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.BuyData;

import java.util.List;
import java.util.Locale;

/**
 * Binds a list of BuyData to RecyclerView rows that show an image, a name, a price and a quantity.
 * The list is supplied through setmList after construction. Until then getItemCount reports zero,
 * so no binding happens.
 */
public class BuyAdapter extends RecyclerView.Adapter<BuyAdapter.BuyViewHolder> {

    private Context mContext;
    private List<BuyData> mList;

    public BuyAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart, parent, false);
        return new BuyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BuyViewHolder holder, final int position) {
        // Loads the item image with Glide. If that load fails, the default book drawable is loaded
        // in its place.
        final BuyData data = mList.get(position);
        Glide.with(mContext).load(data.getImg())
                .error(Glide.with(mContext).load(mContext.getDrawable(R.mipmap.mi_itemcollect_bookdf)))
                .into(holder.photo);
        holder.title.setText(data.getName());
        // The price string is parsed as a double and formatted to two decimals with the China
        // locale, so "12.5" shows as "¥12.50". A price that is not numeric makes Double.valueOf
        // throw NumberFormatException.
        holder.price.setText("¥" + String.format(Locale.CHINA, "%.2f", Double.valueOf(data.getPrice())));
        holder.num.setText(data.getNum());
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setmList(List<BuyData> mList) {
        this.mList = mList;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BuyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlroot;
        private ImageView img;
        private ImageView photo;
        private TextView title;
        private TextView price;
        private TextView num;

        public BuyViewHolder(View view) {
            super(view);
            rlroot = (RelativeLayout) view.findViewById(R.id.rl_itcart_roll);
            img = (ImageView) view.findViewById(R.id.iv_itemcart_img);
            photo = (ImageView) view.findViewById(R.id.iv_itemcart_photo);
            title = (TextView) view.findViewById(R.id.tv_itemcart_title);
            price = (TextView) view.findViewById(R.id.tv_itemcart_price);
            num = (TextView) view.findViewById(R.id.tv_itemcart_num);
        }
    }
}
