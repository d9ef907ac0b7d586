/*
 * Builds a Retrofit client for token requests and exposes its generated interface. One method
 * posts a source token map and gets back the full Response around a VibeToken. The other fetches a
 * FirebaseTokenResponse with a plain GET and no arguments. Both go through the OkHttp client
 * shared from OKHTTPClient, so any Set-Cookie headers on the replies are saved to its jar and sent
 * with later calls from every service.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.taltevex.android.data.repository.model.token.FirebaseTokenResponse;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;

public class TokenRequestService {
    private TokenApi tokenApi;

    public TokenRequestService() {
        this("https://api.backend.example");
    }

    /**
     * Token Request Service
     */
    public TokenRequestService(String baseURL) {

        // A default Gson converter decodes both VibeToken and FirebaseTokenResponse.
        Retrofit tokenRequestRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        tokenApi = tokenRequestRetrofit.create(TokenRequestService.TokenApi.class);

    }

    /**
     * Returns a single instance of the token request API
     *
     * @return tokenApi
     */
    public TokenApi getTokenRequestAPI() {
        return tokenApi;
    }

    /**
     * A Single TokenApi Interface.
     */
    public interface TokenApi {
        /**
         * Wrapping VibeToken in Response means a non-2xx reply arrives as a value rather than an
         * error. Callers can read the status and headers, while body() is null on failure.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/tokenrequests")
        Single<Response<VibeToken>> getTokenRequest(@Body HashMap<String, String> sourceToken);

        /**
         * This will make a Firebase token request
         *
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v2/auth/firebaseToken")
        Single<FirebaseTokenResponse> getFirebaseTokenRequest();
    }
}
