/*
 * Builds a Retrofit client for chat groups and exposes its generated interface. Groups are created
 * by a POST of string pairs, and the caller's own groups are listed with a page size. Messages for
 * one group are read after a given timestamp, and a group's visibility is changed by a PUT to that
 * group. The group id travels as the {query} path segment in both per-group calls, and every
 * request goes through the OkHttp client shared from OKHTTPClient.
 */
package uk.co.taltevex.android.data.repository.model;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.LinkedHashMap;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import uk.co.taltevex.android.data.repository.model.chat.ChatGroupResponse;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroups;
import uk.co.taltevex.android.data.repository.model.chat.messages.ChatGroupMessages;

public class ChatGroupService {
    private ChatGroupApi chatGroupApi;

    public ChatGroupService() {
        this("https://api.backend.example");
    }

    public ChatGroupService(String baseURL) {
        // This builds the same converter and adapter stack as the other services, so replies
        // decode into the chat model classes with a default Gson.
        Retrofit categoriesRetrofit = new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        chatGroupApi = categoriesRetrofit.create(ChatGroupService.ChatGroupApi.class);

    }


    public ChatGroupApi getChatGroupApi() {
        return chatGroupApi;
    }

    public interface ChatGroupApi {
        /**
         * A LinkedHashMap keeps insertion order, so the JSON fields are written in the order the
         * caller put them in. The Single emits the ChatGroupResponse or an error.
         */
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        @POST("/api/v1/chatGroups/simple")
        Single<ChatGroupResponse> getChatGroupRequest(@Body LinkedHashMap<String, String> chatGroup);


        /**
         * Only the page size is sent here. The Maybe carries one ChatGroups page decoded from the
         * reply.
         */
        @GET("/api/v1/chatGroups/mine/simple")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Maybe<ChatGroups> getMyChatGroups(@Query("pageSize") int pageSize);


        /**
         * The query argument fills the group path segment. receivedAfter is sent exactly as the
         * caller formats the timestamp, and a null value drops the parameter. withSystemMessages
         * is sent as the literal true or false.
         */
        @GET("/api/v1/chatGroups/{query}/messages")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Maybe<ChatGroupMessages> getChatGroupMessages(@Path("query") String query,
                                                                        @Query("receivedAfter") String lastAPISchronizedTimeStamp,
                                                                        @Query("withSystemMessages") boolean withSystemMessages);

        /**
         * The PUT sends the status map as a JSON body to the group in the path. The Completable
         * completes on a 2xx reply and errors on any other status.
         */
        @PUT("/api/v1/chatGroups/{query}")
        @Headers({
                "Content-Type: application/json", "User-Agent: ExampleApp-ANDROID-V2.2.5"
        })
        Completable modifyChatGroupVisibility(@Path("query") String query,
                                        @Body HashMap<String, String> status);
    }
}
