/*
 * Declares the HTTP endpoints as a Retrofit interface. Methods returning Observable are lazy and
 * send nothing until subscribed, while the method returning Call sends only when enqueued or
 * executed. Paths without a scheme resolve against the Retrofit base URL, and absolute URLs in
 * annotations or @Url arguments replace it. Form and query maps are LinkedHashMaps, so they are
 * encoded in insertion order, the same order the header builders read the values in when signing.
 */
package com.garmetro.jsypj.http;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.bean.SubmitResultBean;

import java.util.LinkedHashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {
    @GET("getAppConfig.php")
    Observable<JsonObject> fetchAppConfig();

    @GET
    Observable<ResponseBody> downloadUrl(@Url String url);

    /**
     * Multipart upload returning a Call, so the caller chooses synchronous or asynchronous
     * sending. SQH travels as its own text part beside the file part.
     */
    @POST("https://auth.apphost.example/api/upavatar")
    @Multipart
    Call<JsonObject> uploadAvatar(@Header("Garmetro-Secinfo") String secinfo,
                                  @Part("SQH") RequestBody SQH,
                                  @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("https://auth.apphost.example/api/chkaccount")
    Observable<JsonObject> checkAccount(@Header("Garmetro-Secinfo") String secinfo,
                                        @Field("username") String username,
                                        @Field("usernamekey") String usernamekey);

    /**
     * No signature header is sent here. Retrofit leaves out any field whose argument is null
     * instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("http://ac.apphost.example/feedback.php")
    Observable<SubmitResultBean> submitFeedback(@Field("contact") String contact,
                                                @Field("content") String content,
                                                @Field("type") String type,
                                                @Field("imgs") String imgs,
                                                @Field("extra") String extra);

    // 通用请求：带或不带 Garmetro-Secinfo 签名头的 POST/GET
    @FormUrlEncoded
    @POST
    Observable<JsonObject> postSecured(@Header("Garmetro-Secinfo") String secinfo,
                                       @Url String url,
                                       @FieldMap LinkedHashMap<String, String> map);


    @FormUrlEncoded
    @POST
    Observable<JsonObject> postForm(@Url String url,
                                    @FieldMap LinkedHashMap<String, String> map);

    /**
     * Query parameters are appended to the URL in map order. Retrofit rejects a null map with
     * IllegalArgumentException when the request is built.
     */
    @GET
    Observable<JsonObject> getSecured(@Header("Garmetro-Secinfo") String secinfo,
                                      @Url String url,
                                      @QueryMap LinkedHashMap<String, String> map);

    @GET
    Observable<JsonObject> getForm(@Url String url,
                                   @QueryMap LinkedHashMap<String, String> map);

    @FormUrlEncoded
    @POST("http://api.apihost.example/v1/peijia/wenda.php")
    Observable<JsonObject> postWenda(@Header("Garmetro-Secinfo") String secinfo,
                                                @FieldMap LinkedHashMap<String, String> map);

    @FormUrlEncoded
    @POST("http://api.apihost.example/v1/peijia/yuyue.php")
    Observable<JsonObject> postYuyue(@Header("Garmetro-Secinfo") String secinfo,
                                                @FieldMap LinkedHashMap<String, String> map);


}
