/*
 * Builds a Retrofit proxy for one POST that sends a free-form map as the JSON body and reports
 * only success or failure. It uses a plain Gson, and the proxy is built once in the constructor
 * and returned by getApi.
 */
package uk.co.taltevex.android.data.repository.cloud.profile;

import io.reactivex.Completable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class BlocksService {

    private BlocksApi api;

    public interface BlocksApi {
        /**
         * Object values are serialized by their runtime type, so an Integer becomes a JSON number
         * and a String a JSON string. Entries with null values are left out, and a null map fails
         * with IllegalArgumentException.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/blocks")
        Completable block(@Body HashMap<String, Object> body);
    }

    public BlocksService() {
        this("https://api.exampleapp.example");
    }

    public BlocksService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BlocksApi.class);
    }

    public BlocksApi getApi() {
        return api;
    }

}
