/*
 * Builds a Retrofit proxy for one GET on a fixed user path and decodes the reply into MyProfile
 * with a plain Gson. The constructor creates the proxy once and getApi returns it.
 */
package uk.co.taltevex.android.data.repository.cloud.profile;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.user.MyProfile;

public class GetMyProfileService {

    private GetMyProfileApi api;

    public interface GetMyProfileApi {
        /**
         * The call takes no argument, so every subscription repeats the same request. A 2xx status
         * emits one MyProfile; any other status errors with HttpException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/users/me")
        Single<MyProfile> getMyProfile();
    }

    public GetMyProfileService() {
        this("https://api.exampleapp.example");
    }

    public GetMyProfileService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(GetMyProfileApi.class);
    }

    public GetMyProfileApi getApi() {
        return api;
    }

}
