/*
 * Lists regions by name and reports the tapped region's name and id to a RegionListener. The list
 * and the listener are set through setters after construction. The activity is only used to
 * inflate rows.
 */
package com.pellelix.ydjs.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelix.ydjs.R;
import com.pellelix.ydjs.data.RegionData;
import com.pellelix.ydjs.home.RegionListener;

import java.util.List;

public class RegionAdapter  extends RecyclerView.Adapter<RegionAdapter.RegionViewHolder> {

    private AppCompatActivity activity;
    private List<RegionData> list;
    private RegionListener regionListener;

    public RegionAdapter(AppCompatActivity activity){
        this.activity = activity;
    }

    public void setList(List<RegionData> list) {
        this.list = list;
    }

    public void setRegionListener(RegionListener regionListener) {
        this.regionListener = regionListener;
    }

    @NonNull
    @Override
    public RegionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.itemregion,parent,false);
        return new RegionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RegionViewHolder holder, int iPosition) {

        // The row binds to the position passed in, and the click handler captures that same index
        // along with the record.
        final RegionData regionData = list.get(iPosition);
        holder.region.setText(regionData.getRegion_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports only when a listener is set and the captured index is still inside the
                // current list, so a tap after the list has shrunk is dropped. The name and id
                // come from the record captured at bind time.
                if (regionListener!=null&& getItemCount() > iPosition) {
                    regionListener.setSelect(regionData.getRegion_name(),regionData.getRegion_id());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A missing list counts as zero rows.
        return list!=null?list.size():0;
    }

    class RegionViewHolder extends RecyclerView.ViewHolder{

        private TextView region;

        public RegionViewHolder(View itemView) {
            super(itemView);

            this.region = itemView.findViewById(R.id.tv_itregion_address);

        }
    }
}
