/*
 * Drives the personal-centre screen: a header showing the user's photo, name and collection and
 * booking counts, plus a fixed four-item menu list. onViewCreated builds the menu and then wires
 * the views, data and listeners, in that order. The header is refreshed along three paths: a
 * UserInfo event on the RxBus, keyed RxBean events, and the onPersonalInfo callback from
 * PersonalInfoPresenter. Each path reads the two counts from SharedUtil strings keyed by the
 * user's SQH. Taps on the header or count areas route by login state, either to login or to the
 * detail screens.
 */
package com.garmetro.jsypj.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.MyBeanAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.base.BaseFragment;
import com.garmetro.jsypj.bean.MyBean;
import com.garmetro.jsypj.bean.ShareBean;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.presenter.PersonalInfoPresenter;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.login.activity.PersonalInfoActivity;
import com.garmetro.jsypj.login.bean.PersonalUserInfo;
import com.garmetro.jsypj.login.view.PersonalInfoView;
import com.garmetro.jsypj.my.activity.FeedbackActivity;
import com.garmetro.jsypj.my.activity.MyCollectionActivity;
import com.garmetro.jsypj.my.activity.MyYuYueActivity;
import com.garmetro.jsypj.my.activity.SettingActivity;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.jsypj.widget.view.CustomFontTextView.CustomFontTextView;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements PersonalInfoView so that the presenter created in initView can call back into
 * onPersonalInfo.
 */
public class MyFragment extends BaseFragment implements PersonalInfoView{

    private PersonalInfoPresenter presenter;

    /**
     * This same list is handed to the adapter and indexed by position in onItemClick, so its order
     * must match the rows the list shows.
     */
    private List<MyBean> menuBeans = new ArrayList<>();
    private ListView listView;
    private LinearLayout loginLayout;
    private ImageView photoView;
    private TextView loginText, labelText;
    private CustomFontTextView collectionCountView, yuyueCountView;
    private LinearLayout myCollectLayout;
    private LinearLayout myYuYueLayout;

    /**
     * Stays null until the first share tap parses the raw JSON; later taps reuse the parsed list.
     */
    private List<ShareBean> shareBeans;

    /**
     * Puts the lazy-load flag in the arguments Bundle rather than a constructor parameter, because
     * the framework restores arguments when it recreates the fragment.
     */
    public static MyFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter wraps menuBeans while the list is still empty; initMenuData fills it right
        // after.
        MyBeanAdapter adapter=new MyBeanAdapter(context,R.layout.listview_my,menuBeans);
        listView=(ListView)this.findViewById(R.id.lv_my);
        listView.setAdapter(adapter);
        //加载数据
        initMenuData();
        // initView must run before loadData and initListener, because loadData calls
        // presenter.release() and initListener attaches to views, and both the presenter and those
        // views are only assigned in initView.
        initView();
        loadData();
        initListener();

