/*
 * Binds a list of hot-city PCA entries into RecyclerView cells, each showing one city name. Every
 * cell's text view carries its PCA as the view tag and shares one click listener supplied by the
 * caller. That listener can read the tag to learn which city was tapped.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.greendao.PCA;

import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PCA> cities;
    private View.OnClickListener clickListener;

    public HotCityAdapter(Context context, List<PCA> cities, View.OnClickListener clickListener) {
        this.context = context;
        this.cities = cities;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * Inflating with the parent but attachToRoot false applies the layout root's parameters, while
     * RecyclerView attaches the view itself.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_city_item_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, int position) {
        PCA pca = cities.get(position);
        // A null entry returns before any view is set, so the holder keeps whatever it showed
        // last.
        if (pca == null) {
            return;
        }

        holder.cityText.setText(pca.getDiquName());
        // The tag carries the PCA to the shared listener, which receives only the clicked view.
        holder.cityText.setTag(pca);
        holder.cityText.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cityText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.cityText = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }
}
