/*
 * Pages full screen through a list of image URLs, one ImageDetailFragment per page, with a
 * "current of total" indicator. onCreate must call initData before initListener: initData
 * registers the page listener that keeps the indicator current, and initListener then sets the
 * adapter and jumps to the start index. The current page is saved when the activity is destroyed
 * and passed back through the same intent extra that initListener reads.
 */
package com.garmetro.jsypj.image.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.image.fragment.ImageDetailFragment;
import com.garmetro.jsypj.widget.HackyViewPager;

public class ImagePagerActivity extends BaseActivity {
    private HackyViewPager viewPager;
    /**
     * Start page from the "image_index" extra, 0 when absent.
     */
    private int currentIndex;
    private TextView indicatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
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
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    protected void initData() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based, e.g. page index 2 of 5 URLs is formatted as 3 of 5
                // through viewpager_indicator.
                String text = getString(R.string.viewpager_indicator,
                        position + 1,
                        viewPager.getAdapter().getCount());
                indicatorView.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initListener() {
        currentIndex = getIntent().getIntExtra("image_index", 0);
        String[] imageUrls = getIntent().getStringArrayExtra("image_urls");
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        // Position 1 is shown first; for a start index other than 0, setCurrentItem below fires
        // onPageSelected, which overwrites it, e.g. index 4 shows 5.
        String text = getString(R.string.viewpager_indicator,
                1,
                viewPager.getAdapter().getCount());
        indicatorView.setText(text);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as the start index when the activity is recreated.
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Overridden so every exit uses the fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves
     * state for the rest, so a long URL list does not keep every page alive.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public String[] imageUrls;

        public ImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A missing "image_urls" extra gives an empty pager rather than a null dereference.
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(imageUrls[position]);
        }

    }

}
