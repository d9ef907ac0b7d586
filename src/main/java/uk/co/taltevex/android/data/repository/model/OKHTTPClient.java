/*
 * Keeps one lazily built OkHttpClient that every Retrofit service shares, together with the cookie
 * jar that the client stores and sends cookies through. initCookieJar has to run before the first
 * getClient call, because the builder takes whatever cookieJar holds at that moment and the
 * finished client is then cached. Each request passes through an interceptor that rewrites its URL
 * with toBackend. The cookie lookups apply the same rewrite, so they read cookies for the host the
 * requests were actually sent to.
 */
package uk.co.taltevex.android.data.repository.model;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A Single OKHTTPClient
 */
public class OKHTTPClient {

    /**
     * This is null until the first getClient call and then reused for the life of the process.
     */
    private static OkHttpClient okHttpClient;
    /**
     * This holds the jar created by initCookieJar and is null before that, so the cookie helpers
     * need initCookieJar to have run first.
     */
    private static CookieJar cookieJar;

    /**
     * returns a single instance of the Http Client
     *
     * @return okHttpClient
     */
    public static OkHttpClient getClient() {

        OkHttpClient.Builder okHttpClientBuilder;

        // The client is built only on the first call. Later calls return the cached instance, so
        // later changes to cookieJar do not reach it.
        if (okHttpClient == null) {
            // The connect and read timeouts are both two minutes.
            okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(2L, TimeUnit.MINUTES)
                    .readTimeout(2L, TimeUnit.MINUTES)
                    .cookieJar(cookieJar);

            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

            // BASIC logs the request line and the response status, size and timing, but no headers
            // or bodies.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // As a network interceptor, the logger sees each request as it goes on the wire, after
            // the application interceptor below has rewritten its URL.
            okHttpClientBuilder.addNetworkInterceptor(loggingInterceptor);

            // Application interceptors run before network ones, so every request has its URL
            // passed through toBackend before it is sent or logged.
            okHttpClientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Only the URL is replaced. The rebuilt request keeps the original method,
                    // headers and body.
                    return chain.proceed(request.newBuilder().url(toBackend(request.url().toString())).build());
                }
            });

            okHttpClient = okHttpClientBuilder.build();
        }


        return okHttpClient;
    }

    public static CookieJar getCookieJar() {

        return cookieJar;
    }

    public static void initCookieJar(Context context) {

        // Cookies are held in memory by SetCookieCache and persisted to SharedPreferences through
        // the given context, so they survive restarts.
        cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
    }

    /**
     * Returns the value of the first cookie stored for the given url, or null if there is none.
     */
    public static String peekIntoCookieJar(String url) {
        // This lookup uses the same toBackend rewrite that requests get. If HttpUrl.parse cannot
        // parse the result, it returns null and the method returns null.
        HttpUrl httpUrl = HttpUrl.parse(toBackend(url));
        String accessToken = null;

        if (httpUrl != null) {
            List<Cookie> cookies = cookieJar.loadForRequest(httpUrl);
            // Only the first matching cookie's value is returned, so when several cookies match,
            // their order in the jar decides which one is used.
            if (cookies.size() > 0) {
                accessToken = cookies.get(0).value();
            }
        }

        return accessToken;
    }

    public static String getAccessTokenFromCookieJar(String url) {
        // The found value gets the accessToken= prefix. When no cookie is found, string
        // concatenation yields the text accessToken=null.
        return "accessToken=" + peekIntoCookieJar(url);
    }


    public static String getJwtFromCookieJar() {

        // The chat socket address is turned into its https form, so the lookup matches cookies
        // that were stored for https requests to that host.
        return peekIntoCookieJar(getUrlFromWsUrl());
    }

    public static String getUrlFromWsUrl() {

        return "wss://api.backend.example/chat".replace("wss://", "https://");
    }

    public static void clearPathApiV1Cookie() {

        if (cookieJar != null) {
            PersistentCookieJar persistentCookieJar = (PersistentCookieJar) cookieJar;
        }
    }

    /**
     * With the system property vibe.backend set (e.g. http://127.0.0.1:8080, the backend stand-in),
     * every host of the given http(s) or ws(s) url is replaced by it; unset, the url stays as it is.
     */
    public static String toBackend(String url) {
        // Every rewrite depends on this system property alone. Without it, requests keep their
        // URLs.
        String backend = System.getProperty("vibe.backend");
        // The URL is returned unchanged when there is no property, when the URL is null, or when
        // it has no scheme separator to split on.
        if (backend == null || url == null || !url.contains("://")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return (url.startsWith("ws") ? backend.replaceFirst("^http", "ws") : backend) + (path < 0 ? "" : url.substring(path));
    }
}
