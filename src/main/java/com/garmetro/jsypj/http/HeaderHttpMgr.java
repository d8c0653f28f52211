/*
 * Builds a Base64 signature header from an array of strings and uses it for the account check. The
 * first two array entries are also sent as form fields.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.login.bean.HttpHeadBean;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.SecretUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Random;

import rx.Observable;

public class HeaderHttpMgr extends SecinfoBaseHttpMgr {

    /**
     * 账号校验：para[0] 为 username，para[1] 为 usernamekey，签名头由全部参数生成。
     * @param para
     */
    public static void postWithHeader(String[] para, IHttpResponse<JsonObject> listener) {
        String header = buildHeaderFromArray(para);
        ApiService apiService = (ApiService) getService();
        // The array needs at least two entries, or indexing throws ArrayIndexOutOfBoundsException.
        // Entries past the second are signed but never sent.
        Observable<JsonObject> response = apiService.checkAccount(header, para[0], para[1]);
        subscribeAndObserve(response, listener);
    }


    public static String buildHeaderFromArray(String[] para) {
        HttpHeadBean header = new HttpHeadBean();
        // Each hex part is 1 to 8 characters, because toHexString drops leading zeros. For
        // example, 255 gives "ff" and -1 gives "ffffffff", so the token is 2 to 16 characters
        // long.
        String token = Integer.toHexString(new Random().nextInt())
                + Integer.toHexString(new Random().nextInt());
        String app = "android_" + AppVariables.PACKAGE_NAME + "_" + AppVariables.APP_VERSION_NAME;
        String timestamp = String.valueOf(new Date().getTime() / 1000L);

        StringBuffer sbParams = new StringBuffer();
        // Entries are joined with no separator, and a null entry is appended as the text "null". A
        // null array throws at para.length.
        for (int i = 0; i < para.length; i++) {
            sbParams.append(para[i]);
        }
        String data = token + app + timestamp + sbParams.toString();

        data = "YOUR_SIGN_SALT" + data + "YOUR_SIGN_SALT";
        String secKey = SecretUtils.MD5(data).toLowerCase();

        header.set_token(token);
        header.set_app(app);
        header.set_timestamp(timestamp);
        header.set_secKey(secKey);

        try {
            String secinfoBase64 = SecretUtils.encodeBase64(
                    AppUtils.toJson2(header).getBytes("UTF-8"));
            return secinfoBase64;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

}
