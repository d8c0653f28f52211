/*
 * Shows image entries of a PeijiaDetailBean in a RecyclerView, loading each file name into a
 * rounded image view with a default picture as placeholder. A click on a cell passes the view and
 * its position to an optional OnItemClickListener. The listener can be set at any time, because
 * the click handler reads the field when the tap happens.
 */
package com.garmetro.jsypj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.bean.PeijiaDetailBean;
import com.garmetro.jsypj.image.XCRoundRectImageView;
import com.garmetro.mylibrary.image.ImageUtils;

import java.util.List;

public class OriginalPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PeijiaDetailBean.DataBean.ImgBean> images;
    /**
     * Null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener itemClickListener;

    public OriginalPicAdapter(Context context, List<PeijiaDetailBean.DataBean.ImgBean> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicViewHolder) holder, position);
    }

    public PicViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_peijia_pics, parent, false);
        PicViewHolder holder = new PicViewHolder(view);
        return holder;
    }

    public void bindHolder(PicViewHolder holder, final int position) {
        PeijiaDetailBean.DataBean.ImgBean imgBean = images.get(position);
        // A null entry skips the image load, but the click handler is still attached below.
        if (imgBean != null) {
            ImageUtils.loadImage(context, imgBean.getFileName(), holder.picView, R.drawable.pic_default_school);
        }
        // The position is captured at bind time, so the listener gets the index the entry had when
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        int sizes = images != null ? images.size() : 0;
        return sizes;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        private XCRoundRectImageView picView;

        public PicViewHolder(View itemView) {
            super(itemView);
            this.picView = (XCRoundRectImageView) itemView.findViewById(R.id.iv_peijia_pic);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The position arrives boxed as Integer and is the adapter index of the tapped cell.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Integer position);
    }
}
