/*
 * Builds a Retrofit client for the user's alert criteria and exposes its generated interface.
 * Alerts are listed with a page size and created by posting string pairs, which yields an
 * AlertCreatedResponse. They are deleted by placing the alert id in the path. All calls share the
 * OkHttp client from OKHTTPClient.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.taltevex.android.data.repository.model.myVibe.AlertCreatedResponse;
import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;

/**
 * MyVibeAlertsService: alerts service
 */

public class MyVibeAlertsService {
    private MyVibeAlertsApi myVibeAlertsApi;

    public MyVibeAlertsService() {
        this("https://api.backend.example");
    }

    /**
     * Service For Alerts API.
     */
    public MyVibeAlertsService(String baseURL) {

        Retrofit alertsRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        myVibeAlertsApi = alertsRetrofit.create(MyVibeAlertsService.MyVibeAlertsApi.class);

    }

    /**
     * This returns the instance generated in the constructor, so each caller uses the same
     * implementation.
     */
    public MyVibeAlertsService.MyVibeAlertsApi myVibeAlertsApi() {
        return myVibeAlertsApi;
    }

    /**
     * A MyVibeAlertsApi Interface.
     */
    public interface MyVibeAlertsApi {
        /**
         * pageSize is appended to the path as a query parameter. The Maybe carries the decoded
         * AlertCriteriaCollection.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/alertCriteria/mine?")
        Maybe<AlertCriteriaCollection> getAlerts(@Query("pageSize") int pageSize);


        /**
         * The map is posted as a flat JSON object of string pairs. The Single emits the server's
         * AlertCreatedResponse or an error.
         */
        @POST("/api/v1/alertCriteria")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Single<AlertCreatedResponse> createAlert(@Body HashMap<String, String> alert);

        @HTTP(method = "DELETE", path = "/api/v1/alertCriteria/{query}", hasBody = true)
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Completable deleteAlert(@Path("query") String alertID);
    }

}
