/*
 * Builds a Retrofit proxy for one PUT that sends a string map as the JSON body to a path picked by
 * the caller. Unlike its sibling services, it uses a plain Gson rather than the one from
 * Helpers.buildFeedGson. The proxy is built once in the constructor and returned by getApi.
 */
package uk.co.taltevex.android.data.repository.cloud.notifications;

import io.reactivex.Completable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class UpdateNotificationService {

    private UpdateNotificationApi api;

    public interface UpdateNotificationApi {
        /**
         * The query value is percent-encoded as one path segment, so "a/b" is sent as "a%2Fb". A
         * null query or body fails with IllegalArgumentException, and the default Gson drops map
         * entries whose value is null.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @PUT("/api/v1/notifications/{query}")
        Completable updateNotification(@Body HashMap<String, String> body, @Path("query") String query);
    }

    public UpdateNotificationService() {
        this("https://api.exampleapp.example");
    }

    public UpdateNotificationService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UpdateNotificationApi.class);
    }

    public UpdateNotificationApi getApi() {
        return api;
    }

}
