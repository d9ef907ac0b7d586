/*
 * Builds a Retrofit proxy for one PUT that sends a UserProfile as JSON to a user path picked by
 * the caller, using a plain Gson. The constructor builds it once and getApi returns it.
 */
package uk.co.taltevex.android.data.repository.cloud.profile;

import io.reactivex.Completable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;

public class EditMyProfileService {

    private EditMyProfileApi api;

    public interface EditMyProfileApi {
        /**
         * The default Gson writes only non-null fields of UserProfile. query is encoded as one
         * path segment, and a null body or query fails with IllegalArgumentException. The
         * Completable ignores the response body.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @PUT("/api/v1/users/{query}")
        Completable edit(@Body UserProfile userProfile, @Path("query") String query);
    }

    public EditMyProfileService() {
        this("https://api.exampleapp.example");
    }

    public EditMyProfileService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(EditMyProfileApi.class);
    }

    public EditMyProfileApi getApi() {
        return api;
    }

}
