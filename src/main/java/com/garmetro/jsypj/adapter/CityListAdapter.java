/*
 * Feeds a ListView of place entries (PCA) in which any entry whose name is one character long is a
 * letter index header: it gets its own layout, is disabled and ignores clicks. Every other entry
 * shows its name, plus a check icon when its row equals selectedPosition. Tapping a normal entry
 * posts that PCA on the default RxBus with event code 10041. setSelectedPosition moves the icon
 * and redraws the list.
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
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private List<PCA> cities;
    private Context context;
    private CityItemHolder viewHolder;
    /**
     * Row index that shows the check icon; -1 means no row is marked.
     */
    private int selectedPosition;

    public CityListAdapter(Context context, List<PCA> cities, int selectedPosition) {
        this.context = context;
        this.cities = cities;
        this.selectedPosition = selectedPosition;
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

    /**
     * Returning false for a one-character name makes the ListView treat the index header as not
     * selectable, so it gets no highlight and no item click.
     */
    @Override
    public boolean isEnabled(int position) {
        //名称只有一个字符的是首字母索引项,不可点击
        PCA pca = cities.get(position);
        String diquName = pca.getDiquName();
        if (1 == diquName.length()) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused; the layout is chosen
        // by name length. The shared viewHolder field is replaced each time, so it only refers to
        // the row bound last.
        final String name = cities.get(position).getDiquName();
        viewHolder = new CityItemHolder();
        View view;
        //首字母索引项使用另外的布局
        if (name.length() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.index_city_item_list, null);

            viewHolder.indexView = (TextView) view.findViewById(R.id.indexTv);
            viewHolder.indexView.setText(cities.get(position).getDiquName());
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.school_item_list, null);

            viewHolder.itemView = (TextView) view.findViewById(R.id.itemTv);
            viewHolder.itemView.setText(cities.get(position).getDiquName());

            viewHolder.selectIcon = (ImageView) view.findViewById(R.id.iv_school_select);
            // Example: with selectedPosition 3 only row 3 shows the icon; with -1 every row hides
            // it.
            if (selectedPosition != -1 && selectedPosition == position) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
            }
        }

        //事件点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header rows get this listener too, so this length test is what keeps them from
                // posting.
                if (name.length() != 1) {
                    RxBus.getDefault().post(RxBean.instance(10041, cities.get(position)));
                }
            }
        });

        return view;
    }

    /**
     * notifyDataSetChanged rebuilds the rows so the icon moves from the old position to the new
     * one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    //索引item
    private class CityItemHolder {
        private TextView indexView, itemView;
        private ImageView selectIcon;

    }

}
