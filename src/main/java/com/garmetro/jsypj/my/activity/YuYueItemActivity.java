/*
 * Shows one peijia item fetched by its code and lets the user rate it on four bars and in text,
 * then posts the review. onCreate finds the views, sets the title texts, loads the codes already
 * reviewed from SharedUtil and requests the item detail. The detail response fills the photo,
 * title, star image and price. On submit the inputs are checked in a fixed order, a repeat review
 * is refused using the stored code list, and a successful post appends the code to that list,
 * notifies RxBus and closes the screen. MyYuYueListAdapter reads the same "pingjia_" list to label
 * its rows.
 */
package com.garmetro.jsypj.my.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.PeijiaDetailBean;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.widget.PreImeEditText;
import com.garmetro.jsypj.widget.RatingBar;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.LinkedHashMap;

public class YuYueItemActivity extends BaseActivity {

    //标题栏
    private ImageView backImage;
    private TextView submitText;
    private TextView titleText;

    private ImageView photoImage;
    private TextView itemTitle;
    private ImageView starImage;
    private TextView priceText;
    private PreImeEditText contentEdit;

    private RatingBar serviceRating;
    private RatingBar feeRating;
    private RatingBar skillRating;
    private RatingBar carRating;


    /**
     * Comma-separated codes already reviewed on this device, loaded from the "pingjia_" key. Each
     * successful review appends "code,", so "" becomes "A1," and then "A1,B2,".
     */
    private String reviewedCodes = "";

    /**
     * Code of the item under review, read from the "extra_code" extra. It is sent with both the
     * detail request and the review request, and it is checked against reviewedCodes.
     */
    private String peijiaCode;

    private LinkedHashMap<String, String> requestParams;


