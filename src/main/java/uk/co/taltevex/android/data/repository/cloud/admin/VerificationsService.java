/*
 * Wraps the verification endpoints in one Retrofit proxy that the constructor builds and the
 * getter returns. The email check stands alone. The SMS preparation and mobile code calls both
 * address an existing registration by the id placed in their path, so that id must be known first.
 */
package uk.co.taltevex.android.data.repository.cloud.admin;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.registration.EmailVerificationResponse;
import uk.co.taltevex.android.data.repository.model.registration.MobileNumberRequestParams;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistration;
import uk.co.taltevex.android.data.repository.model.registration.VerifyMobileData;

public class VerificationsService {

    private VerificationsApi verificationsApi;

    public VerificationsService(){
        this("https://api.sampleapp.example");
    }

    public VerificationsService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHTTPClient.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        verificationsApi = retrofit.create(VerificationsApi.class);

    }

    public VerificationsApi getVerificationsApi() {
        return verificationsApi;
    }

    public interface VerificationsApi {

        /**
         * A non-2xx status errors the Single with an HttpException.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/verifications/emails")
        Single<EmailVerificationResponse> checkEmail(@Body HashMap<String, String> fields);

        /**
         * Gson serialises the MobileNumberRequestParams object to JSON. A non-2xx reply errors the
         * Single rather than yielding a body.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/users/registrations/{query}/smsPreparation")
        Single<UserRegistration> smsPreparation(@Path("query") String registrationId, @Body MobileNumberRequestParams params);

        /**
         * Unlike smsPreparation, the result is wrapped in Response. A rejected code therefore
         * arrives as a successful emission with isSuccessful() false and a null body, not as an
         * error.
         */
        @Headers({"Content-Type: application/json", "User-Agent: SampleApp-ANDROID-V2.2.5"})
        @POST("/api/v1/users/registrations/{query}/mobileAuthCode")
        Single<Response<UserRegistration>> verifyMobileNumber(@Path("query") String registrationId, @Body VerifyMobileData fields);

    }
}
