package uk.co.taltevex.android.data.repository.cloud.profile;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.profile.Profile;

/**
 * Builds a Retrofit proxy for two calls on the same link resource: a POST that carries its
 * argument in the URL path, and a DELETE that takes no argument. Both responses are decoded into a
 * Profile with a plain Gson. The proxy is created once in the constructor and returned by getApi.
 */
public class ConnectPayPalService {

    private ConnectPayPalServiceApi api;

    public interface ConnectPayPalServiceApi {
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/paypal/link/{query}")
        Single<Profile> linkPayPal(@Path("query") String query);

        /**
         * This DELETE targets the same path without the trailing segment. On a 2xx status the
         * Single emits the decoded Profile; otherwise it errors with HttpException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @DELETE("/api/v1/paypal/link")
        Single<Profile> unLinkPayPal();
    }

    public ConnectPayPalService() {
        this("https://api.exampleapp.example");
    }

    public ConnectPayPalService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ConnectPayPalServiceApi.class);
    }

    public ConnectPayPalServiceApi getApi() {
        return api;
    }

}
