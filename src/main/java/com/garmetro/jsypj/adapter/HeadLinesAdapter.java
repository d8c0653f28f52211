/*
 * Adapts a list of headline entries for an Android list view, drawing each row with one of two
 * layouts. getItemViewType splits an entry's imgs string with str2List on the "\\|" separator and
 * picks the three-image layout when it yields at least three parts; otherwise it picks the
 * single-image layout. getView inflates a row the first time, or reuses the recycled one, and
 * caches a holder of its child views in the view tag. It then fills the tag, title, relative date
 * and images from the entry.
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
import com.garmetro.jsypj.bean.HeadLinesData;
import com.garmetro.jsypj.util.DateUtils;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.List;

public class HeadLinesAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in; it may be null, which getCount treats as an empty list.
     */
    private List<HeadLinesData.DataBean> data;

    public HeadLinesAdapter(Context context, List<HeadLinesData.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values, 0 and 1, that getItemViewType returns, because ListView keeps
        // one recycle pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        HeadLinesData.DataBean bean = (HeadLinesData.DataBean) getItem(position);
        if (bean != null) {
            // For example "a.jpg|b.jpg|c.jpg" gives three parts and type 1; "a.jpg|b.jpg" gives
            // two parts and type 0.
            List<String> strings = StringUtils.str2List(bean.getImgs(), "\\|");
            if (strings.size() >= 3) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed before reading convertView. ListView only hands back a recycled
        // view of the same type, so the holder casts below match the tag that was stored.
        int type = getItemViewType(position);
        SingleImageHolder sHolder = null;
        MultiImageHolder mHolder = null;
        if (convertView == null) {
            switch (type) {
                case 1:
                    // Inflating with a null parent drops the layout_* attributes of the layout's
                    // root element.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun_imgs, null);
                    mHolder = new MultiImageHolder(convertView);
                    convertView.setTag(mHolder);
                    break;
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_zixun_img, null);
                    sHolder = new SingleImageHolder(convertView);
                    convertView.setTag(sHolder);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    mHolder = (MultiImageHolder) convertView.getTag();
                    break;
                case 0:
                    sHolder = (SingleImageHolder) convertView.getTag();
                    break;
            }
        }
        // info is null only when the list itself is null, and then nothing is bound.
        HeadLinesData.DataBean info = (HeadLinesData.DataBean) getItem(position);
        if (info != null) {
            if (sHolder != null) {
                sHolder.tag.setText(info.getTag());
                // Single-image rows use the img field, not the imgs list. The icon is set to GONE
                // when img is empty, and visibility is reset on every bind because the row may be
                // recycled.
                if (!StringUtils.isEmpty(info.getImg())) {
                    sHolder.icon.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageFit(context, info.getImg(), sHolder.icon, 0, 0, R.drawable.pic_default_school);
                } else {
                    sHolder.icon.setVisibility(View.GONE);
                }
                // Only values of 10 or more characters go to the relative-time formatter. Shorter
                // or empty values show no date.
                if (!StringUtils.isEmpty(info.getViewdt()) && info.getViewdt().length() > 9) {
                    sHolder.date.setText(DateUtils.getRelativeTimeFromString(info.getViewdt()));
                } else {
                    sHolder.date.setText("");
                }
                // Title and tag are set on every bind, so a recycled row never keeps text from an
                // earlier entry.
                sHolder.title.setText(info.getTitle());
            } else if (mHolder != null) {
                mHolder.tag.setText(info.getTag());
                // Type 1 means imgs split into at least three entries, so get(0) to get(2) are in
                // range here. Each thumbnail's visibility and URL come from its own imgs entry.
                List<String> imgList = StringUtils.str2List(info.getImgs(), "\\|");
                if (!StringUtils.isEmpty(imgList.get(0))) {
                    mHolder.icon1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageFit(context, imgList.get(0), mHolder.icon1, 0, 0, R.drawable.pic_default_school);
                } else {
                    mHolder.icon1.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(imgList.get(1))) {
                    mHolder.icon2.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageFit(context, imgList.get(1), mHolder.icon2, 0, 0, R.drawable.pic_default_school);
                } else {
                    mHolder.icon2.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(imgList.get(2))) {
                    mHolder.icon3.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageFit(context, imgList.get(2), mHolder.icon3, 0, 0, R.drawable.pic_default_school);
                } else {
                    mHolder.icon3.setVisibility(View.GONE);
                }
                // Same date rule as the single-image branch: a value of ten or more characters is
                // formatted, and anything else clears the text.
                if (!StringUtils.isEmpty(info.getViewdt()) && info.getViewdt().length() > 9) {
                    mHolder.date.setText(DateUtils.getRelativeTimeFromString(info.getViewdt()));
                } else {
                    mHolder.date.setText("");
                }
                mHolder.title.setText(info.getTitle());
            }
        }
        return convertView;
    }

    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    private static class SingleImageHolder {
        private ImageView icon;
        private TextView title;
        private TextView tag;
        private TextView date;

        private SingleImageHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            tag = (TextView) convertView.findViewById(R.id.tv_tag);
            date = (TextView) convertView.findViewById(R.id.tv_date);
        }
    }

    /**
     * The three image views come from iv_icon_1 to iv_icon_3 and are filled from the first three
     * imgs parts.
     */
    private static class MultiImageHolder {
        private ImageView icon1, icon2, icon3;
        private TextView title;
        private TextView tag;
        private TextView date;

        private MultiImageHolder(View convertView) {
            icon1 = (ImageView) convertView.findViewById(R.id.iv_icon_1);
            icon2 = (ImageView) convertView.findViewById(R.id.iv_icon_2);
            icon3 = (ImageView) convertView.findViewById(R.id.iv_icon_3);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            tag = (TextView) convertView.findViewById(R.id.tv_tag);
            date = (TextView) convertView.findViewById(R.id.tv_date);
        }
    }
}
