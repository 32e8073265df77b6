/*
 * Builds Retrofit services with Gson parsing and RxJava call adapters, each on a new OkHttp
 * client. When the system property mall.api.url is set, it replaces the built-in base address,
 * both here and for full addresses passed through url. The property is read on every call, so a
 * change applies only to what is created afterwards.
 */
package com.example.loveamall.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建接口实例，会话以 JSESSIONID cookie 发出
 */
public class ServiceFactory {

    private static final String BASE_URL = "https://mall.example/";

    /** 设置了 mall.api.url 时，给定地址改向该服务器请求 */
    public static String url(String address) {
        String base = System.getProperty("mall.api.url");
        return base == null ? address : base + address.substring(address.indexOf('/', 8) + 1);
    }

    public static <T> T create(Class<T> service) {
        return create(service, "");
    }

    public static <T> T create(Class<T> service, final String session) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // An empty or null session adds no interceptor, so requests carry no cookie. Otherwise
        // every request sends the session as its Cookie header, replacing any Cookie header set
        // earlier.
        if (!TextUtils.isEmpty(session)) {
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(chain.request().newBuilder().header("Cookie", "JSESSIONID=" + session).build());
                }
            });
        }
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("mall.api.url", BASE_URL))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    public static <T> T createService(Class<T> service) {
        return create(service);
    }

    public static <T> T createService(Class<T> service, String session) {
        return create(service, session);
    }
}
