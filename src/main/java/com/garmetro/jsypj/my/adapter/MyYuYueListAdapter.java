/*
 * Lists the user's yuyue entries, each showing a photo, title, a time stored locally under
 * "yuyue_time_" plus the code, and a review button. Every bind rereads the "pingjia_" code list,
 * which YuYueItemActivity appends to after a successful review. So a row rebound after such a
 * review shows "已评价" with its own background instead of "评价". Clicking a row passes its code to
 * the callback.
 */
package com.garmetro.jsypj.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.SparListAdapter;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.List;

public class MyYuYueListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SparListAdapter.EntityInfo> items;
    private OnItemClickListener clickCallback;

    /**
     * Copy of the comma-separated reviewed-code list, reread from storage on every bind.
     */
    private String reviewedCodes = "";


    public MyYuYueListAdapter(Context context, List<SparListAdapter.EntityInfo> items, OnItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.clickCallback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one kind of holder is ever created, so every holder here is a YuYueViewHolder.
        bindViewHolder((YuYueViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createYuYueHolder(parent, viewType);
    }

    public YuYueViewHolder createYuYueHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_yuyue, parent, false);
        YuYueViewHolder mHolder = new YuYueViewHolder(itemView);
        return mHolder;
    }

    public void bindViewHolder(YuYueViewHolder holder, int position) {
        SparListAdapter.EntityInfo info = items.get(position);

        // The list is read on every bind rather than once, so reviews saved after the adapter was
        // built show up when rows rebind.
        reviewedCodes = SharedUtil.getString(context, "pingjia_", "");

        // A null entry leaves the recycled holder showing whatever it bound last.
        if (info != null) {
            ImageUtils.loadImage(context, info.getPhoto(), holder.photo, R.drawable.pic_default_school);
            holder.title.setText(info.getTitle());

            holder.itemView.setOnClickListener(new ClickListener(info.getCode()));

            // The time is stored per code in local storage rather than in the entity.
            String time = SharedUtil.getString(context, "yuyue_time_" + info.getCode());
            holder.time.setText(time);


            // Matching is by whole code after splitting on commas, so in "A1,B2," the code B2
            // counts as reviewed.
            if (StringUtils.str2List(reviewedCodes, ",").contains(info.getCode())) {
                holder.reviewButton.setText("已评价");
                holder.reviewButton.setBackgroundResource(R.drawable.bg_tv_pingjia_y);
            } else {
                holder.reviewButton.setText("评价");
                holder.reviewButton.setBackgroundResource(R.drawable.bg_tv_pingjia);
            }

        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class YuYueViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;    //图片
        private TextView title; //标题
        private TextView time;  //时间
        private TextView reviewButton;   //评论

        public YuYueViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_yuyue_pic);
            title = itemView.findViewById(R.id.tv_yuyue_title);
            time = itemView.findViewById(R.id.tv_yuyue_time);
            reviewButton = itemView.findViewById(R.id.tv_pingjia_a);
        }
    }


    public interface OnItemClickListener {

        void onItemClick(String code);

    }

    private class ClickListener implements View.OnClickListener {
        private String code;

        public ClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View view) {
            // The callback is called without a null check, so the constructor must be given a
            // non-null one.
            clickCallback.onItemClick(code);
        }
    }

}
