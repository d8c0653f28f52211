/*
 * Feeds a RecyclerView from one list of EntityInfo rows, in which two flags turn a row into a
 * load-more footer or an empty-result placeholder. setEntities has to come first, because
 * appendEntities and addFooter do nothing while the list is null. getItemViewType maps each row to
 * type 1, 2 or 3, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * result rows: photo, star image, price, distance from the user position given to the constructor,
 * tag and flag icon. Tapping a result passes its code to the OnCodeClickListener.
 */
package com.garmetro.jsypj.search.adapter;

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

import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class SearchResultAdapter extends RecyclerView.Adapter {

	private Context context;
	private OnCodeClickListener listener;
	/**
	 * A zero longitude counts as no user position, and every row then hides its distance.
	 */
	private double userLongitude = 0;
	private double userLatitude = 0;
	/**
	 * This is the caller's list itself, not a copy, so the add, remove and clear calls below
	 * change it, and it must allow them.
	 */
	private List<EntityInfo> entities;

	public SearchResultAdapter(Context context, OnCodeClickListener listener, double userLongitude, double userLatitude) {
		this.context = context;
		this.listener = listener;
		this.userLongitude = userLongitude;
		this.userLatitude = userLatitude;
	}

	/**
	 * Adds a marker row and notifies an insert at the old size, so 10 results put the footer at
	 * index 10. A null or empty list gets no footer, so a footer never stands alone.
	 */
	public void addFooter() {
		if (entities == null) {
			return;
		}
		int position = entities.size();
		if (position == 0) {
			return;
		}
		EntityInfo info = new EntityInfo();
		info.setFooter(true);
		entities.add(info);
		this.notifyItemInserted(position);
	}

	/**
	 * Removes the last row only if it is a footer, so calling this when no footer is present
	 * changes nothing.
	 */
	public void removeFooter() {
		if (entities == null) {
			return;
		}
		int position = entities.size();
		if (position == 0) {
			return;
		}
		EntityInfo entityInfo = entities.get(position - 1);
		if (entityInfo.isFooter()) {
			entities.remove(entityInfo);
			this.notifyItemRemoved(position - 1);
		}
	}

	/**
	 * The new rows are announced as a range starting at the old size. A footer still at the end
	 * would end up between the old and new results, so removeFooter has to be called first.
	 */
	public void appendEntities(List<EntityInfo> entities) {
		if (this.entities == null) {
			return;
		}
		int start = this.entities.size();
		this.entities.addAll(entities);
		this.notifyItemRangeInserted(start, entities.size());
	}

	public void setEntities(List<EntityInfo> entities) {
		this.entities = entities;
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the current list, or makes a new one, and leaves a single noData row so that only
	 * the placeholder layout shows.
	 */
	public void showNoData() {
		if (this.entities == null) {
			this.entities = new ArrayList<>();
		} else {
			this.entities.clear();
		}
		EntityInfo entityInfo = new EntityInfo();
		entityInfo.setNoData(true);
		entities.add(entityInfo);
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 1 is a result and type 2 a footer; any other type, which is 3 from getItemViewType,
		// gets the no-data layout.
		if (viewType == 1) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.spar_item_view, parent, false);
			ResultViewHolder holder = new ResultViewHolder(view);
			return holder;
		} else if (viewType == 2) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.footer_more_view, parent, false);
			FooterViewHolder holder = new FooterViewHolder(view);
			return holder;
		} else {
			View view = LayoutInflater.from(this.context).inflate(R.layout.no_search_result, parent, false);
			NoDataViewHolder holder = new NoDataViewHolder(view);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ResultViewHolder) {
			EntityInfo entityInfo = this.entities.get(position);// 获取数据显示
			ImageUtils.loadImage(context, entityInfo.getPhoto(), ((ResultViewHolder) holder).photoView, R.drawable.pic_default_school);

			// A missing or unparsable pa keeps level 0, the empty-star image. Larger values are
			// capped at the last image, so "7" shows cell_icon_star_5.
			int level = 0;
			int[] starDrawable = {
					R.drawable.cell_icon_star_0,
					R.drawable.cell_icon_star_1,
					R.drawable.cell_icon_star_2,
					R.drawable.cell_icon_star_3,
					R.drawable.cell_icon_star_4,
					R.drawable.cell_icon_star_5};
			try {
				level = Integer.parseInt(entityInfo.getPa());
				if (level > starDrawable.length - 1) {
					level = starDrawable.length - 1;
				}
			} catch (Exception e) {
			}
			((ResultViewHolder) holder).starView.setImageResource(starDrawable[level]);


			String price = entityInfo.getPrice();
			// A price of "0", which is also the EntityInfo default, is replaced by a fixed label
			// and both tip views are hidden. Any other price is shown as given, with the tips
			// visible.
			if (TextUtils.equals(price, "0")) {
				price = "面议";
				((ResultViewHolder) holder).tip1View.setVisibility(View.GONE);
				((ResultViewHolder) holder).tipView.setVisibility(View.GONE);
			} else {
				((ResultViewHolder) holder).tip1View.setVisibility(View.VISIBLE);
				((ResultViewHolder) holder).tipView.setVisibility(View.VISIBLE);
			}
			((ResultViewHolder) holder).priceView.setText(price);


			// Set only once a distance has been written, so the title can be narrowed to make room
			// for it.
			boolean isShow = false;
			//求出用户地址与机构的距离
			if (userLongitude != 0 && !TextUtils.isEmpty(entityInfo.getLon()) && !TextUtils.equals("0", entityInfo.getLon())) {
				// Only the longitude was screened above. If either coordinate fails to parse, the
				// exception is swallowed before the text is set, and isShow stays false.
				try {
					double lon = Double.parseDouble(entityInfo.getLon());
					double lat = Double.parseDouble(entityInfo.getLat());
					TextView distanceView = ((ResultViewHolder) holder).distanceView;
					distanceView.setVisibility(View.VISIBLE);
					// formatDistance returns kilometres with one decimal, which are inserted into
					// the almost_equal string.
					distanceView.setText(context.getString(R.string.almost_equal, formatDistance(userLongitude, userLatitude, lon, lat)));
					isShow = true;
				} catch (Exception e) {
				}
			} else {
				((ResultViewHolder) holder).distanceView.setVisibility(View.GONE);
			}
			TextView titleView = ((ResultViewHolder) holder).titleView;
			// 8 ems leaves room for the distance; 12 ems is used when there is none.
			titleView.setMaxEms(isShow ? 8 : 12);
			titleView.setText(entityInfo.getTitle());

			if (TextUtils.isEmpty(entityInfo.getTag())) {
				((ResultViewHolder) holder).contentView.setVisibility(View.GONE);
			} else {
				((ResultViewHolder) holder).contentView.setVisibility(View.VISIBLE);
				((ResultViewHolder) holder).contentView.setText(entityInfo.getTag());
			}
			// A missing or unparsable astate counts as 0, and only a positive value shows the flag
			// icon.
			int flag = 0;
			try {
				flag = Integer.parseInt(entityInfo.getAstate());
			} catch (Exception e) {
			}
			((ResultViewHolder) holder).flagView.setVisibility(flag > 0 ? View.VISIBLE : View.GONE);
			// A new listener on each bind captures this row's code, so a recycled view reports the
			// item it now shows.
			holder.itemView.setOnClickListener(new CodeClickListener(entityInfo.getCode()));
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The footer flag is checked first, so a row with both flags counts as a footer.
		EntityInfo entityInfo = this.entities.get(position);
		if (entityInfo.isFooter()) {
			return 2;
		} else if (entityInfo.isNoData()) {
			return 3;
		} else {
			return 1;
		}
	}

	private class CodeClickListener implements View.OnClickListener {

		private String code;

		public CodeClickListener(String code) {
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			listener.onCodeClick(code);
		}
	}

	/**
	 * 计算两点坐标之间的距离
	 */
	public static String formatDistance(double longitude_local, double latitude_local, double longitude, double latitude) {

		// Computes the haversine distance on a sphere of this radius in metres; the division by
		// 1000 below turns it into kilometres.
		double r = 6378137; // 赤道半径
		latitude_local = toRadians(latitude_local);
		latitude = toRadians(latitude);
		longitude_local = toRadians(longitude_local);
		longitude = toRadians(longitude);
		double h = Math.pow(sin((latitude_local - latitude) / 2), 2) + cos(latitude_local)
				* cos(latitude) * Math.pow(sin((longitude_local - longitude) / 2), 2);
		double distance = 2 * Math.asin(Math.sqrt(h));
		// Math.round returns a long, so dividing by 10000 is integer division and leaves whole
		// metres. For example, 1234.56789 becomes 12345679 / 10000 = 1234.
		distance = Math.round(distance * r * 10000) / 10000;
		// Formats to one decimal without a leading zero: 1234 m gives "1.2" and 500 m gives ".5",
		// which the check below turns into "0.5".
		DecimalFormat df = new DecimalFormat("#.0");
		String temp = df.format(distance / 1000.0);
		if (temp.startsWith(".")) {
			temp = "0" + temp;
		}
		return temp;
	}

	private static double toRadians(double degrees) {
		return degrees * 3.14159265358979323846 / 180;
	}

	@Override
	public int getItemCount() {
		// The list has zero rows until setEntities supplies one.
		if (this.entities == null) {
			return 0;
		}
		return this.entities.size();
	}

	@Keep
	public static class EntityInfo {
		private String code;
		private String title;
		private String rank;
		private String photo;
		private String PDT;
		private String tag;
		private String nature;
		private String age;
		private String pa;
		private String sex;
		private String astate;
		/**
		 * An entity whose price is never set therefore shows the zero-price label.
		 */
		private String price = "0";
		private String browse;
		private String Address;
		private String PCAPY;
		private String PCAname;
		private String nickname;
		private String mobiletel;
		private String tel;
		private String content;
		private String Lat;
		private String Lon;
		private String zstate;
		private String IsMobileShow;
		private boolean isFooter;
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

		public void setFooter(boolean isFooter) {
			this.isFooter = isFooter;
		}

		public boolean isNoData() {
			return noData;
		}

		public void setNoData(boolean noData) {
			this.noData = noData;
		}
	}

	public interface OnCodeClickListener {
		void onCodeClick(String code);
	}

	private class ResultViewHolder extends RecyclerView.ViewHolder {

		private ImageView photoView;
		private TextView titleView;
		private ImageView starView;
		private TextView priceView;
		private TextView tipView;
		private TextView tip1View;
		private TextView distanceView;
		private TextView contentView;
		private ImageView flagView;

		public ResultViewHolder(View view) {
			super(view);
			photoView = (ImageView) view.findViewById(R.id.iv);
			titleView = (TextView) view.findViewById(R.id.title_tv);
			starView = (ImageView) view.findViewById(R.id.star_iv);
			priceView = (TextView) view.findViewById(R.id.price_tv);
			distanceView = (TextView) view.findViewById(R.id.distance_tv);
			contentView = (TextView) view.findViewById(R.id.content_tv);
			flagView = (ImageView) view.findViewById(R.id.flag_iv);
			this.tipView = (TextView) view.findViewById(R.id.tip);
			this.tip1View = (TextView) view.findViewById(R.id.tip1);
		}
	}

	private class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View view) {
			super(view);
		}
	}

	private class NoDataViewHolder extends RecyclerView.ViewHolder {

		public NoDataViewHolder(View view) {
			super(view);
		}
	}
}
