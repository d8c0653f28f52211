/*
 * Shows one listing, picked by the "code" intent extra, and lets the user act on it. initData
 * starts three independent requests keyed by that code: the detail (showDetail), the question list
 * (showWenDa) and the review list (showDianPing), each rendered when its response arrives. Click
 * handling is routed through onClick: sharing, dialing numbers from the loaded detail, opening the
 * full question or review lists, and, behind a login check, asking a question, booking, or
 * toggling a favourite. Favourites are a comma-terminated string of codes kept in shared
 * preferences per user, and each toggle posts bus events for other screens. onCreate must bind
 * views before listeners and data, since both use the view fields.
 */
package com.garmetro.jsypj.peijia.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.adapter.DianPingTwoAdapter;
import com.garmetro.jsypj.adapter.ExpandAdapter;
import com.garmetro.jsypj.adapter.OriginalPicAdapter;
import com.garmetro.jsypj.adapter.WenDaTwoAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.DianPingBean;
import com.garmetro.jsypj.bean.PeijiaDetailBean;
import com.garmetro.jsypj.bean.WenDaBean;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.jsypj.image.SpaceItemDecoration;
import com.garmetro.jsypj.image.activity.SlideImageMiniActivity;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.widget.AskDialog;
import com.garmetro.jsypj.widget.CustomListAdapter;
import com.garmetro.jsypj.widget.CustomListDialog;
import com.garmetro.jsypj.widget.MoreDialog;
import com.garmetro.jsypj.widget.YuYueDialog;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.ScreenUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 陪驾详情页
 *
 */
