/*
 * Runs a feedback form in which the user types a message of up to 500 characters and a contact of
 * up to 100, and may attach images. Picked photos go through two background passes. The first
 * makes small preview paths for the horizontal list, and the second shrinks large files into
 * compressedPaths, which is what gets uploaded. On submit, the texts are parked in static
 * AppVariables fields and the images are uploaded. The feedback request then goes out with the
 * joined image URLs, and the image JSON is handed on to processImages. The activity finishes right
 * after starting the upload, so every network callback runs after the screen is gone.
 */
package com.garmetro.jsypj.my.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.FeedBackImageAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.ImgsBean;
import com.garmetro.jsypj.bean.SubmitResultBean;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.http.FeedbackHttpMgr;
import com.garmetro.jsypj.image.ImageUploader;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.FileUtils2;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.image.ImageProcessUtils;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.utils.AsyncUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Intent extra keys: the max_count value arrives as a string and is parsed in initListener,
     * while the extra value is passed through unchanged with the feedback.
     */
    public static String maxCountKey = "max_count";
    public static String extraKey = "extra";

    private LinearLayout clickBlankLayout;//空白区域布局
    private TextView rightText;//提交
    private EditText contentEdit;//反馈内容
    private EditText contactEdit;//联系方式编辑框
    private ImageView backImage;//返回键
    private TextView titleView;//标题
    private TextView contentCountView;//反馈内容字数
    private TextView contactCountView;//联系方式字数
    private TextView imageCountView;//图片数量
    private RecyclerView imageRecycler;//图片
    private Button submitButton;//提交按钮

    private FeedBackImageAdapter imageAdapter;
    private String titleText = "意见反馈";//标题文字
    /**
     * Original paths returned by the picker. Index i here matches index i in imagePaths and
     * compressedPaths, and deletion removes the same index from each list.
     */
    private ArrayList<String> selectedPaths = null;
    /**
     * Preview paths shown by the adapter, which holds this same list instance, so every change
     * must be followed by notifyDataSetChanged.
     */
    private List<String> imagePaths;
    /**
     * Paths sent to the upload. They are replaced as a whole when a compression pass finishes, so
     * until then the list can be shorter than selectedPaths.
     */
    private ArrayList<String> compressedPaths;
    /**
     * Set by the two text watchers and read by updateSubmitButton; starting at true means the grey
     * style is used until both fields hold text.
     */
    private boolean contentEmpty = true;
    private boolean contactEmpty = true;
    /**
     * The default of 3 is replaced only by a positive number parsed from the max_count extra.
     */
    private int maxCount =3;
    private String maxCountText;
    private String extraValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up; initListener then reads the intent and builds the image list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        initListener();

        setStatusBarColor(this, R.color.white, true, 0f);
    }

    @Override
    protected void initView() {
        clickBlankLayout = (LinearLayout) this.findViewById(R.id.ly_clickBlank);
        rightText = (TextView) this.findViewById(R.id.tv_right_1);
        contentEdit = (EditText) this.findViewById(R.id.et_contentEditText);
        contactEdit = (EditText) this.findViewById(R.id.et_contactEditText);
        backImage = (ImageView) this.findViewById(R.id.iv_left_1);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        contentCountView = (TextView) this.findViewById(R.id.tv_contentCountTextView);
        contactCountView = (TextView) this.findViewById(R.id.tv_contactCountTextView);
        imageRecycler = (RecyclerView) this.findViewById(R.id.rv_image);
        imageCountView = (TextView) this.findViewById(R.id.tv_image_count);
        // A placeholder; initListener overwrites it once the real maximum is known.
        imageCountView.setText("0/3");
        submitButton = (Button) this.findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        backImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Caps the contact at 100 characters. beforeTextChanged saves the old text, and if the new
        // text is longer, setText restores it. That call fires this watcher again with the shorter
        // text, which then updates the counter.
        contactEdit.addTextChangedListener(new TextWatcher() {

            String previousText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 100) {
                    contactEdit.setText(previousText);
                    CustomToast.getInstance(FeedbackActivity.this).showToast("超过长度!");
                } else {
                    contactCountView.setText(s.toString().length() + "/100");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String contact = s.toString();
                // Uses trim, so a contact made only of spaces still counts as empty.
                if (contact != null && contact.trim().length() > 0) {
                    contactEmpty = false;
                } else {
                    contactEmpty = true;
                }
                updateSubmitButton();
            }});

            // Same capping scheme as the contact watcher, with a limit of 500; for example,
            // pasting 520 characters reverts the field to its previous text and shows the toast.
            contentEdit.addTextChangedListener(new TextWatcher() {

                String previousText = "";

                @Override
                public void onTextChanged(CharSequence s, int start,
                                            int before, int count) {
                    if (s.toString().length() > 500) {
                        contentEdit.setText(previousText);
                        CustomToast.getInstance(FeedbackActivity.this).showToast("超过长度!");
                    } else {
                        contentCountView.setText(s.toString().length() + "/500");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                                int count, int after) {
                    previousText = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s == null) {
                        return;
                    }
                    String content = s.toString();
                    // Emptiness here is decided by StringUtils.isEmpty rather than trim, unlike
                    // the contact field.
                    if (StringUtils.isEmpty(content)) {
                        contentEmpty = true;
                    } else {
                        contentEmpty = false;
                    }
                    updateSubmitButton();
                }
            });
    }

    /**
     * Only changes the look of the button. The click handler checks both fields itself, so a grey
     * button can still be pressed and answers with a toast.
     */
    private void updateSubmitButton() {
        if (contentEmpty || contactEmpty) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_grey));
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_shape));
        }
    }

    @Override
    protected void initListener() {
        // Without the extra, maxCountText stays null and Integer.parseInt(null) throws
        // NumberFormatException. That is caught below, so maxCount keeps 3; values of "0" or less
        // are ignored as well.
        if (getIntent() != null) {
            extraValue = getIntent().getStringExtra(extraKey);
            maxCountText = getIntent().getStringExtra(maxCountKey);
        }

        try {
            int countValue = Integer.parseInt(maxCountText);
            if (countValue > 0) {
                maxCount = countValue;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        imageCountView.setText("0/" + maxCount);
        titleView.setText(titleText);
        contactEdit.setFocusable(true);
        // These lists must exist before initImageList hands imagePaths to the adapter and before
        // any bus event tries to remove from them.
        selectedPaths = new ArrayList<>();
        imagePaths = new ArrayList<>();

        // Listens for bus events: key 10001 opens the photo picker, and key 10031 carries the
        // position of an image to delete.
        subscribeRxBus(new Action1() {
            @Override
            public void call(Object o) {
                handleRxBean((RxBean) o);
            }

            private void handleRxBean(RxBean rxBean) {
                RLog.d("Rx key = " + rxBean.getKey() + " value = " + rxBean.getValue());
                switch (rxBean.getKey()) {
                    // 打开图片选择器
                    case 10001:
                        showPhotoPicker();
                        break;

                    // 删除指定位置的图片
                    case 10031:
                        // The value is unboxed to a primitive int, so each remove call below
                        // removes by position, not by matching a String.
                        int imageCount = (int) rxBean.getValue();
                        if (imageCount < selectedPaths.size()) {
                            // Removing the same index from every list keeps the three lists
                            // aligned; for example, deleting position 1 of three images leaves
                            // positions 0 and 2 as the new 0 and 1.
                            selectedPaths.remove(imageCount);
                            // Missing while a compression of the selection has not finished.
                            if (imageCount < compressedPaths.size()) {
                                compressedPaths.remove(imageCount);
                            }
                        }
                        imagePaths.remove(imageCount);
                        updateImageCount();
                        imageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // 已登录时预填用户手机号作为联系方式
        if (UserManager.isLoggedIn() && !StringUtils.isEmpty(UserManager.getMobileTel())) {
            contactEdit.setText(UserManager.getMobileTel());
        }
        initImageList();
    }


    /**
     * 初始化图片列表
     */
    private void initImageList() {
        // Created empty, so submitting without images uploads an empty list.
        compressedPaths = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);
        // The adapter is given the shared imagePaths list and then told the limit that was parsed
        // from the intent.
        imageAdapter = new FeedBackImageAdapter(context, imagePaths);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setMaxCount(maxCount);
    }

    /**
     * 展示图片选择器
     */
    private void showPhotoPicker() {
        // Passes the current maximum and the current selection to the picker helper.
        PermissionUtils.openPhotoPicker(this, maxCount, true, selectedPaths);
    }

    @Override
    public void onClick(View v) {
        // The back icon leaves the screen; the title-bar text and the bottom button both submit.
        switch (v.getId()) {
            case R.id.iv_left_1:
                finishWithSlideOut();
                break;

            case R.id.tv_right_1:
            case R.id.btn_submit:
            String content;
                content = contentEdit.getText().toString();
                String contact;
                contact = contactEdit.getText().toString();

                // Content is checked before contact, so when both are blank only the content toast
                // appears; trim makes whitespace-only input fail.
                if (content.trim().length() == 0) {
                    CustomToast.getInstance(FeedbackActivity.this).showToast("请输入您的宝贵建议");
                } else if (contact.trim().length() == 0) {
                    CustomToast.getInstance(FeedbackActivity.this)
                            .showToast("请填写您的联系方式，便于我们与您及时联系");
                } else {
                    // Any view attached to the window can supply the token used to close the
                    // keyboard.
                    hideSoftInput(this, rightText);
                    submitWithImages();
                }
                break;

            default:
                break;
        }
    }

    private void submitWithImages() {
        final String content = contentEdit.getText().toString();
        final String contact = contactEdit.getText().toString();

        // Parked in static fields because the upload callback runs after this activity has
        // finished; handleUploadResult reads them and then clears them.
        AppVariables.feedbackContact = contact;
        AppVariables.feedbackContent = content;
        AppVariables.feedbackExtra = extraValue;

        // If the upload fails, the feedback is sent without its images.
        ImageUploader.upload("bos_fb", compressedPaths, new IHttpResponse<List<ImgsBean>>() {
            @Override
            public void onNext(List<ImgsBean> imgsBeen) {
                handleUploadResult(imgsBeen);
            }

            private void handleUploadResult(List<ImgsBean> imgsBeen) {
                // Builds a comma-separated list of the fixed host prefix plus each returned name.
                // Two names a and b give prefix+a,prefix+b after the trailing comma is dropped,
                // and an empty list gives an empty string.
                StringBuilder urls = new StringBuilder();
                for (ImgsBean imgsBean : imgsBeen) {
                    urls.append("http://images.example/" + imgsBean.getN() + ",");
                }
                if (urls.length() > 0) {
                    urls.deleteCharAt(urls.length() - 1);
                }
                final String images = urls.toString();
                // The JSON form of the beans is kept so that doImagehandler can report these
                // images after the submit completes.
                final String imgsJson = StringUtils.toStr(AppUtils.toJson2(imgsBeen));

                final String savedContact = AppVariables.feedbackContact;
                final String savedContent = AppVariables.feedbackContent;
                final String extra = AppVariables.feedbackExtra;
                // Cleared before sending so the values are not reused by a later submit.
                AppVariables.feedbackContact = null;
                AppVariables.feedbackContent = null;
                AppVariables.feedbackExtra = null;
                sendFeedback(savedContact, savedContent, images, extra, imgsJson);
            }

            @Override
            public void onError(Throwable e) {
                RLog.e(e);
                // An upload failure falls through to the same path with an empty list, which
                // yields empty image fields.
                handleUploadResult(new ArrayList<ImgsBean>());
            }

            @Override
            public void onCompleted() {
                RLog.d("uploadImages onCompleted.");
            }
        });

        // Runs right after the upload starts, not when the submit succeeds, so the user sees
        // thanks whatever the network outcome.
        CustomToast.getInstance(this).showToast("感谢您的反馈~");
        finishWithSlideOut();
    }

    private void sendFeedback(String contact, String content, final String images, String extra, final String imgsJson) {
        FeedbackHttpMgr.submitFeedback(contact, content, "1",
                images, extra, new IHttpResponse<SubmitResultBean>() {
                    @Override
                    public void onNext(SubmitResultBean submitResultBean) {
                        handleSubmitResult(submitResultBean);
                    }

                    private void handleSubmitResult(
                            SubmitResultBean submitResultBean) {
                        // Success and failure both pass the uploaded-image JSON on; only the
                        // boolean differs.
                        doImagehandler(imgsJson, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doImagehandler(imgsJson, false);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 处理图片信息
     */
    private void doImagehandler(String imgsJson, boolean submitSuc) {
        // The reply is ignored and errors are only logged.
        ImageUploader.processImages(imgsJson, submitSuc, new IHttpResponse<String>() {
            @Override
            public void onNext(String s) {
                handleImageResult(s);
            }

            @Override
            public void onError(Throwable e) {
                RLog.e(e);
            }

            @Override
            public void onCompleted() {
                RLog.d("doImageHandler onCompleted.");
            }

            private void handleImageResult(String s) {
                // 返回结果不用理睬
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(),
                        0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is treated like the back icon; returning true stops the default
        // finish animation from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSlideOut();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request 233 brings a list of photos under SELECTED_PHOTOS; request 2 brings one image as
        // a content Uri in data.
        switch (requestCode) {
            case 233:
                if(resultCode == RESULT_OK) {
                    List<String> pathList = null;
                    if (data != null) {
                        pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    // A missing list shows a toast and leaves the current images untouched.
                    if (pathList == null) {
                        CustomToast.getInstance(context).showToast("获取图片错误");
                        return;
                    }

                    // An empty list is ignored, so the earlier selection stays.
                    if (pathList.size() > 0) {
                        // The new selection replaces the old one, and a background pass builds one
                        // preview path per entry in the same order.
                        selectedPaths.clear();
                        selectedPaths.addAll(pathList);
                        showLoading("");
                        AsyncUtils.subscribeAndObserve(Observable.create(new Observable.OnSubscribe<List<String>>() {
                            @Override
                            public void call(Subscriber<? super List<String>> subscriber) {
                                prepareImages(subscriber);
                            }

                            private void prepareImages(Subscriber<? super List<String>> subscriber) {
                                List<String> transformedPaths = new ArrayList<>();
                                for (String path : selectedPaths) {
                                    transformedPaths.add(ImageProcessUtils.transformSmallImagePath(path));
                                }
                                subscriber.onNext(transformedPaths);
                                subscriber.onCompleted();
                            }
                        }), new Action1() {
                            @Override
                            public void call(Object o) {
                                handleImagesReady((List) o);
                            }

                            // Previews appear first and compression starts afterwards, so the
                            // loading indicator is dismissed here and then shown again by
                            // compressImages.
                            private void handleImagesReady(List<String> pathList) {
                                imagePaths.clear();
                                imagePaths.addAll(pathList);
                                updateImageCount();
                                imageAdapter.notifyDataSetChanged();
                                dismissLoading();
                                compressImages(selectedPaths);
                            }
                        });
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // This branch appends only to imagePaths; selectedPaths and compressedPaths
                    // are left as they were.
                    Uri imgPath = data.getData();
                    if (imgPath != null) {
                        String picturePath = getImagePath(imgPath);
                        picturePath = ImageProcessUtils.transformSmallImagePath(picturePath);
                        if (!StringUtils.isEmpty(picturePath)) {
                            imagePaths.add(picturePath);
                            updateImageCount();
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            CustomToast.getInstance(context).showToast("获取图片信息失败");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds one upload path per input path, in order. An image is kept as it is when its width is
     * below 1100 and the size reported by FileUtils2 is below 512. For example, 800 wide at 300 is
     * kept, while 1200 wide at 300 goes through compressAndGenImage with 512.
     */
    private void compressImages(final List<String> pathList) {
        showLoading("");
        AsyncUtils.subscribeAndObserve(Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                compressPaths(subscriber);
            }

            // A path whose bitmap is null or whose read throws IOException is kept as it is, so
            // position i of the result stays the image at position i of pathList.
            private void compressPaths(Subscriber<? super List<String>> subscriber) {
                List<String> compressed = new ArrayList<>();
                for (String path : pathList) {
                    try {
                        Bitmap temp = ImageProcessUtils.getBitmap(path);
                        // The size is read before the bitmap null check, so it is computed even
                        // for files that fail to decode.
                        double fileSize = FileUtils2.getFormattedSize(path, 2);
                        if (temp != null) {
                            if (temp.getWidth() < 1100 && fileSize < 512) {
                                compressed.add(path);
                                continue;
                            }
                            compressed.add(ImageProcessUtils.compressAndGenImage(path, 512,
                                    false));
                        } else {
                            compressed.add(path);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        compressed.add(path);
                    }
                }
                subscriber.onNext(compressed);
                subscriber.onCompleted();
            }
        }), new Action1() {
            @Override
            public void call(Object o) {
                handleCompressed((List) o);
            }

            private void handleCompressed(List<String> paths) {
                dismissLoading();
                // An empty or null result leaves compressedPaths holding the previous pass.
                if (paths == null || paths.size() == 0) {
                    return;
                }
                // Replaced as a whole, which keeps its indexes matching selectedPaths once the
                // pass is done.
                compressedPaths.clear();
                compressedPaths.addAll(paths);
            }
        });
    }

    /**
     * Asks the content resolver for the _data column of the Uri. Any exception, such as a null
     * cursor, an empty result or a missing column, falls back to the Uri's own path. The finally
     * block closes the cursor on both routes.
     */
    private String getImagePath(Uri uri) {
        String[] projection = {"_data"};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            String imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
            return imagePath;
        } catch (Exception e) {
            String path = uri.getPath();
            return path;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 图片信息更新
     */
    private void updateImageCount() {
        // The counter follows imagePaths, so it shows preview count against the limit, for example
        // 2/3.
        imageCountView.setText(imagePaths.size() + "/" + maxCount);
        if (imagePaths.size() == 0) {
            contentEdit.getText();
        }
    }
}
