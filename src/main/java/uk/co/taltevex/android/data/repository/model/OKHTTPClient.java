package uk.co.taltevex.android.data.repository.model;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.a.a_2;
import okhttp3.l;
import okhttp3.m;
import okhttp3.t;
import okhttp3.x;

/**
 * A Single OKHTTPClient
 */
public class OKHTTPClient {

    /**
     * Built on the first getClient() call and then reused by every service constructed afterwards.
     */
    private static x okHttpClient;
    private static m cookieJar;

    /**
     * returns a single instance of the Http Client
     *
     * @return okHttpClient
     */
    public static x getClient() {

        x.a_2 okHttpClientBuilder;

        // Only the first call builds. Whatever cookieJar holds at that moment goes to the builder,
        // so initCookieJar must run first for the client to get the jar.
        if (okHttpClient == null) {
            okHttpClientBuilder = new x.a_2()
                    .a(2L, TimeUnit.MINUTES)
                    .b(2L, TimeUnit.MINUTES)
                    .a(cookieJar);

            a_2 loggingInterceptor = new a_2();

            loggingInterceptor.a(a_2.a_3.BASIC);

            okHttpClientBuilder.b(loggingInterceptor);

            okHttpClient = okHttpClientBuilder.b();
        }


        return okHttpClient;
    }

    public static m getCookieJar() {

        return cookieJar;
    }

    /**
     * Replaces the stored jar on each call; a client already built keeps the jar it was given.
     */
    public static void initCookieJar(Context context) {

        cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
    }

    /**
     * Returns the value of the first cookie stored for the given url, or null if there is none.
     */
    public static String peekIntoCookieJar(String url) {
        t httpUrl = t.e(url);
        String accessToken = null;

        if (httpUrl != null) {
            // Reads cookieJar directly, so initCookieJar must have run before this.
            List<l> cookies = cookieJar.a(httpUrl);
            if (cookies.size() > 0) {
                // Takes the first cookie, whatever its name.
                accessToken = cookies.get(0).b();
            }
        }

        return accessToken;
    }

    public static String getAccessTokenFromCookieJar(String url) {
        // With no cookie this returns the text "accessToken=null", since string concatenation
        // writes null as "null".
        return "accessToken=" + peekIntoCookieJar(url);
    }


    public static String getJwtFromCookieJar() {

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
}
