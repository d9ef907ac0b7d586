/*
 * Builds a Retrofit client for search suggestions and exposes its generated interface. Like the
 * search service, it decodes replies with the Gson built by Helpers.buildFeedGson and sends every
 * request through the OkHttp client shared from OKHTTPClient. Its interface offers two routes: a
 * raw lookup against a caller-given URL, and a smart-suggestion POST whose result arrives as
 * SmartSuggestions.
 */
package uk.co.taltevex.android.data.repository.cloud.search;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.search.SmartSuggestions;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.utils.Helpers;

public class SuggestionsRequestService {

    private SuggestionsRequestApi suggestionsRequestApi;

    /**
     * Service For Suggestions Api.
     */
    public SuggestionsRequestService() {
        this("https://api.backend.example");
    }


    public SuggestionsRequestService(String baseURL) {

        Retrofit suggestionRequestRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        suggestionsRequestApi = suggestionRequestRetrofit.create(SuggestionsRequestService.SuggestionsRequestApi.class);

    }


    /**
     * This returns the single instance created in the constructor, so all callers share one
     * generated implementation.
     */
    public SuggestionsRequestApi getSuggestionsRequestApi() {
        return suggestionsRequestApi;
    }

    /**
     * A SuggestionsRequestApi Interface.
     */
    public interface SuggestionsRequestApi {

        /**
         * The raw body is wrapped in Response, so a non-2xx status arrives as a value to inspect
         * rather than as an error.
         */
        @GET
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Observable<Response<ResponseBody>> getSuggestionsRequest(@Url String url, @Query("q") String query);


        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v2/smartSuggestions")
        Single<SmartSuggestions> getSmartSuggestionsRequest(@Query("q") String p_query,
                                                       @Body SmartSuggestionQuery body);
    }

}
