/*
 * Builds a Retrofit client for fetching the signed-in user's own profile. It uses the OkHttp
 * client shared through OKHTTPClient, so the session cookies in its jar accompany the request.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import uk.co.taltevex.android.data.repository.model.user.MyProfile;

/**
 * This Service handles the REST endpoint that fetches my user profile.
 */
public class MyGetUserProfileService {

    private MyGetUserProfileApi getUserProfileApi;

    public MyGetUserProfileService() {
        this("https://api.backend.example");
    }

    /**
     * A default Gson converter decodes the reply straight into MyProfile.
     */
    public MyGetUserProfileService(String baseURL) {
        Retrofit getUserProfileRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        getUserProfileApi = getUserProfileRetrofit.create(MyGetUserProfileService.MyGetUserProfileApi.class);

    }

    /**
     * The accessor shares its name with the field and returns the one instance built in the
     * constructor.
     */
    public MyGetUserProfileApi getUserProfileApi() {
        return getUserProfileApi;
    }

    /**
     * A MyGetUserProfileApi Interface.
     */
    public interface MyGetUserProfileApi {
        /**
         * The request takes no arguments and identifies the user through the shared client's
         * cookies. The Single emits the profile on a 2xx reply and errors on any other status.
         */
        @GET("/api/v1/users/me")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Single<MyProfile> getMyUserProfile();
    }
}
