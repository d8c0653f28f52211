/*
 * Lets the user pick a city, and optionally a district, from several sources: a pinyin-sorted city
 * list with a letter index bar, a search box, a hot-city grid and the device's located city. The
 * choice is then returned to the caller. Setup runs only inside the permission callback, which
 * calls initView, initData and initListener in that order, because each step uses views or
 * adapters made by the one before. Intent extras decide three things: whether a choice is written
 * to shared preferences and broadcast, whether the screen closes on selection, and whether the
 * district panel is offered. Most selection paths go through selectCity, and finish also opens
 * MainActivity and records the chosen name.
 */
package com.garmetro.jsypj.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garmetro.jsypj.MainActivity;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.CityListAdapter;
import com.garmetro.jsypj.adapter.DistrictAdapter;
import com.garmetro.jsypj.adapter.HotCityAdapter;
import com.garmetro.jsypj.adapter.SelectedCityAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.AreaBean;
import com.garmetro.jsypj.util.PcaSortUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.db.SQLiteManager;
import com.garmetro.jsypj.greendao.PCA;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AsyncUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * <desc>选择城市</desc>
 */

public class SelectCityActivity extends BaseActivity implements BDLocationListener {

    public static String pcaExtraKey = "pca"; //传入的城市、地区编码
    /**
     * Read in initListener, where only a value equal to "n" ignoring case turns saving off; a
     * missing extra or any other string leaves it on.
     */
    public static String saveExtraKey = "save"; //是否保存城市、地区编码（存共享文件、发出通知），选填，不填默认为y
    public static String closeExtraKey = "close"; //是否选择城市后关闭，为n时不关闭，选填，不填默认为y
    /**
     * The opposite default to the other flags: only "y" ignoring case turns the district panel on.
     */
    public static String showDistrictExtraKey = "showDistrict"; //是否显示选区列表，为y时显示
    public static String pcaDataExtraKey = "pca_data"; //返回Activity的数据 Intent.putExtra(pcaDataExtraKey, pca); PCA类对象
    public static String nextModeExtraKey = "next_mode"; //新模式，true为新模式，选填

    private static final String TAG = "SelectCityActivity";

    private ImageView rightIcon2, cancelSearchIcon;
    private TextView currentCityText, locateText;
    private ImageView selectAreaIcon;
    private EditText searchEdit;
    private ListView searchListView;
    private RecyclerView areaRecycler, hotCityRecycler;
    private ListView cityListView;
    /**
     * pcaId is the working code; savedPcaId is the code known at start, which notifyPcaChanged
     * compares against so that re-picking the same code posts nothing.
     */
    private String pcaId, savedPcaId, areaName;
    private List<PCA> districtList, hotCityList;
    private DistrictAdapter districtAdapter;
    private HotCityAdapter hotCityAdapter;
    private SelectedCityAdapter searchAdapter;
    private List<PCA> searchResults;
    /**
     * selectedPca is what gets returned; cityPca is the base for district lookup; areaPca is a
     * chosen district whose name is appended to the city name in the header.
     */
    private PCA selectedPca, cityPca, areaPca;
    private String searchKey;
    /**
     * Filled from intent extras in initListener before any selection handler can fire.
     */
    private boolean saveSelection = true, finishOnSelect = true, fromNextMode,
            showAreaPanel = false;
    private LocationClient locationClient = null;
    /**
     * Set once a location resolves to a known city; after that, further location callbacks are
     * ignored and tapping the locate text selects locatedCity.
     */
    private boolean located = false;
    private String locatedCity = "";
    /**
     * Delays the start of locating; its pending callbacks are cancelled in onDestroy.
     */
    private Handler uiHandler = new Handler();

    /**
     * allCities is the pinyin-sorted full list loaded off the observable; listItems is the
     * flattened list shown, with a letter header row before each group.
     */
    private List<PCA> allCities, listItems;

