/*
 * Shows the signed-in user's profile (avatar, nickname, sex, birthday, phone) and lets the user
 * edit it or log out. onCreate runs initView, initListener and initData in that order, and the
 * later two use the presenters and views that initView creates. Each field edit goes through
 * updateUserInfo, which stores the returned user in UserManager and posts RxBus key 2; the
 * subscription made in initData reacts by reloading through infoPresenter. Avatar changes go from
 * pickPhoto to a camera or gallery request, then to a crop request, then to uploadAvatar. The
 * fields imageUri, outputUri and avatarFile carry state between these launches and
 * onActivityResult.
 */
package com.garmetro.jsypj.login.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.db.bean.UserAppKv;
import com.garmetro.jsypj.http.FeedbackHttpMgr;
import com.garmetro.jsypj.http.SecinfoHttpMgr;
import com.garmetro.jsypj.login.api.LoginApi;
import com.garmetro.jsypj.login.api.impl.LoginApiImpl;
import com.garmetro.jsypj.login.bean.PersonalUserInfo;
import com.garmetro.jsypj.login.bean.RxLoginOutInfo;
import com.garmetro.jsypj.login.bean.SettingUserInfo;
import com.garmetro.jsypj.login.view.PersonalInfoView;
import com.garmetro.jsypj.login.view.SettingInfoView;
import com.garmetro.jsypj.presenter.PersonalInfoPresenter;
import com.garmetro.jsypj.presenter.SettingInfoPresenter;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.JsonResultUtils;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.jsypj.widget.BirthDayChooseDialog;
import com.garmetro.jsypj.widget.CustomBottomDialog;
import com.garmetro.jsypj.widget.CustomEditDialog;
import com.garmetro.jsypj.widget.CustomListAdapter;
import com.garmetro.jsypj.widget.CustomListDialog;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.FileUtils;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tbruyelle.rxpermissions.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

//个人信息
public class PersonalInfoActivity extends BaseActivity implements PersonalInfoView, SettingInfoView, BirthDayChooseDialog.IBirthDayListener {
    //model
    private SettingInfoPresenter profilePresenter;//设置的model
    /**
     * Both presenters get this activity as their view. profilePresenter is started in initListener
     * and refreshed after each successful edit; infoPresenter is only asked to reload from the
     * RxBus subscription.
     */
    private PersonalInfoPresenter infoPresenter;//个人信息的model

    //view
    public CustomEditDialog nickNameDialog;
    /**
     * sexDialog is built once in initListener and reused. photoDialog is rebuilt on every avatar
     * tap. logoutDialog is created on the first logout tap and kept after that.
     */
    private CustomListDialog sexDialog;
    private CustomBottomDialog logoutDialog;
    private CustomListDialog photoDialog;
    private LoginApi loginModel;

    //显示控件
    private TextView nameText;
    private TextView nickNameText;
    private TextView sexText;
    private TextView idText;
    private TextView birthDayText;
    private TextView telText;
    private ImageView photoImage;

    private LinearLayout sexLayout;
    private LinearLayout nickNameLayout;
    private LinearLayout birthDayLayout;
    private LinearLayout namePhotoLayout;
    private ImageView backButton;
    private TextView logoutText;
    private LinearLayout telLayout;
    private TextView titleText;


