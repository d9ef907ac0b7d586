/*
 * Builds a Retrofit proxy for one GET that fetches a user by a caller-supplied path segment and
 * decodes the reply into MyProfile with a plain Gson. The proxy is built once in the constructor
 * and returned by getApi.
 */
package uk.co.taltevex.android.data.repository.cloud.profile;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.user.MyProfile;

public class GetUserProfileService {

    private GetUserProfileApi api;

    public interface GetUserProfileApi {
        /**
         * A query of "me" resolves to /api/v1/users/me, the same request GetMyProfileService
         * sends. The value is percent-encoded as one segment, and a null value fails with
         * IllegalArgumentException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/users/{query}")
        Single<MyProfile> getUserProfile(@Path("query") String query);
    }

    public GetUserProfileService() {
        this("https://api.exampleapp.example");
    }

    public GetUserProfileService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GetUserProfileApi.class);
    }

    public GetUserProfileApi getApi() {
        return api;
    }

}
