/*
 * Builds a Retrofit client for the user's listings for sale and exposes its generated interface.
 * Its converter uses the Gson from Helpers.buildFeedGson, so Listings and ListingResponse are
 * decoded with that configuration. Listings are read from a caller-given URL. They are deleted
 * with a DELETE that carries a JSON body, and edited with a PUT whose map may hold values of any
 * type.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.listings.Listings;
import uk.co.taltevex.android.utils.Helpers;

/**
 * MyVibeForSaleService: listings for sale service
 */

public class MyVibeForSaleService {
    private ForSaleApi forSaleApi;

    public MyVibeForSaleService() {
        this("https://api.backend.example");
    }


    public MyVibeForSaleService(String baseURL) {

        // Here the feed Gson replaces the default converter, so the same decoding rules as in the
        // search services apply to listings.
        Retrofit forSaleRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        forSaleApi = forSaleRetrofit.create(MyVibeForSaleService.ForSaleApi.class);

    }

    public MyVibeForSaleService.ForSaleApi myVibeForSaleApi() {
        return forSaleApi;
    }

    /**
     * A ForSaleApi Interface.
     */
    public interface ForSaleApi {

        @GET
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Maybe<Listings> getForSale(@Url String url, @Query("pageSize") int pageSize);

        @HTTP(method = "DELETE", path = "/api/v1/listings/{query}", hasBody = true)
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Completable deleteListing(@Body HashMap<String, String> postType, @Path("query") String postId);

        /**
         * Map values are typed Object, so Gson writes each one by its runtime type, for example
         * numbers unquoted and strings quoted. The Single emits the updated ListingResponse.
         */
        @PUT("/api/v1/listings/{query}")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Single<ListingResponse> editListing(@Body HashMap<String, Object> postType,
                                       @Path("query") String postId);
    }

}
