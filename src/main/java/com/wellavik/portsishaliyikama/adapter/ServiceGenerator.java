package com.wellavik.portsishaliyikama.adapter;

import android.os.Handler;
import android.os.Looper;

import com.wellavik.portsishaliyikama.NegroPos;
import com.wellavik.portsishaliyikama.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services for the backend. The base URL is the System property "backend.url"
 * when set, otherwise the app string R.string.base_url; answers are delivered on the main thread.
 */
public class ServiceGenerator {

    private static final String VARSAYILAN_URL = "http://127.0.0.1:8080/";
    private static final OkHttpClient httpClient = new OkHttpClient.Builder().build();
    private static Retrofit retrofit;
    private static String sonUrl;

    public static synchronized <S> S createService(Class<S> serviceClass) {
        String url = baseUrl();
        // The instance is rebuilt only when the base URL has changed since the last call.
        if (retrofit == null || !url.equals(sonUrl)) {
            Handler anaThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(anaThread::post)
                    .build();
            sonUrl = url;
        }
        return retrofit.create(serviceClass);
    }

    private static String baseUrl() {
        String url = System.getProperty("backend.url");
        if (url == null || url.isEmpty()) {
            try {
                url = NegroPos.getInstance().getString(R.string.base_url);
            } catch (Exception e) {
                // No application yet (or no resource): the default address is used.
                url = VARSAYILAN_URL;
            }
        }
        // Paths in RestInterface are relative, so the base URL must end with "/".
        return url.endsWith("/") ? url : url + "/";
    }
}
