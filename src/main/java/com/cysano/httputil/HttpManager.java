/*
 * Sends JSON POST requests through Retrofit and hands back RxJava2 Observables. One static
 * instance holds one OkHttp client with 15-second connect and read timeouts, and every service
 * that createService builds shares that client. post builds a Service for BaseUtil.baseUrl and
 * sends the map as a JSON body to the given path. It then parses the raw reply with Gson into the
 * requested class, running the work on io threads and delivering results on the main thread
 * through RxHelper.
 */
package com.cysano.httputil;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit services on one OkHttp client, with Gson bodies and RxJava2 Observables.
 */
public class HttpManager {
    private static final HttpManager instance = new HttpManager();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpManager getInstance() {
        return instance;
    }

    /**
     * Builds a new Retrofit on every call. The base URL passes through BaseUtil.serverUrl first,
     * and Gson converts typed replies.
     */
    public <T> T createService(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(BaseUtil.serverUrl(baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Posts params as JSON to path under BaseUtil.baseUrl; the reply as type, on the main thread.
     */
    public <T> Observable<T> post(String path, Map<String, String> params, final Class<T> type) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BaseUtil.toJson(params));
        return createService(Service.class, BaseUtil.baseUrl).post(path, body)
                .map(new Function<ResponseBody, T>() {
                    @Override
                    public T apply(ResponseBody reply) throws Exception {
                        // Reads the whole body as one string and parses it. A read or parse
                        // exception thrown here ends the Observable through onError rather than
                        // emitting a value.
                        return new Gson().fromJson(reply.string(), type);
                    }
                })
                .compose(RxHelper.<T>applySchedulers());
    }

    interface Service {
        @POST
        Observable<ResponseBody> post(@Url String path, @Body RequestBody body);
    }

    public OkHttpClient getClient() {
        return client;
    }
}
