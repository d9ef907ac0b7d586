/*
 * Builds a Retrofit client for uploading image bytes, addressed in the URL by a hash the caller
 * supplies. It reuses the OkHttp client shared through OKHTTPClient.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class MediaUploadService {
    private  MediaUploadApi mediaUploadApi;

    public MediaUploadService() {
        this("https://api.backend.example");
    }

    public MediaUploadService(String baseURL) {

        Retrofit uploadRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        mediaUploadApi = uploadRetrofit.create(MediaUploadService.MediaUploadApi.class);

    }


    public MediaUploadApi getMediaUploadApi() {
        return mediaUploadApi;
    }


    /**
     * A MediaUploadApi Interface.
     */
    public interface MediaUploadApi {
        /**
         * The RequestBody is sent as given, and the hash fills the segment after bySHA. Because
         * the result is Response<ResponseBody>, a non-2xx status is emitted as a value, so callers
         * must check isSuccessful and read or close the body.
         */
        @Headers({
                "Content-Type: image/jpeg", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/media/v1/bySHA/{query}")
        Single<Response<ResponseBody>> upload(@Body RequestBody requestBody,
                                        @Path("query") String hash);
    }
}
