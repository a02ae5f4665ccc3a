/*
 * Builds Retrofit services against the address in R.string.server_url, all starting from one
 * OkHttpClient. The user service uses that client directly, and each me service gets a copy that
 * adds the token header. Nothing is cached; each get call builds a fresh Retrofit, which needs
 * App.getInstance to exist.
 */
package com.tortelix.statistic.rest;

import com.tortelix.statistic.R;
import com.tortelix.statistic.base.App;
import com.tortelix.statistic.rest.service.MeApiService;
import com.tortelix.statistic.rest.service.UserApiService;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services. The server's address is the setting R.string.server_url. Plain
 * String answers are read as text, everything else as JSON.
 */
public class RestClient {
    /**
     * newBuilder copies share this client's connection pool and dispatcher, so a per-token client
     * adds little cost.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private RestClient() {
    }

    public static UserApiService getUserApiService() {
        return retrofit(CLIENT).create(UserApiService.class);
    }

    /**
     * Every call of the returned service carries the token in the Authorization header.
     */
    public static MeApiService getMeApiService(final String token) {
        OkHttpClient client = CLIENT.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // A null token sends the request without the header instead of failing.
                if (token != null) {
                    request = request.newBuilder().header("Authorization", token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        return retrofit(client).create(MeApiService.class);
    }

    private static Retrofit retrofit(OkHttpClient client) {
        // Scalars is added before Gson because Retrofit asks converters in order; otherwise Gson
        // would try to read a plain String answer as JSON.
        return new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.server_url))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
