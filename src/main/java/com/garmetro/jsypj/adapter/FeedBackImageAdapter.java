package com.garmetro.jsypj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.joooonho.SelectableRoundedImageView;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.image.activity.ImageDetailActivity;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;

import java.io.File;
import java.util.List;

public class FeedBackImageAdapter extends RecyclerView.Adapter<FeedBackImageAdapter.ImageViewHolder> {

    private Context context;
    /**
     * Local file-system paths, with no scheme; the scheme is added only when an image is opened.
     */
    private List<String> imagePaths;// 图片路径
    /**
     * Default cap of three images; once the list reaches this size the add tile is no longer
     * counted.
     */
    private int maxCount = 3;

    public FeedBackImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    /**
     * Takes effect on the next count or bind; the adapter is not notified here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_feedback_image_layout, parent, false);
        return new ImageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(ImageViewHolder holder, final int position) {
        if (imagePaths != null) {
            // A position equal to the list size is the add tile: it shows the add-photo drawable
            // and hides the delete button.
            if (imagePaths.size() == position) {
                ImageUtils.loadImage(context, R.drawable.cell_photo_addphoto, holder.photoView);
                holder.stateView.setVisibility(View.GONE);
                if (position == maxCount) {
                    holder.photoView.setVisibility(View.GONE);
                }
            } else {
                // The image is set only when the file exists, and the delete button is shown
                // either way.
                if (new File(imagePaths.get(position)).exists()) {
                    Uri uri = Uri.parse(imagePaths.get(position));
                    holder.photoView.setImageURI(uri);
                    holder.photoView.setCornerRadiiDP(5.0f, 5.0f, 5.0f, 5.0f);
                }
                holder.stateView.setVisibility(View.VISIBLE);
            }
            // 点击事件
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-checks against the list size at click time, because the list may have
                    // changed since the row was bound.
                    if (imagePaths.size() == position) {
                        // 选择图片
                        RxBus.getDefault().post(RxBean.instance(10001, Integer.valueOf(position)));
                    } else {
                        openImageDetail(position, "file://" + imagePaths.get(position));
                    }
                }
            });

            holder.stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps on the add tile, whose delete button is hidden, and on
                    // positions beyond a list that has shrunk since binding.
                    if (imagePaths.size() > position) {
                        RxBus.getDefault().post(RxBean.instance(10031, Integer.valueOf(position)));
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Examples with maxCount 3: null or empty gives 1 (only the add tile), two paths give 3
        // (two images plus the add tile), and three paths give 3 (no add tile).
        if (imagePaths == null || imagePaths.size() == 0) {
            return 1;
        } else {
            if (imagePaths.size() == maxCount) {
                return maxCount;
            } else {
                return imagePaths.size() + 1;
            }
        }
    }

    private void openImageDetail(int position, String photoUrl) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("photo_url", photoUrl);
        context.startActivity(intent);
        // The cast requires the adapter to be built with an Activity context; any other Context
        // throws ClassCastException here.
        Activity activity = (Activity) context;
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        // 图片
        private SelectableRoundedImageView photoView;
        // 删除图片
        private ImageView stateView;


        public ImageViewHolder(View itemView) {
            super(itemView);
            photoView = (SelectableRoundedImageView) itemView.findViewById(R.id.addPhotoIv);
            stateView = (ImageView) itemView.findViewById(R.id.state);
        }
    }
}
