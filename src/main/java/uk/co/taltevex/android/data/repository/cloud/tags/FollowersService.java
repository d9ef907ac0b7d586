/*
 * Builds a Retrofit client for following and unfollowing references and exposes its generated
 * interface. Follow sends a JSON ReferenceBody. Reading and removing follows instead put a
 * ReferenceType into the path and a list of hash tags into the query. All three calls share the
 * same OkHttp client, so they carry the cookies held in OKHTTPClient's jar.
 */
package uk.co.taltevex.android.data.repository.cloud.tags;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;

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
import uk.co.taltevex.android.data.repository.model.follow.FollowersResponse;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.ReferenceBody;

public class FollowersService {

    private FollowersApi followersApi;

    public FollowersService() {
        this("https://api.backend.example");
    }


    public FollowersService(String baseURL) {

        Retrofit followersRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        followersApi = followersRetrofit.create(FollowersService.FollowersApi.class);

    }


    public FollowersApi getFollowersApi() {
        return followersApi;
    }

    public interface FollowersApi {


        /**
         * The ReferenceBody is serialized as the JSON body. The Completable completes on a 2xx
         * reply and errors on any other status.
         */
        @POST("/api/v2/follows")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Completable follow(@Body ReferenceBody body);


        /**
         * The referenceType fills the path segment as its string form. Each list entry becomes its
         * own repeated hashTag parameter, so ["a", "b"] gives ?hashTag=a&hashTag=b. The Maybe
         * carries the decoded FollowersResponse.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/follows/{referenceType}")
        Maybe<FollowersResponse> getFollowers(@Path("referenceType") ReferenceType referenceType,
                                                            @Query("hashTag") ArrayList<String> hashIds);


        /**
         * This uses the same path and query shape as getFollowers but with DELETE, so the same
         * type and tag list pick out what to unfollow.
         */
        @DELETE("/api/v2/follows/{referenceType}")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Completable unFollow(@Path("referenceType") ReferenceType referenceType,
                                            @Query("hashTag")ArrayList<String> hashIds);
    }
}
