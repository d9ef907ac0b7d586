/*
 * Builds one Retrofit proxy for three notification calls that share the Gson from
 * Helpers.buildFeedGson. The first is a paged GET whose address is chosen by the caller. The other
 * two read and replace one fixed resource with GET and PUT. The constructor creates the proxy
 * once; getApi returns it, and nothing is sent until subscription.
 */
package uk.co.taltevex.android.data.repository.cloud.notifications;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationCentre;
import uk.co.taltevex.android.data.repository.model.notifications.Notifications;
import uk.co.taltevex.android.utils.Helpers;

public class NotificationsRequestService {

    private NotificationsRequestApi api;

    public interface NotificationsRequestApi {
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET
        Observable<Notifications> getNotificationsRequest(@Url String url, @Query(value = "pageSize", encoded = false) int top);

        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @GET("/api/v1/notificationCentre/mine")
        Observable<NotificationCentre> getNotificationCentre();

        /**
         * The map is written as the JSON body by the buildFeedGson instance. A null map fails with
         * IllegalArgumentException, and the Completable completes only on a 2xx status.
         */
        @Headers({
                "Content-Type: application/json",
                "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @PUT("/api/v1/notificationCentre/mine")
        Completable updateNotificationCentre(@Body HashMap<String, String> body);
    }


    public NotificationsRequestService() {
        this("https://api.exampleapp.example");
    }

    public NotificationsRequestService(String baseUrl) {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create(Helpers.buildFeedGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(NotificationsRequestApi.class);
    }

    public NotificationsRequestApi getApi() {
        return api;
    }

}
