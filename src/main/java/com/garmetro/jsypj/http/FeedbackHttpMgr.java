/*
 * Sends user feedback as a plain form post, and uploads a file as a multipart request whose
 * signature header covers the extra text part. Results reach callers only through the supplied
 * callback or listener.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.bean.SubmitResultBean;
import com.garmetro.mylibrary.http.IHttpResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import rx.Observable;

public class FeedbackHttpMgr extends SecinfoBaseHttpMgr {

    public static void uploadFile(String header, File file, Callback<JsonObject> listener) {
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        String[] para = {header};
        // The header value is signed as a one-element array and also sent as the SQH part below,
        // so both carry the same string.
        String headerFromArray = HeaderHttpMgr.buildHeaderFromArray(para);
        RequestBody description =
                RequestBody.create(
                        MediaType.parse("text/plain"), header
                );

        Call<JsonObject> call = ((ApiService) getService()).uploadAvatar(headerFromArray, description, body);
        // This is asynchronous and the callback runs later. A missing or unreadable file fails
        // only when OkHttp writes the body, and that failure reaches the callback's failure path.
        call.enqueue(listener);
    }


    public static void submitFeedback(String contact, String content, String type, String imgs,
                                      String extra, IHttpResponse<SubmitResultBean> listener) {
        ApiService apiService = (ApiService) getService();
        Observable<SubmitResultBean> response = apiService.submitFeedback(contact, content, type, imgs, extra);
        subscribeAndObserve(response, listener);
    }

}
