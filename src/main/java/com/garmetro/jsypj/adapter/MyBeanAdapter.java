/*
 * Shows MyBean entries in an ArrayAdapter-backed list. Each row shows an icon from getImageId and
 * a label from getText, inflated from the layout id passed to the constructor.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.bean.MyBean;

import java.util.List;

public class MyBeanAdapter extends ArrayAdapter<MyBean> {

    /**
     * Layout id used for every row; it must contain iv_my and tv_my, which getView looks up.
     */
    private int layoutResId;

    public MyBeanAdapter(Context context, int resource, List<MyBean> objects) {
        super(context, resource, objects);
        layoutResId = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        MyBean bean = getItem(position);
        // A fresh row is inflated on each call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_my);
        TextView textView = (TextView) view.findViewById(R.id.tv_my);
        imageView.setImageResource(bean.getImageId());
        textView.setText(bean.getText());
        return view;
    }
}
