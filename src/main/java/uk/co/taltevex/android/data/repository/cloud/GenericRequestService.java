/*
 * Builds one Retrofit proxy for untyped calls: each method takes its URL at call time and returns
 * the raw response instead of a parsed model. The constructor wires the HTTP client with Gson and
 * RxJava 2 adapters and creates the proxy once, and the getter returns that same instance. A
 * non-2xx status still arrives as a successful Response, so callers check the status themselves.
 */
package uk.co.taltevex.android.data.repository.cloud;

import io.reactivex.Single;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

/**
 * Generic API request - does not pipe it into a certain model, just returns the response
 */

public class GenericRequestService {
    private GenericRequestApi genericRequestApi;

    public GenericRequestService(){
        this("https://api.sampleapp.example");
    }

    /**
     * An absolute URL given to a method overrides this base, while a relative one resolves against
     * it.
     */
    public GenericRequestService(String baseUrl) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        genericRequestApi = retrofit.create(GenericRequestApi.class);
    }

    public GenericRequestApi getGenericRequestApi() {
        return genericRequestApi;
    }

    public interface GenericRequestApi {

        /**
         * Map entries become query parameters through each value's toString, e.g. "/api/x" with
         * {"page": 2} requests "/api/x?page=2"; Retrofit rejects a null map, key or value.
         */
        @GET
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        Single<Response<ResponseBody>> getRequest(@Url String url, @QueryMap HashMap<String, Object> params);


        @HTTP(method = "DELETE", hasBody = true)
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        Single<Response<ResponseBody>> deleteRequest(@Url String url, @Body HashMap<String, Object> params);

        @POST
        @Headers({"Content-Type: application/json","User-Agent: SampleApp-ANDROID-V2.2.5"})
        Single<Response<ResponseBody>> postRequest(@Url String url, @Body HashMap<String, Object> params);

        @PUT
        @Headers({"Content-Type: application/json","User-Agent: SampleApp-ANDROID-V2.2.5"})
        Single<Response<ResponseBody>> putRequest(@Url String url, @Body HashMap<String, Object> params);
    }
}
