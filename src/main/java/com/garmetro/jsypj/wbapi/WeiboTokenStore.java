/*
 * Keeps the token string of an access token in shared preferences under one key, and rebuilds a
 * token object from that string when it is loaded.
 */
package com.garmetro.jsypj.wbapi;

import android.content.Context;
import android.os.Bundle;

import com.garmetro.mylibrary.file.SharedUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences.
 */
public class WeiboTokenStore {
    private static final String KEY_TOKEN = "weibo_access_token";

    public static void saveToken(Context context, Oauth2AccessToken token) {
        SharedUtil.putString(context, KEY_TOKEN, token.getToken());
    }

    public static Oauth2AccessToken loadToken(Context context) {
        Bundle values = new Bundle();
        // parseAccessToken reads the access_token entry, so the saved string is placed under that
        // key; no other token values are stored or restored.
        values.putString("access_token", SharedUtil.getString(context, KEY_TOKEN));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
