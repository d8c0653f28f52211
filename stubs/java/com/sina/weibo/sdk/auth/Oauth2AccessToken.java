// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth): an access token read from a sign-in result bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    /** Reads "access_token" and "expires_in" (seconds from now, as a String). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        // Only access_token and expires_in are read here; the Weibo SDK's token also keeps the uid
        // and refresh_token from the bundle.
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return t;
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }
}
