/*
 * Backs a RecyclerView of collected items; each row shows a photo, star image, price, an optional
 * distance from the current location, title, tag and a flag. Click and long-click report the item
 * code to the caller's callbacks. The list holds three kinds of entry, told apart by marker flags
 * on SparListAdapter.EntityInfo: real items, a footer added by showFooter and removed by
 * hideFooter, and a single no-data entry set by showNoData. getItemViewType reads those flags,
 * onCreateViewHolder inflates the matching layout, and only real items get bound. updateItems and
 * the footer methods return early until setItems or showNoData has supplied a list.
 */
package com.garmetro.jsypj.my.adapter;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.SparListAdapter;
import com.garmetro.mylibrary.image.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter {
    /**
     * View type ids returned by getItemViewType. Any id other than the item or footer id builds
     * the no-data view.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private final int TYPE_NO_DATA = 3;
    private List<SparListAdapter.EntityInfo> items;
    private Context context;
    private OnItemClickListener clickCallback; //单击、长按回掉
    private OnItemLongClickListener longClickCallback;
    /**
     * A longitude of 0 means no current location, and every row then hides its distance.
     */
    private double currentLon = 0; //当前位置的经纬度
    private double currentLat;

    public MyCollectionAdapter(Context context, OnItemClickListener clickCallback, OnItemLongClickListener longClickListener, double currentLon, double currentLat) {
        this.context = context;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickListener;
        this.currentLon = currentLon;
        this.currentLat = currentLat;
    }

    public void showFooter() {
        if (items == null) {
            return;
        }
        // The footer marker goes at index count, the end of the list, and an empty list gets none.
        // Each call appends another marker without checking for one already there.
        int count = items.size();
        if (count == 0) {
            return;
        }
        SparListAdapter.EntityInfo info = new SparListAdapter.EntityInfo();
        info.setFooter(true);
        items.add(info);
        notifyItemInserted(count);
    }

    public void hideFooter() {
        if (items == null) {
            return;
        }
        int count = items.size();
        if (count == 0) {
            return;
        }
        // Only a footer at the last position is removed. If the last entry is a real item, nothing
        // changes.
        SparListAdapter.EntityInfo info = items.get(count - 1);
        if (info.isFooter()) {
            items.remove(info);
            notifyItemRemoved(count - 1);
        }
    }

    /**
     * clear and add data
     */
    public void updateItems(List<SparListAdapter.EntityInfo> data) {
        // Clears and refills the list that was set earlier, in place, so a caller holding that
        // list sees the change. While no list is set, this does nothing.
        if (items == null) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * set data
     */
    public void setItems(List<SparListAdapter.EntityInfo> items) {
        // Keeps the caller's list itself, so later calls to showFooter, hideFooter and updateItems
        // change that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void showNoData() {
        // Replaces every entry with one no-data marker, and creates the list if none was set, so
        // the RecyclerView shows exactly one placeholder row.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        SparListAdapter.EntityInfo info = new SparListAdapter.EntityInfo();
        info.setNoData(true);
        items.add(info);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.spar_item_view, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_more_view, parent, false));
        } else {
            return new NoDataViewHolder(LayoutInflater.from(context).inflate(R.layout.no_data_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Footer and no-data holders are left unbound; only real items reach this block.
            SparListAdapter.EntityInfo info = items.get(position);
            ImageUtils.loadImage(context, info.getPhoto(), ((ItemViewHolder) holder).photo, R.drawable.pic_default_school);
            int[] arr = {R.drawable.cell_icon_star_0, R.drawable.cell_icon_star_1, R.drawable.cell_icon_star_2, R.drawable.cell_icon_star_3, R.drawable.cell_icon_star_4, R.drawable.cell_icon_star_5};
            int star = 0;
            // pa becomes an index into arr: "3" shows star_3 and "8" is capped to 5. Null or
            // non-numeric text fails to parse and leaves the index at 0.
            try {
                star = Integer.parseInt(info.getPa());
                if (star > 5) {
                    star = 5;
                }
            } catch (Exception e) {
            }
            ((ItemViewHolder) holder).star.setImageResource(arr[star]);
            String price = info.getPrice();
            // A price of exactly "0" is shown as "面议" and both tip views are hidden. Any other
            // price is shown as given, with the tips visible.
            if (TextUtils.equals(price, "0")) {
                price = "面议";
                ((ItemViewHolder) holder).tip1.setVisibility(View.GONE);
                ((ItemViewHolder) holder).tip.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).tip1.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tip.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) holder).price.setText(price);
            //计算并显示距离
            boolean b = false;
            // Distance is skipped without a current location, or when the item's longitude is
            // empty or "0". If parsing fails, the exception is swallowed, b stays false and no
            // distance shows.
            if (currentLon == 0 || TextUtils.isEmpty(info.getLon()) || TextUtils.equals("0", info.getLon())) {
                ((ItemViewHolder) holder).distance.setVisibility(View.GONE);
            } else {
                try {
                    // Coordinates are passed as (lon, lat) pairs in the order distance expects. A
                    // result of 1500 m is shown as "1.5" through the almost_equal string.
                    double lon = Double.parseDouble(info.getLon());
                    double lat = Double.parseDouble(info.getLat());
                    String dis = distance(currentLon, currentLat, lon, lat);
                    ((ItemViewHolder) holder).distance.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).distance.setText(context.getString(R.string.almost_equal, dis));
                    // b limits the title to 8 ems when a distance is shown, leaving room for it,
                    // and to 12 ems otherwise.
                    b = true;
                } catch (Exception e) {
                    ((ItemViewHolder) holder).distance.setVisibility(View.GONE);
                }
            }

            ((ItemViewHolder) holder).title.setMaxEms(b ? 8 : 12);
            ((ItemViewHolder) holder).title.setText(info.getTitle());
            // An empty or null tag hides the content line.
            if (TextUtils.isEmpty(info.getTag())) {
                ((ItemViewHolder) holder).content.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).content.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).content.setText(info.getTag());
            }
            // An astate above 0 shows the flag. A null or non-numeric astate, or 0, leaves the
            // flag hidden.
            int state = 0;
            try {
                state = Integer.parseInt(info.getAstate());
            } catch (Exception e) {
            }
            ((ItemViewHolder) holder).flag.setVisibility(state > 0 ? View.VISIBLE : View.GONE);
            // Listeners are recreated on every bind, so a recycled view always reports the code of
            // the item now bound to it.
            holder.itemView.setOnClickListener(new ClickListener(info.getCode()));
            holder.itemView.setOnLongClickListener(new LongClickListener(info.getCode()));

        }


    }

    /**
     * Replaces the long-click callback given to the constructor. With null, long presses do
     * nothing but are still consumed.
     */
    public void setOnLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickCallback = longClickListener;
    }

    private OnItemLongClickListener longClickListener = null;

    @Override
    public int getItemCount() {
        // Markers are counted too, so a footer or the no-data entry each adds one row.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is checked first, so an entry flagged as both footer and no-data is shown as a
        // footer.
        SparListAdapter.EntityInfo info = items.get(position);
        if (info.isFooter()) {
            return TYPE_FOOTER;
        }
        if (info.isNoData()) {
            return TYPE_NO_DATA;
        }
        return TYPE_ITEM;
    }

    /**
     * Great-circle distance by the haversine formula on a sphere of radius 6378137 m, returned in
     * kilometres with one decimal place. Each point is given as longitude, then latitude. Below 1
     * km the "#.0" pattern gives a leading dot, so "0" is prefixed: 300 m gives ".3", which
     * becomes "0.3".
     */
    public static String distance(double lon1, double lat1, double lon2, double lat2) {
        //这样来计算球体上任意两个经纬度的距离
        double EARTH_RADIUS = 6378137.0; //地球的半径 m
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double radLon1 = toRadians(lon1); //东经经度 M_PI/180 弧度
        double radLon2 = toRadians(lon2);
        double a = radLat1 - radLat2;   //A点和B点之间的纬度差 弧度
        double b = radLon1 - radLon2;   //A点和B点之间的经度差 弧度

        // Central angle between the points in radians. Multiplying by the radius on the next line
        // gives metres.
        double d = 2 * Math.asin(Math .sqrt(Math.pow(Math.sin(a / 2), 2) + Math .cos(radLat1) * Math .cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        d = d * EARTH_RADIUS;
        d = Math.round(d * 10000) / 10000;

        DecimalFormat format = new DecimalFormat("#.0");
        String formate = format.format(d / 1000);
        if (formate.startsWith(".")) {
            formate = "0" + formate;
        }
        return formate;
    }

    /**
     * 将角度换算为弧度
     *
     * @param degree 角度
     * @return 弧度
     */
    private static double toRadians(double degree) {
        // For example, 180 degrees gives π.
        return degree * Math.PI / 180;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo, star, flag;
        private TextView title, price, distance, content, tip, tip1;

        public ItemViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.title_tv);
            star = itemView.findViewById(R.id.star_iv);
            price = itemView.findViewById(R.id.price_tv);
            distance = itemView.findViewById(R.id.distance_tv);
            content = itemView.findViewById(R.id.content_tv);
            flag = itemView.findViewById(R.id.flag_iv);
            tip = itemView.findViewById(R.id.tip);
            tip1 = itemView.findViewById(R.id.tip1);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class NoDataViewHolder extends RecyclerView.ViewHolder {
        public NoDataViewHolder(View itemView) {
            super(itemView);
        }
    }


    private class ClickListener implements View.OnClickListener {
        private String code;

        public ClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View view) {
            // The click callback is called without a null check, so the constructor must be given
            // a non-null one.
            clickCallback.onItemClick(code);
        }
    }

    private class LongClickListener implements View.OnLongClickListener {

        private String code;

        public LongClickListener(String code) {
            this.code = code;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no ordinary click follows, even when no
            // callback is set.
            if (longClickCallback != null) {
                longClickCallback.onItemLongClick(v, code);
            }

            return true;
        }
    }

    public interface OnItemClickListener {

        void onItemClick(String code);

    }

    public interface OnItemLongClickListener {

        void onItemLongClick(View view, String code);

    }

    @Keep
    public static class EntityInfo {
        /**
         * Defaults to "0", so an entity whose price is never set reads as "0".
         */
        private String price = "0";

        private String zstate;
        private String nature;

        private String age;
        private String pa; //星级
        private String sex;  //性别
        private String astate;
        private String IsMobileShow;

        //通用
        private String code;
        private String title;
        private String rank;
        private String photo;  //图片路径
        private String PDT;
        private String tag;
        private String browse; //浏览量

        //地址相关
        private String Address;
        private String PCAPY;
        private String PCAname;

        //人物相关
        private String nickname;
        private String mobiletel;  //电话
        private String tel; //电话
        private String content;

        /**
         * Coordinates are kept as text, so whoever uses them must parse them.
         */
        private String Lat;
        private String Lon;

        //内部使用
        private boolean isFooter;
        /**
         * Like isFooter, this marks a placeholder row rather than holding item data; real items
         * leave both flags false.
         */
        private boolean noData;


        public String getZstate() {
            return zstate;
        }

        public void setZstate(String zstate) {
            this.zstate = zstate;
        }

        public String getNature() {
            return nature;
        }

        public void setNature(String nature) {
            this.nature = nature;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getPa() {
            return pa;
        }

        public void setPa(String pa) {
            this.pa = pa;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAstate() {
            return astate;
        }

        public void setAstate(String astate) {
            this.astate = astate;
        }

        public String getIsMobileShow() {
            return IsMobileShow;
        }

        public void setIsMobileShow(String isMobileShow) {
            IsMobileShow = isMobileShow;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPDT() {
            return PDT;
        }

        public void setPDT(String PDT) {
            this.PDT = PDT;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getBrowse() {
            return browse;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            Address = address;
        }

        public String getPCAPY() {
            return PCAPY;
        }

        public void setPCAPY(String PCAPY) {
            this.PCAPY = PCAPY;
        }

        public String getPCAname() {
            return PCAname;
        }

        public void setPCAname(String PCAname) {
            this.PCAname = PCAname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobiletel() {
            return mobiletel;
        }

        public void setMobiletel(String mobiletel) {
            this.mobiletel = mobiletel;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLat() {
            return Lat;
        }

        public void setLat(String lat) {
            Lat = lat;
        }

        public String getLon() {
            return Lon;
        }

        public void setLon(String lon) {
            Lon = lon;
        }

        public boolean isFooter() {
            return isFooter;
        }

        public void setFooter(boolean footer) {
            isFooter = footer;
        }

        public boolean isNoData() {
            return noData;
        }

        public void setNoData(boolean noData) {
            this.noData = noData;
        }
    }
}
