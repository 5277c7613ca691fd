/*
 * Builds one Retrofit instance lazily and hands the same one to every caller. It uses 15-second
 * connect and read timeouts and a Jackson converter that ignores unknown JSON fields. Its callback
 * executor posts each callback to the main thread, so callbacks can update views directly.
 */
package com.talraria.talraria.api.http;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talraria.talraria.api.ApiManager;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Retrofit 实例。服务器地址为 ApiManager.API_BASE，系统属性 talraria.api.base 可指向别的服务器。
 */
public class RetrofitFactory {
    public static final String API_BASE_PROPERTY = "talraria.api.base";

    /**
     * Built once, on the first call; the synchronized getInstance keeps concurrent first calls
     * from building two.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            ObjectMapper mapper = new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(API_BASE_PROPERTY, ApiManager.API_BASE))
                    .client(client)
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    // 回调在主线程执行
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
