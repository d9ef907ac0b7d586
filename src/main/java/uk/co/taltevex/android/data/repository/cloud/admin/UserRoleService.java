/*
 * Declares a single user lookup by id but sets up no Retrofit instance, so callers create this
 * proxy from their own Retrofit.
 */
package uk.co.taltevex.android.data.repository.cloud.admin;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class UserRoleService {

    public interface UserRoleApi {
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @GET("/api/v1/users?")
        Single<Response<ResponseBody>> getUserRoleRequest(@Query("id") String id);
    }
}
