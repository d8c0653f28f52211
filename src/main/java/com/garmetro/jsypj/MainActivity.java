/*
 * Main screen with three pages in an UnrollViewPager, in the order peijia, zixun and my, chosen by
 * radio buttons that also show or hide parts of the header. onCreate binds views and asks for the
 * phone-state and storage permissions. The permission callback then runs initData, which attaches
 * the click and page listeners, and initListener, which loads user info and builds the fragments
 * and adapter; until that callback fires, nothing responds to clicks and the pager has no adapter.
 * The current page survives recreation through onSaveInstanceState, handleSavedState and onResume.
 * Back needs two presses within two seconds to exit.
 */
package com.garmetro.jsypj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetro.jsypj.activity.SelectCityActivity;
import com.garmetro.jsypj.adapter.MyFragmentPagerAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.fragment.MyFragment;
import com.garmetro.jsypj.fragment.PeijiaPagerFragment;
import com.garmetro.jsypj.fragment.ZixunFragment;
import com.garmetro.jsypj.login.view.LoginMarker;
import com.garmetro.jsypj.presenter.UserInfoLoader;
import com.garmetro.jsypj.search.acitivity.SearchActivity;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomBottomToast;
import com.garmetro.mylibrary.widget.UnrollViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MainActivity extends BaseActivity implements LoginMarker {
    private TextView subtitleView;
    private ImageView rightIcon;
    private UnrollViewPager viewPager;
    private RadioButton rbPeijia, rbZixun, rbMy;
    private RelativeLayout headerLayout;
    private View mainTab;
    private UserInfoLoader userInfoLoader;
    private List<Fragment> fragments = new ArrayList<>();
    private PeijiaPagerFragment peijiaFragment;
    private ZixunFragment zixunFragment;
    private MyFragment myFragment;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Time in milliseconds of the back press that showed the exit toast; the initial 0 makes the
     * first press always show it.
     */
    private long lastBackPressTime = 0;
    /**
     * Page index to apply in the next onResume; -1 means none is waiting.
     */
    private int pendingPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        requestPermissions();
        setStatusBarColor(this, R.color.white, true, 0.0f);
    }

    private void requestPermissions() {
        PermissionUtils.requestPermissions(this, new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {

                onPermissionResult(granted);
            }

            public void onPermissionResult(Boolean granted) {
                // 不论授权结果如何，都继续初始化
                initData();
                initListener();
            }
        }, new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE"});
    }


    @Override
    protected void initView() {
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightIcon = (ImageView) findViewById(R.id.iv_right_2);
        viewPager = (UnrollViewPager) findViewById(R.id.main_vp);
        rbPeijia = (RadioButton) findViewById(R.id.rb_peijia);
        rbZixun = (RadioButton) findViewById(R.id.rb_zixun);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        mainTab = findViewById(R.id.main_tab);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        // The loader receives this activity as its LoginMarker.
        userInfoLoader = new UserInfoLoader(context, this);
    }

    @Override
    protected void initData() {
        // The activity itself handles clicks on the search icon, the city subtitle and the three
        // tab buttons, all dispatched in onClick.
        rightIcon.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
        rbPeijia.setOnClickListener(this);
        rbZixun.setOnClickListener(this);
        rbMy.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListener() {
        userInfoLoader.load();
        setTitleText("驾驶员陪驾");
        peijiaFragment = PeijiaPagerFragment.newInstance(true);
        fragments.add(peijiaFragment);
        zixunFragment = ZixunFragment.newInstance(true);
        fragments.add(zixunFragment);
        myFragment = MyFragment.newInstance(true);
        fragments.add(myFragment);
        // A limit of 3 with three pages keeps every fragment alive while tabs switch, so none is
        // recreated.
        viewPager.setOffscreenPageLimit(3);

        // The indices 0, 1 and 2 used in onClick follow the order in which the fragments were
        // added above.
        pagerAdapter = new MyFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_right_2:
                intent = new Intent(context, SearchActivity.class);
                // The stored "user_pca" value is passed to the search screen under the key "pca".
                intent.putExtra("pca", SharedUtil.getString(context, "user_pca"));
                startActivityWithAnim(intent);
                break;
            case R.id.rb_my:
                // The my tab hides the title parts with GONE but leaves headerLayout as it was,
                // which is why the other two tabs set headerLayout visible again. Passing false to
                // setCurrentItem switches without the scroll animation.
                subtitleView.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rb_peijia:
                headerLayout.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                setTitleText("驾驶员陪驾");
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rb_zixun:
                headerLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the subtitle and icon's space in the layout, unlike the GONE
                // used on the my tab.
                subtitleView.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.VISIBLE);
                setTitleText("资讯");
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.tv_subtitle:
                // The city picker slides in with bottom_in, and passing 0 gives the current screen
                // no exit animation; the case then runs into default, which only breaks.
                startActivity(new Intent(context, SelectCityActivity.class));
                overridePendingTransition(R.anim.bottom_in, 0);
            default:
                break;
        }
    }

    public void refreshCity() {
        // Leaves the subtitle unchanged when no city is stored; because onResume calls this, a
        // city saved while another screen was in front appears on return.
        String city = SharedUtil.getString(context, "selected_city");
        if (!StringUtils.isEmpty(city)) {
            subtitleView.setText(city);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCity();
        // Applies a page restored by handleSavedState once, then resets to -1 so later resumes do
        // not jump back to it.
        if (pendingPage != -1) {
            viewPager.setCurrentItem(pendingPage);
            pendingPage = -1;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10 000 ms followed by one at 11 500 ms finishes, since 1 500 is
        // not over 2000; a second press at 12 500 ms only shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CustomBottomToast.getInstance(this).showToast("再按一次退出", 2000);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "page_item" so handleSavedState can restore the tab after recreation.
        outState.putInt("page_item", viewPager.getCurrentItem());
    }

    @Override
    protected void handleSavedState(Bundle savedInstanceState) {
        super.handleSavedState(savedInstanceState);
        // A fresh start has no bundle and nothing to restore; a bundle without "page_item" yields
        // 0 from getInt, which is the first page.
        if (savedInstanceState == null) {
            return;
        }
        pendingPage = savedInstanceState.getInt("page_item");
    }
}
