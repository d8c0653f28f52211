/*
 * A self-loading banner carousel. getData fetches a JSON list through a cache keyed by channel and
 * app version, and handleData keeps only the entries that are active now and aimed at this
 * platform, version and user. It then sizes the pager, installs a slower scroller and starts
 * auto-scrolling. BannerAdapter pretends to have Integer.MAX_VALUE pages and maps each page back
 * to mList with modulo, so swiping never reaches an end. Touch events pause auto-scrolling and
 * restart it.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.bean.BannerBean;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.mylibrary.cache.YBNetCacheComplete;
import com.garmetro.mylibrary.cache.YBNetCacheHandler;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.ScreenUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BannerView extends FrameLayout {
    private AutoScrollViewPager mViewPager;
    /**
     * Channel key that getData maps to the main banner URL; any other channel gets an empty URL.
     */
    public static final String JSYPJ_BANNER="jsypj";
    private List<BannerBean.DataBean> mList = new ArrayList<>();
    /**
     * mScale is the fraction of AppVariables.WIDTH that one page takes, and mWidthRatio is height
     * divided by width. setBannerSize writes both, and setSize reads them.
     */
    private double mScale;
    private double mWidthRatio;
    private Context mContext;
    private View mBannerLayout;

    /**
     * Inflates layout_banner into this FrameLayout. The child views are looked up later, in
     * onFinishInflate.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.layout_banner, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mViewPager = (AutoScrollViewPager) findViewById(R.id.auto_scroll_vp);
        mBannerLayout = findViewById(R.id.ly_banner);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger down pauses auto-scrolling, and lifting or moving the finger restarts it. The
        // event is always passed on to super, so the pager still receives the drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mViewPager.stopAutoScroll();
                break;
            }
            case MotionEvent.ACTION_UP: {
                mViewPager.startAutoScroll();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mViewPager.startAutoScroll();
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 从缓存取Banner（缓存15分钟）
     */
    public void show(String channel){
        // The expiration time is in milliseconds: 15 × 60 × 1000 = 900000.
        getData(channel,900000L);
    }

    /**
     * 刷新Banner
     */
    public void updateData(String channel){
        // Passes 0 as the expiration time, where show passes 900000.
        getData(channel,0L);
    }

    public void getData(String channel,long expirationTime) {
        String url = "";
        switch (channel){
            case JSYPJ_BANNER:url = "https://api.bannerhost.example/data/banner/app_main_banner.json";break;
            default:url = "";break;
        }

        // The time query makes every request URL distinct. The cache key on the next line leaves
        // it out, so it stays the same, for example "Banner_jsypj_" followed by APP_VERSION_CODE.
        url = url + "?time=" + new Date().getTime();
        YBNetCacheHandler.fetchData("Banner_"+channel+"_"+ AppVariables.APP_VERSION_CODE, url, expirationTime, new YBNetCacheComplete() {
            @Override
            public void callBack(Object o) {
                // The cache result is turned into a string and parsed on this callback.
                String data = StringUtils.toStr(o);
                handleData(data);
            }

        });
    }

    private void handleData(String data) {
        if (!StringUtils.isEmpty(data)) {
            // The list is cleared only when new data arrives. With empty data the old items
            // remain, but the banner is hidden. A reply with no banner to show also stops the
            // auto scroll, whose pages read the list.
            mList.clear();
            // Unparsable JSON hides the banner the same way an empty list does.
            BannerBean bannerBean = JsonUtils.fromJson(data, BannerBean.class);
            if(bannerBean == null){
                mViewPager.stopAutoScroll();
                mBannerLayout.setVisibility(GONE);
                return;
            }
            // Uses seconds, to match the 10-digit btime and etime. Both comparisons are strict, so
            // a banner whose btime equals the current second is not shown yet.
            long currentTime = System.currentTimeMillis()/1000;
            List<BannerBean.DataBean> list = bannerBean.getData();
            if(list != null && list.size() > 0){
                for(BannerBean.DataBean bn : list){
                    String pic = bn.getPic();//图片
                    int status = bn.getStatus();//状态，只显示为1的banner
                    int btime = bn.getBtime();//开始时间：10位时间戳
                    int etime = bn.getEtime();//结束时间：10位时间戳
                    String channel = bn.getChannel();
                    String ext1 = bn.getExt1();
                    String ext2 = bn.getExt2();

                    // The app version code is what ext1 is matched against.
                    String currentChannel = AppVariables.APP_VERSION_CODE;
                    String currentKeMu = SharedUtil.getString(mContext, "user_pca",null);

                    // Every test must pass. The picture must be set, status must be 1, and now
                    // must lie inside (btime, etime). channel must be empty or contain "android"
                    // or shareChannel. ext1 must be empty or contain the version code. ext2 must
                    // be empty or contain the stored user_pca. contains is a substring test, and
                    // an unset user_pca never matches a non-empty ext2.
                    if(!StringUtils.isEmpty(pic) && status == 1 && currentTime > btime && currentTime < etime
                            && (StringUtils.isEmpty(channel) || channel.contains("android") || channel.contains(AppVariables.shareChannel))//渠道(空意味全部渠道)
                            && (StringUtils.isEmpty(ext1) || ext1.contains(currentChannel))//版本号(空意味全部版本)
                            && (StringUtils.isEmpty(ext2) || currentKeMu != null && ext2.contains(currentKeMu))){//user_pca（空意味全部用户）
                        mList.add(bn);
                    }
                }
            }
            if(mList.size() == 0){
                mViewPager.stopAutoScroll();
                mBannerLayout.setVisibility(GONE);
                return;
            }
            mBannerLayout.setVisibility(VISIBLE);
            // Sizes the pager before the adapter is set, because instantiateItem reads mScale and
            // mWidthRatio.
            setBannerSize(bannerBean);
            mViewPager.setAdapter(new BannerAdapter());
            // Starts far from position 0 so the user can swipe backwards. With 3 banners it starts
            // at 1500, and 1500 % 3 = 0 shows the first one.
            mViewPager.setCurrentItem(mList.size() * 500, false);//让banner可以无限轮播

            // Swaps ViewPager's private mScroller for a ChangeSpeedScroller with a 300 ms
            // duration. If the field cannot be found or set, the stack trace is printed and the
            // default scroller stays.
            try {
                Field mScroller = null;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                ChangeSpeedScroller scroller = new ChangeSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
                scroller.setDuration(300);
                mScroller.set(mViewPager, scroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            mViewPager.startAutoScroll();
        }else{
            mBannerLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds each page on demand from mList. It reports Integer.MAX_VALUE pages and never a real
     * count.
     */
    class BannerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;

        public BannerAdapter() {
            super();
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pager = (View) object;
            container.removeView(pager);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page comes from item_banner. setSize casts card_view's layout params to
            // LinearLayout.LayoutParams, so card_view must sit inside a LinearLayout in that
            // layout.
            View pager = mInflater.inflate(R.layout.item_banner, null);
            // Maps the virtual page to a real banner. For example, page 1501 with 3 banners gives
            // 1501 % 3 = 1, the second banner.
            final BannerBean.DataBean bean = mList.get(position % mList.size());
            if(bean != null) {
                CardView cv = (CardView) pager.findViewById(R.id.card_view);
                ImageView imageView = (ImageView) pager.findViewById(R.id.iv_cover);
                setSize(cv);
                ImageUtils.loadImage(mContext, bean.getPic(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.openUrl(mContext,bean.getUrl());
                    }
                });
            }
            container.addView(pager);
            return pager;
        }

        /**
         * Page width is AppVariables.WIDTH × mScale, height is that width × mWidthRatio, and each
         * side margin gets half of the width left over. With WIDTH 1080 and the defaults, width is
         * (int) 950.4 = 950, height is (int) (950 × 126/346) = 345, and each margin is (int) 64.8
         * = 64.
         */
        public  void setSize(ViewGroup parent) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
            params.width = (int) (AppVariables.WIDTH * mScale);
            params.height = (int) (params.width * mWidthRatio);
            int edgeHeight = (int) (AppVariables.WIDTH * (1 - mScale) / 2);
            params.setMargins(edgeHeight,0,edgeHeight,0);
            parent.setLayoutParams(params);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }
    }

    /**
     * Falls back to a 346 × 126 picture and a 0.88 scale when the JSON leaves them at 0 or has no
     * extData. The pager is the scaled width plus two 5 dp margins wide, as tall as one page,
     * centred, with 15 dp above and below.
     */
    private void  setBannerSize(BannerBean bannerBean) {
        int bw = bannerBean.getBw();//背景图的宽度
        int bh = bannerBean.getBh();//背景图的高度
        mScale = 0;//缩放比例
        if (bannerBean.getExtData() != null) {
            mScale = bannerBean.getExtData().getScale();//缩放比例
        }
        if (bw == 0) bw = 346;
        if (bh == 0) bh = 126;
        if (mScale == 0) mScale = 0.88;
        // Multiplying by 1.0 forces floating-point division: 126 / 346.0 ≈ 0.364, where integer
        // division would give 0.
        mWidthRatio = bh / (bw * 1.0);
        int margin = (int) ScreenUtils.getRawSize(mContext, TypedValue.COMPLEX_UNIT_DIP, 5);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (AppVariables.WIDTH * mScale) + margin * 2, (int) (AppVariables.WIDTH * mScale * mWidthRatio));
        params.gravity = Gravity.CENTER;
        params.setMargins(0, margin * 3, 0, margin * 3);
        mViewPager.setLayoutParams(params);
        mViewPager.setSlideBorderMode(0);
        // Asks to keep every banner page alive. With one banner this is 0, which ViewPager raises
        // to its minimum of 1.
        mViewPager.setOffscreenPageLimit(mList.size() - 1);
        mViewPager.setCurrentItem(mList.size() * 500, false);//让banner可以无限轮播
        // Auto-scroll interval of 5000 ms.
        mViewPager.setInterval(5000);
    }
}
