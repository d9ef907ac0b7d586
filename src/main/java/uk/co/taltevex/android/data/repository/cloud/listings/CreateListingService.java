/*
 * Wraps a Retrofit client with a single call that posts a new listing and decodes the created
 * listing from the reply. The endpoint URL is passed in on each call rather than fixed in the
 * interface.
 */
package uk.co.taltevex.android.data.repository.cloud.listings;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.listing.CreatedListingResponse;
import uk.co.taltevex.android.utils.Helpers;

public class CreateListingService {

    private CreateListingApi api;

    public CreateListingService() {
        this("https://api.larkfield.example");
    }

    /**
     * This constructor uses the same OkHttp client and feed Gson as the listing service, so the
     * two decode JSON the same way.
     */
    public CreateListingService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(CreateListingApi.class);

    }

    public CreateListingService.CreateListingApi getApi() {
        return api;
    }

    public interface CreateListingApi {
        @POST
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        Single<CreatedListingResponse> createListing(@Url String url, @Body HashMap<String, Object> params);

    }

}
