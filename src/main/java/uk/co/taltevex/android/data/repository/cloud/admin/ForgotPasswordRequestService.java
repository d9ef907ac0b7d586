/*
 * Sends a password-reset request: the constructor builds a Retrofit proxy against the given host,
 * and the getter returns it for callers to invoke.
 */
package uk.co.taltevex.android.data.repository.cloud.admin;

import io.reactivex.Completable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class ForgotPasswordRequestService {

    private ForgotPasswordApi forgotPasswordApi;

    public ForgotPasswordRequestService() {
        this("https://api.sampleapp.example");
    }

    public ForgotPasswordRequestService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .build();

        forgotPasswordApi = retrofit.create(ForgotPasswordApi.class);
    }

    public ForgotPasswordApi getForgotPasswordApi() {

        return forgotPasswordApi;
    }

    public interface ForgotPasswordApi {
        /**
         * Gson writes the map as a flat JSON object of string pairs. The Completable ignores any
         * reply body: it completes on a 2xx status and errors with an HttpException otherwise. The
         * leading slash places the path at the host root.
         */
        @Headers({"Content-Type: application/json","User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/users/passwordResets")
        Completable getForgotPasswordRequest(@Body HashMap<String,String> fields);
    }
}
