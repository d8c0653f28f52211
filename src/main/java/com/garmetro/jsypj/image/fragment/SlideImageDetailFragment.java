/*
 * Displays one image URL in a zoomable view for a sliding image screen, where a tap on or outside
 * the photo asks a SlideImageActivity host to toggle its chrome. The URL goes in through
 * newInstance's argument bundle and is read back in onCreate. onCreateView then finds the views,
 * wires the tap listener and starts the load, in that order, because the listener and loader use
 * the attacher and spinner that initView creates. There is no long-press handling or saving here.
 */
package com.garmetro.jsypj.image.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseFragment;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.image.activity.SlideImageActivity;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideImageDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoAttacher;
    private String imageUrl;

    public static SlideImageDetailFragment newInstance(String url) {
        final SlideImageDetailFragment fragment = new SlideImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // imageUrl is null when the fragment has no arguments, and the load then runs with null.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This screen inflates the fragment_image_detail1 layout, which must contain the image and
        // loading ids looked up in initView.
        rootView = inflater.inflate(R.layout.fragment_image_detail1, container, false);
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
                // The instanceof check also fails when getActivity() is null, so taps made under
                // another host, or after detaching, are ignored.
                if (getActivity() instanceof SlideImageActivity) {
                    ((SlideImageActivity) getActivity()).toggleChrome();
                }
            }

            public void onOutsidePhotoTap() {
                // A tap outside the photo toggles the chrome the same way, so any tap on the page
                // shows or hides it.
                if (getActivity() instanceof SlideImageActivity) {
                    ((SlideImageActivity) getActivity()).toggleChrome();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner shows until the success or error callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(context, imageUrl, imageView, AppVariables.WIDTH, 0, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                // update() makes the attacher recompute its scaling for the loaded drawable, so
                // zoom starts from the real image size.
                photoAttacher.update();
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                CustomToast.getInstance(context).showToast("图片无法显示~");
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
