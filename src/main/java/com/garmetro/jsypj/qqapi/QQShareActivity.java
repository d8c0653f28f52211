/*
 * Shares a link to QQ through the Tencent SDK. initListener checks that the QQ app is installed,
 * then reads the title, summary, target URL and image URL from the intent extras, falling back to
 * a fixed title when none is given. It then creates the Tencent instance and starts the share.
 * startShare stores the parameters in shareParams before a new thread runs shareRunnable, which
 * calls shareToQQ with them. QQShareListener finishes the activity in all three callbacks, showing
 * a toast on success or error and posting RxBean key 20011 on success only.
 */
package com.garmetro.jsypj.qqapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareActivity extends BaseActivity {
	private Tencent shareApi;
	private String imageUrl;
	private String targetUrl;
	private String summary;
	private String title;
	private int shareMode = 0;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Written by startShare before the thread starts and read by shareRunnable; Thread.start makes
	 * the write visible to the new thread.
	 */
	Bundle shareParams = null;
	Runnable shareRunnable = new Runnable() {
		@Override
		public void run() {
			doShare(shareParams);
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
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

    @Override
	protected void initListener() {
		// Without QQ installed, a toast is shown and the activity finishes with a fade; no SDK
		// instance is created.
		if (AppToolUtils.isApkInstalled(context, "com.tencent.mobileqq")) {
			Bundle extras = getIntent().getExtras();
			// With no extras, every field stays null or 0 and the title then falls back to the
			// default below.
			if (null != extras) {
				imageUrl = extras.getString("imageUrl");
				targetUrl = extras.getString("targetUrl");
				summary = extras.getString("summary");
				title = extras.getString("title");
				shareMode = extras.getInt("mode", 0);
			}
			// 不能为空
			if (TextUtils.isEmpty(title)) {
				title = "驾驶员陪驾";
			}
			shareApi = Tencent.createInstance(AppVariables.qqAppId, context);
			startShare();
		} else {
			CustomToast.getInstance(context).showToast("分享失败，没有安装QQ客户端");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	private void startShare() {
		Bundle params = buildShareParams();
		if (params != null) {
			shareParams = params;
			new Thread(shareRunnable).start();
		}
	}

	/**
	 * Copies the fields into the keys the SDK reads; any field that is still null is stored as
	 * null, and appName comes from the app_name string resource.
	 */
	private Bundle buildShareParams() {
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("site", "2222");
		params.putString("appName", getString(R.string.app_name));
		return params;
	}

    /**
     * 开始分享
     */
	private void doShare(Bundle params) {
		shareApi.shareToQQ(QQShareActivity.this, params, new QQShareListener());
	}

	// QQ分享回调
	private class QQShareListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			CustomToast.getInstance(context).showToast("分享成功！");
			// Posted only on success, so RxBus subscribers can react to a completed share.
			RxBus.getDefault().post(RxBean.instance(20011,null));
			QQShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onError(UiError e) {
			CustomToast.getInstance(context).showToast("分享异常！");
			QQShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onCancel() {
			QQShareActivity.this.finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the activity result to the SDK so it can report the outcome to a fresh
        // QQShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareListener());
	}

	@Override
	public void onClick(View view) {

	}
}
