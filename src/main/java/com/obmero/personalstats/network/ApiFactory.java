/*
 * Builds the ApiService client against the address in baseUrl, which starts from the
 * personalstats.server system property and can be reassigned at run time. get() and post() both go
 * through service(), which caches one Retrofit instance and rebuilds it when baseUrl has changed.
 */
package com.obmero.personalstats.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    /**
     * The one server setting; it defaults to this machine.
     */
    public static String baseUrl = System.getProperty("personalstats.server", "http://localhost:8093/");

    private static Retrofit retrofit;

    private static synchronized ApiService service() {
        // The check compares strings, so a reassigned baseUrl takes effect on the next call.
        // synchronized keeps two threads from building or swapping the shared instance at the same
        // time.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(ApiService.class);
    }

    public static ApiService get() {
        return service();
    }

    public static ApiService post() {
        return service();
    }
}
