/*
 * Builds a Retrofit proxy for paged feed reads and for single-post read, create, edit and delete
 * calls. Requests and responses go through the Gson from buildGson, which adds adapters for
 * polymorphic feed items and post parts. The constructor builds the proxy once and getApi returns
 * it. buildGson is public and static, so other code can decode the same models with identical
 * rules.
 */
package uk.co.taltevex.android.data.repository.cloud.post;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.feed.FeedDeserializer;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.data.repository.model.post.components.ComponentSerializerDeserializer;
import uk.co.taltevex.android.data.repository.model.post.create.CreatePost;
import uk.co.taltevex.android.data.repository.model.post.create.PostResponse;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagDeserializer;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextSerializerDeserializer;

public class PostsService {

    private PostsApi api;

    public interface PostsApi {
        /**
         * pageNumber and pageSize are sent as plain query values, e.g. 3 and 20 give
         * "?pageNumber=3&pageSize=20". Each subscription to the Single sends one request.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/postsAndListings")
        Single<Posts> getPostsAndListings(@Query(value = "pageNumber", encoded = false) int pageNumber, @Query(value = "pageSize", encoded = false) int pageSize);

        /**
         * userId is encoded as a single path segment; a null userId fails with
         * IllegalArgumentException before anything is sent.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/postsAndListings/ownedBy/{userId}")
        Single<Posts> getPostsAndListingsOwnedByUser(@Path("userId") String userId, @Query(value = "pageNumber", encoded = false) int pageNumber, @Query(value = "pageSize", encoded = false) int pageSize);

        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/postsAndListings/likedBy/{userId}")
        Single<Posts> getPostsAndListingsLikedByUser(@Path("userId") String userId, @Query(value = "pageNumber", encoded = false) int pageNumber, @Query(value = "pageSize", encoded = false) int pageSize);

        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/posts/{postId}")
        Single<PostResponse> getPost(@Path("postId") String postId);

        /**
         * CreatePost is serialized with the same buildGson instance, so any adapter registered
         * there for its field types also shapes the request body.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v2/posts")
        Single<PostResponse> createPost(@Body CreatePost post);

        /**
         * The postId in the path and the CreatePost body are independent, so the caller must make
         * sure they refer to the same post.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @PUT("/api/v2/posts/{postId}")
        Single<PostResponse> editPost(@Path("postId") String postId, @Body CreatePost post);

        /**
         * The response body is ignored; a 2xx status completes the Completable, and any other
         * status errors with HttpException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @DELETE("/api/v2/posts/{postId}")
        Completable deletePost(@Path("postId") String postId);

    }

    public PostsService() {
        this("https://api.exampleapp.example");
    }

    public PostsService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(PostsApi.class);
    }

    /**
     * A new Gson is built on every call. The four registrations target distinct types, so their
     * order does not change the result.
     */
    public static Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();

        // add custom deserializers
        gsonBuilder.registerTypeAdapter(SmartText.class, new SmartTextSerializerDeserializer());
        gsonBuilder.registerTypeAdapter(SmartTag.class, new SmartTagDeserializer());
        // registerTypeAdapter matches the exact declared type only, so FeedDeserializer handles
        // fields declared as FeedItemInterface but not fields declared as a concrete
        // implementation.
        gsonBuilder.registerTypeAdapter(FeedItemInterface.class, new FeedDeserializer()); // for posts and listings
        gsonBuilder.registerTypeAdapter(Component.class, new ComponentSerializerDeserializer());

        return gsonBuilder.create();
    }

    public PostsApi getApi() {
        return api;
    }

}
