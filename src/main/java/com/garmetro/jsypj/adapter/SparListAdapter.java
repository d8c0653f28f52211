/*
 * Drives a RecyclerView of listing entries (EntityInfo) with three row kinds chosen by flags on
 * each entry: normal rows, a trailing load-more footer and a single no-data row. A normal row
 * shows a photo, a star image from pa, a price or a negotiable label, a title, an optional tag
 * line and a flag when astate is positive. When both the user and the entry have coordinates, it
 * also shows a great-circle distance in kilometers from distanceText. The list is set with
 * setEntities, grown with appendEntities and addFooter, trimmed with removeFooter, or replaced by
 * showNoData, and each of these sends its RecyclerView notification. Tapping a normal row hands
 * the entry's code to the OnCodeClickListener given to the constructor.
 */
package com.garmetro.jsypj.adapter;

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
import com.garmetro.mylibrary.image.ImageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SparListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from setEntities, so appendEntities, addFooter, removeFooter and
     * showNoData change the caller's list as well. Null until setEntities or showNoData is called.
     */
    private List<EntityInfo> entities;
    private Context context;
    private OnCodeClickListener codeClickListener;
    /**
     * A longitude of 0 is read as no user location, which hides every distance.
     */
    private double longitude = 0d; // 用户当前经度
    private double latitude; // 用户当前纬度

    public SparListAdapter(Context context, OnCodeClickListener codeClickListener, double longitude, double latitude) {
        this.context = context;
        this.codeClickListener = codeClickListener;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a normal row and 2 is the footer; any other type, including 3, gets the
        // no-data view.
        if (viewType == 1) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.spar_item_view, parent, false));
        } else if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.footer_more_view, parent, false));
        } else {
            return new NoDataViewHolder(LayoutInflater.from(context).inflate(R.layout.no_data_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and no-data holders have nothing to bind.
        if (holder instanceof ItemViewHolder) {
            EntityInfo entityInfo = entities.get(position);
            ImageUtils.loadImage(context, entityInfo.getPhoto(), ((ItemViewHolder) holder).photoView, R.drawable.pic_default_school);
            int pa = 0;
            // The index into this array is the star count, 0 to 5.
            int[] resArr = new int[]{R.drawable.cell_icon_star_0, R.drawable.cell_icon_star_1,
                    R.drawable.cell_icon_star_2, R.drawable.cell_icon_star_3, R.drawable.cell_icon_star_4,
                    R.drawable.cell_icon_star_5};
            // A pa above 5 is clamped to 5; a missing or unparsable pa leaves 0 and the empty-star
            // image.
            try {
                pa = Integer.parseInt(entityInfo.getPa());
                if (pa > 5) {
                    pa = 5;
                }
            } catch (Exception ignored) {
            }
            ((ItemViewHolder) holder).starView.setImageResource(resArr[pa]);
            String price = entityInfo.getPrice();
            // A price of "0", which is also the field's default, shows the negotiable label and
            // hides both tip views. Any other text is shown as is, with the tips visible. Both
            // branches set visibility, so a recycled holder never keeps the other state.
            if (TextUtils.equals(price, "0")) {
                price = "面议";
                ((ItemViewHolder) holder).tip1View.setVisibility(View.GONE);
                ((ItemViewHolder) holder).tipView.setVisibility(View.GONE);
            }else{
                ((ItemViewHolder) holder).tip1View.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tipView.setVisibility(View.VISIBLE);
            }
            ((ItemViewHolder) holder).priceView.setText(price);

            boolean hasDistance = false;
            // A distance needs a user longitude and an entity Lon that is neither empty nor "0".
            // If either coordinate fails to parse, hasDistance stays false and none is shown.
            if (longitude != 0d && !TextUtils.isEmpty(entityInfo.getLon()) && !TextUtils.equals("0", entityInfo.getLon())) {
                try {
                    double sLongitude = Double.parseDouble(entityInfo.getLon());
                    double sLatitude = Double.parseDouble(entityInfo.getLat());
                    TextView distanceView = ((ItemViewHolder) holder).distanceView;
                    distanceView.setVisibility(View.VISIBLE);
                    // The kilometer string from distanceText is passed as the format argument of
                    // the almost_equal string resource.
                    distanceView.setText(context.getString(R.string.almost_equal, distanceText(longitude, latitude, sLongitude, sLatitude)));
                    hasDistance = true;
                } catch (Exception ignored) {
                    ((ItemViewHolder) holder).distanceView.setVisibility(View.GONE);
                }
            } else {
                ((ItemViewHolder) holder).distanceView.setVisibility(View.GONE);
            }


            TextView titleView = ((ItemViewHolder) holder).titleView;
            // The title is allowed 8 ems next to a distance and 12 without one.
            titleView.setMaxEms(hasDistance ? 8 : 12);
            titleView.setText(entityInfo.getTitle());

            // A null or empty tag hides the content line.
            if (TextUtils.isEmpty(entityInfo.getTag())) {
                ((ItemViewHolder) holder).contentView.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).contentView.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).contentView.setText(entityInfo.getTag());
            }
            // A missing or unparsable astate counts as 0 and hides the flag.
            int astate = 0;
            try {
                astate = Integer.parseInt(entityInfo.getAstate());
            } catch (Exception ignored) {
            }
            ((ItemViewHolder) holder).flagView.setVisibility(astate > 0 ? View.VISIBLE : View.GONE);
            // Each bind creates a new listener that carries this entry's code.
            holder.itemView.setOnClickListener(new CodeClickListener(entityInfo.getCode()));
        }
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer flag is checked before noData; an entry with neither flag is a normal row.
        EntityInfo info = entities.get(position);
        if (info.isFooter) {
            return 2;
        } else if (info.isNoData()) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Adds the footer only to a non-empty list; the new row's index is the old size.
     */
    public void addFooter() {
        if (entities == null) {
            return;
        }
        int itemCount = entities.size();
        if (itemCount == 0) {
            return;
        }
        EntityInfo entityInfo = new EntityInfo();
        entityInfo.setFooter(true);
        entities.add(entityInfo);
        notifyItemInserted(itemCount);
    }

    /**
     * Removes the last entry only when it is a footer, notifying that index; any other last entry
     * stays.
     */
    public void removeFooter() {
        if (entities == null) {
            return;
        }
        int itemCount = entities.size();
        if (itemCount == 0) {
            return;
        }
        EntityInfo entityInfo = entities.get(itemCount - 1);
        if (entityInfo.isFooter) {
            entities.remove(entityInfo);
            notifyItemRemoved(itemCount - 1);
        }
    }

    /**
     * Rebinds every row so distances appear or update with the new position.
     */
    public void updateLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        SparListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Ignored while the list is null. New rows start at the old size: 10 entries plus 5 new ones
     * notify positions 10 to 14. A footer still in place would end up before the new rows, where
     * removeFooter no longer finds it, so removeFooter must run first.
     */
    public void appendEntities(List<EntityInfo> entities) {
        if (this.entities == null) {
            return;
        }
        int itemCount = this.entities.size();
        this.entities.addAll(entities);
        notifyItemRangeInserted(itemCount, entities.size());
    }

    public void setEntities(List<EntityInfo> entities) {
        this.entities = entities;
        SparListAdapter.this.notifyDataSetChanged();
    }

    /**
     * Reuses or creates the list and leaves one entry flagged noData, so getItemViewType returns 3
     * for the only row.
     */
    public void showNoData() {
        if (entities == null) {
            entities = new ArrayList<>();
        } else {
            entities.clear();
        }
        EntityInfo info = new EntityInfo();
        info.setNoData(true);
        entities.add(info);
        SparListAdapter.this.notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView photoView;
        private TextView titleView;
        private ImageView starView;
        private TextView priceView;
        private TextView distanceView;
        private TextView contentView;
        private ImageView flagView;
        private TextView tipView;
        private TextView tip1View;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.photoView = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.title_tv);
            this.starView = (ImageView) itemView.findViewById(R.id.star_iv);
            this.priceView = (TextView) itemView.findViewById(R.id.price_tv);
            this.distanceView = (TextView) itemView.findViewById(R.id.distance_tv);
            this.contentView = (TextView) itemView.findViewById(R.id.content_tv);
            this.flagView = (ImageView) itemView.findViewById(R.id.flag_iv);
            this.tipView = (TextView) itemView.findViewById(R.id.tip);
            this.tip1View = (TextView) itemView.findViewById(R.id.tip1);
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

    /**
     * Each row gets its own instance holding that row's code.
     */
    private class CodeClickListener implements View.OnClickListener {

        private String code;

        public CodeClickListener(String code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            SparListAdapter.this.codeClickListener.onCodeClick(code);
        }
    }


    // 球面距离(千米),保留一位小数
    public static String distanceText(double startLng, double startLat, double endLng, double endLat) {
        // er is the Earth radius in meters. s below is the haversine central angle in radians,
        // which is then scaled to meters along the sphere.
        double er = 6378137;
        double radlat1 = toRadians(startLat);
        double radlat2 = toRadians(endLat);
        double a = radlat1 - radlat2;
        double b = toRadians(startLng) - toRadians(endLng);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radlat1) * Math.cos(radlat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * er;
        // Math.round returns a long, so dividing by 10000 is integer division and leaves whole
        // meters. Example: 1234.56 m gives 12345600 / 10000 = 1234.
        s = Math.round(s * 10000) / 10000;
        // The pattern "#.0" keeps one decimal and drops a leading zero: 1234 m gives "1.2", and
        // 500 m gives ".5", which the next step turns into "0.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        String distance = decimalFormat.format(s / 1000);
        if (distance.startsWith(".")) {
            distance = "0" + distance;
        }
        return distance;
    }

    public interface OnCodeClickListener {
        void onCodeClick(String code);
    }

    /**
     * Converts degrees to radians; 180 degrees gives PI.
     */
    private static double toRadians(double d) {
        return d * Math.PI / 180.0D;
    }

    @Keep
    public static class EntityInfo {

        private String code;
        private String title;
        private String rank;
        private String photo;
        private String PDT;
        private String tag;
        /**
         * Coordinates are stored as text. A distance needs Lon to be non-empty and not "0", and
         * both values must parse as doubles.
         */
        private String Lat;
        private String Lon;
        private String browse;
        /**
         * Defaults to "0", which onBindViewHolder shows as the negotiable label.
         */
        private String price = "0";
        private String PCAname;
        private String Address;
        private String PCAPY;
        private String nickname;
        private String mobiletel;
        private String tel;
        private String content;
        private String IsMobileShow;
        private String nature;
        private String sex;
        /**
         * Star count as text; it is parsed and clamped to at most 5 when binding.
         */
        private String pa;
        private String age;
        /**
         * Marks the footer entry added by addFooter; that entry holds no listing data.
         */
        private boolean isFooter;
        /**
         * Marks the placeholder entry added by showNoData.
         */
        private boolean noData;
        /**
         * Parsed as an int when binding; a value above 0 shows the flag image.
         */
        private String astate;
        private String zstate;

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
