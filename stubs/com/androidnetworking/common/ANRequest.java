// Stand-in for Fast Android Networking's ANRequest and its builders, written for this project.
// Runs requests on one shared OkHttp 4 client, parses with Gson, answers on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final List<String[]> headers;
    private final List<String[]> query;
    private final RequestBody body;
    private final Object tag;

    private ANRequest(String method, String url, List<String[]> headers, List<String[]> query,
                      RequestBody body, Object tag) {
        this.method = method;
        this.url = url;
        this.headers = new ArrayList<>(headers);
        this.query = new ArrayList<>(query);
        this.body = body;
        this.tag = tag;
    }

    /** Sends the request off the main thread; the listener is called on the main thread. */
    public <T> void getAsObject(Class<T> type, ParsedRequestListener<T> listener) {
        Request request;
        try {
            request = toOkHttpRequest();
        } catch (IllegalArgumentException e) {
            deliver(listener, null, new ANError(0, messageOf(e), "requestBuildError", e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, null, new ANError(0, messageOf(e), "connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T result = null;
                ANError error = null;
                try (response) {
                    ResponseBody responseBody = response.body();
                    String text = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        error = new ANError(response.code(), text, "responseFromServerError", null);
                    } else {
                        try {
                            result = GSON.fromJson(text, type);
                        } catch (RuntimeException e) {
                            error = new ANError(response.code(), text, "parseError", e);
                        }
                    }
                } catch (IOException e) {
                    error = new ANError(response.code(), messageOf(e), "connectionError", e);
                }
                deliver(listener, result, error);
            }
        });
    }

    /** Builds the OkHttp request; throws IllegalArgumentException for a bad URL or header. */
    Request toOkHttpRequest() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("Invalid URL: " + url);
        HttpUrl.Builder urlBuilder = parsed.newBuilder(); // the URL's own query stays as given
        for (String[] q : query) urlBuilder.addQueryParameter(q[0], q[1]);
        Headers.Builder headerBuilder = new Headers.Builder();
        for (String[] h : headers) {
            // A body carries its own Content-Type, so a header one would only conflict with it.
            if (body != null && "Content-Type".equalsIgnoreCase(h[0])) continue;
            headerBuilder.add(h[0], h[1]);
        }
        return new Request.Builder().url(urlBuilder.build()).headers(headerBuilder.build())
                .method(method, body).tag(tag).build();
    }

    private static <T> void deliver(ParsedRequestListener<T> listener, T result, ANError error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) listener.onError(error);
            else listener.onResponse(result);
        });
    }

    private static String messageOf(Exception e) {
        return e.getMessage() != null ? e.getMessage() : "connectionError";
    }

    public static class GetRequestBuilder<T extends GetRequestBuilder> {
        private final String url;
        private final List<String[]> headers = new ArrayList<>();
        private final List<String[]> query = new ArrayList<>();
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return (T) this;
        }

        public T addQueryParameter(String key, String value) {
            query.add(new String[]{key, value});
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, headers, query, null, tag);
        }
    }

    public static class PostRequestBuilder<T extends PostRequestBuilder> {
        private final String url;
        private final String method;
        private final List<String[]> headers = new ArrayList<>();
        private final List<String[]> form = new ArrayList<>();
        private JSONObject json;
        private Object tag;

        public PostRequestBuilder(String url) {
            this(url, "POST");
        }

        protected PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return (T) this;
        }

        /** Adds a form field; the body goes as application/x-www-form-urlencoded. */
        public T addBodyParameter(String key, String value) {
            form.add(new String[]{key, value});
            return (T) this;
        }

        /** Sends the object as an application/json body (takes precedence over form fields). */
        public T addJSONObjectBody(JSONObject jsonObject) {
            this.json = jsonObject;
            return (T) this;
        }

        public ANRequest build() {
            RequestBody body;
            if (json != null) {
                body = RequestBody.create(json.toString(), JSON);
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String[] f : form) formBuilder.add(f[0], f[1]);
                body = formBuilder.build();
            }
            return new ANRequest(method, url, headers, new ArrayList<>(), body, tag);
        }
    }

    public static class PatchRequestBuilder extends PostRequestBuilder<PatchRequestBuilder> {
        public PatchRequestBuilder(String url) {
            super(url, "PATCH");
        }
    }

    /** Only building is supported: the stand-in has no startDownload (nothing calls it). */
    public static class DownloadBuilder<T extends DownloadBuilder> {
        private final String url;
        private Object tag;

        /**
         * dirPath and fileName are dropped in this stub, unlike the library's DownloadBuilder,
         * which keeps them as the place the download is written.
         */
        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, new ArrayList<>(), new ArrayList<>(), null, tag);
        }
    }
}
