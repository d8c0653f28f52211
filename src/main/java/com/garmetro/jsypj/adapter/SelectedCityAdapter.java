/*
 * Lists search results of PCA places and marks one with an icon when its PCA value, converted
 * through Utils.integer2Int, equals selectedIndex. The adapter keeps its own ArrayList copy of the
 * entries, so later changes to the caller's list are not seen. setCities replaces both the
 * contents and the selected value, then redraws.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.mylibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市适配
 */
public class SelectedCityAdapter extends BaseAdapter {
    private List<PCA> cities;
    private Context context;
    /**
     * Compared with each entry's PCA value, not with a row index; stays 0 until setCities sets it.
     */
    private int selectedIndex;

    public SelectedCityAdapter(Context context, List<PCA> cities) {
        this.context = context;
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        } else {
            this.cities.clear();
        }
        // addAll copies the elements into the adapter's own list; a null argument throws here.
        this.cities.addAll(cities);
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        PCA pca = cities != null ? cities.get(position) : null;
        return pca;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityNameHolder holder;
        // Rows are recycled: a new view stores its holder as the tag, and a reused view reads that
        // holder back.
        if (convertView == null) {
            holder = new CityNameHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.search_city_item_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_cityName);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_selected);

            convertView.setTag(holder);
        } else {
            holder = (CityNameHolder) convertView.getTag();
        }
        PCA pca = (PCA) getItem(position);
        if (pca == null) {
            return convertView;
        }
        holder.nameView.setText(pca.getDiquName());
        // Example: with selectedIndex 5, only an entry whose PCA converts to 5 shows the icon.
        // Every other row hides it, which also resets recycled rows.
        if (selectedIndex == Utils.integer2Int(pca.getPCA())) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Clears and refills the same list instance before notifying, so the ListView sees the new
     * rows and the new selection together.
     */
    public void setCities(List<PCA> list, int selectedIndex) {
        if (this.cities == null) {
            this.cities = new ArrayList<>();
        } else {
            this.cities.clear();
        }
        this.cities.addAll(list);
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    class CityNameHolder {
        TextView nameView;
        ImageView selectedIcon;
    }

}
