/*
 * Builds a Retrofit client for search and exposes its generated interface. Its converter uses the
 * Gson built by Helpers.buildFeedGson rather than a default one, so the Posts result of smart
 * search is decoded with that configuration. It reuses the OkHttp client shared through
 * OKHTTPClient, so that client's cookie jar, timeouts and URL rewriting also apply to these calls.
 */
package uk.co.taltevex.android.data.repository.cloud.search;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;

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
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.utils.Helpers;

public class SearchRequestService {
    private SearchRequestApi searchRequestApi;

    /**
     * Service For Search Results API.
     */
    public SearchRequestService() {
        this("https://api.backend.example");
    }


    /**
     * Service For Search Results API.
     */
    public SearchRequestService(String baseURL) {

        // Every call made through the interface created below resolves its relative paths against
        // this base URL.
        Retrofit searchRequestRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        searchRequestApi = searchRequestRetrofit.create(SearchRequestService.SearchRequestApi.class);

    }

    /**
     * returns search api
     *
     * @return searchRequestApi
     */
    public SearchRequestService.SearchRequestApi getSearchRequestApi() {
        return searchRequestApi;
    }

    /**
     * A searchRequestApi Interface.
     */
    public interface SearchRequestApi {

        @Deprecated
        @GET
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Observable<Response<ResponseBody>> getSearchRequest(@Url String url, @Query("q") String query);

        /**
         * The map is serialized as a JSON object body, while paging goes into the query string.
         * For example, pageNumber 2 and pageSize 20 become ?pageNumber=2&pageSize=20. The Single
         * emits one decoded Posts or an error.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v2/smartSearch")
        Single<Posts> performSmartSearch(@Body HashMap<String, Object> queryInfo,
                                    @Query("pageNumber") int pageNumber,
                                    @Query("pageSize") int pageSize);
    }
}