    //拍照或者选择图片
    private File avatarFile;
    /**
     * imageUri goes to the camera and to the crop of a captured photo; it is a content Uri on API
     * 24 and above. outputUri is always a file Uri for the same upload.png, so its getPath() gives
     * a real file path when the crop returns.
     */
    private Uri imageUri;
    private Uri outputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // initView must come first because initListener calls profilePresenter.start() and
        // titleText.setText, and both objects are created in initView.
        initView();
        initListener();
        initData();
        setStatusBarColor(this, R.color.white, true, 0);
    }

    @Override
    protected void initView() {
        // The presenters are created here, before any listener or callback can reach them.
        infoPresenter = new PersonalInfoPresenter(context, this);
        profilePresenter = new SettingInfoPresenter(context, this);
        loginModel = new LoginApiImpl();

        //设置、返回按钮
        backButton = findViewById(R.id.iv_left_1);
        namePhotoLayout = findViewById(R.id.ly_name_photo);
        nickNameLayout = findViewById(R.id.ly_nick_name);
        sexLayout = findViewById(R.id.ly_sex);
        birthDayLayout = findViewById(R.id.ly_birth_day);
        logoutText = findViewById(R.id.tv_logout);

        //显示
        photoImage = findViewById(R.id.iv_photo);
        nameText = findViewById(R.id.tv_name);
        nickNameText = findViewById(R.id.tv_nick_name);
        idText = findViewById(R.id.tv_id);
        sexText = findViewById(R.id.tv_sex);
        birthDayText = findViewById(R.id.tv_birth_day);

        telText = findViewById(R.id.tv_tel_number);
        telLayout = findViewById(R.id.ly_tel_number);
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // Keys 1 and 2 both reload the personal info. Key 2 is posted by updateUserInfo and
        // uploadAvatar after the new user is stored. Other keys, such as the 260 posted at logout,
        // are ignored.
        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                switch (rxBean.getKey()) {
                    case 1:
                    case 2:
                        infoPresenter.showPersonalInfo();
                        break;
                }
            }
        });
        // Every tap target routes to this activity's onClick, which switches on the view id.
        // telLayout is found but gets no listener.
        backButton.setOnClickListener(this);
        namePhotoLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthDayLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // Starts the settings presenter before the sex dialog is built; the dialog below does not
        // depend on it.
        profilePresenter.start();
        titleText.setText("个人中心");
        //性别选择的dialog
        final List<String> sexList = new ArrayList<String>();
        sexList.add("男");
        sexList.add("女");
        sexDialog = new CustomListDialog(context, sexList, new CustomListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                updateUserInfo("Sex", sexList.get(position));
                sexDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1: //回退按钮点击
                onBackPressed();
                break;
            case R.id.ly_name_photo: //相册按钮点击
                // Order matters: position 0 is camera and position 1 is gallery, matching the
                // position == 1 check in pickPhoto.
                final List<String> photoList = new ArrayList<String>();
                photoList.add("拍照");
                photoList.add("我的相册");
                photoDialog = new CustomListDialog(context, photoList, new CustomListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        pickPhoto(position);
                        photoDialog.dismiss();
                    }
                });
                photoDialog.show();
                break;
            case R.id.ly_nick_name: //昵称按钮点击
                // The dialog is prefilled with the nickname currently shown. The confirmed string
                // is sent as NickName with no local check, and the dialog closes before the server
                // replies.
                nickNameDialog = new CustomEditDialog(context, "昵称", nickNameText.getText().toString(), new CustomEditDialog.OnDetermineListener() {
                    @Override
                    public void OnDetermine(String str) {
                        updateUserInfo("NickName", str);
                        nickNameDialog.dismiss();
                    }
                });
                nickNameDialog.show();
                // Called after show() on the dialog's own edit field.
                showSoftKeyboard(nickNameDialog.getEditView());
                break;
            case R.id.ly_sex: //性别按钮点击
                sexDialog.show();
                break;
            case R.id.ly_birth_day:
                String birthDay = UserManager.getBirthDay();
                String year = "1996";
                String month = "1";
                String day = "1";
                // Expects birthDay in three '-' separated parts. Only one leading zero is
                // stripped, so "1990-03-07" becomes year "1990", month "3", day "7". With no
                // stored birthday the dialog opens at 1996-1-1.
                if (!TextUtils.isEmpty(birthDay)) {
                    year = birthDay.split("-")[0];
                    month = birthDay.split("-")[1];
                    if (month.startsWith("0"))
                        month = month.substring(1); //去掉开头的0
                    day = birthDay.split("-")[2];
                    if (day.startsWith("0"))
                        day = day.substring(1); //去掉开头的0
                }
                // The chosen date comes back through showBirthDay, which sends it as the BirthDay
                // field.
                BirthDayChooseDialog.getInstance(year, month, day,
                        this).show(getSupportFragmentManager(), null);
                break;
            //退出登录
            case R.id.tv_logout:
                if (logoutDialog == null) {
                    //退出按钮点击显示确定退出的dialog
                    String logoutTip = "退出后不会删除任何历史数据，下次登录依然可以使用本账号";
                    logoutDialog = new CustomBottomDialog(context, logoutTip, R.color.text_color_FF595B, "退出登录", new CustomBottomDialog.IConfirmListener() {
                        @Override
                        public void doConfirm() {
                            // Logout first resets cityId to 0. It then writes two UserAppKv
                            // markers whose value is "0" and whose expiry is 100 years from now,
                            // taken from the same Calendar, so both share one expiry.
                            AppVariables.cityId = 0;
                            UserAppKv cityIdKv = new UserAppKv();
                            cityIdKv.setApp_key("current_user");
                            cityIdKv.setApp_val("0");
                            Calendar instance = Calendar.getInstance();
                            instance.add(Calendar.YEAR, 100);
                            cityIdKv.setApp_exp(instance.getTime());
                            // Each marker is stored as its toString() under its key name plus
                            // "AppKv".
                            SharedUtil.putString(context, "current_userAppKv", cityIdKv.toString());

                            UserAppKv cityIdSqhKeyKv = new UserAppKv();
                            cityIdSqhKeyKv.setApp_key("current_user_sqhkey");
                            cityIdSqhKeyKv.setApp_val("0");
                            cityIdSqhKeyKv.setApp_exp(instance.getTime());
                            SharedUtil.putString(context, "current_user_sqhkeyAppKv", cityIdSqhKeyKv.toString());

                            // The plain keys are removed next. The logout time in milliseconds is
                            // saved under "<SQH>_user_logout_time", and the SQH is read before
                            // setLoggedIn(false) runs.
                            SharedUtil.remove(context, "current_user");
                            SharedUtil.remove(context, "current_user_sqhkey");
                            SharedUtil.putString(context,
                                    UserManager.getSqh() + "_user_logout_time",
                                    String.valueOf(System.currentTimeMillis()));

                            // Key 260 is posted with a null payload; this activity's own
                            // subscription ignores it.
                            RxBus.getDefault().post(RxBean.instance(260, null));
                            logoutDialog.dismiss();
                            UserManager.setLoggedIn(false);
                            RxLoginOutInfo info = new RxLoginOutInfo();
                            info.setAction("out");
                            //退出登录
                            cm.pass.sdk.c.a_2.a(context).a();
                            // Other subscribers receive an RxLoginOutInfo with action "out". The
                            // caller then gets RESULT_OK, and the activity closes with a
                            // slide-out.
                            RxBus.getDefault().post(info);
                            setResult(RESULT_OK);
                            finishWithSlideOut();
                            logoutDialog.dismiss();
                        }
                    });
                }
                logoutDialog.show();
                break;
        }
    }

    /**
     * 选择头像动作
     */
    private void pickPhoto(final int position) {
        // Asks only for WRITE_EXTERNAL_STORAGE. If granted, the file is prepared and the picker is
        // launched. If refused with "don't ask again" (no rationale allowed), a storage permission
        // dialog is shown. If refused while a rationale is still allowed, nothing happens.
        PermissionUtils.requestPermissionsDirect(this, new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                if (permission.granted) {
                    try {
                        //创建相册或者拍照的默认的保存路径
                        File dir = new File(Environment.getExternalStorageDirectory(), "/jsypj");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        //创建照片的裁剪文件的路径
                        File file = new File(dir, "upload.png");
                        // One file, upload.png, is reused for every pick, and each crop writes
                        // over it.
                        if (!file.exists()) {
                            file.createNewFile();
                        }

                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(context, "com.garmetro.jsypj.android.fileProvider", file);
                        } else {
                            imageUri = Uri.fromFile(file);  //使用file生成对应的Uri
                        }
                        //裁剪输出的Uri
                        outputUri = Uri.fromFile(file);

                        // Position 1 opens the gallery with request code 3. Any other position
                        // opens the camera with request code 1, writing to imageUri.
                        if (position == 1) {
                            PermissionUtils.pickImage(PersonalInfoActivity.this, 3); //相册
                        } else {
                            PermissionUtils.openCamera(PersonalInfoActivity.this, imageUri, 1); //拍照
                        }
                    } catch (Exception e) {
                        LogUtil.d("HandlerPicError", "处理图片出现错误");
                    }
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    PermissionUtils.showPermissionDialog(PersonalInfoActivity.this, "存储");
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 3 is the gallery result, 1 is the camera result, 0 is the crop result.
        // For the gallery, FileUtils.getSystemPic turns the returned intent into a path, which is
        // wrapped for API 24 and above and then cropped. A non-OK gallery result does nothing.
        if (requestCode == 3) {
            //选择相册之后
            if (resultCode == RESULT_OK) {
                File file = new File(FileUtils.getSystemPic(data, this));
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri image = FileProvider.getUriForFile(context, "com.garmetro.jsypj.android.fileProvider", file);
                    cropImage(image);
                } else {
                    cropImage(Uri.fromFile(file));
                }
                //数据是使用Intent返回
            }
        } else {
            switch (requestCode) {
                case 0:
                    // 判断裁剪是否成功
                    try {
                        // Only RESULT_OK uploads. Cancelling the crop leaves the avatar unchanged,
                        // and any exception is printed and dropped.
                        if (resultCode == RESULT_OK) {
                            if (Build.VERSION.SDK_INT >= 24) {
                                if (outputUri != null) {
                                    avatarFile = new File(outputUri.getPath());
                                    uploadAvatar();
                                }
                            } else {
                                if (outputUri != null) {
                                    avatarFile = new File(outputUri.getPath());
                                    uploadAvatar();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The camera result ignores data because the photo was already written to
                // imageUri; on OK it goes straight into the crop.
                case 1:
                    //打开照相机之后回调的处理方法
                    if (resultCode == RESULT_OK) {
                        try {
                            cropCapturedImage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 拍照后裁剪
     */
    private void cropCapturedImage() {
        // A captured photo is cropped from imageUri with setCropExtras. The result comes back as
        // request 0 and is written to outputUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        setCropExtras(intent);
        startActivityForResult(intent, 0);
    }

    /**
     * 设置裁剪的相关参数
     */
    private void setCropExtras(Intent intent) {
        // The grant flags let the crop app read the content Uri and write the output on API 24 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        // aspectX/aspectY 1:1 force a square. outputX/outputY ask for 600×600 pixels. return-data
        // false means the image comes back only through EXTRA_OUTPUT.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * 裁剪相册选择的图片
     */
    public void cropImage(Uri uri) {
        // Gallery crops use the same action and output Uri as camera crops, but ask for 320×320
        // and set return-data true. Both report as request 0, so onActivityResult handles them the
        // same way.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 0);
    }

    /**
     * 上传头像
     *
     */
    private void uploadAvatar() {
        // Uploads upload.png together with the current SQH; the callback runs when the request
        // completes.
        FeedbackHttpMgr.uploadFile(UserManager.getSqh(), avatarFile, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response != null){
                    JsonObject body = response.body();
                    // On success the raw response is cached under "user_jsonInfo_sqh_" plus the SQH,
                    // then the new user is stored (over it, under the same key) and key 2 is posted
                    // so the screen reloads.
                    if (JsonResultUtils.isSuccess(body)) {
                        String bodyData = JsonResultUtils.getData(body);
                        UserInfo userInfo = JsonUtils.fromJson(bodyData, UserInfo.class);
                        if (userInfo != null) {
                            SharedUtil.putString(context, "user_jsonInfo_sqh_" + UserManager.getSqh(), AppUtils.toJson2(body));
                            UserManager.setCurrentUser(userInfo);
                            RxBus.getDefault().post(RxBean.instance(2));
                        }
                    }
                    // A toast is shown on success and on failure alike. It uses the server's
                    // "resume" text, or the fixed failure message when that text is empty.
                    String resume = JsonUtils.getString(body, "resume");
                    if (StringUtils.isEmpty(resume)) {
                        resume = "用户信息更新失败，请稍后再试";
                    }
                    CustomToast.getInstance(context).showToast(resume);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure only the fixed message is shown, using the application
                // context.
                CustomToast.getInstance(getApplicationContext()).showToast("用户信息更新失败，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only profilePresenter is detached here.
        if (profilePresenter != null) {
            profilePresenter.detach();
        }
    }

    //设置、帮助信息接口
    @Override
    public void onSettingInfo(SettingUserInfo info) {
        // Every value is read from UserManager, not from the info parameter. The name line shows
        // the nickname, or the formatted mobile number when the nickname is null or blank.
        setTitleText("个人信息");
        ImageUtils.loadPhotoFit(context, UserManager.getPhoto(), photoImage, 0, 0, R.drawable.ic_main_photo_default);
        //昵称如果为空，那么就显示手机号
        nameText.setText(StringUtils.formatTel(UserManager.getMobileTel()));
        //设置昵称
        if (UserManager.getNickName() == null || UserManager.getNickName().trim().equals("")) {
            nameText.setText(StringUtils.formatTel(UserManager.getMobileTel()));
        } else {
            nameText.setText(UserManager.getNickName());
        }
        nickNameText.setText(UserManager.getNickName());
        //设置性别
        sexText.setText(UserManager.getSex());
        //设置ID
        idText.setText(UserManager.getSqh());
        //设置生日
        birthDayText.setText(UserManager.getBirthDay());
        //手机号码
        if (!StringUtils.isEmpty(UserManager.getMobileTel()) && UserManager.getMobileTel().length() >= 11) {
            telText.setText(UserManager.getMobileTel().substring(0, 3)+" "+UserManager.getMobileTel().substring(3, 7)
             + " " + UserManager.getMobileTel().substring(7, 11));
        }
    }

    //显示生日
    @Override
    public void showBirthDay(String day) {
        //更新用户信息
        updateUserInfo("BirthDay", day);
    }


    /**
     * 更新用户信息数据
     *
     */
    private void updateUserInfo(String key, String value) {
        // LinkedHashMap keeps SQH first and the single changed field second in the request. Only
        // one field is changed per call.
        LinkedHashMap<String, String> jsonMap = new LinkedHashMap<>();
        jsonMap.put("SQH", UserManager.getSqh());
        jsonMap.put(key, value);
        // onCompleted and onError do nothing, so a network error gives the user no message.
        SecinfoHttpMgr.postSecuredRequest("https://auth.drivingtest.example/api/chguserinfo", jsonMap, true, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                //更新失败
            }

            @Override
            public void onNext(Object o) {
                // The response object is cast to JsonObject. On success the new user is stored,
                // key 2 is posted (which reloads through infoPresenter), and the settings view is
                // refreshed. Otherwise the server's "resume" text is shown.
                JsonObject body = (JsonObject) o;
                if (JsonResultUtils.isSuccess(body)) {
                    String data = JsonResultUtils.getData(body);
                    UserInfo userInfo = JsonUtils.fromJson(data, UserInfo.class);
                    if (userInfo != null) {
                        UserManager.setCurrentUser(userInfo);
                        RxBus.getDefault().post(RxBean.instance(2));
                        profilePresenter.showSettingInfo();
                    }
                } else {
                    //更新失败
                    String resume = JsonUtils.getString(body, "resume");
                    CustomToast.getInstance(context).showToast(resume);
                }
            }
        });
    }

    @Override
    public void onPersonalInfo(PersonalUserInfo info) {
        // Also reads only from UserManager. Unlike onSettingInfo, it shows the raw nickname with
        // no phone fallback and the raw mobile number with no spacing.
        ImageUtils.loadPhotoFit(context, UserManager.getPhoto(), photoImage, 0, 0, R.drawable.ic_main_photo_default);
        nameText.setText(UserManager.getNickName());
        sexText.setText(UserManager.getSex());
        birthDayText.setText(UserManager.getBirthDay());
        telText.setText(UserManager.getMobileTel());
    }

}
