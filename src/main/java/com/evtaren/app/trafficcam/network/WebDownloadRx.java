/*
 * Downloads the body of a URL as a string through one shared OkHttp client that has 15-second
 * connect and read timeouts and follows redirects. A caller may adjust the request builder before
 * the request is built. download runs on the calling thread and turns every failure, including a
 * non-2xx status, into a RuntimeException. toSingle hands that same call to Single.fromCallable.
 */
package com.evtaren.app.trafficcam.network;

import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.function.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebDownloadRx {

    /**
     * Shared by every download so that all calls use one client and its connection pool.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    public static String download(
            String url,
            Function<Request.Builder, Request.Builder> requestTransformer
    ) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        // With no transformer, the request carries only the URL.
        if(requestTransformer != null) {
            // The transformer's return value replaces the builder, so it must return a builder and
            // not null.
            requestBuilder = requestTransformer.apply(requestBuilder);
        }
        Request request = requestBuilder.build();

        Response response = null;
        try {
            response = httpClient.newCall(request).execute();

            // isSuccessful accepts only 200–299; the IOException thrown here is caught just below
            // and wrapped.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        } catch (Throwable e) {
            // Catching Throwable means callers see network errors, HTTP errors and body-read
            // errors alike as a RuntimeException with the original cause.
            throw new RuntimeException(e);
        } finally {
            // response stays null when execute itself threw, so there is nothing to close.
            if(response != null) {
                // To prevent resource leak.
                response.close();
            }
        }
    }

    public static Single<String> toSingle(
            final String url,
            final Function<Request.Builder, Request.Builder> requestTransformer
    ) {
        return Single.fromCallable(() -> download(url, requestTransformer));
    }
}