    /**
     * Parsed detail response. Only showDetail reads it, and the submit path does not use it.
     */
    private PeijiaDetailBean detailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        // initView must run first, because the next two calls use its views. initListener sets the
        // title texts, loads reviewedCodes and starts the detail request. initData attaches the
        // click listeners.
        initView();
        initListener();
        initData();
        setStatusBarColor(this, R.color.white, true, 0);
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        Bundle bundle = getIntent().getExtras();
        // Without extras, peijiaCode stays null.
        if (bundle != null) {
            peijiaCode = bundle.getString("extra_code");
        }
    }

    @Override
    protected void initView() {
        //标题栏
        backImage = findViewById(R.id.iv_back_wenda);
        submitText = findViewById(R.id.tv_tiwen);
        titleText = findViewById(R.id.tv_wenda);

        photoImage = findViewById(R.id.iv_pingjia_photo);
        itemTitle = findViewById(R.id.tv_pingjia_title);
        starImage = findViewById(R.id.iv_pingjia_star);
        priceText = findViewById(R.id.tv_pingjia_price);
        contentEdit = findViewById(R.id.et_pingjia_content);

        serviceRating = findViewById(R.id.rb_fuwu);
        feeRating = findViewById(R.id.rb_shoufei);
        skillRating = findViewById(R.id.rb_jishu);
        carRating = findViewById(R.id.rb_chekuang);

    }

    @Override
    protected void initData() {
        backImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        titleText.setText("陪驾评价");
        submitText.setText("提交评价");

        // The list is loaded before any submit, so the duplicate check in onClick sees reviews
        // saved on earlier visits.
        reviewedCodes = SharedUtil.getString(context, "pingjia_", "");

        requestDetail();
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        requestParams = new LinkedHashMap<>();
        requestParams.put("code", peijiaCode);
        // The response goes to showDetail. On failure, a NetException or ConnectException gets the
        // network toast and anything else gets the generic one. Both failure cases dismiss the
        // loading indicator.
        AppConfigHttpMgr.postRequest("http://api.drive.example/v1/peijia/info.php", requestParams, true, new IHttpResponse<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                showDetail(jsonObject);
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

            @Override
            public void onCompleted() {

            }
        });
    }

    private void showDetail(JsonObject jsonObject) {
        // A null response is ignored, and the views keep their layout defaults.
        if (jsonObject == null) {
            return;
        }
        detailBean = JsonUtils.fromJson(jsonObject.toString(), PeijiaDetailBean.class);
        // Only a result of "success" fills the views. Any other result, or a parse that returns
        // null, leaves them unchanged.
        if (detailBean != null && "success".equals(detailBean.getResult())) {
            ImageUtils.loadImage(context, detailBean.getData().getPhoto(), photoImage, R.drawable.pic_default_school);
            itemTitle.setText(detailBean.getData().getTitle());
            // pa chooses the star image, so "3" shows cell_icon_star_3. A value outside "0" to "5"
            // matches none of these checks, and the image stays as laid out.
            if ("0".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_0);
            }
            if ("1".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_1);
            }
            if ("2".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_2);
            }
            if ("3".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_3);
            }
            if ("4".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_4);
            }
            if ("5".equals(detailBean.getData().getPa())) {
                starImage.setImageResource(R.drawable.cell_icon_star_5);
            }
            priceText.setText(detailBean.getData().getPrice());

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wenda:
                onBackPressed();
                break;
            case R.id.tv_tiwen:
                //服务
                int fu = (int) serviceRating.getRating();
                if (fu == 0) {
                    CustomToast.getInstance(context).showToast("请为服务评价打分");
                    return;
                }
                //收费
                int fei = (int) feeRating.getRating();
                if (fei == 0) {
                    CustomToast.getInstance(context).showToast("请为收费评价打分");
                    return;
                }
                //技术
                int ji = (int) skillRating.getRating();
                if (ji == 0) {
                    CustomToast.getInstance(context).showToast("请为技术评价打分");
                    return;
                }
                //车况
                int kuang = (int) carRating.getRating();
                if (kuang == 0) {
                    CustomToast.getInstance(context).showToast("请为车况评价打分");
                    return;
                }
                //内容
                if (contentEdit.getText().toString().length() < 4 || contentEdit.getText().toString() == null) {
                    CustomToast.getInstance(context).showToast("内容字数不少于4个字");
                    return;
                }
                // The duplicate check runs after all input checks, so input errors are reported
                // first. A code found in the stored list, such as "B2" in "A1,B2,", stops the
                // post.
                if (StringUtils.str2List(reviewedCodes, ",").contains(peijiaCode)) {
                    CustomToast.getInstance(context).showToast("您已经点评过了！");
                    return;
                }
                //评价
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                map.put("m", "add");
                map.put("code", peijiaCode);
                // Ratings are posted as float strings, so a 4-star bar is sent as "4.0".
                map.put("dp1", String.valueOf(serviceRating.getRating()));
                map.put("dp2", String.valueOf(feeRating.getRating()));
                map.put("dp3", String.valueOf(skillRating.getRating()));
                map.put("dp4", String.valueOf(carRating.getRating()));
                map.put("content", contentEdit.getText().toString());
                map.put("SE_UserName", UserManager.getUserName());
                map.put("SE_NickName", UserManager.getNickName());
                map.put("SE_headimg", UserManager.getPhoto());

                // Errors are handled the same way as in the detail request. A server answer goes
                // to showResult.
                AppConfigHttpMgr.postRequest("http://api.drive.example/v1/peijia/dianping.php", map, true, new IHttpResponse<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jsonObject) {
                        showResult(jsonObject);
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

                    // Runs only when the server answers. The code is recorded only on success, so a
                    // failed request or a refused review leaves the item open for another try.
                    private void showResult(JsonObject jsonObject) {
                        if (!UrlRouter.isResultSuccess(jsonObject)) {
                            CustomToast.getInstance(context).showToast("评价失败，请稍后再试");
                            dismissLoading();
                            return;
                        }
                        CustomToast.getInstance(context).showToast("评价成功");
                        // Posts an RxBean with code 30004 on the default RxBus, so any subscriber
                        // can react to the new review.
                        RxBus.getDefault().post(RxBean.instance(30004));
                        reviewedCodes = reviewedCodes + peijiaCode + ",";
                        // Saving the longer list keeps the duplicate check, and the "已评价" label in
                        // MyYuYueListAdapter, in effect after this screen closes.
                        SharedUtil.putString(context, "pingjia_", reviewedCodes);
                        onBackPressed();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });


                break;

        }
    }


}
