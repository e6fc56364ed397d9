package com.appbox.retrofithttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP GETs through OkHttp. Relative URLs resolve against the base that init gave (the game
 * server); absolute URLs go where they say. Requests carry the app's cookie once CookieUtils.init
 * has run. Callbacks run
 * on the main thread; a bad URL, a failed connection or a non-2xx status ends in onError.
 */
public class RetrofitHttpManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;
    private static HttpUrl baseUrl;

    /**
     * Builds the client. A base that is not a valid http(s) URL is left out, so only absolute
     * URLs work.
     */
    public static synchronized void init(String base) {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(CookieUtils.isEnabled()
                        ? chain.request().newBuilder().header("Cookie", CookieUtils.getCookie()).build()
                        : chain.request()))
                .build();
        baseUrl = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base.endsWith("/") ? base : base + "/");
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            init(null);
        }
        return client;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static class GetRequest {
        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        public void execute(final SimpleCallBack<String> callBack) {
            HttpUrl target = HttpUrl.parse(url == null ? "" : url);
            if (target == null && baseUrl != null && url != null) {
                target = baseUrl.resolve(url);
            }
            if (target == null) {
                deliver(callBack, null, new ApiException(-1, "bad url " + url, null));
                return;
            }
            client().newCall(new Request.Builder().url(target).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(callBack, null, new ApiException(-1, "request failed " + url + ": " + e.getMessage(), e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful() || r.body() == null) {
                            deliver(callBack, null, new ApiException(r.code(), "HTTP " + r.code() + " " + url, null));
                        } else {
                            deliver(callBack, r.body().string(), null);
                        }
                    } catch (IOException e) {
                        deliver(callBack, null, new ApiException(response.code(), "read failed " + url + ": " + e.getMessage(), e));
                    }
                }
            });
        }

        private static void deliver(final SimpleCallBack<String> callBack, final String text, final ApiException error) {
            mainHandler.post(() -> {
                if (error != null) {
                    callBack.onError(error);
                } else {
                    callBack.onSuccess(text);
                }
            });
        }
    }
}
