/*
 * Talks to one image host over a shared OkHttpClient. upload works through each local path in
 * turn: it builds the object name, PUTs the file with a content type guessed from its name, checks
 * the JSON reply and collects the name the host returns. Any failure ends the whole batch with an
 * error. processImages then posts the uploaded list with an ok flag, so the host keeps or drops
 * the images. Both hand their Observable and listener to BaseHttpMgr.subscribeAndObserve.
 */
package com.garmetro.jsypj.image;

import com.garmetro.jsypj.bean.ImgsBean;
import com.garmetro.jsypj.util.JsonResultUtils;
import com.garmetro.jsypj.util.UploadPathUtils;
import com.garmetro.mylibrary.http.BaseHttpMgr;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Uploads local images to the image host and tells it what became of them.
 */
public class ImageUploader {
    private static final String HOST = "http://images.example/";
    /**
     * A single client serves every call, so uploads share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /** PUTs each file under its upload path; delivers the object names in order. */
    public static void upload(final String bucket, final ArrayList<String> paths, IHttpResponse<List<ImgsBean>> listener) {
        // fromCallable defers the work until subscription, so no request is sent before
        // subscribeAndObserve runs.
        Observable<List<ImgsBean>> observable = Observable.fromCallable(new Callable<List<ImgsBean>>() {
            @Override
            public List<ImgsBean> call() throws Exception {
                List<ImgsBean> list = new ArrayList<>();
                for (String path : paths) {
                    String objectName = UploadPathUtils.buildUploadPath(bucket, path);
                    String type = URLConnection.guessContentTypeFromName(path);
                    // A name whose extension is unknown, such as a file with no suffix, is sent
                    // with the generic binary type.
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    RequestBody body = RequestBody.create(MediaType.parse(type), new File(path));
                    JsonObject reply = new JsonParser().parse(execute(new Request.Builder()
                            .url(HOST + objectName).put(body).build())).getAsJsonObject();
                    // A reply marked as failed stops the loop, so the listener gets an error and
                    // never a partial list.
                    if (!JsonResultUtils.isSuccess(reply)) {
                        throw new IOException("upload failed: " + reply);
                    }
                    // The list keeps the order of paths, because each name is added right after
                    // its own PUT; for example, paths a and b give the names for a and then b.
                    list.add(new ImgsBean(reply.getAsJsonObject("data").get("n").getAsString()));
                }
                return list;
            }
        });
        BaseHttpMgr.subscribeAndObserve(observable, listener);
    }

    /** imgsJson: JSON list of the uploaded images; submitOk false asks the host to drop them. */
    public static void processImages(final String imgsJson, final boolean submitOk, IHttpResponse<String> listener) {
        Observable<String> observable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The ok field is sent as "1" when submitOk is true and as "0" otherwise.
                FormBody body = new FormBody.Builder().add("imgs", imgsJson).add("ok", submitOk ? "1" : "0").build();
                return execute(new Request.Builder().url(HOST + "process").post(body).build());
            }
        });
        BaseHttpMgr.subscribeAndObserve(observable, listener);
    }

    private static String execute(Request request) throws IOException {
        Response response = client.newCall(request).execute();
        // The finally block closes the response on every path, including the error thrown for a
        // non-2xx code, so the connection is always released.
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