    private CityListAdapter cityListAdapter;

    /**
     * Maps a letter to the index of the last city in allCities with that initial (each match
     * overwrites); callers only test whether a letter is present.
     */
    private HashMap<String, Integer> letterIndexMap; // 字母索引
    /**
     * Fixed 27 entries; the bar height is divided by this count, so each letter slot is sized as
     * if all 27 were shown.
     */
    private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
    /**
     * The letters actually drawn in the bar, in the same order, so a touch y can be turned into a
     * letter; empty until the list is built, so early touches do nothing.
     */
    private String[] indexTitles = new String[0];
    private int letterItemHeight; // 字母索引高度
    private LinearLayout indexBarLayout;
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is wired here; views, listeners and the location client stay unset until the
        // permission callback runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        requestPermissions();
        setStatusBarColor(this, R.color.white, true, 0f);
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // The granted flag is not checked, so whenever the callback runs, the three init steps run
        // in this order.
        UrlRouter.requestPermissions(SelectCityActivity.this, new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                initView();
                initData();
                initListener();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 初始化热门城市列表
     */
    private void initHotCities() {
        // If the database returns null, the hot-city grid gets no layout manager or adapter.
        hotCityList = SQLiteManager.instance().getHotCity();
        if (null != hotCityList) {
            hotCityRecycler = (RecyclerView) findViewById(R.id.rv_hot_city);
            // Three columns with vertical scrolling turned off, so the grid does not scroll on its
            // own inside the scrolling page.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            hotCityRecycler.setLayoutManager(layoutManager);
            hotCityAdapter = new HotCityAdapter(context, hotCityList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter stores each city's PCA in the clicked view's tag; a view without
                    // one is ignored.
                    PCA pca = (PCA) view.getTag();
                    if (null != pca) {
                        selectCity(pca);
                    }
                }
            });
            hotCityRecycler.setAdapter(hotCityAdapter);
            hotCityRecycler.setFocusable(false);
            hotCityRecycler.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        leftIcon = (ImageView) findViewById(R.id.iv_left_1);
        rightIcon2 = (ImageView) findViewById(R.id.iv_right_2);
        currentCityText = (TextView) findViewById(R.id.tv_current_city);
        selectAreaIcon = (ImageView) findViewById(R.id.iv_select_area);
        searchEdit = (EditText) findViewById(R.id.et_edtSearch);
        cancelSearchIcon = (ImageView) findViewById(R.id.iv_btnCancelSearch);
        searchListView = (ListView) findViewById(R.id.lv_search_city);
        cityListView = (ListView) findViewById(R.id.listView);

        headerView =  LayoutInflater.from(this).inflate(R.layout.activity_select_city_header, null);
        indexBarLayout = (LinearLayout) findViewById(R.id.ly_layout);
        cityListView.addHeaderView(headerView);

        // The locate text and district grid live inside the header, so they are looked up on
        // headerView, not the activity.
        locateText = (TextView) headerView.findViewById(R.id.tv_locate);

        areaRecycler = (RecyclerView) headerView.findViewById(R.id.rv_area);
        // Same non-scrolling three-column grid as the hot cities; its adapter is set later in
        // initListener.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        areaRecycler.setLayoutManager(layoutManager);

    }

