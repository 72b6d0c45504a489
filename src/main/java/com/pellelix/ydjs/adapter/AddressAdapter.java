/*
 * Fills a ListView with the user's saved addresses, one row per AddressData, and routes row
 * actions outward. Selecting a row passes its id, a name-plus-phone label and the joined address
 * to AddressListener.setSelect; deleting first asks for confirmation through DialogUtils and then
 * calls setDelete with the id; editing opens AddressEditActivity with the whole AddressData as an
 * extra. The adapter holds the caller's list reference rather than its own copy, so the caller's
 * changes to that list show up on the next refresh.
 */
package com.pellelix.ydjs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.custom.DefindedDialog;
import com.pellelix.ydjs.data.AddressData;
import com.pellelix.ydjs.mine.AddressEditActivity;
import com.pellelix.ydjs.mine.AddressListener;
import com.pellelix.ydjs.uilts.DialogUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<AddressData> mList;
    private AddressListener listener;

    /**
     * The listener is stored as given and called from the select and delete clicks, so those rows
     * expect a non-null listener.
     */
    public AddressAdapter(Context context, List<AddressData> list, AddressListener listener) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem is never
        // reached with a null list.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public AddressData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the recycled row when there is one, looking up its child views once and caching them
     * in a ViewHolder tag. The click listeners are set again on every bind because each one
     * captures this call's position and address.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final AddressData address = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_address, null);
            viewHolder = new ViewHolder();
            viewHolder.llselect = (LinearLayout) convertView.findViewById(R.id.ll_itaddress_select);
            viewHolder.defaultHolder = (TextView) convertView.findViewById(R.id.is_default);
            viewHolder.setDefaultHolder = (TextView) convertView.findViewById(R.id.set_to_default);
            viewHolder.receiverHolder = (TextView) convertView.findViewById(R.id.receiver);
            viewHolder.phoneHolder = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.detail_addressHolder = (TextView) convertView.findViewById(R.id.detail_address);
            viewHolder.deleteHolder = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.editHolder = (TextView) convertView.findViewById(R.id.edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.receiverHolder.setText(address.getName());
        viewHolder.phoneHolder.setText(address.getPhone());
        // Province, city, county and street are joined with no separator after a fixed prefix
        // label, e.g. parts "A", "B", "C", "12 Road" give the prefix followed by "ABC12 Road".
        viewHolder.detail_addressHolder.setText("收货地址:" + address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());

        viewHolder.llselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can fire after the list has shrunk, so a position at or past the
                // current size is ignored rather than acted on.
                if (mList == null || position >= mList.size())
                    return;
                // The label wraps the phone in full-width parentheses, e.g. name "Li" and phone
                // "123" give "Li（123）".
                listener.setSelect(address.getId(), address.getName() + "（" + address.getPhone() + "）"
                        , address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
            }
        });

        viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList == null || position >= mList.size())
                    return;
                DialogUtils.commonDialogTwoBtn(mContext, "确认删除", "您确定要删除该项地址", new DefindedDialog.OnDedindedClickedListener() {
                    @Override
                    public void onPositiveButtonClieked(DefindedDialog defindedDialog) {
                        // Deletion is only reported to the listener; removing the item and
                        // refreshing the list are left to that listener.
                        listener.setDelete(address.getId());
                    }

                    @Override
                    public void onNegativeButtonClieked(DefindedDialog defindedDialog) {

                    }
                });
            }
        });

        viewHolder.editHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList == null || position >= mList.size())
                    return;
                Intent intent = new Intent(mContext, AddressEditActivity.class);
                // The address goes into the Intent as an extra, so AddressData must be Parcelable
                // or Serializable for putExtra to accept it.
                intent.putExtra("address", address);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views found in a row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        public LinearLayout llselect;
        public TextView defaultHolder;
        public TextView setDefaultHolder;
        public TextView receiverHolder;
        public TextView phoneHolder;
        public TextView detail_addressHolder;
        public TextView editHolder;
        public TextView deleteHolder;
    }
}
