/*
 * Shares a link to QQ Zone through the Tencent SDK. initListener finishes the activity at once
 * unless both the QQ app and the QZone app are installed. Otherwise it copies the title, summary,
 * target URL and an optional image URL from the intent extras, creates a Tencent instance with the
 * application context, and starts a thread that runs doShare. doShare packs those fields and the
 * image list into a Bundle for shareToQzone. QZoneShareListener finishes the activity in every
 * callback, with a success toast and an RxBean key 20011 post, or an error toast.
 */
package com.garmetro.jsypj.qqapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ空间分享
 */
public class QQZoneShareActivity extends BaseActivity {
	private Tencent shareApi;
	private String targetUrl;
	private String summary;
	private String title;
	/**
	 * Holds at most one URL, added only when the imageUrl extra is non-empty.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};
	Runnable shareRunnable = new Runnable() {
		@Override
		public void run() {
			doShare();
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the SDK so it can report the outcome to a new
        // QZoneShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QZoneShareListener());
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

    @Override
	protected void initListener() {
		Context applicationContext = getApplicationContext();
		// If either app is missing, the activity finishes quietly, with no toast.
		if (!AppToolUtils.isApkInstalled(context, "com.tencent.mobileqq") || !AppToolUtils.isApkInstalled(context, "com.qzone")) {
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		} else {
			// Stays null when the intent has no extras.
			String imageUrl = null;
			Bundle extras = getIntent().getExtras();
			if (null != extras) {
				imageUrl = extras.getString("imageUrl");
				targetUrl = extras.getString("targetUrl");
				summary = extras.getString("summary");
				title = extras.getString("title");
			}

			// A null or empty image URL is skipped, so the share is sent with an empty image list.
			if (!TextUtils.isEmpty(imageUrl))
				imageUrls.add(imageUrl);

            shareApi = Tencent.createInstance("YOUR_QQ_APP_ID", applicationContext);
			startShareThread();
		}
	}

	@Override
	public void onClick(View v) {

	}

    /**
     * 开始分享
     */
    private void doShare() {
        Bundle extras = new Bundle();
        // The request type is the fixed value 1, sent alongside the fields read in initListener.
        extras.putInt("req_type", 1);
        extras.putString("title", title);// 分享的标题
        extras.putString("summary", summary);// 分享的摘要
        extras.putString("targetUrl", targetUrl);// 需要跳转的链接
        // The list is put even when it is empty.
        extras.putStringArrayList("imageUrl", imageUrls);
        shareApi.shareToQzone(QQZoneShareActivity.this, extras, new QZoneShareListener());
    }

	private void startShareThread() {
		// Every call starts a separate thread running shareRunnable.
		new Thread(shareRunnable).start();
	}

	// QQZone分享回调
	private class QZoneShareListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			CustomToast.getInstance(QQZoneShareActivity.this).showToast("分享成功！");
			// Posted only on success, with the same key the QQ share uses.
			RxBus.getDefault().post(RxBean.instance(20011,null));
			QQZoneShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onError(UiError e) {
			CustomToast.getInstance(QQZoneShareActivity.this).showToast("分享异常！");
			QQZoneShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onCancel() {
			QQZoneShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

	}
}
