/*
 * Shows one image full screen with pinch zoom, closes on any tap, and offers a save action on long
 * press. The launching intent supplies the image URL and an optional placeholder name. onCreate
 * runs initView, initData and initListener in that order, so the views and the zoom attacher exist
 * before listeners are attached and before initListener starts the load. While the image loads,
 * either a bundled or cached placeholder or a progress spinner is shown, chosen once through
 * usingDefaultImage. Saving fetches the bitmap again, writes it under the app file directory and
 * registers it with the media store.
 */
package com.garmetro.jsypj.image.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.widget.ListDialog;
import com.garmetro.mylibrary.BaseApplication;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.AsyncUtils;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailActivity extends BaseActivity {
    /**
     * URL to display and save, read from the "photo_url" extra; saveImage does nothing when it is
     * null or empty.
     */
    private String imageUrl;
    /**
     * File name of the placeholder from the "default_image" extra, looked up first in assets and
     * then in the cached images folder.
     */
    private String defaultImage;
    private ImageView imageView;
    private ProgressBar loadingBar;
    /**
     * Adds zoom and tap handling to imageView; the tap and long-press listeners are registered on
     * the attacher, not on the view.
     */
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Built on the first long press and reused for every later one.
     */
    private ListDialog listDialog;
    /**
     * Set once in initListener; when true it suppresses both the spinner and the failure toast.
     */
    private boolean usingDefaultImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void initView() {
        imageUrl = getIntent().getStringExtra("photo_url");
        defaultImage = getIntent().getStringExtra("default_image");
        imageView = (ImageView) findViewById(R.id.image);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        photoViewAttacher = new PhotoViewAttacher(imageView);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
    }

    @Override
    protected void initData() {
        // A tap on the photo and a tap outside it both close the screen.
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }

            public void onOutsidePhotoTap() {
                finish();
            }
        });
        photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog has a single entry, so the click handler ignores the position and
                // always saves imageUrl.
                if (listDialog == null) {
                    List<String> menuList = new ArrayList<>();
                    menuList.add("保存图片");
                    listDialog = new ListDialog(context, menuList);
                    listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            saveImage(imageUrl);
                            listDialog.dismiss();
                        }
                    });
                }
                listDialog.show();
                // Returning true consumes the long press so no further click handling runs for it.
                return true;
            }
        });
    }

    /**
     * Resolves the placeholder drawable, then starts loading imageUrl into imageView with that
     * placeholder.
     */
    @Override
    protected void initListener() {
        Drawable defaultDrawable = null;
        if (!StringUtils.isEmpty(defaultImage)) {
            String defaultImageFile = defaultImage;
            String defaultImagePath = AppVariables.examImageDir + defaultImageFile;
            // When the named asset is missing, the same name is tried with every ".jpg" and ".png"
            // replaced by ".webp", e.g. "q3.png" becomes "q3.webp"; this path is not checked
            // again, so a missing webp just yields a null bitmap below.
            if (!FileHelper.isAssetsFileExists(context, defaultImagePath)) {
                defaultImageFile = defaultImage.replace(".jpg", ".webp").replace(".png", ".webp");
                defaultImagePath = AppVariables.examImageDir + defaultImageFile;
            }
            // The exam image height and margin dimensions are handed to the asset decoder together
            // with the path.
            float imageHeight = BaseApplication.getApplication().getResources().getDimension(R.dimen.exam_image_height);
            float imageMargin = BaseApplication.getApplication().getResources().getDimension(R.dimen.exam_image_margin);
            Bitmap defaultBitmap = ImageUtils.getAssetsImage(context, defaultImagePath, imageHeight, imageMargin);
            if (defaultBitmap != null) {
                defaultDrawable = new BitmapDrawable(getResources(), defaultBitmap);
            } else {
                // The cache lookup uses the original name, not the webp one; if this file is also
                // absent, the load runs with a null placeholder and the spinner.
                String defaultImageCache = AppVariables.FILE_PATH + "images/" + defaultImage;
                if (new File(defaultImageCache).exists()) {
                    defaultDrawable = new BitmapDrawable(getResources(), defaultImageCache);
                }
            }
        }
        // Only a placeholder that was found stands in for the spinner and the error toast.
        usingDefaultImage = defaultDrawable != null;

        // The spinner is only used when no placeholder was found. Otherwise the placeholder
        // stands in for it.
        if (!usingDefaultImage) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // The placeholder, possibly null, is passed straight to the loader together with
        // AppVariables.WIDTH and 0 as the size arguments.
        ImageUtils.loadImage(context, imageUrl, imageView, AppVariables.WIDTH, 0, defaultDrawable, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                RLog.d("loadImage " + imageUrl + " success.");
                if (!usingDefaultImage) {
                    loadingBar.setVisibility(View.GONE);
                }
                // 更新IV尺寸
                photoViewAttacher.update();
            }

            @Override
            public void onError() {
                RLog.e("loadImage " + imageUrl + " failed.");
                // When a placeholder exists, a failed load leaves it on screen and shows no toast.
                if (!usingDefaultImage) {
                    loadingBar.setVisibility(View.GONE);
                    CustomToast.getInstance(context).showToast("图片无法显示");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {}

    /**
     * Saves the image as a PNG named by the MD5 hash of its URL, so one URL always maps to one
     * file; e.g. a second save of the same URL finds the file and only reports its path without
     * downloading.
     */
    private void saveImage(final String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            String key = SecretUtils.MD5(imageUrl);
            final String name = key + ".png";
            final String path = AppVariables.FILE_PATH + name;
            File file = new File(path);
            if (file.exists()) {
                CustomToast.getInstance(context).showToast("保存图片：" + path);
                return;
            }
            // The bitmap is fetched again through ImageUtils rather than taken from imageView.
            ImageUtils.loadImage(context, imageUrl, new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    // A null bitmap ends the save silently, with no toast.
                    if (bitmap != null) {
                        // The write is wrapped in an Observable for AsyncUtils to run; an
                        // IOException from saveBitmap is passed to onError, which logs it and
                        // shows the failure toast.
                        Observable observable = Observable.create(new Observable.OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                saveAndNotify((Subscriber) o);
                            }

                            public void saveAndNotify(Subscriber<? super String> subscriber) {
                                try {
                                    FileHelper.saveBitmap(bitmap, path);
                                    subscriber.onNext("保存图片：" + path);
                                    subscriber.onCompleted();
                                } catch (IOException e) {
                                    subscriber.onError(e);
                                }
                            }
                        });

                        AsyncUtils.subscribeAndObserve(observable, new IHttpResponse() {
                            @Override
                            public void onError(Throwable e) {
                                RLog.e(e);
                                CustomToast.getInstance(context).showToast("保存图片失败");
                            }

                            @Override
                            public void onNext(Object o) {
                                showSaveResult((String) o);
                            }

                            @Override
                            public void onCompleted() {
                            }

                            // After the success toast, the file is inserted into the media store
                            // and a media scanner broadcast is sent for its file URI so gallery
                            // apps can list it; a FileNotFoundException from the insert is only
                            // printed.
                            public void showSaveResult(String message) {
                                CustomToast.getInstance(context).showToast(message);
                                try {
                                    MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, null);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                            }
                        });
                    }
                }

                // A failed download shows the same failure toast as a failed write.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    CustomToast.getInstance(context).showToast("保存图片失败");
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    /**
     * Every exit, tap-to-close included, goes through this override, so the fade animation always
     * replaces the default transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
