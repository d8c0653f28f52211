/*
 * Minimal full-screen image pager with a back button and a page counter, one
 * SlideImageMiniFragment per URL. As in the other pagers, initData registers the counter listener
 * before initListener sets the adapter and jumps to the start index, and the current page survives
 * recreation through the "image_index" extra. closeActivity and showSaveDialog are public and act
 * on whichever page is current when they are called.
 */
package com.garmetro.jsypj.image.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.image.fragment.SlideImageMiniFragment;
import com.garmetro.jsypj.widget.HackyViewPager;
import com.garmetro.jsypj.widget.ListDialog;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.log.RLog;

import java.util.ArrayList;
import java.util.List;

public class SlideImageMiniActivity extends BaseActivity {
    private HackyViewPager viewPager;
    private int currentIndex;
    private TextView indicatorView;//当前图片序号
    private TextView totalIndicatorView;//总图片数

    private ListDialog listDialog;
    /**
     * URLs from the "image_urls" extra; initListener finishes the activity when this is null or
     * empty.
     */
    private String[] imageUrls;

    boolean chromeVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image_mini);
        if (savedInstanceState != null) {
            // initListener starts the pager at "image_index", so the restored page goes there.
            getIntent().putExtra("image_index", savedInstanceState.getInt("STATE_POSITION"));
        }

        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        leftIcon = (ImageView) findViewById(R.id.iv_photo_back);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        totalIndicatorView = (TextView) findViewById(R.id.tv_total_indicator);
    }

    @Override
    protected void initData() {
        leftIcon.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, e.g. index 0 reads "1".
                indicatorView.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {
        imageUrls = getIntent().getStringArrayExtra("image_urls");
        if (imageUrls == null || imageUrls.length == 0) {
            RLog.e("images is null or images length = 0");
            finish();
            return;
        }

        currentIndex = getIntent().getIntExtra("image_index", 0);

        SlideImageMiniPagerAdapter mAdapter = new SlideImageMiniPagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        // "1" stays correct for index 0; any other start index makes setCurrentItem fire
        // onPageSelected, which rewrites it.
        indicatorView.setText("1");
        totalIndicatorView.setText("/" + imageUrls.length);
        viewPager.setCurrentItem(currentIndex);
        // With a single image there is nothing to page through, so the bottom bar is hidden.
        if (imageUrls.length == 1) {
            findViewById(R.id.layout_photo_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered for clicks here.
        if (v.getId() == R.id.iv_photo_back) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class SlideImageMiniPagerAdapter extends FragmentStatePagerAdapter {
        private String[] imageUrls;

        private SlideImageMiniPagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            return SlideImageMiniFragment.newInstance(imageUrls[position]);

        }
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Builds the one-entry save dialog on first use and reuses it afterwards. The click handler
     * reads the pager position at click time, so a reused dialog saves the page shown now, not the
     * one shown when the dialog was built.
     */
    public void showSaveDialog() {
        if (listDialog == null) {
            List<String> menuList = new ArrayList<>();
            menuList.add("保存图片");
            listDialog = new ListDialog(context, menuList);
            listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int index = viewPager.getCurrentItem();
                    String imageUrl = imageUrls[index];
                    ImageUtils.saveImage(context, imageUrl);
                    listDialog.dismiss();
                }
            });
        }
        listDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Every exit, including closeActivity and back, uses the fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
