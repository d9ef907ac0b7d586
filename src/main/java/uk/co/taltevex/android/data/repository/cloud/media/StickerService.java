/*
 * Builds a Retrofit client with one call that fetches the sticker list as a single decoded
 * response. That call's endpoint is an absolute URL, so the base URL does not affect it.
 */
package uk.co.taltevex.android.data.repository.cloud.media;

import io.reactivex.Single;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.media.StickerResponse;

public class StickerService {

    private StickerApi api;

    public StickerService() {
        this("https://api.larkfield.example");
    }

    public StickerService(String baseUrl) {
        // Uses Gson's default settings rather than the feed Gson used by the listing services, so
        // StickerResponse is decoded without that configuration.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        api = retrofit.create(StickerApi.class);

    }

    public StickerService.StickerApi getApi() {
        return api;
    }

    public interface StickerApi {

        @Headers({
                "Content-Type: application/json",
                "User-Agent: Larkfield-ANDROID-V2.2.5"})
        @GET("https://us-central1-larkfield.cloudfunctions.example/stickers")
        Single<StickerResponse> getStickers();
    }
}
