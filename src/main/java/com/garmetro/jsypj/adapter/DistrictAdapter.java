/*
 * Lists district entries as tappable name tiles and draws the tile at selectedIndex with a solid
 * background. Tapping a tile does not change the selection here; it posts that tile's PCA object
 * on RxBus with code 10040. The selection changes only through selectByPca or setSelectedIndex.
 */
package com.garmetro.jsypj.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;

import java.util.List;

public class DistrictAdapter extends RecyclerView.Adapter<DistrictAdapter.ViewHolder> {

    private List<PCA> districts;
    /**
     * -1 means no tile is highlighted, because no position equals it.
     */
    private int selectedIndex = -1;

    public DistrictAdapter(List<PCA> districts) {
        this.districts = districts;
    }

    /**
     * Linear search for the first entry whose PCA value equals pca; if none matches, the old
     * selection stays, but the list is redrawn anyway.
     */
    public void selectByPca(int pca) {
        if (districts == null) return;
        for (int i = 0; i < districts.size(); i++) {
            if (pca == districts.get(i).getPCA().intValue()) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike selectByPca, this does not notify the adapter, so the caller must refresh the list
     * for the highlight to move.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.district_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        final PCA pca = districts.get(position);
        // Both branches set a background because a recycled row may still carry the previous
        // highlight.
        if (selectedIndex == position) {
            holder.nameView.setBackgroundResource(R.drawable.square_stroke_grey_solid_bg);
        } else {
            holder.nameView.setBackgroundResource(R.drawable.square_stroke_grey_bg);
        }
        holder.nameView.setText(pca.getDiquName());
        // A new listener is set on each bind so the posted object always matches the entry the row
        // now shows.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 推送一条消息 并传递每个item的数据
                RxBus.getDefault().post(RxBean.instance(10040, pca));

            }
        });
    }

    @Override
    public int getItemCount() {
        return districts == null ? 0 : districts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_district_name);
        }
    }
}
