/*
 * Runs a Weibo single-sign-on login as soon as the activity is created and stores a valid access
 * token. The redirect URI comes from the remote control config when that has one, and from the
 * app's web base URL otherwise. onActivityResult forwards results to the SsoHandler so that
 * AuthListener receives the outcome. Rejection, cancel and error each show a toast and close the
 * activity.
 */
package com.garmetro.jsypj.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBAuthActivity extends Activity {

	private SsoHandler ssoHandler;
	private AuthInfo authInfo;
	private Oauth2AccessToken accessToken;
	private String operationFlag;
	private String shareText;
	private String shareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String uri = "";
		if (GlobalConfig.newControlConfig != null && GlobalConfig.newControlConfig.getData() != null && !StringUtils.isEmpty(GlobalConfig.newControlConfig.getData().getWeiboURI())) {
			uri = GlobalConfig.newControlConfig.getData().getWeiboURI();
		}
		if (StringUtils.isEmpty(uri)) {
			uri = AppVariables.webBaseUrl;
		}

		authInfo = new AuthInfo(this, AppVariables.qqAppKey, uri, AppVariables.weiboScope);
		accessToken = WeiboTokenStore.loadToken(this);
		ssoHandler = new SsoHandler(this, authInfo);
		ssoHandler.authorize(new AuthListener());

		// The operationFlg extra decides what a successful login triggers. Without extras no
		// branch runs, and only the token is saved.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			operationFlag = bundle.getString("operationFlg");
			shareText = bundle.getString("shareText");
			shareUrl = bundle.getString("shareUrl");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler is null after onDestroy, so a late result is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		authInfo = null;
		ssoHandler = null;
		accessToken = null;
		super.onDestroy();
	}

	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			// A valid session is saved through WeiboTokenStore, and a "login" flag then passes the
			// token to onLoggedIn. Returning here means that only the rejected path below reaches
			// finish.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				WeiboTokenStore.saveToken(WBAuthActivity.this, accessToken);
				String token = accessToken.getToken();
				if ("login".equals(operationFlag)) {
					onLoggedIn(token);
				} else if ("share".equals(operationFlag)) {
				}
				return;
			} else {
				String code = values.getString("code");
				String message = "授权失败";
				if (!StringUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				CustomToast.getInstance(GarmetroApplication.getApplication()).showToast("登录被拒绝啦！");
			}
			// This path uses a fade transition, unlike the slide used for cancel and error.
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		@Override
		public void onCancel() {
			CustomToast.getInstance(GarmetroApplication.getApplication()).showToast("登录取消啦！");
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.stand);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			CustomToast.getInstance(GarmetroApplication.getApplication()).showToast("登录被拒绝啦！");
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.stand);
		}
	}

	private void onLoggedIn(String token) {
	}
}
