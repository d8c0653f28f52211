/*
 * Shows a list of tags with one row each, giving every row's LabelsView a one-element list that
 * holds that row's tag. The label text provider returns the captured tag instead of reading its
 * arguments.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.garmetro.jsypj.R;

import java.util.Collections;
import java.util.List;

/**
 * Each row holds a LabelsView showing its own tag.
 */
public class ExpandAdapter extends RecyclerView.Adapter<ExpandAdapter.LabelViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then returns zero.
     */
    private List<String> tags;

    public ExpandAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        view.setLayoutParams(layoutParams);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Collections.singletonList makes an immutable one-item list, so each row's LabelsView shows
     * exactly one label.
     */
    public void bindItem(LabelViewHolder holder, int position) {
        final String tag = tags.get(position);
        holder.labelsView.setLabels(Collections.singletonList(tag), new LabelsView.LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView textView, int i, String s) {
                // With a one-item list, s and tag are the same value; the captured final tag is
                // returned.
                return tag;
            }
        });
    }


    @Override
    public int getItemCount() {
        return tags != null ? tags.size() : 0;
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        private LabelsView labelsView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            // The same LabelsView is reused when the row is recycled, and bindItem replaces its
            // labels on each bind.
            labelsView = (LabelsView) itemView.findViewById(R.id.lv_coachlabel);

        }
    }
}
