/*
 * Full-screen image slideshow with a header for title, share and download, a page counter, and an
 * optional caption per image. initListener reads every intent extra, including an optional share
 * JSON, then sets the pager; the page listener added in initData keeps the counter, caption and
 * caption shadow in step with the page. The share icon builds share parameters for the current
 * page and opens MoreDialog, and the download icon saves the current page's image. toggleChrome
 * hides or restores all overlay views at once, and the current page survives recreation through
 * the "image_index" extra.
 */
package com.garmetro.jsypj.image.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.image.fragment.SlideImageDetailFragment;
import com.garmetro.jsypj.widget.HackyViewPager;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SlideImageActivity extends BaseActivity {
    private HackyViewPager viewPager;
    private int currentIndex;
    private TextView indicatorView;//当前图片序号
    private TextView totalIndicatorView;//总图片数
    private ImageView downloadView;
    private TextView introView;//介绍

    /**
     * URLs from the "image_urls" extra; initListener finishes the activity when this is null or
     * empty.
     */
    private String[] imageUrls;
    /**
     * Captions matched to imageUrls by index; may be null or shorter than the URL list.
     */
    private String[] intros;
    private String title;
    private MoreDialog moreDialog;
    /**
     * The four json fields hold values parsed from the "image_share" extra and stay empty when it
     * is absent.
     */
    private String jsonTitle = "";
    private String jsonUrl = "";
    private String jsonImage = "";
    private String jsonIntro = "";
    /**
     * Fallback share link from the "share_url" extra; initListener turns a null extra into an
     * empty string.
     */
    private String shareUrl = "";

    /**
     * Whether the overlay views are currently shown; only toggleChrome flips it.
     */
    boolean headerVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager1);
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
        titleView = (TextView) findViewById(R.id.image_pager_title);
        leftIcon = (ImageView) findViewById(R.id.iv_photo_back);
        rightIcon = (ImageView) findViewById(R.id.iv_photo_share);
        downloadView = (ImageView) findViewById(R.id.imgview_photo_download);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        indicatorView = (TextView) findViewById(R.id.tv_indicator);
        totalIndicatorView = (TextView) findViewById(R.id.tv_total_indicator);
        introView = (TextView) findViewById(R.id.image_pager_intro);
        introView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void initData() {
        leftIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based, e.g. index 0 reads "1"; the total sits in
                // totalIndicatorView.
                indicatorView.setText((position + 1) + "");
                // "image_intros" may be shorter than the image list. Pages past its end show no
                // intro.
                if (intros != null && position < intros.length) {
                    String text = intros[position];
                    if (!StringUtils.isEmpty(text)) {
                        introView.setText(text);
                        introView.setVisibility(View.VISIBLE);
                    } else {
                        introView.setText("");
                        introView.setVisibility(View.GONE);
                    }
                } else {
                    introView.setText("");
                    introView.setVisibility(View.GONE);
                }
                // Resets the caption scroll so each new page's text starts at its top.
                introView.scrollTo(0, 0);
                updateShadowVisibility();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the shadow only when the caption wraps past five lines, e.g. six lines show it and
     * five hide it. getLineCount reflects the last layout pass, which is why initListener calls
     * this after a short delay.
     */
    private void updateShadowVisibility() {
        if (introView.getLineCount() > 5) {
            findViewById(R.id.v_photo_shadow).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_photo_shadow).setVisibility(View.GONE);
        }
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
        title = getIntent().getStringExtra("image_title");
        String jsonShare = getIntent().getStringExtra("image_share");
        intros = getIntent().getStringArrayExtra("image_intros");
        shareUrl = getIntent().getStringExtra("share_url");
        if (shareUrl == null) {
            shareUrl = "";
        }

        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Applies the caption rules for the start page here, because setCurrentItem below does not
        // fire onPageSelected when the start index is 0.
        if (intros == null || currentIndex >= intros.length) {
            introView.setText("");
            introView.setVisibility(View.GONE);
        } else {
            String text = intros[currentIndex];
            if (!StringUtils.isEmpty(text)) {
                introView.setText(text);
                introView.setVisibility(View.VISIBLE);
            } else {
                introView.setText("");
                introView.setVisibility(View.GONE);
            }
        }

        // The share icon is shown only when "image_share" is present. Keys are read in order; bad
        // JSON or a missing key throws, and the catch leaves that field and all later ones at
        // their empty defaults.
        if (!StringUtils.isEmpty(jsonShare)) {
            rightIcon.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(jsonShare);
                jsonTitle = jsonObject.getString("title");
                jsonUrl = jsonObject.getString("url");
                jsonImage = jsonObject.getString("img");
                jsonIntro = jsonObject.getString("intro");
            } catch (Exception e) {
            }
        } else {
            rightIcon.setVisibility(View.GONE);
        }

        SlideImagePagerAdapter mAdapter = new SlideImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(mAdapter);
        // "1" is right for index 0; any other start index makes setCurrentItem fire
        // onPageSelected, which rewrites the counter and caption.
        indicatorView.setText("1");
        totalIndicatorView.setText("/" + imageUrls.length);
        viewPager.setCurrentItem(currentIndex);
        // The 50 ms delay lets the caption lay out before its line count is read.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateShadowVisibility();
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_back:
                finish();
                break;
            case R.id.iv_photo_share:
                // An open dialog is dismissed and a new one built on each tap, so its parameters
                // always match the page shown at that moment.
                if (moreDialog != null && moreDialog.isShowing()) {
                    moreDialog.dismiss();
                }
                Map<String, String> shareParams = new HashMap<>();
                fillShareParams(shareParams);
                moreDialog = new MoreDialog(context, shareParams, null);
                moreDialog.show();
                break;
            case R.id.imgview_photo_download://保存图片
                int postion = viewPager.getCurrentItem();
                String imageUrl = imageUrls[postion];
                ImageUtils.saveImage(context, imageUrl);
                break;
        }
    }

    /**
     * Fills the share map for the current page. The title prefers the share JSON, then the
     * "image_title" extra, then a fixed default; the link prefers the JSON url, then the
     * "share_url" extra; the text is always the JSON intro, empty when none was given.
     */
    private void fillShareParams(Map<String, String> shareParams) {
        int position = viewPager.getCurrentItem();
        String shareTitle = "示例应用";
        // This local shadows the field of the same name, so the field is read as this.shareUrl
        // below.
        String shareUrl = "";
        if (!StringUtils.isEmpty(jsonTitle)) {
            shareTitle = jsonTitle;
        } else if (!StringUtils.isEmpty(this.title)) {
            shareTitle = this.title;
        }

        if (!StringUtils.isEmpty(jsonUrl)) {
            shareUrl = jsonUrl;
        } else {
            shareUrl = this.shareUrl;
        }

        shareParams.put("share_title", shareTitle);
        shareParams.put("share_url", shareUrl);
        // 本地资源图片改用分享配置中的图片
        if (imageUrls[position].startsWith("file:///android_asset/")) {
            shareParams.put("share_image_url", jsonImage);
        } else {
            shareParams.put("share_image_url", imageUrls[position]);
        }
        shareParams.put("share_text", jsonIntro);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

    private class SlideImagePagerAdapter extends FragmentStatePagerAdapter {
        private String[] imageUrls;

        private SlideImagePagerAdapter(FragmentManager fm, String[] imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public Fragment getItem(int position) {
            return SlideImageDetailFragment.newInstance(imageUrls[position]);

        }
    }

    /**
     * Hides the header, bottom bar, divider, caption area and shadow together. Restoring them
     * sends the shadow through updateShadowVisibility instead of forcing it visible, because it
     * depends on the caption length.
     */
    public void toggleChrome() {
        if (headerVisible) {
            headerVisible = false;
            findViewById(R.id.layout_photo_header).setVisibility(View.GONE);
            findViewById(R.id.layout_photo_bottom).setVisibility(View.GONE);
            findViewById(R.id.v_photo_line).setVisibility(View.GONE);
            findViewById(R.id.photo_text_layout).setVisibility(View.GONE);
            findViewById(R.id.v_photo_shadow).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_photo_header).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_photo_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.v_photo_line).setVisibility(View.VISIBLE);
            findViewById(R.id.photo_text_layout).setVisibility(View.VISIBLE);
            updateShadowVisibility();
            headerVisible = true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the status bar color every time the screen resumes.
        setStatusBarColorValue(this, "#232629", false, 0.0F);
    }
}