    @Override
    protected void initData() {
        leftIcon.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        cancelSearchIcon.setOnClickListener(this);
        currentCityText.setOnClickListener(this);
        locateText.setOnClickListener(this);
        selectAreaIcon.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every non-empty edit re-queries the database with the whole text; typing three
                // characters runs three queries. A null result becomes an empty list so the
                // adapter never receives null.
                if (!"".equals(searchEdit.getText().toString())) {
                    cancelSearchIcon.setVisibility(View.VISIBLE);
                    searchKey = searchEdit.getText().toString();
                    searchListView.setVisibility(View.VISIBLE);
                    searchResults = SQLiteManager.instance().getCityListBySearchKey(searchKey);
                    if (null == searchResults) {
                        searchResults = new ArrayList<>();
                    }
                    searchAdapter.setCities(searchResults, 0);
                } else {
                    // Empty text hides the results and clears the existing list in place rather
                    // than swapping in a new one.
                    cancelSearchIcon.setVisibility(View.GONE);
                    searchKey = searchEdit.getText().toString();
                    searchListView.setVisibility(View.GONE);
                    if (null == searchResults) {
                        searchResults = new ArrayList<>();
                    } else {
                        searchResults.clear();
                    }
                    searchAdapter.setCities(searchResults, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // 搜索结果点击切换城市
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The search list has no header rows, so the click position indexes searchResults
                // directly; the bounds check guards against a list that changed under the view.
                if (null != searchResults && i < searchResults.size()) {
                    searchAdapter.setCities(searchResults, 0);
                    selectCity(searchResults.get(i));
                }
            }
        });
    }

    @Override
    protected void initListener() {
        titleView.setText("选择城市");
        leftIcon.setImageResource(R.drawable.navbar_icon_close_m_4a);

        Intent intent = this.getIntent();
        pcaId = intent.getStringExtra(pcaExtraKey); // 选中的城市编码
        String saveSelected = intent.getStringExtra(saveExtraKey);
        fromNextMode = intent.getBooleanExtra(nextModeExtraKey, false);
        // equalsIgnoreCase on a null extra returns false, so an absent extra falls to the default
        // branch.
        if ("n".equalsIgnoreCase(saveSelected)) {
            saveSelection = false;
        } else {
            saveSelection = true;
        }
        String close = intent.getStringExtra(closeExtraKey);
        if ("n".equalsIgnoreCase(close)) {
            finishOnSelect = false;
        } else {
            finishOnSelect = true;
        }
        String showDistrict = intent.getStringExtra(showDistrictExtraKey);
        if ("y".equalsIgnoreCase(showDistrict)) {
            showAreaPanel = true;
        } else {
            showAreaPanel = false;
        }

        listItems = new ArrayList<>();
        districtList = new ArrayList<>();

        searchResults = new ArrayList<>();

        //初始化当前城市
        if (StringUtils.isEmpty(pcaId)) {
            // 查看当前是否有选择城市
            pcaId = SharedUtil.getString(context, "user_pca", "");
        }
        // A known code from the extra or from preferences becomes savedPcaId, so choosing that
        // same code again sends no change notification.
        if (!StringUtils.isEmpty(pcaId)) {
            savedPcaId = pcaId;
            selectedPca = SQLiteManager.instance().getPCA(pcaId);
            // 如果是地区，要把城市和地区都获取到
            AreaBean areaBean = UrlRouter.loadAreaBean(StringUtils.toStr(pcaId));
            // The loaded AreaBean splits the code into a city code and a district code, and each
            // is looked up as its own PCA.
            if (null != areaBean) {
                if (!StringUtils.isEmpty(areaBean.getCityCode())) {
                    cityPca = SQLiteManager.instance().getPCA(areaBean.getCityCode());
                }
                if (!StringUtils.isEmpty(areaBean.getAreaCode())) {
                    areaPca = SQLiteManager.instance().getPCA(areaBean.getAreaCode());
                }

                areaName = areaBean.getCityName();
            }
            // The header name is the city name with the district name appended; for city "X" and
            // district "Y" it shows "XY". If neither resolves, the name falls back to
            // selectedPca's own name.
            areaName = "";
            if (null != cityPca) {
                areaName = cityPca.getDiquName();
            }
            if (null != areaPca) {
                areaName += areaPca.getDiquName();
            }
            if (!StringUtils.isEmpty(areaName)) {
                currentCityText.setText("所选城市：" + areaName);
            } else if (null != selectedPca) {
                areaName = selectedPca.getDiquName();
                if (!StringUtils.isEmpty(areaName)) {
                    currentCityText.setText("所选城市：" + areaName);
                }
            }
        }
        // The area icon is shown or hidden only when a name exists; otherwise it keeps its layout
        // default.
        if (!StringUtils.isEmpty(areaName)) {
            if (showAreaPanel) {// 显示选区界面的时候
                selectAreaIcon.setVisibility(View.VISIBLE);
            } else {
                selectAreaIcon.setVisibility(View.GONE);
            }
        }

        // With no code from the intent, savedPcaId falls back to the stored preference, which may
        // be an empty string.
        if (StringUtils.isEmpty(savedPcaId)) {
            savedPcaId = SharedUtil.getString(context, "user_pca", "");
        }
        // Handles two bus keys; the event value is cast to PCA without a type check.
        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                if (null == rxBean) {
                    return;
                }
                switch (rxBean.getKey()) {
                    case 10040: // 选择区域
                        if (null != rxBean.getValue()) {
                            PCA tmpPCA = (PCA) rxBean.getValue();
                            if (null != tmpPCA) {
                                // The district becomes areaPca; when saving, its code replaces the
                                // city code stored under user_pca.
                                areaPca = tmpPCA;
                                if (saveSelection) {
                                    SharedUtil.putString(context, "user_pca", tmpPCA.getPCA().toString());
                                }
                                // When closing, a change notice is posted only if saving is on and
                                // the code differs from savedPcaId, then the district is returned
                                // as the result.
                                if (finishOnSelect) {
                                    if (saveSelection) {
                                        notifyPcaChanged(tmpPCA.getPCA());
                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra(pcaDataExtraKey, tmpPCA);
                                    setResult(Activity.RESULT_OK, intent);
                                    finishWithSlideOut();
                                } else {
                                    // When staying open, the district becomes the selection, the
                                    // header is rebuilt from city plus district, the panel
                                    // collapses, search is cleared, the list returns to the top
                                    // and the district adapter highlights the pick.
                                    selectedPca = tmpPCA;
                                    areaName = "";
                                    if (null != cityPca) {
                                        areaName = cityPca.getDiquName();
                                    }
                                    if (null != areaPca) {
                                        areaName += areaPca.getDiquName();
                                    }
                                    if (!StringUtils.isEmpty(areaName)) {
                                        currentCityText.setText("所选城市：" + areaName);
                                    } else if (null != selectedPca) {
                                        areaName = selectedPca.getDiquName();
                                        if (!StringUtils.isEmpty(areaName)) {
                                            currentCityText.setText("所选城市：" + areaName);
                                        }
                                    }

                                    areaRecycler.setVisibility(View.GONE);
                                    selectAreaIcon.setImageResource(R.drawable.ic_show_area_1);

                                    searchEdit.setText("");
                                    cityListView.setSelection(0);
                                    if (null != districtAdapter) {
                                        districtAdapter.selectByPca(tmpPCA.getPCA());
                                    }
                                }
                            }
                        }
                        break;
                    case 10041: // 选择城市
                        if (null != rxBean.getValue()) {
                            // Validation of the PCA is left to selectCity, which ignores null or
                            // zero codes.
                            PCA tmpPCA = (PCA) rxBean.getValue();
                            selectCity(tmpPCA);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // 区域列表点击选区
        districtAdapter = new DistrictAdapter(districtList);
        areaRecycler.setAdapter(districtAdapter);
        searchAdapter = new SelectedCityAdapter(context, searchResults);
        searchListView.setAdapter(searchAdapter);

        // 热门城市
        initHotCities();
        // 省市区列表
        cityListAdapter = new CityListAdapter(context, listItems, -1);
        cityListView.setAdapter(cityListAdapter);

        // The client is configured and the listener registered first; startLocate then starts it
        // after a delay.
        initLocation();
        startLocate();

        // The database load and the pinyin sort run inside the observable, and the Action1 builds
        // the index and list only after it emits.
        AsyncUtils.subscribeAndObserve(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                allCities = SQLiteManager.instance().getAllCity();
                // The sort fixes the order of cities within each letter group, because
                // buildListItems keeps allCities order while grouping by getABC.
                Collections.sort(allCities, new PcaSortUtils.PinYinComparator());
                subscriber.onNext("");
                subscriber.onCompleted();
            }
        }), new Action1<String>() {
            @Override
            public void call(String s) {
                // Passing false puts "#" first in indexTitles and also draws it in the bar,
                // matching showLetterIndexBar(false) below.
                buildLetterIndex(false);
                buildListItems();
                // The bar's height is known only after layout, so sizing waits for the first
                // global layout; the listener removes itself so the bar is built once.
                indexBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        indexBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        /** 总布局高度 /总共的 右侧字母数 */
                        letterItemHeight = (indexBarLayout.getMeasuredHeight()) / letters.length + 3;
                        showLetterIndexBar(false);
                    }
                });

            }
        });
    }

    /**
     * Sets up the location client with bd09ll coordinates, address details, no cache and
     * battery-saving mode, and registers this activity as the listener.
     */
    private void initLocation() {
        // 定位初始化
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setProdName("ybjk_APP");
        option.setCoorType("bd09ll");
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.disableCache(true);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClient.registerLocationListener(this);
        locationClient.setLocOption(option);
    }

    /**
     * The locate text is made unclickable while a fix is pending; onReceiveLocation makes it
     * clickable again.
     */
    private void startLocate() {
        locateText.setClickable(false);
        locateText.setText("正在定位...");
        locateText.setTextColor(getResources().getColor(R.color.text_color_666666));
        // Posted through uiHandler so onDestroy can cancel a start that has not run yet.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationClient.start();
            }
        }, 1000);

    }

    /**
     * 根据已有的城市列表生成即将显示的列表
     */
    private void buildListItems() {
        // For each of the 27 letters, adds a header row whose name is the letter, but only if that
        // letter has cities, followed by every city with that initial. Cities "Anqing" and
        // "Beijing" give [A, Anqing, B, Beijing]. Cities whose initial is not in letters are left
        // out.
        listItems.clear();
        int citySize = allCities == null ? 0 : allCities.size();
        int letterSize = letters.length;
        for (int i = 0; i < letterSize; i++) {
            if (letterIndexMap.get(letters[i]) != null) {
                PCA pca = new PCA();
                pca.setDiquName(letters[i]);
                listItems.add(pca);
            }
            for (int j = 0; j < citySize; j++) {
                if (allCities.get(j).getABC().equals(letters[i])) {
                    listItems.add(allCities.get(j));
                }
            }
        }

        if (null != cityListAdapter) {
            cityListAdapter.setSelectedPosition(-1);
        }
    }

    /**
     * 建立字母索引
     */
    private void buildLetterIndex(boolean isHotCityFinish) {
        // Rebuilt from scratch on each call. When isHotCityFinish is false, "#" goes first and the
        // other letters follow in letters order; indexOf keeps each letter in the list once.
        letterIndexMap = new HashMap<String, Integer>();
        List<String> indexList = new ArrayList<String>();
        if (!isHotCityFinish) {
            indexList.add("#");
        }
        for (int j = 0; j < letters.length; j++) {
            if (null == allCities) {
                continue;
            }
            for (int i = 0; i < allCities.size(); i++) { // 遍历整个城市列表，找出大写字母索引
                if (allCities.get(i).getABC().equals(letters[j])) {
                    letterIndexMap.put(letters[j], i);
                    if (indexList.indexOf(letters[j]) < 0) {
                        indexList.add(letters[j]);
                    }
                }
            }
        }
        // indexTitles has the same length and order as the letter views added to the bar, which
        // the touch handler relies on.
        indexTitles = indexList.toArray(new String[indexList.size()]);
    }

    /**
     * 显示右侧字母索引列表
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showLetterIndexBar(boolean isHotCityFinish) {
        // One LayoutParams with height letterItemHeight is shared by all letter views, so every
        // slot has the height the touch maths divides by.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, letterItemHeight
        );
        for (int i = 0; i < letters.length; i++) {
            // Skips letters that have no cities, except "#" at index 0, which is kept when
            // isHotCityFinish is false.
            if (letterIndexMap.get(letters[i]) == null && !(i == 0 && !isHotCityFinish)) {
                continue;
            }
            TextView eachLetterView = new TextView(SelectCityActivity.this);
            eachLetterView.setLayoutParams(lp);
            eachLetterView.setText(letters[i]);
            eachLetterView.setTextSize(12);
            eachLetterView.setPadding(10, 0, 10, 0);
            eachLetterView.setTextColor(getResources().getColor(R.color.text_color_4A4A4A));
            indexBarLayout.addView(eachLetterView);

            // The touch listener is set on the whole bar, not on each letter, and works out the
            // letter from the touch position.
            indexBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The touch y is divided by the slot height; y = 100 with 23 px slots gives
                    // index 4, the fifth title. Touches above or below the bar give out-of-range
                    // indexes, which are ignored.
                    int index = (int) (event.getY() / letterItemHeight);
                    if (index > -1 && index < indexTitles.length) {
                        String letter = indexTitles[index];
                        // 判断手指划过的字母在不在letterIndexMap内，在的话跳到该字母所在位置
                        if (letterIndexMap.containsKey(letter)) {
                            for (int i = 0; i < listItems.size(); i++) {
                                if (listItems.get(i).getDiquName().contains(letter)) {
                                    if (i + 1 < listItems.size()) {
                                        // listItems index i sits at ListView position i + 1,
                                        // because the header view takes position 0.
                                        cityListView.setSelection(i + 1); // 选择到首字母出现的位置
                                    } else {
                                        cityListView.setSelection(i);
                                    }
                                }
                            }
                        } else if (letter.equals("#")) {
                            // "#" jumps to the header, which holds the locate, district and
                            // hot-city areas.
                            cityListView.setSelection(0);
                        }
                    }
                    // Returning true consumes the touch, so the bar keeps receiving move events
                    // while the finger drags across it.
                    return true;
                }
            });
        }
    }

    /**
     * Compares the code as a string with savedPcaId and posts only on a change; with savedPcaId
     * "5", picking code 5 posts nothing.
     */
    private void notifyPcaChanged(int tmpPCA) {
        String saveId = tmpPCA + "";
        if (!saveId.equals(savedPcaId)) {
            // 发出城市变更通知
            RxBus.getDefault().post(RxBean.instance(
                    10008, tmpPCA + ""));
        }
    }

    private void selectCity(PCA tmpPCA) {
        // Rejects null entries and codes that are null or 0, so lookups that fail by name are
        // silently ignored.
        if (null == tmpPCA || null == tmpPCA.getPCA() || tmpPCA.getPCA() == 0) {
            return;
        }
        // The city becomes both cityPca and selectedPca, so a later district lookup starts from it
        // and any district chosen before is dropped from the selection.
        cityPca = tmpPCA;
        selectedPca = tmpPCA;
        pcaId = tmpPCA.getPCA() + "";
        areaName = tmpPCA.getDiquName();
        if (saveSelection) {
            SharedUtil.putString(context, "user_pca", pcaId);
            SharedUtil.putString(context, "user_pcaName", tmpPCA.getNames());
            SharedUtil.putString(context, "user_pcaUrl", tmpPCA.getURL());
        }
        // Stays open when closing is off or the district panel is on; otherwise the city is
        // returned as the result and the screen finishes.
        if (!finishOnSelect || showAreaPanel) {
            currentCityText.setText("所选城市：" + areaName);
            if (showAreaPanel) {// 显示选区界面的时候
                selectAreaIcon.setVisibility(View.VISIBLE);
            } else {
                selectAreaIcon.setVisibility(View.GONE);
            }
            // The panel is collapsed first so that the performClick below takes the open branch
            // and loads the new city's districts.
            if (View.VISIBLE == areaRecycler.getVisibility()) {
                areaRecycler.setVisibility(View.GONE);
                selectAreaIcon.setImageResource(R.drawable.ic_show_area_1);
            }
            if (showAreaPanel) {
                selectAreaIcon.performClick();
            }
            // Clearing the text fires the watcher, which hides and empties the search results.
            searchEdit.setText("");
        } else {
            if (saveSelection) {
                notifyPcaChanged(selectedPca.getPCA());
            }
            Intent intent = new Intent();
            intent.putExtra(pcaDataExtraKey, selectedPca);
            setResult(Activity.RESULT_OK, intent);
            finishWithSlideOut();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_btnCancelSearch:
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                searchEdit.setText("");
                break;
            case R.id.iv_left_1:
                // The back arrow will not leave until a name is stored under selected_city, which
                // only finish writes.
                String cur = SharedUtil.getString(context, "selected_city");
                if (StringUtils.isEmpty(cur)) {
                    CustomToast.getInstance(context).showToast("请选择城市");
                    return;
                }
                // With no selection, the screen closes without setting a result.
                if (null == selectedPca) {
                    finishWithSlideOut();
                    return;
                }
                if (saveSelection) {
                    notifyPcaChanged(selectedPca.getPCA());
                }
                Intent intent = new Intent();
                intent.putExtra(pcaDataExtraKey, selectedPca);
                setResult(Activity.RESULT_OK, intent);
                finishWithSlideOut();
                break;
            case R.id.iv_select_area:// 切换区域列表
                if (View.VISIBLE == areaRecycler.getVisibility()) {
                    areaRecycler.setVisibility(View.GONE);
                    selectAreaIcon.setImageResource(R.drawable.ic_show_area_1);
                    cityListView.setSelection(0);
                } else {
                    if (null != cityPca) {
                        String pcaStr = cityPca.getPCA() + "";
                        if (StringUtils.isEmpty(pcaStr)) {
                            return;
                        }
                        // 四个直辖市和两个特别行政区
                        if (pcaStr.startsWith("11") || pcaStr.startsWith("12") || pcaStr.startsWith("31")
                                || pcaStr.startsWith("50") || pcaStr.startsWith("81") || pcaStr.startsWith("82")) {
                            // For codes with these prefixes a layer-2 entry, and for all other
                            // codes a layer-3 entry, is already at district level. In that case
                            // the existing districtList is shown again, if it has items, instead
                            // of querying.
                            if (cityPca.getLayer() == 2) {
                                if (districtList.size() != 0) {
                                    areaRecycler.setVisibility(View.VISIBLE);
                                    selectAreaIcon.setImageResource(R.drawable.ic_show_area_2);
                                }
                                return;
                            }
                        } else {
                            if (cityPca.getLayer() == 3) {
                                if (districtList.size() != 0) {
                                    areaRecycler.setVisibility(View.VISIBLE);
                                    selectAreaIcon.setImageResource(R.drawable.ic_show_area_2);
                                }
                                return;
                            }
                        }
                        cityListView.setSelection(0);
                        districtList.clear();
                        // Child districts are queried one layer below the city; a layer-2 city
                        // loads its layer-3 entries. The index reset to -1 means none is
                        // highlighted.
                        districtList.addAll(SQLiteManager.instance().getDistrictByPCA(cityPca.getPCA() + "", cityPca.getLayer() + 1));
                        if (districtList.size() > 0) {
                            districtAdapter.setSelectedIndex(-1);
                            districtAdapter.notifyDataSetChanged();
                            areaRecycler.setVisibility(View.VISIBLE);
                            selectAreaIcon.setImageResource(R.drawable.ic_show_area_2);
                        }
                    }
                }
                break;
            case R.id.tv_current_city:
                // Looks up the city by the shown name; for a city-plus-district name the lookup
                // may return null, which selectCity ignores.
                if (!StringUtils.isEmpty(areaName)) {
                    PCA pca = SQLiteManager.instance().getPCACity(areaName);
                    selectCity(pca);
                } else if (!StringUtils.isEmpty(locatedCity)) {
                    PCA pca = SQLiteManager.instance().getPCACity(locatedCity);
                    selectCity(pca);
                }
                break;
            case R.id.tv_locate:
                // Before a fix, the locate text acts as a retry that stops the client and
                // schedules a new start.
                if (located) {
                    PCA pca = SQLiteManager.instance().getPCACity(locatedCity);
                    selectCity(pca);
                } else {
                    locationClient.stop();
                    startLocate();
                }
                break;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        locateText.setClickable(true);
        if (null != bdLocation && !located && null != bdLocation.getCity() && !"".equals(bdLocation.getCity())) {
            locatedCity = bdLocation.getCity();
            locatedCity = locatedCity.replace("市", "");
            PCA tmpPca = SQLiteManager.instance().getPCACity(locatedCity);
            if (null != tmpPca && null != tmpPca.getDiquName()) {
                located = true;
                if (StringUtils.isEmpty(pcaId)) {
                    pcaId = tmpPca.getPCA() + "";
                }
                if (StringUtils.isEmpty(areaName)) {
                    selectedPca = tmpPca;
                    areaName = selectedPca.getDiquName();
                    currentCityText.setText("所选城市：" + areaName);
                    if (saveSelection) {
                        if (!StringUtils.isEmpty(pcaId)) {
                            SharedUtil.putString(context, "user_pca", pcaId);
                            SharedUtil.putString(context, "user_pcaName", tmpPca.getNames());
                            SharedUtil.putString(context, "user_pcaUrl", tmpPca.getURL());
                        }
                    }
                    if (showAreaPanel) {// 显示选区界面的时候
                        selectAreaIcon.setVisibility(View.VISIBLE);
                    } else {
                        selectAreaIcon.setVisibility(View.GONE);
                    }
                }
                locateText.setText(StringUtils.toStr(locatedCity));
                locateText.setTextColor(getResources().getColor(R.color.text_color_666666));
            } else {
                located = false;
                locateText.setText("定位失败，点击重试");
                locateText.setTextColor(getResources().getColor(R.color.text_color_FF5005));
            }
        }
    }

    @Override
    public void finishWithSlideOut() {
        finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }

    @Override
    public void finish() {
        // 返回主界面
        startActivity(new Intent(context, MainActivity.class));
        if (null == selectedPca) {
            super.finish();
            return;
        }
        String name = selectedPca.getDiquName();
        CustomToast.getInstance(context).showToast("已切换到" + name);
        SharedUtil.putString(context, "selected_city", name);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        String cur = SharedUtil.getString(context, "selected_city");
        if (StringUtils.isEmpty(cur)) {
            CustomToast.getInstance(context).showToast("请选择城市");
        } else {
            if (null == selectedPca) {
                finishWithSlideOut();
                return;
            }
            if (saveSelection) {
                notifyPcaChanged(selectedPca.getPCA());
            }
            Intent intent = new Intent();
            intent.putExtra(pcaDataExtraKey, selectedPca);
            setResult(Activity.RESULT_OK, intent);
            finishWithSlideOut();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed starts are cancelled before the client is stopped, so a queued start
        // cannot run after the client is shut down.
        uiHandler.removeCallbacksAndMessages(null);
        locationClient.stop();
        locationClient.unRegisterLocationListener(this);
        super.onDestroy();
    }
}
