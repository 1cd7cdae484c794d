// Stand-in for the unserved android-networking library: JSON POST with okhttp, answered on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNetworking {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Ignores the context; the real library sets up its shared client here, while this one uses
     * the static okhttp client above.
     */
    public static void initialize(Context context) {}

    public static PostRequest post(String url) { return new PostRequest(url); }

    public static class PostRequest {
        private final Request.Builder request;
        private String body = "{}";

        PostRequest(String url) { request = new Request.Builder().url(url); }

        public PostRequest setTag(Object tag) { request.tag(tag); return this; }
        public PostRequest addJSONObjectBody(JSONObject json) { body = json.toString(); return this; }
        public PostRequest addHeaders(String name, String value) { request.addHeader(name, value); return this; }
        /**
         * Priority is ignored, so requests run in okhttp's own order; the real library queues
         * requests by it.
         */
        public PostRequest setPriority(Priority priority) { return this; }
        public PostRequest build() { return this; }

        public void getAsOkHttpResponseAndJSONObject(final OkHttpResponseAndJSONObjectRequestListener listener) {
            request.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
            CLIENT.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(listener, new ANError(e.toString(), e));
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    String text = null;
                    try {
                        text = response.body().string();
                        if (!response.isSuccessful()) {
                            fail(listener, new ANError(text, null));
                            return;
                        }
                        final JSONObject json = new JSONObject(text);
                        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(response, json));
                    } catch (IOException | JSONException e) {
                        fail(listener, new ANError(text != null ? text : e.toString(), e));
                    }
                }
            });
        }

        private static void fail(OkHttpResponseAndJSONObjectRequestListener listener, ANError error) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
        }
    }
}
