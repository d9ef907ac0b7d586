/*
 * Talks to the registration endpoints through a Retrofit proxy built once in the constructor and
 * shared through the getter. The promotion path needs a registration id, so a registration has to
 * exist before promoteToUser can be called.
 */
package uk.co.taltevex.android.data.repository.cloud.admin;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistration;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;

public class RegistrationService {

    private RegistrationApi registrationApi;

    public RegistrationService() {
        this("https://api.sampleapp.example");
    }

    public RegistrationService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        registrationApi = retrofit.create(RegistrationApi.class);

    }


    public RegistrationApi getRegistrationApi(){
        return registrationApi;
    }

    public interface RegistrationApi{

        /**
         * Returns only the parsed body, so any non-2xx status reaches the subscriber as an
         * HttpException error.
         */
        @Headers({"Content-Type: application/json","User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/users/registrations")
        Single<UserRegistration> register(@Body HashMap<String,String> fields);

        /**
         * Wrapped in Response, so a non-2xx status still succeeds, with a null body and the
         * server's reply in errorBody(); callers must test isSuccessful() before reading the
         * token.
         */
        @Headers({"Content-Type: application/json","User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/users/registrations/{query}/promotion")
        Single<Response<VibeToken>> promoteToUser(@Path("query") String registrationId, @Body HashMap<String,String> fields);

    }


}
