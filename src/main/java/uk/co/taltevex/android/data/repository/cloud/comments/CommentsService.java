/*
 * Reads, creates and deletes comments through a Retrofit proxy built once in the constructor and
 * returned by the getter. Unlike the other services it uses the Gson instance from
 * Helpers.buildSmartTextGson(). That instance both serialises CreateComment bodies and parses the
 * Comments and CommentResponse replies.
 */
package uk.co.taltevex.android.data.repository.cloud.comments;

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
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.comments.Comments;
import uk.co.taltevex.android.data.repository.model.comments.v2.CommentResponse;
import uk.co.taltevex.android.data.repository.model.comments.v2.CreateComment;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.utils.Helpers;

public class CommentsService {

    private CommentsApi commentsApi;

    public CommentsService() {
        this("https://api.sampleapp.example");
    }

    public CommentsService(String baseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildSmartTextGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        commentsApi = retrofit.create(CommentsApi.class);

    }

    public CommentsApi getCommentsApi() {
        return commentsApi;
    }

    public interface CommentsApi {

        /**
         * The ReferenceType path segment is its toString() value, URL-encoded. pageNumber and
         * pageSize are primitives, so they are always sent, while a null sort is left out of the
         * query.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @GET("/api/v2/comments/{referenceType}/{referenceId}")
        Single<Comments> getComments(@Path("referenceType") ReferenceType referenceType, @Path("referenceId") String referenceId, @Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize, @Query("sort") String sort);

        /**
         * The CreateComment object is serialised with the custom Gson above, and a non-2xx status
         * errors the Single.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v2/comments")
        Single<CommentResponse> createCommment(@Body CreateComment createComment);

        /**
         * Completes on a 2xx status and discards the body; any other status errors it with an
         * HttpException.
         */
        @DELETE("/api/v2/comments/{query}")
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        Completable deleteComment(@Path("query") String commentId);

    }

}
