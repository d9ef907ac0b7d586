/*
 * Builds one Retrofit proxy for a single GET endpoint that returns a Listings value, decoded with
 * the Gson returned by Helpers.buildFeedGson. The constructor does all setup once, and getApi then
 * hands out that same proxy. No request is sent until a caller subscribes to the Observable.
 */
package uk.co.taltevex.android.data.repository.cloud.myvibe;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.utils.Helpers;

public class MyVibeHaveOfferedService {

    private MyVibeHaveOfferedServiceApi api;

    public interface MyVibeHaveOfferedServiceApi {
        /**
         * Each subscription sends a fresh request. A 2xx response emits one Listings and
         * completes; any other status ends in an HttpException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/listings/haveMyExchange")
        Observable<Listings> getListingsWhereIHaveOffered();
    }

    public MyVibeHaveOfferedService() {
        this("https://api.exampleapp.example");
    }

    public MyVibeHaveOfferedService(String baseUrl) {
        // The endpoint path starts with a slash, so Retrofit resolves it against the host root and
        // drops any path segments in baseUrl.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MyVibeHaveOfferedServiceApi.class);
    }

    public MyVibeHaveOfferedServiceApi getApi() {
        return api;
    }

}
