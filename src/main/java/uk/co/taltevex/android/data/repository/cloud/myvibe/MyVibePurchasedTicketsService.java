/*
 * Sets up a Retrofit proxy whose only call fetches a Listings from a fixed path, using the
 * Helpers.buildFeedGson instance for decoding. The constructor builds it once and getApi returns
 * it. Each subscriber to the Observable triggers its own network request.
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

public class MyVibePurchasedTicketsService {

    private MyVibePurchasedTicketsApi api;

    public interface MyVibePurchasedTicketsApi {
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/listings/mine/bought")
        Observable<Listings> getPurchasedTickets();
    }

    public MyVibePurchasedTicketsService() {
        this("https://api.exampleapp.example");
    }

    public MyVibePurchasedTicketsService(String baseUrl) {
        // If baseUrl contains a path, it must end in a slash or build throws
        // IllegalArgumentException, and the leading slash on the endpoint then discards that path
        // anyway.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MyVibePurchasedTicketsApi.class);
    }

    public MyVibePurchasedTicketsApi getApi() {
        return api;
    }

}
