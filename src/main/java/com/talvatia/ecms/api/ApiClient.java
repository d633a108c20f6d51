/*
 * Hands out one shared Retrofit whose OkHttp client keeps cookies in whatever CookieHandler is the
 * process default. Callbacks are posted to the main looper. A test that swaps the default handler
 * or the site URL gets a fresh instance on its next call.
 */
package com.talvatia.ecms.api;

import android.os.Handler;
import android.os.Looper;

import java.net.CookieHandler;
import java.util.concurrent.Executor;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for the site. Its cookies live in the process's default CookieManager,
 * which MyApplication installs, and its callbacks run on the main thread.
 */
public class ApiClient {
    /**
     * Cached between calls and replaced only inside getClient, which is synchronized on the class
     * so the two fields change together.
     */
    private static Retrofit retrofit;
    /**
     * The handler the cached client was built with, compared by identity to detect a newly
     * installed default.
     */
    private static CookieHandler cookieHandler;

    public static synchronized Retrofit getClient(String baseUrl) {
        // Rebuilt when the site or the cookie store changes.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl + "/")
                || cookieHandler != CookieHandler.getDefault()) {
            cookieHandler = CookieHandler.getDefault();
            OkHttpClient client = new OkHttpClient.Builder()
                    .cookieJar(new JavaNetCookieJar(cookieHandler))
                    .build();
            // Retrofit hands responses to this executor, so every callback runs on the main
            // thread, and in Robolectric only when the main looper is idled.
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
