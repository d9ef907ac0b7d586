/*
 * Builds a Retrofit client for sending user feedback, using the shared OkHttp client and a default
 * Gson converter.
 */
package uk.co.taltevex.android.data.repository.cloud.settings;

import io.reactivex.Completable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class FeedbackService {
    private FeedbackApi feedbackApi;


    public FeedbackService() {
        this("https://api.backend.example");
    }

    /**
     * The client and converters set here match those of the other services, so cookies stored by
     * earlier calls are sent with feedback too.
     */
    public FeedbackService(String baseURL) {
        Retrofit feedbackRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        feedbackApi = feedbackRetrofit.create(FeedbackService.FeedbackApi.class);

    }

    public FeedbackService.FeedbackApi getFeedbackApi() {
        return feedbackApi;
    }


    public interface FeedbackApi {
        /**
         * This is a POST: the map is sent as a flat JSON object of string pairs. The Completable
         * carries only success or failure, with no body read.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/feedback/mine")
        Completable getFeedbackRequest(@Body HashMap<String, String> feedback);

    }

}