        // Dispatches on the string resource id stored in the tapped MyBean, not on the position,
        // so reordering the menu does not change what each row does.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyBean itemText=menuBeans.get(i);
                if(itemText.getText()==R.string.share){//推荐给朋友
                    // Parses lazily, on the first share tap only.
                    if(shareBeans==null){
                        String jsonrStr=FileHelper.readRawByName(context.getApplicationContext(), R.raw.share_to_friend,"utf-8");
                        // An empty raw file returns without caching anything, so the next tap
                        // reads the file again.
                        if(StringUtils.isEmpty(jsonrStr)){
                            return;
                        }
                        shareBeans= (List<ShareBean>) AppUtils.fromJsonList(jsonrStr,new TypeToken<ArrayList<ShareBean>>(){});
                    }
                    // Guards nextInt below, which throws on a bound of 0.
                    if(shareBeans==null||shareBeans.size()==0){
                        return;
                    }
                    Random random=new Random();
                    // Picks a uniformly random entry; with 3 entries, the index is 0, 1 or 2.
                    int arrRandom=random.nextInt(shareBeans.size());
                    ShareBean shareItem=shareBeans.get(arrRandom);
                    Map<String, Object> map = new HashMap<>();
                    map.put("dialog_stitle", getString(R.string.recommend));
                    // Uses fixed fallback text when the chosen JSON element parsed to null.
                    if(shareItem==null){
                        map.put("share_title", "新手上路不用慌，专业陪驾来帮忙~");
                        map.put("share_text", "找专业陪驾推荐这一家，专业耐心，安全有保障~");
                        map.put("share_url", "https://share.example/app");
                    }else{
                        map.put("share_title", shareItem.getTitle());
                        map.put("share_text", shareItem.getText());
                        map.put("share_url", shareItem.getUrl());
                    }
                    // The image path is the app data directory joined with a constant path, and is
                    // passed whether or not that file exists.
                    map.put("share_image_url", FileUtils2.getDataDir(context) + AppVariables.shareImagePath);
                    new MoreDialog(context, map,null).show();
                    
                }else if(itemText.getText()==R.string.dianzan){//给个好评
                    Intent in = new Intent();
                    in.setAction(Intent.ACTION_VIEW);
                    // Hands a market-scheme URI to any installed app that handles it; the chooser
                    // lets the user pick among several stores.
                    in.setData(Uri.parse("market://details?id=com.garmetro.jsypj.android"));
                    startActivity(Intent.createChooser(in, "请选择要点赞的市场软件"));
                }else if(itemText.getText()==R.string.fankui){//意见反馈
                    Intent intent = new Intent(MyFragment.this.getActivity(), FeedbackActivity.class);
                    startHostActivity(intent);
                }else if(itemText.getText()==R.string.shezhi){//设置
                    Intent intent = new Intent(MyFragment.this.getActivity(), SettingActivity.class);
                    startHostActivity(intent);
                }
            }
        });
    }

    /**初始化菜单数据
     * */
    private void initMenuData(){
        //重复数据
        for(int j=0;j<2;j++){
            // Clearing at the top of each pass means the list always ends with exactly four items,
            // in share, praise, feedback, settings order, however many passes run.
            menuBeans.clear();
            MyBean shareItem=new MyBean(R.string.share,R.drawable.cell_icon_next);
            menuBeans.add(shareItem);
            MyBean praiseItem=new MyBean(R.string.dianzan,R.drawable.cell_icon_next);
            menuBeans.add(praiseItem);
            MyBean feedbackItem=new MyBean(R.string.fankui,R.drawable.cell_icon_next);
            menuBeans.add(feedbackItem);
            MyBean settingItem=new MyBean(R.string.shezhi,R.drawable.cell_icon_next);
            menuBeans.add(settingItem);
        }
    }

    @Override
    protected void initView() {
        // Passes this fragment as the view, so the presenter reports results through
        // onPersonalInfo.
        presenter = new PersonalInfoPresenter(context, this);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        loginText = (TextView) findViewById(R.id.tv_login);
        labelText = (TextView) findViewById(R.id.tv_label);

        collectionCountView = (CustomFontTextView) findViewById(R.id.cftv_collectioncount);
        yuyueCountView = (CustomFontTextView) findViewById(R.id.cftv_yuyuecount);
        myCollectLayout = (LinearLayout) findViewById(R.id.ll_mycollect);
        myYuYueLayout = (LinearLayout) findViewById(R.id.ll_myyuyue);
    }

    @Override
    protected void initListener() {
        //事件监听
        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                // Key 260 resets the header to its logged-out look; keys 1 and 2 ask the presenter
                // to reload, and the result arrives in onPersonalInfo. Other keys are ignored.
                switch (rxBean.getKey()) {
                    case 260: //退出登录
                        showLoggedOutState();
                        break;
                    case 1:
                    case 2: //刷新个人信息
                        presenter.showPersonalInfo();
                        break;
                }
            }
        });

        // All six header views share this fragment's onClick, which tells them apart by view id.
        loginLayout.setOnClickListener(this);
        photoView.setOnClickListener(this);
        loginText.setOnClickListener(this);
        labelText.setOnClickListener(this);
        myCollectLayout.setOnClickListener(this);
        myYuYueLayout.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Relies on initView having already created the presenter.
        presenter.release();
        // Registers the UserInfo listener before the keyed RxBean listener below.
        subscribeUserInfo();

        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                // A null event is dropped before getKey is called.
                if (rxBean == null)
                    return;

                int key = rxBean.getKey();

                switch (key) {
                    case 1:
                    case 2: //刷新个人信息
                        presenter.showPersonalInfo();
                        break;
                    case 30002: //收藏数量
                        // Counts the non-empty entries of a comma-joined string; for example
                        // "a,,b" splits to three parts and counts 2, and "" splits to one empty
                        // part and shows "0".
                        String[] collectionStrings = SharedUtil.getString(context, "collection_" + UserManager.getSqh()).split(",");
                        List<String> collectionList = new ArrayList<>();
                        for (String item : collectionStrings) {
                            if (!item.equals("")) {
                                collectionList.add(item);
                            }
                        }
                        if (collectionList.size() == 0) {
                            collectionCountView.setText("0");
                        } else {
                            collectionCountView.setText(String.valueOf(collectionList.size()));
                        }
                        break;
                    case 30003: //预约数量
                        // Same counting as above, applied to the booking list under the "yuyue_"
                        // key.
                        String[] yuyueStrings = SharedUtil.getString(context, "yuyue_" + UserManager.getSqh()).split(",");
                        List<String> yuyueList = new ArrayList<>();
                        for (String item : yuyueStrings) {
                            if (!item.equals("")) {
                                yuyueList.add(item);
                            }
                        }
                        if (yuyueList.size() == 0) {
                            yuyueCountView.setText("0");
                        } else {
                            yuyueCountView.setText(String.valueOf(yuyueList.size()));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows "--" instead of "0" for both counts, so a logged-out user is told apart from a
     * logged-in user with no items.
     */
    private void showLoggedOutState() {
        photoView.setImageResource(R.drawable.ic_main_photo_default);
        loginText.setText("登录/注册");
        labelText.setText("时光不回头，当下最重要");
        collectionCountView.setText("--");
        yuyueCountView.setText("--");
    }

    private void subscribeUserInfo() {
        Subscription subscription = RxBus.getDefault().toObserverable(UserInfo.class)
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo info) {
                        // Events that arrive while no user is logged in are ignored and leave the
                        // header as it is.
                        if (UserManager.isLoggedIn()) {
                            ImageUtils.loadPhotoFit(context, info.getPhoto(), photoView);
                            labelText.setText("点击查看或编辑个人信息");
                            // A null or whitespace-only nickname falls back to the formatted
                            // mobile number.
                            if (info.getNickName() == null || info.getNickName().trim().equals("")) {
                                loginText.setText(StringUtils.formatTel(info.getMobileTel()));
                            } else {
                                loginText.setText(info.getNickName());
                            }

                            // The collection key here is built from the event's own SQH, while the
                            // booking key below uses UserManager.getSqh().
                            String[] collectionStrings = SharedUtil.getString(context, "collection_" + info.getSQH()).split(",");
                            List<String> collectionList = new ArrayList<>();
                            for (String item : collectionStrings) {
                                if (!item.equals("")) {
                                    collectionList.add(item);
                                }
                            }
                            if (collectionList.size() == 0) {
                                collectionCountView.setText("0");
                            } else {
                                collectionCountView.setText(String.valueOf(collectionList.size()));
                            }

                            String[] yuyueStrings = SharedUtil.getString(context, "yuyue_" + UserManager.getSqh()).split(",");
                            List<String> yuyueList = new ArrayList<>();
                            for (String item : yuyueStrings) {
                                if (!item.equals("")) {
                                    yuyueList.add(item);
                                }
                            }
                            if (yuyueList.size() == 0) {
                                yuyueCountView.setText("0");
                            } else {
                                yuyueCountView.setText(String.valueOf(yuyueList.size()));
                            }
                        }
                    }
                });

        // Adds the subscription to the base class's subscriptions collection, where the rest of
        // this fragment's subscriptions are kept too.
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View view) {
        // The four header views share one branch, so a tap anywhere in the header does the same
        // thing.
        switch (view.getId()) {
            case R.id.ll_login:
            case R.id.iv_photo:
            case R.id.tv_login:
            case R.id.tv_label: //个人信息
                if (UserManager.isLoggedIn()) { //已登录
                    startHostActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                } else { //未登录
                    // A logged-out tap opens login with a bottom slide-in; the cast assumes the
                    // host context is a BaseActivity, and throws ClassCastException if it is not.
                    startActivity(new Intent(context, LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                }
                break;
            case R.id.ll_mycollect://我的收藏
                // Collections need a logged-in user, so a logged-out tap goes to login instead of
                // the collection screen.
                if (!UserManager.isLoggedIn()) { //未登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                    startHostActivity(intent);
                }
                break;
            case R.id.ll_myyuyue://我的预约
                // Same gate as collections: bookings are only opened for a logged-in user.
                if (!UserManager.isLoggedIn()) { //未登录
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    Intent intent = new Intent(getActivity(), MyYuYueActivity.class);
                    startHostActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPersonalInfo(PersonalUserInfo info) {
        // Loads the photo with info's default drawable as fallback, but the name shown comes from
        // UserManager and not from info.
        ImageUtils.loadPhotoFit(context, info.getPhoto(), photoView, 0, 0, info.getPhotoDefaultId());
        loginText.setText(UserManager.getNickName());
        labelText.setText("点击查看或编辑个人信息");

        // Both counts are read again under the current user's SQH, so this callback leaves the
        // header matching whatever the presenter just loaded.
        String[] collectionStrings = SharedUtil.getString(context, "collection_" + UserManager.getSqh()).split(",");
        List<String> collectionList = new ArrayList<>();
        for (String item : collectionStrings) {
            if (!item.equals("")) {
                collectionList.add(item);
            }
        }
        if (collectionList.size() == 0) {
            collectionCountView.setText("0");
        } else {
            collectionCountView.setText(String.valueOf(collectionList.size()));
        }

        String[] yuyueStrings = SharedUtil.getString(context, "yuyue_" + UserManager.getSqh()).split(",");
        List<String> yuyueList = new ArrayList<>();
        for (String item : yuyueStrings) {
            if (!item.equals("")) {
                yuyueList.add(item);
            }
        }
        if (yuyueList.size() == 0) {
            yuyueCountView.setText("0");
        } else {
            yuyueCountView.setText(String.valueOf(yuyueList.size()));
        }
    }
}
