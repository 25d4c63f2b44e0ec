/*
 * Sends HTTP requests through one shared OkHttpClient. get puts the params into the query string
 * and post puts them into a form body; both pass the URL through target, which applies the server
 * property, and then enqueue, which runs the call off the main thread and hands the answer to the
 * callback on it. execute is the blocking path for callers that read the body themselves, as
 * UpdateAppDialog does on its own thread.
 */
package com.ixbedex.YyPro.commot.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET and form POST requests whose answers reach the callback on the main thread. The system
 * property "yypro.server" (such as http://127.0.0.1:8080) sends every request to that address,
 * keeping its path and query; unset, the URLs go out as written.
 */
public class OkHttpUtils {

    public static final String SERVER_PROPERTY = "yypro.server";

    /**
     * One client for all calls, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface ResultCallback<T> {
        void onSuccess(T response);

        void onFailure(int code, String message);
    }

    public static void get(Context context, String url, Map<String, String> params, ResultCallback<String> callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url; addQueryParameter
        // encodes each key and value.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        enqueue(builder.build().toString(), new Request.Builder(), callback);
    }

    public static void post(Context context, String url, Map<String, Object> params, ResultCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values become text with String.valueOf, so 5 is sent as "5" and null as "null".
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(url, new Request.Builder().post(body.build()), callback);
    }

    /** Opens the URL, sent to the configured server when there is one; the caller reads and closes the answer. */
    public static Response execute(String url) throws IOException {
        return client.newCall(new Request.Builder().url(target(url)).build()).execute();
    }

    private static HttpUrl target(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        // Only scheme, host and port come from the server value; path and query stay, so a request
        // with ?r=app/login keeps its path and query on the new host, and a server value without a
        // port uses its scheme's default.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static void enqueue(String url, Request.Builder request, ResultCallback<String> callback) {
        // Built here so both outcomes reach the callback on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request.url(target(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors use code -1, which no HTTP status has.
                main.post(() -> callback.onFailure(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the background thread: string() blocks, and it also consumes and closes
                // the body, so it can be read once only.
                String body = response.body().string();
                int code = response.code();
                main.post(() -> {
                    // Non-2xx statuses still carry a body; a 404 becomes onFailure(404, body).
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(code, body);
                    }
                });
            }
        });
    }
}
