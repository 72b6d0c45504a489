/*
 * Binds CouponData to RecyclerView rows and reports taps to a CouponListener. The list, the
 * listener and an optional per-row selection list are set separately after construction. The
 * selection list is read by position alongside the coupon list.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.CouponData;
import com.pellelix.ydjs.mine.CouponListener;
import com.pellelix.ydjs.uilts.NormalUtil;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponView> {

    private Context context;
    private List<CouponData> list;
    private CouponListener listener;
    /**
     * Parallel to list by index; a true entry marks that coupon's select icon as selected.
     */
    private List<Boolean> booleans;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CouponData> list) {
        this.list = list;
    }

    public void setListener(CouponListener listener) {
        this.listener = listener;
    }

    public void setBooleans(List<Boolean> booleans) {
        this.booleans = booleans;
    }

    @NonNull
    @Override
    public CouponView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        return new CouponView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponView holder, final int position) {
        final CouponData couponData = list.get(position);
        holder.title.setText(couponData.getName());
        holder.money.setText("¥" + couponData.getMoney());
        // The expiry timestamp is turned into a year-month-day date string by NormalUtil before
        // the prefix label is added.
        holder.time.setText("有效期：" + NormalUtil.timestamp2Date(couponData.getTime(), "yyyy-MM-dd"));
        // The select icon is updated and made visible only when the selection list has an entry
        // for this position; if the list is shorter or null, the icon's visibility is left as it
        // was.
        if (booleans != null && position < booleans.size()) {
            holder.select.setSelected(booleans.get(position));
            holder.select.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener is set. Otherwise the listener gets the row
                // position, the coupon id, a fixed "1" and the coupon amount.
                if (listener != null)
                    listener.choose(position, couponData.getId(), "1", couponData.getMoney());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never reads from a null list.
        return list != null ? list.size() : 0;
    }

    class CouponView extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView time;
        private TextView money;
        private ImageView select;

        public CouponView(View view) {
            super(view);
            title = view.findViewById(R.id.tv_acoupon_title);
            time = view.findViewById(R.id.tv_itcoupon_time);
            money = view.findViewById(R.id.tv_itcoupon_money);
            select = view.findViewById(R.id.iv_itcoupon_select);
        }
    }

}
