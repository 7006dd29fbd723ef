/*
 * Sends each request as a JSON POST through one shared OkHttp client and hands the parsed answer
 * back on the main thread. post parses the URL, may swap in the scheme, host and port of
 * AdConfig.serverUrl, and enqueues the call. OkHttp's background callback then reads the body with
 * JsonUtil into the type that the ResponseCallback subclass declares. Success and every failure
 * are posted through one main-looper Handler, so callers may touch views directly.
 */
package com.landatec.ads.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landatec.ads.api.AdConfig;
import com.landatec.ads.okhttp.callback.ResponseCallback;
import com.landatec.ads.util.JsonUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs JSON bodies and reads the answers with JsonUtil; callbacks run on the main thread.
 */
public class HttpManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still share one
     * client and handler.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public <T> void request(Context context, String url, String body, ResponseCallback<T> callback) {
        post(url, body, callback);
    }

    /**
     * A network error, an HTTP error, an unusable URL or an unreadable body reaches onFailure.
     */
    public <T> void post(String url, String body, final ResponseCallback<T> callback) {
        // A null url becomes "", which HttpUrl.parse rejects with null, so the request ends in
        // onFailure as a bad URL instead of throwing.
        HttpUrl httpUrl = HttpUrl.parse(url == null ? "" : url);
        if (httpUrl == null) {
            fail(callback, -1, "Bad URL: " + url);
            return;
        }
        // A serverUrl that HttpUrl cannot parse is treated like null, and the request keeps its
        // own host.
        HttpUrl server = AdConfig.serverUrl == null ? null : HttpUrl.parse(AdConfig.serverUrl);
        if (server != null) {
            // Only scheme, host and port are replaced; the path and query of the original URL
            // carry over unchanged.
            httpUrl = httpUrl.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        }
        Request request = new Request.Builder().url(httpUrl).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status code is read before the try block closes the response, so every
                // failure path below can still report it.
                final int code = response.code();
                final T data;
                // try-with-resources closes the response on every path, including the early return
                // for an HTTP error.
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        fail(callback, code, answer.message());
                        return;
                    }
                    // Parsing runs on OkHttp's background thread; getType supplies the subclass's
                    // T so Gson builds the right class.
                    data = JsonUtil.fromJson(answer.body().string(), callback.getType());
                } catch (IOException | RuntimeException e) {
                    fail(callback, code, "Unreadable body: " + e.getMessage());
                    return;
                }
                // Gson gives null for an empty body, which is reported as a failure rather than
                // passing null data to onSuccess.
                if (data == null) {
                    fail(callback, code, "Empty body");
                    return;
                }
                // Moves to the main thread, like fail, so onSuccess and onFailure both run on the
                // UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(code, data);
                    }
                });
            }
        });
    }

    /**
     * Posts onFailure to the main thread; URL, network, HTTP and parse failures all arrive this
     * way.
     */
    private void fail(final ResponseCallback<?> callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message);
            }
        });
    }
}
