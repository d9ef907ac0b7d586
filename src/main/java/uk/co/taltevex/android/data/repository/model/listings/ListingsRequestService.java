/*
 * Builds a Retrofit client for listing requests and exposes the generated API. The client uses the
 * shared OkHttp client, the feed Gson configuration and RxJava 2 Observables. The no-argument
 * constructor supplies a fixed base URL, while the other takes any base URL.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.utils.Helpers;

public class ListingsRequestService {

    private ListingsRequestApi listingsRequestApi;

    public ListingsRequestService() {
        this("https://api.ticketapp.example");
    }

    public ListingsRequestService(String url) {

        // Use RX java and feed Gson
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // retrofit.create generates the implementation once, so getListingsRequestApi returns the
        // same instance on every call.
        listingsRequestApi = retrofit.create(ListingsRequestApi.class);
    }

    public ListingsRequestApi getListingsRequestApi() {
        return listingsRequestApi;
    }

    public interface ListingsRequestApi {
        @Headers({
                "Content-Type: application/json",
                "User-Agent: TicketApp-ANDROID-V2.2.5"
        })
        @GET()
        Observable<Listings> getListingsRequest(@Url String url, @Query("pageSize") int pageSize, @Query("q")String search, @Query("userId") String userId);
    }
}
