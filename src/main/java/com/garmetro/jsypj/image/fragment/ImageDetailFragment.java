/*
 * Shows one image URL in a zoomable view and offers a long-press menu that saves that image to
 * local storage. The URL goes in through the arguments bundle built by newInstance and is read
 * back in onCreate. onCreateView then inflates the layout, finds the views, attaches tap and
 * long-press handlers, and starts the load. A tap closes the host activity with a fade. Saving
 * does nothing if the target file already exists; otherwise it fetches the bitmap again, writes it
 * inside an Observable, then shows the path and registers the file with the media store and media
 * scanner.
 */
package com.garmetro.jsypj.image.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseFragment;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.widget.ListDialog;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.AsyncUtils;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.squareup.picasso.Callback;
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

public class ImageDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Wraps imageView to add pinch zoom and the tap and long-press callbacks used here; it is
     * created in initView and needed by both initListener and loadData.
     */
    private PhotoViewAttacher photoAttacher;
    private String imageUrl;
    /**
     * Built on the first long press and reused for every later one, so the item list and click
     * handler are set up only once.
     */
    private ListDialog listDialog;

    /**
     * The URL is stored under the "url" key that onCreate reads back, so it is still available
     * when the system recreates the fragment from its arguments.
     */
    public static ImageDetailFragment newInstance(String url) {
        final ImageDetailFragment fragment = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUrl stays null when no arguments were set, and both the display load and saveImage
        // then receive null.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_detail, container, false);
        // initView, initListener and loadData must run in this order, because the last two use
        // photoAttacher and progressBar, which initView assigns.
        initView();
        initListener();
        loadData();
        return rootView;
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findView(R.id.image);
        progressBar = (ProgressBar) findView(R.id.loading);
        photoAttacher = new PhotoViewAttacher(imageView);
    }

    @Override
    protected void initListener() {
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                getActivity().finish();
                // Calling overridePendingTransition right after finish replaces the default exit
                // animation with the fade pair.
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }

            public void onOutsidePhotoTap() {
            }
        });
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listDialog == null) {
                    final List<String> list = new ArrayList<>();
                    list.add("保存图片");
                    listDialog = new ListDialog(context, list);
                    listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The click position is ignored; the list holds a single entry, so any
                            // item click saves the current imageUrl and closes the dialog.
                            saveImage(imageUrl);
                            listDialog.dismiss();
                        }
                    });
                }
                listDialog.show();
                // Returning true consumes the long press, so no other long-click handling runs
                // afterwards.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner stays visible until one of the two callbacks hides it, whether the load
        // succeeds or fails.
        progressBar.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(context, imageUrl, imageView, AppVariables.WIDTH, 0, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                // update() makes the attacher recompute its scaling for the drawable that has just
                // been set, so zoom works from the real image size.
                photoAttacher.update();
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                CustomToast.getInstance(context).showToast("图片无法显示~");
            }
        });
    }

    private void saveImage(final String url) {
        // An empty URL makes the whole method a no-op, with no toast.
        if (!StringUtils.isEmpty(url)) {
            // The saved file is named after the MD5 of its URL, so an existing file means it was saved before
            final String fileName = SecretUtils.MD5(url) + ".png";
            // FILE_PATH is joined to the name without a separator, so it must already end with one
            // for the file to land inside that directory.
            final String fileNamePath = AppVariables.FILE_PATH + fileName;
            File file = new File(fileNamePath);
            if (file.exists()) {
                // When the file already exists, no download, write or media registration happens;
                // the toast only reports the existing path.
                CustomToast.getInstance(context).showToast("保存图片：" + fileNamePath);
            } else {
                // This second load goes to a Picasso Target rather than the view, so the callback
                // receives the decoded Bitmap that is written to disk.
                ImageUtils.loadImage(context, url, new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A null bitmap ends the save silently, with no toast.
                        if (null != bitmap) {
                            AsyncUtils.
                                    subscribeAndObserve(Observable.create(new Observable.OnSubscribe<String>() {
                                        @Override
                                        public void call(Subscriber<? super String> subscriber) {
                                            try {
                                                // Only IOException is caught here; it reaches
                                                // onError, which logs it and shows the failure
                                                // toast, while a successful write emits one message
                                                // with the path and then completes.
                                                FileHelper.saveBitmap(bitmap, fileNamePath);
                                                subscriber.onNext("保存图片：" + fileNamePath);
                                                subscriber.onCompleted();
                                            } catch (IOException e) {
                                                subscriber.onError(e);
                                            }
                                        }
                                    }), new IHttpResponse<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            RLog.e(e);
                                            CustomToast.getInstance(context).showToast("保存图片失败");
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            showSavedMessage(s);
                                        }

                                        private void showSavedMessage(String message) {
                                            CustomToast.getInstance(context).showToast(message);
                                            try {
                                                // insertImage adds the file to the device's image
                                                // media store; if it throws FileNotFoundException,
                                                // the error is only printed and the scan broadcast
                                                // below still goes out.
                                                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                                        fileNamePath, fileName, null);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            // The scan broadcast asks the media scanner to index
                                            // the new file by its file URI, so it can show up in
                                            // gallery apps.
                                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileNamePath)));
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // This toast is the only signal when the bitmap cannot be fetched for
                        // saving.
                        CustomToast.getInstance(context).showToast("保存图片失败");
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
