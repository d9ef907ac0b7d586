/*
 * Builds a Retrofit client for the listing endpoints and exposes the generated interface through
 * getApi. Callers fetch a listing, report it, and page, post, report or delete its comments. Every
 * method returns an RxJava type, so no request is sent until the caller subscribes.
 */
package uk.co.taltevex.android.data.repository.cloud.listing;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.comments.Comments;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.utils.Helpers;

public class ListingRequestService {

    private ListingRequestApi api;

    /**
     * The no-argument form uses the default host. The other constructor accepts any base URL, and
     * every relative path below is resolved against it.
     */
    public ListingRequestService() {
        this("https://api.larkfield.example");
    }

    public ListingRequestService(String baseUrl) {
        // Requests use the shared OkHttp client from OKHTTPClient.getClient(). Bodies are decoded
        // with the Gson from Helpers.buildFeedGson(). The RxJava2 call adapter is what lets the
        // interface methods return Maybe, Single and Completable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The proxy is created once per service instance, and getApi returns that same instance on
        // every call.
        api = retrofit.create(ListingRequestApi.class);

    }

    public ListingRequestService.ListingRequestApi getApi() {
        return api;
    }

    public interface ListingRequestApi {

        /**
         * Emits only the decoded listing. With Retrofit's RxJava adapter, a non-2xx reply arrives
         * as an error rather than as a value. The boolean is sent as the query parameter
         * withExchange, for example ?withExchange=true.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @GET("/api/v1/listings/{listingId}")
        Maybe<ListingResponse> getListingRequestBody(@Path("listingId") String id, @Query("withExchange") boolean withExchanges);

        /**
         * Hits the same endpoint as getListingRequestBody but wraps the result in Response. The
         * caller can then read the status code and headers, and an HTTP error status arrives as a
         * value instead of an error.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @GET("/api/v1/listings/{listingId}")
        Maybe<Response<ListingResponse>> getListingRequest(@Path("listingId") String id, @Query("withExchange") boolean withExchanges);

        /**
         * The path variable is named query but carries the listing id. The map is serialised to
         * JSON as the report body, and any response body is ignored because the result is a
         * Completable.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @POST("/api/v1/listings/{query}/reports")
        Completable reportListing(@Path("query") String listingId, @Body HashMap<String, Object> params);

        /**
         * Paging and sort are sent as query parameters; for example 2, 20 and "new" give
         * ?pageNumber=2&pageSize=20&sort=new. Retrofit leaves out the sort parameter when sortBy
         * is null.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @GET("/api/v1/listings/{listingId}/comments")
        Maybe<Comments> getListingComments(@Path("listingId") String listingId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sortBy);

        /**
         * The result is wrapped in Response so the caller can check the status as well as read the
         * created comment.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @POST("/api/v1/listings/{listingId}/comments")
        Single<Response<Comment>> postListingComment(@Path("listingId") String listingId, @Body HashMap<String, Object> params);

        /**
         * The map is typed String to String, so only string values can be sent in this report
         * body.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @POST("/api/v1/listings/{listingId}/comments/{commentId}/reports")
        Completable reportListingComment(@Path("listingId") String listingId, @Path("commentId") String commentId, @Body HashMap<String, String> params);

        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @DELETE("/api/v1/listings/{listingId}/comments/{commentId}")
        Completable deleteListingComment(@Path("listingId") String listingId, @Path("commentId") String commentId);
    }

}
