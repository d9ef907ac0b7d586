/*
 * Handles likes through one Retrofit proxy that the constructor builds and the getter returns. Two
 * families of endpoints sit side by side: v2 calls address an item by a ReferenceType and an id,
 * while v1 calls address a listing by its id alone. Liking under v2 sends the reference as a JSON
 * body, but unliking puts the same pair in the path.
 */
package uk.co.taltevex.android.data.repository.cloud.likes;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.likes.LikesResponse;
import uk.co.taltevex.android.data.repository.model.likes.UsersResponse;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.ReferenceBody;

public class LikesService {

    private LikesApi likesApi;

    public LikesService() {
        this("https://api.sampleapp.example");
    }

    public LikesService(String baseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        likesApi = retrofit.create(LikesApi.class);

    }

    public LikesApi getLikesApi() {
        return likesApi;
    }

    public interface LikesApi {

        /**
         * ReferenceType becomes a path segment through its toString(), and a non-2xx status errors
         * the Maybe with an HttpException.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @GET("/api/v2/likes/{referenceType}/{referenceId}")
        Maybe<LikesResponse> getLikesByForReference(@Path("referenceType") ReferenceType referenceType, @Path("referenceId") String referenceId);

        /**
         * The ReferenceBody is serialised to JSON, and the Completable ignores any reply body.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v2/likes")
        Completable like(@Body ReferenceBody referenceBody);

        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @DELETE("/api/v2/likes/{referenceType}/{referenceId}")
        Completable unlike(@Path("referenceType") ReferenceType referenceType, @Path("referenceId") String referenceId);

        /**
         * Lives under the v1 users path rather than the likes path, and parses the reply as
         * UsersResponse rather than LikesResponse.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @GET("/api/v1/users/likedListing/{listingId}")
        Maybe<UsersResponse> getLikedByForListing(@Path("listingId") String listingId);

        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/likes/listing/{listingId}")
        Completable likeListing(@Path("listingId") String listingId);

        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @DELETE("/api/v1/likes/listing/{listingId}")
        Completable unlikeListing(@Path("listingId") String listingId);
    }
}
