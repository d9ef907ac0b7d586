/*
 * Builds a Retrofit client that asks the server to send a verification email. It uses the shared
 * OkHttp client and a default Gson converter.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Completable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class EmailVerificationRequestService {
    private EmailVerificationRequestApi emailVerificationRequestApi;

    /**
     * Service For Resend Verification Email API.
     */
    public EmailVerificationRequestService() {
        this("https://api.backend.example");
    }


    /**
     *
     * Service For Resend Verification Email API.
     *
     */
    public EmailVerificationRequestService(String baseURL) {

        // Using the shared OkHttp client means this request carries any cookies already saved in
        // OKHTTPClient's jar.
        Retrofit verificationRequestRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        emailVerificationRequestApi = verificationRequestRetrofit.create(EmailVerificationRequestService.EmailVerificationRequestApi.class);

    }

    /**
     * This returns the single generated instance made in the constructor, not a new client per
     * call.
     */
    public EmailVerificationRequestApi getEmailVerificationRequestApi() {
        return emailVerificationRequestApi;
    }
    /**
     * An EmailVerificationRequestApi Interface.
     */
    public interface EmailVerificationRequestApi {
        /**
         * The map is posted as a flat JSON object of string pairs. The Completable completes on a
         * 2xx reply and errors on any other status, with no body read.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/users/emailVerifications")
        Completable postEmailVerificationRequest(@Body HashMap<String, String> email);
    }
}
