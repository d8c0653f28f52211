/*
 * A RecyclerView holder that looks up child views by id once, caches them, and offers chainable
 * setters for text, colour, visibility and images. setImageByUrl chooses how to load from the
 * string's form: a network URL, an asset path, or the name of a drawable resource.
 * HolderImageLoader is a small abstract base that holds a path for subclasses that display it.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.util.StringHelper;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.lang.reflect.Field;

public class BaseRecycleHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of child views keyed by view id, so findViewById runs once per id for each holder.
     */
    private SparseArray<View> mViews;

    public BaseRecycleHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 给 TextView 设置字符串
     */
    public BaseRecycleHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 给 TextView 设置字体颜色
     */
    public BaseRecycleHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    /**
     * 通过 viewId 获取控件
     */
    public <T extends View> T getView(int viewId) {
        // A failed lookup is stored as null, so the next call for that id searches again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // An unchecked cast. A caller that assigns the result to the wrong view type gets a
        // ClassCastException at the assignment, not here.
        return (T) view;
    }

    /**
     * 设置View的可见性
     */
    public BaseRecycleHolder setViewVisibility(int viewId, int visit) {
        View view = getView(viewId);
        view.setVisibility(visit);
        return this;
    }

    /**
     * @param viewId         imageview 的 id
     * @param drawableResId  图片资源id
     * @return 自身
     */
    public BaseRecycleHolder setImageResource(int viewId, int drawableResId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableResId);
        return this;
    }

    /**
     * item 的点击事件
     */
    public void setOnIntemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    /**
     * item 的长按事件
     */

    public void setOnIntemLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }

    /**
     * 加载图片
     */
    public BaseRecycleHolder setImageByUrl(Context context, int viewId, String url) {
        // With a null or empty url the view is left as it is and keeps any image from an earlier
        // bind.
        if (!StringUtils.isEmpty(url)) {
            ImageView imageView = getView(viewId);
            // The "http" prefix also covers https URLs.
            if (StringHelper.startsWith(url, "http")) {
                ImageUtils.loadImage(context, url, imageView);
            } else if (StringHelper.startsWith(url, "file:///android_asset/")) {
                ImageUtils.loadAssetsImage(context, url.replace("file:///android_asset/", ""), imageView);
            } else {
                try {
                    // Any other string is treated as a field name in R.drawable, so "ic_launcher"
                    // loads R.drawable.ic_launcher. An unknown name prints a stack trace and
                    // leaves the view unchanged.
                    Field field = R.drawable.class.getDeclaredField(url);
                    imageView.setImageResource(field.getInt(null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * 加载头像
     */
    public BaseRecycleHolder setPhotoByUrl(Context context, int viewId, String url) {
        if (!StringUtils.isEmpty(url)) {
            ImageView imageView = getView(viewId);
            ImageUtils.loadPhoto(context, url, imageView);
        }
        return this;
    }
    /**
     * Stores one path for a subclass's displayImage implementation. getImagePath returns it
     * unchanged.
     */
    public  static abstract class HolderImageLoader
    {
        private String mImagePath;

        public HolderImageLoader(String path)
        {
            this.mImagePath = path;
        }

        public  String getImagePath()
        {
            return mImagePath;
        }

        /**
         * 加载图片
         */
        public  abstract void displayImage(Context activity, ImageView imageView, String path);
    }

}
