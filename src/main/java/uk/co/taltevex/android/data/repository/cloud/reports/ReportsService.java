/*
 * Builds a Retrofit client for the reports endpoint and hands out the interface that Retrofit
 * generates for it. The constructor plugs in the OkHttp client shared through OKHTTPClient, a
 * default Gson converter and the RxJava 2 call adapter. As a result, each call returns an Rx type
 * that sends its request only when subscribed.
 */
package uk.co.taltevex.android.data.repository.cloud.reports;

import io.reactivex.Completable;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.report.ReportReference;

public class ReportsService {
    private ReportsApi reportsApi;

    /**
     * Service For Reports API.
     */
    public ReportsService() {
        // Passing another base URL to the second constructor points every call of this service at
        // that host instead.
        this("https://api.backend.example");
    }


    /**
     * Service For Reports API.
     */
    public ReportsService(String baseURL) {

        Retrofit reportsRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Retrofit generates the implementation once here, and getReportsApi returns this same
        // instance on every call.
        reportsApi = reportsRetrofit.create(ReportsService.ReportsApi.class);

    }

    /**
     * returns Reports Api
     *
     * @return reportsApi
     */
    public ReportsService.ReportsApi getReportsApi() {
        return reportsApi;
    }


    /**
     * A ReportsApi Interface.
     */
    public interface ReportsApi {
        /**
         * The ReportReference is serialized to a JSON body. The Completable completes on a 2xx
         * reply and errors on any other status.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v2/reports")
        Completable report(@Body ReportReference reportReference);
    }
}
