/*
 * Shows the user's orders, one OrderMineData per item_orderm row. Fixed fields are filled first,
 * then shop_status picks the status label and which of the money, way, cancel and goon views are
 * visible. The cancel and goon buttons relay the bound position plus one order field to
 * OrderMineListener. Status 0 offers cancelling (select with numbers) or continuing (goon with
 * id), status 1 shows payment details and reuses cancel for see with class_or_book_id, and
 * statuses 2, 3, 6 or any other value show no buttons.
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
import com.pellelix.ydjs.data.OrderMineData;
import com.pellelix.ydjs.mine.OrderMineListener;

import java.util.List;

public class OrderMineAdapter extends RecyclerView.Adapter<OrderMineAdapter.OrderMViewHolder> {
    private Context context;
    private List<OrderMineData> list;

    private OrderMineListener orderMineListener;

    public OrderMineAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and nothing is notified, so the caller must refresh the
     * RecyclerView after setting it.
     */
    public void setList(List<OrderMineData> list) {
        this.list = list;
    }

    public void setOrderMineListener(OrderMineListener orderMineListener) {
        this.orderMineListener = orderMineListener;
    }

    @NonNull
    @Override
    public OrderMViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_orderm, parent, false);
        return new OrderMViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderMViewHolder holder, final int position) {

        // The listeners below capture this bind-time position and data, so a tap reports the row
        // as it was when last bound.
        final OrderMineData data = list.get(position);
        holder.title.setText(data.getShop_name());
        holder.code.setText(data.getNumbers());
        holder.info.setText("订单内容：" + " " + data.getShop_content());
        holder.price.setText("应付金额：" + " " + data.getTotai());
        // The quantity is shown as 1 for every order, whatever the data holds.
        holder.num.setText("商品数量：" + " " + "1");

        String status;
        // String.valueOf turns a numeric or text status into the case key; a null status becomes
        // "null" and falls to default.
        switch (String.valueOf(data.getShop_status())) {
            case "0":
                status = "未支付";
                // money and way carry paid details, so they show only for status 1.
                holder.money.setVisibility(View.GONE);
                holder.way.setVisibility(View.GONE);
                holder.cancel.setText("取消支付");
                holder.cancel.setVisibility(View.VISIBLE);
                holder.goon.setVisibility(View.VISIBLE);

                // Both handlers drop the tap while no listener is set.
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderMineListener != null) {
                            orderMineListener.select(position, data.getNumbers());
                        }
                    }
                });
                holder.goon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderMineListener != null) {
                            orderMineListener.goon(position, data.getId());
                        }
                    }
                });
                break;
            case "1":
                status = "已支付";
                holder.money.setText("实付金额：" + " " + data.getPay_amount());
                holder.way.setText("付款方式：" + " " + data.getPayment_method());
                holder.money.setVisibility(View.VISIBLE);
                holder.way.setVisibility(View.VISIBLE);
                // cancel gets a different label and a new listener here, replacing any listener
                // left from a status 0 binding of this recycled holder.
                holder.cancel.setText("查看课程");
                holder.cancel.setVisibility(View.VISIBLE);
                holder.goon.setVisibility(View.GONE);

                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderMineListener != null) {
                            orderMineListener.see(position, data.getClass_or_book_id());
                        }
                    }
                });
                break;
            case "2":
                status = "退款中";
                // These statuses set no listeners; hiding cancel and goon keeps any listener left
                // from an earlier binding out of reach.
                holder.money.setVisibility(View.GONE);
                holder.way.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.goon.setVisibility(View.GONE);
                break;
            case "3":
                status = "已退款";
                holder.money.setVisibility(View.GONE);
                holder.way.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.goon.setVisibility(View.GONE);
                break;
            case "6":
                status = "已取消";
                holder.money.setVisibility(View.GONE);
                holder.way.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.goon.setVisibility(View.GONE);
                break;
            default:
                status = "其他";
                holder.money.setVisibility(View.GONE);
                holder.way.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                holder.goon.setVisibility(View.GONE);
                break;
        }
        // Every branch assigns status, so the label is always set here.
        holder.status.setText(status);
        holder.time.setText("订单时间：" + " " + data.getCreated_at());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setList.
        return list != null ? list.size() : 0;
    }

    class OrderMViewHolder extends RecyclerView.ViewHolder {
        private TextView title, code, info, price, money, way, status, time, cancel, num;
        private TextView goon;

        OrderMViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_itOrderM_title);
            code = view.findViewById(R.id.tv_itOrderM_code);
            info = view.findViewById(R.id.tv_itOrderM_info);
            price = view.findViewById(R.id.tv_itOrderM_price);
            money = view.findViewById(R.id.tv_itOrderM_money);
            num = view.findViewById(R.id.tv_itOrderM_num);
            way = view.findViewById(R.id.tv_itOrderM_way);
            status = view.findViewById(R.id.tv_itOrderM_status);
            time = view.findViewById(R.id.tv_itOrderM_time);
            cancel = view.findViewById(R.id.tv_itOrderM_cancel);
            goon = view.findViewById(R.id.tv_itOrderM_continue);

        }
    }
}