public class PeijiaDetailActivity extends BaseActivity {
    /**
     * Filled by showDetail and the two list renderers; telText also serves as a call button
     * alongside telIcon, and allAskText and allCommentText double as links and as empty-state
     * labels.
     */
    private TextView schoolName, browseText, updateTimeText, priceText, scopeText, coachNameText, rating, yuyueText, collectText,
            telText, allAskText, allCommentText,noTagText;
    private ExpandableTextView detailText;
    private ImageView backIcon, shareIcon, levelIcon, telIcon,
            noAskImage, noDianpingImage;
    private RecyclerView wenDaRecyclerView, dianPingRecyclerView, originalPicList, tagRecyclerView;
    private LinearLayout askQuestionLayout, noWlanLayout, mainLayout;
    private AskDialog askDialog;
    private CustomListDialog listDialog;
    /**
     * Rebuilt on every callPhone; callPhoneAt indexes into it, so a position picked in the chooser
     * dialog matches the order the numbers were added in when that dialog was built.
     */
    final List<String> phoneNumbers = new ArrayList<>();
    private WenDaTwoAdapter wenDaAdapter;
    private DianPingTwoAdapter dianPingAdapter;
    private PeijiaDetailBean detailBean;
    private WenDaBean wenDaBean;
    private DianPingBean dianPingBean;
    private YuYueDialog yuYueDialog;
    /**
     * Mirrors whether the current code is present in collectionCodes; set in initData and flipped
     * on each collect click, and it decides whether that click adds or removes the code.
     */
    private boolean collected = false;
    /**
     * Comma-terminated list of favourite codes such as "A1,B2,", stored under the key
     * "collection_" followed by UserManager.getSqh(), so each value of getSqh has its own list.
     */
    private String collectionCodes = "";
    /**
     * Rebuilt from imageUrlList on every picture click and passed to the image viewer as the
     * "image_urls" extra.
     */
    private String[] imageUrls = null;
    /**
     * Filled on the first picture click only and reused by later clicks, so it always holds the
     * image names from the detail that was loaded.
     */
    private List<String> imageUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initListener and initData, which dereference those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peijiadetail);
        initView();
        initListener();
        initData();
        // Status bar colour is applied last, after the requests have been started.
        setStatusBarColor(this, R.color.white, true, 0.0f);
    }

    @Override
    protected void initData() {
        //加载详情数据
        loadDetail();
        //加载提问数据
        loadWenDa();
        //加载评论数据
        loadDianPing();
        // Subscribes for the life of the page so that a bus event with key 10080 refreshes the
        // questions; all other keys and null events are ignored.
        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                handleRxBean(rxBean);
            }

            public void handleRxBean(RxBean rxBean) {
                if(rxBean == null) {
                    return;
                }
                switch (rxBean.getKey()) {
                    case 10080:
                        loadWenDa();
                        break;
                }
            }
        });
        // The same extra identifies the listing for the requests, the favourites check and every
        // click action.
        String code = getIntent().getStringExtra("code");
        // An empty default means a user with no saved favourites starts with no entries.
        collectionCodes = SharedUtil.getString(context, "collection_" + UserManager.getSqh(), "");
        // Matches whole entries of the comma-terminated string from the preferences.
        if (StringUtils.str2List(collectionCodes, ",").contains(code)) {
            // The icon and the flag are always set together, so the collect click branch matches
            // what the user sees.
            showCollectedIcon();
            collected = true;
        } else {
            showUncollectedIcon();
            collected = false;
        }
    }

    /**
     * 收藏之后的图标，显示已收藏
     */
    private void showCollectedIcon() {
        //设置Drawable对象
        Drawable drawable1 = getResources().getDrawable(R.drawable.cell_icon_collect_s);
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getIntrinsicWidth());
        // Placed as the left compound drawable; setCompoundDrawables draws nothing unless bounds
        // were set first, as the line above does.
        collectText.setCompoundDrawables(drawable1, null, null, null);
    }

    /**
     * 未收藏时的图标
     */
    private void showUncollectedIcon() {
        //设置Drawable对象
        Drawable drawable = getResources().getDrawable(R.drawable.cell_icon_collect);
        //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicWidth());
        // Same placement as the collected icon, so toggling only swaps the image.
        collectText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Nothing to call until the detail has loaded.
        if (detailBean == null || detailBean.getData() == null) {
            return;
        }
        // Both numbers are compared with all spaces removed, so "0571 888" and "0571888" count as
        // the same number.
        String tel = detailBean.getData().getTel();
        String mobiletel = detailBean.getData().getMobiletel();
        phoneNumbers.clear();
        // Proceeds when at least one of the two numbers is non-empty after removing spaces; when
        // both are empty the else branch shows the no-contact toast.
        if (!"".equals(tel.replace(" ", "")) && tel.replace(" ", "") != null || !"".equals(mobiletel.replace(" ", "")) && mobiletel.replace(" ", "") != null) {
            // Identical numbers collapse into a single entry, which makes the size check below
            // dial directly without a chooser.
            if (tel.replace(" ", "").equals(mobiletel.replace(" ", ""))) {
                //手机和固定电话相同，只输出手机
                phoneNumbers.add(mobiletel.replace(" ", ""));
            } else {
                //手机和固定电话不同
                if (("".equals(tel.replace(" ", "")) || tel.replace(" ", "") == null) && !"".equals(mobiletel.replace(" ", "")) && mobiletel.replace(" ", "") != null) {
                    //电话号码为空，只输出非空手机号码
                    phoneNumbers.add(mobiletel.replace(" ", ""));
                }
                // Only the landline is present here; it is added as received, spaces included,
                // unlike the other branches.
                if (!"".equals(tel.replace(" ", "")) && tel.replace(" ", "") != null && ("".equals(mobiletel.replace(" ", "")) || mobiletel.replace(" ", "") == null)) {
                    //手机号码为空，只输出非空固定电话
                    phoneNumbers.add(tel);
                }
                // Both present and different, so two entries are added, landline first; for
                // example "123" and "456" give ["123", "456"] and the chooser opens.
                if (!"".equals(tel.replace(" ", "")) && tel.replace(" ", "") != null && !"".equals(mobiletel.replace(" ", "")) && mobiletel.replace(" ", "") != null) {
                    //固定电话和电话号码都不为空，两个都输出
                    phoneNumbers.add(tel.replace(" ", ""));
                    phoneNumbers.add(mobiletel.replace(" ", ""));
                }
            }
            // With one number there is nothing to choose, so it dials at once; otherwise the list
            // dialog lets the user pick.
            if (phoneNumbers.size() == 1) {
                PermissionUtils.callPhone(this, phoneNumbers.get(0));
            } else {
                listDialog = new CustomListDialog(context, phoneNumbers, new CustomListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Dials the chosen entry, then closes the dialog so a second tap cannot
                        // dial again.
                        callPhoneAt(position);
                        listDialog.dismiss();
                    }
                });
                listDialog.show();
            }
        } else {        //暂无联系方式
            CustomToast.getInstance(context).showToast("暂无联系方式");
        }
    }

    /**
     * 拨打电话按钮事件
     *
     * @param position
     */
    private void callPhoneAt(int position) {
        // Position comes from the dialog built in callPhone over phoneNumbers, so it is in range
        // as long as that list is not rebuilt while the dialog is open.
        PermissionUtils.callPhone(this, phoneNumbers.get(position));
    }

    @Override
    protected void initView() {
        // Every view used by the listeners and renderers is looked up here once; the later methods
        // assume these fields are set.
        backIcon = findViewById(R.id.iv_back);
        shareIcon = (ImageView) findViewById(R.id.iv_detailshare);
        schoolName = (TextView) findViewById(R.id.tv_schoolname);
        detailText = (ExpandableTextView) findViewById(R.id.etv_datail);
        browseText = (TextView) findViewById(R.id.tv_focus);
        updateTimeText = (TextView) findViewById(R.id.tv_updatetime);
        priceText = (TextView) findViewById(R.id.tv_price);
        coachNameText = (TextView) findViewById(R.id.tv_coachname);
        scopeText = (TextView) findViewById(R.id.tv_scope);
        rating = (TextView) findViewById(R.id.tv_rating);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        originalPicList = (RecyclerView) findViewById(R.id.rv_original_pic);
        telIcon = (ImageView) findViewById(R.id.iv_te1);
        telText = (TextView) findViewById(R.id.tv_tel);
        askQuestionLayout = (LinearLayout) findViewById(R.id.ll_ask_question);
        noTagText = (TextView) findViewById(R.id.tv_notag);
        allAskText = (TextView) findViewById(R.id.tv_all_ask);
        allCommentText = (TextView) findViewById(R.id.tv_all_comment);
        noAskImage = (ImageView) findViewById(R.id.iv_no_ask);
        noDianpingImage = (ImageView) findViewById(R.id.iv_no_dianping);
        yuyueText = (TextView) findViewById(R.id.tv_yuyue);
        collectText = (TextView) findViewById(R.id.tv_collect);
        tagRecyclerView = findViewById(R.id.recycler_view);
        wenDaRecyclerView = (RecyclerView) findViewById(R.id.rv_wenda_two);
        dianPingRecyclerView = (RecyclerView) findViewById(R.id.rv_dianping_two);
        noWlanLayout = findViewById(R.id.ll_no_wlan);
        mainLayout = findViewById(R.id.ll_main);
    }

    @Override
    protected void initListener() {
        // Each listener is this activity, so every tap ends up in onClick and is told apart by
        // view id.
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        telIcon.setOnClickListener(this);
        telText.setOnClickListener(this);
        allAskText.setOnClickListener(this);
        allCommentText.setOnClickListener(this);
        noAskImage.setOnClickListener(this);
        noDianpingImage.setOnClickListener(this);
        askQuestionLayout.setOnClickListener(this);
        yuyueText.setOnClickListener(this);
        collectText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click rather than cached, so every branch uses the code this page was
        // opened with.
        String code = getIntent().getStringExtra("code");

        switch (v.getId()) {
            //返回上一页面
            case R.id.iv_back:
                onBackPressed();
                break;
            // The share icon is made visible only when loadDetail succeeds and is hidden on error,
            // and detailBean is assigned during that success path.
            case R.id.iv_detailshare:
                Map<String, String> shareMap = new HashMap<>();
                shareMap.put("dialog_stitle", "分享给好友");
                shareMap.put("share_title", "驾驶员陪驾");
                shareMap.put("share_text", detailBean.getData().getTitle());
                // The shared link carries the listing code taken from the loaded detail.
                shareMap.put("share_url", "http://share.example/share?m=pj&code=" + detailBean.getData().getCode());
                // Without a server photo, a local file in the app data directory is offered as the
                // share image.
                if (detailBean.getData().getPhoto() != null) {
                    shareMap.put("share_image_url", detailBean.getData().getPhoto());
                } else {
                    shareMap.put("share_image_url", FileUtils2.getDataDir(context) + AppVariables.shareImagePath);
                }
                MoreDialog operationDialog = new MoreDialog(context, shareMap, null);
                operationDialog.show();
                break;
            //跳转至点评界面
            case R.id.iv_no_dianping:
            // The empty-state image and the "view all" text lead to the same full review list,
            // carrying the same code.
            case R.id.tv_all_comment:
                Intent intent2 = new Intent(context, DianPingListActivity.class);
                intent2.putExtra("code", code);
                startActivityWithAnim(intent2);
                break;
            case R.id.iv_te1:
            case R.id.tv_tel:
                callPhone();
                break;
            //跳转至回答界面
            case R.id.tv_all_ask:
            // Both the empty-question image and the "view all" text open the full question list
            // for this code.
            case R.id.iv_no_ask:
                Intent intent1 = new Intent(context, WenDaListActivity.class);
                intent1.putExtra("code", code);
                startActivityWithAnim(intent1);
                break;
            case R.id.ll_ask_question:
                // Guest users are sent to the login screen, which slides in from the bottom, and
                // the requested action is dropped; the same gate guards the collect and booking
                // branches.
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    break;
                }
                // One dialog is created lazily and reused; code and user names are set again on
                // each show, so a login made after creation is reflected.
                if (askDialog == null) {
                    askDialog = new AskDialog(context, "add", code, "", "", "", null);
                }
                askDialog.setCode(code);
                askDialog.setNickName(UserManager.getNickName());
                askDialog.setUserName(UserManager.getUserName());
                askDialog.show();
                break;
            case R.id.tv_collect:
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    break;
                }
                // Read again: a sign-in since the page opened changes whose collection this is.
                collectionCodes = SharedUtil.getString(context, "collection_" + UserManager.getSqh(), "");
                // Adding appends "code," so the string stays comma-terminated; for example "A1,"
                // becomes "A1,B2," when adding "B2".
                if (!collected) {
                    collectionCodes = collectionCodes + code + ",";
                    SharedUtil.putString(context, "collection_" + UserManager.getSqh(), collectionCodes);
                    showCollectedIcon();
                    collected = true;
                    // The same two bus events are posted after both adding and removing, so
                    // listeners refresh without being told which way the change went.
                    RxBus.getDefault().post(RxBean.instance(30002));
                    RxBus.getDefault().post(RxBean.instance(30005));
                } else {
                    // Removal deletes the whole entry "code," from the string. For example, "A1,B2,"
                    // becomes "A1,", and "XB2,B2," becomes "XB2,".
                    collectionCodes = ("," + collectionCodes).replace("," + code + ",", ",").substring(1);
                    SharedUtil.putString(context, "collection_" + UserManager.getSqh(), collectionCodes);
                    showUncollectedIcon();
                    collected = false;
                    RxBus.getDefault().post(RxBean.instance(30002));
                    RxBus.getDefault().post(RxBean.instance(30005));
                }
                break;
            // Booking follows the same login gate, then reuses a single YuYueDialog, refreshing
            // its code before each show.
            case R.id.tv_yuyue:
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    break;
                }
                if (yuYueDialog == null) {
                    yuYueDialog = new YuYueDialog(context, "add", code, "", "", "");
                }
                yuYueDialog.setCode(code);
                yuYueDialog.show();
        }

    }

    /**
     * Posts the code and renders the result. Success shows the main layout and the share icon; on
     * any error the main layout is hidden and the no-network layout shown, and only the toast text
     * differs between network and other failures.
     */
    private void loadDetail() {
        String code = getIntent().getStringExtra("code");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        AppConfigHttpMgr.postRequest("http://api.example/v1/peijia/info.php", params, true, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object o) {
                // The response object is cast to JsonObject, so the request layer is expected to
                // deliver parsed JSON.
                handleSuccess((JsonObject) o);
            }

            public void handleSuccess(JsonObject resultObj) {
                mainLayout.setVisibility(View.VISIBLE);
                noWlanLayout.setVisibility(View.GONE);
                // Views are switched to the content state before rendering, so they stay visible
                // even if showDetail returns early on a bad result.
                showDetail(resultObj);
                shareIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                // NetException and ConnectException count as network trouble and get the network
                // toast; any other error gets the generic retry toast.
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                    mainLayout.setVisibility(View.GONE);
                    shareIcon.setVisibility(View.INVISIBLE);
                    noWlanLayout.setVisibility(View.VISIBLE);
                } else {
                    CustomToast.getInstance(context).showToast("获取数据失败，请稍后再试");
                    shareIcon.setVisibility(View.INVISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    noWlanLayout.setVisibility(View.VISIBLE);
                }
                dismissLoading();
            }
        });
    }

    /**
     * 显示详情
     *
     * @param resultObj
     */
    private void showDetail(JsonObject resultObj) {
        // A null response, a failed parse or a result other than "success" returns early and
        // leaves the views as they were; after parsing, detailBean is kept even when the result is
        // not "success".
        if (resultObj == null) {
            return;
        }
        detailBean = JsonUtils.fromJson(resultObj.toString(), PeijiaDetailBean.class);
        if (detailBean == null || !"success".equals(detailBean.getResult())) {
            return;
        }
        schoolName.setText(detailBean.getData().getTitle());
        detailText.setText(detailBean.getData().getContent());
        browseText.setText(detailBean.getData().getBrowse());
        updateTimeText.setText(detailBean.getData().getPDT());
        priceText.setText(detailBean.getData().getPrice());
        // Nickname and sex are shown together when both are non-empty, for example "Alex" and "M"
        // give "Alex  (M)"; an empty nickname shows "无".
        if (!"".equals(detailBean.getData().getNickname())) {
            if (!"".equals(detailBean.getData().getSex())) {
                coachNameText.setText(detailBean.getData().getNickname() + "  " + "(" + detailBean.getData().getSex() + ")");
            } else {
                coachNameText.setText(detailBean.getData().getNickname());
            }
        } else {
            coachNameText.setText("无");
        }
        // Null and empty scope are treated alike and both show "无".
        if (detailBean.getData().getScope() == null || detailBean.getData().getScope().equals("")) {
            scopeText.setText("无");
        } else {
            scopeText.setText(detailBean.getData().getScope());
        }
        // The rating text is shown as received; only the values "0" to "5" choose a star image,
        // and any other value leaves the icon as it was.
        rating.setText(detailBean.getData().getPa());
        if ("0".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_0);
        }
        if ("1".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_1);
        }
        if ("2".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_2);
        }
        if ("3".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_3);
        }
        if ("4".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_4);
        }
        if ("5".equals(detailBean.getData().getPa())) {
            levelIcon.setImageResource(R.drawable.cell_icon_star_5);
        }
        // A comma-separated tag string such as "a,b,c" becomes three horizontal tags; null or
        // empty hides the list and shows the no-tag text instead.
        String tag = detailBean.getData().getTag();
        List<String> tagList;
        if (tag != null && !"".equals(tag)) {
            tagRecyclerView.setVisibility(View.VISIBLE);
            noTagText.setVisibility(View.GONE);
            tagList = Arrays.asList(tag.split(","));
            // Vertical scrolling is turned off so the horizontal tag row does not take vertical
            // scroll gestures.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRecyclerView.setLayoutManager(layoutManager);
            // Turning off focus keeps the row from taking focus when it is laid out.
            tagRecyclerView.setFocusable(false);
            tagRecyclerView.setFocusableInTouchMode(false);
            ExpandAdapter adapter = new ExpandAdapter(context, tagList);
            tagRecyclerView.setAdapter(adapter);
        } else {
            tagRecyclerView.setVisibility(View.GONE);
            noTagText.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        List<PeijiaDetailBean.DataBean.ImgBean> originalPicItems = detailBean.getData().getImg();
        // The picture strip is shown only when the detail has at least one image; otherwise it is
        // hidden.
        if (originalPicItems != null && originalPicItems.size() > 0) {
            originalPicList.setVisibility(View.VISIBLE);
            originalPicList.setLayoutManager(layoutManager2);
            OriginalPicAdapter adapter = new OriginalPicAdapter(context, originalPicItems);
            originalPicList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OriginalPicAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, Integer position) {
                    // Builds the viewer's URL array from image file names and opens it at the
                    // tapped position.
                    int nImageSize = detailBean.getData().getImg().size();
                    if (nImageSize > 0) {
                        int nIndex = position;
                        // The list is filled only when it is empty, so the first click collects
                        // every file name and later clicks reuse them.
                        if (imageUrlList == null || imageUrlList.size() == 0) {
                            imageUrls = new String[nImageSize];
                            for (int i = 0; i < nImageSize; ++i) {
                                imageUrlList.add(detailBean.getData().getImg().get(i).getFileName().toString());
                            }
                        }
                        imageUrls = new String[imageUrlList.size()];
                        for (int i = 0; i < imageUrlList.size(); ++i) {
                            imageUrls[i] = imageUrlList.get(i);
                        }
                        Intent intent = new Intent(context, SlideImageMiniActivity.class);
                        intent.putExtra("image_urls", imageUrls);
                        // The adapter position is passed as the start index, so the viewer opens
                        // on the tapped picture.
                        intent.putExtra("image_index", nIndex);
                        startActivityWithAnim(intent);
                    }
                }
            });
            // Spacing between pictures comes from ScreenUtils.getRawSize with the arguments 1 and
            // 10.
            originalPicList.addItemDecoration(new SpaceItemDecoration(1, (int) ScreenUtils.getRawSize(context, 1, 10)));
            originalPicList.setFocusableInTouchMode(false);
            originalPicList.setFocusable(false);
        } else {
            originalPicList.setVisibility(View.GONE);
        }
    }

    /**
     * 加载提问
     */
    private void loadWenDa() {
        // Fetches questions for the code; it also runs again whenever the bus delivers key 10080,
        // and on error it only shows a toast, leaving the current list on screen.
        String code = getIntent().getStringExtra("code");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        AppConfigHttpMgr.getRequest("http://api.example/v1/peijia/wenda_read.php", params, true, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((JsonObject) o);
            }

            public void handleSuccess(JsonObject resultObj) {
                showWenDa(resultObj);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                } else {
                    CustomToast.getInstance(context).showToast("获取数据失败，请稍后再试");
                }
                dismissLoading();
            }
        });
    }

    /**
     * 显示提问
     *
     * @param resultObj
     */
    private void showWenDa(JsonObject resultObj) {
        // A null response or a result other than "success" leaves the question section unchanged.
        if (resultObj == null) {
            return;
        }
        wenDaBean = JsonUtils.fromJson(resultObj.toString(), WenDaBean.class);
        if (wenDaBean == null || !"success".equals(wenDaBean.getResult())) {
            return;
        }
        // Visibility and the label are reset to the filled state before the empty check, so a
        // reload that now returns questions leaves the empty state behind.
        wenDaRecyclerView.setVisibility(View.VISIBLE);
        noAskImage.setVisibility(View.GONE);
        allAskText.setText("查看全部");
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        wenDaRecyclerView.setLayoutManager(layoutManager);
        wenDaRecyclerView.setFocusable(false);
        wenDaRecyclerView.setFocusableInTouchMode(false);
        List<WenDaBean.DataBean> data = wenDaBean.getData();
        wenDaAdapter = new WenDaTwoAdapter(context, data);
        wenDaRecyclerView.setAdapter(wenDaAdapter);
        // An empty or null list switches back to the empty image and the "暂无问答" label; the adapter
        // is still attached, just with no rows.
        if (data == null || data.size() == 0) {
            wenDaRecyclerView.setVisibility(View.GONE);
            noAskImage.setVisibility(View.VISIBLE);
            allAskText.setText("暂无问答");
        }
    }

    /**
     * 加载评论
     */
    private void loadDianPing() {
        // Fetches reviews for the code with the same error handling as the question loader: a
        // toast only, with the section left as it was.
        String code = getIntent().getStringExtra("code");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("code", code);
        AppConfigHttpMgr.getRequest("http://api.example/v1/peijia/dianping_read.php", params, true, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((JsonObject) o);
            }

            public void handleSuccess(JsonObject resultObj) {
                showDianPing(resultObj);
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                } else {
                    CustomToast.getInstance(context).showToast("获取数据失败，请稍后再试");
                }
                dismissLoading();
            }
        });
    }

    /**
     * 显示评论
     *
     * @param resultObj
     */
    private void showDianPing(JsonObject resultObj) {
        // A failed parse or a result other than "success" shows the empty state and disables both
        // the label and the empty image, so neither opens the review list.
        dianPingBean = JsonUtils.fromJson(resultObj.toString(), DianPingBean.class);
        if (dianPingBean == null || !"success".equals(dianPingBean.getResult())) {
            dianPingRecyclerView.setVisibility(View.GONE);
            noDianpingImage.setVisibility(View.VISIBLE);
            allCommentText.setText("暂无点评");
            allCommentText.setEnabled(false);
            noDianpingImage.setEnabled(false);
            return;
        }
        // The success path restores the list and re-enables the label, undoing an earlier empty
        // state.
        dianPingRecyclerView.setVisibility(View.VISIBLE);
        noDianpingImage.setVisibility(View.GONE);
        allCommentText.setText("查看全部");
        allCommentText.setEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        dianPingRecyclerView.setLayoutManager(layoutManager);
        dianPingRecyclerView.setFocusable(false);
        dianPingRecyclerView.setFocusableInTouchMode(false);
        List<DianPingBean.DataBean> data = dianPingBean.getData();
        // A new adapter is built on each call, so the list shows exactly the latest response.
        dianPingAdapter = new DianPingTwoAdapter(context, data);
        dianPingRecyclerView.setAdapter(dianPingAdapter);
    }
}
