/*
 * Displays one image URL in a zoomable page for a SlideImageMiniActivity host and hands both
 * closing and saving to that host. The URL goes in through newInstance's argument bundle and is
 * read back in onCreate. onCreateView then finds the views, attaches the listeners and starts the
 * load, in that order, since all of them depend on the attacher and spinner that initView creates.
 * A tap on or outside the photo calls the host's closeActivity, and a long press calls its
 * showSaveDialog, so this fragment itself keeps no dialog and writes no files.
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
import com.garmetro.jsypj.image.activity.SlideImageMiniActivity;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoViewAttacher;

public class SlideImageMiniFragment extends BaseFragment implements View.OnClickListener {
    private ImageView imageView;
    private ProgressBar progressBar;
    private PhotoViewAttacher photoAttacher;
    private String imageUrl;

    public static SlideImageMiniFragment newInstance(String url) {
        final SlideImageMiniFragment fragment = new SlideImageMiniFragment();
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
        // This page shares the fragment_image_detail1 layout, which must provide the image and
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
                // If the host is not a SlideImageMiniActivity, or getActivity() is null, the
                // instanceof check fails and the tap does nothing.
                if (getActivity() instanceof SlideImageMiniActivity) {
                    ((SlideImageMiniActivity) getActivity()).closeActivity();
                }
            }

            public void onOutsidePhotoTap() {
                // Taps outside the photo close the screen as well, so any tap on the page
                // dismisses it.
                if (getActivity() instanceof SlideImageMiniActivity) {
                    ((SlideImageMiniActivity) getActivity()).closeActivity();
                }
            }
        });
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The save dialog belongs to the host activity, so which image it saves depends on
                // that activity's state, not on this fragment's imageUrl.
                if (getActivity() instanceof SlideImageMiniActivity) {
                    ((SlideImageMiniActivity) getActivity()).showSaveDialog();
                }
                // The long press is consumed even when the host type does not match, so no default
                // long-click handling runs.
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        // The spinner stays up until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        ImageUtils.loadImage(context, imageUrl, imageView, AppVariables.WIDTH, 0, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
                // update() makes the attacher recompute its scaling for the newly set drawable.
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
