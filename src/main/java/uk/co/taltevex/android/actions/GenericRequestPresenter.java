/*
 * Turns a Link into one HTTP call and reports back to ExchangeView. The call is chosen by the
 * link's method, runs on an IO thread and is observed on the main thread. A 2xx body is parsed
 * into ExchangeData and passed to showExchange. Every other outcome ends in showError, with text
 * taken from the API error body, the HTTP status message or the throwable.
 */
package uk.co.taltevex.android.actions;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.ExchangeView;

/**
 * Runs a server-defined exchange link with the HTTP method it names and hands the resulting
 * exchange to ExchangeView.
 */
public class GenericRequestPresenter {

    private Context context;
    private ExchangeView view;

    public GenericRequestPresenter(ExchangeView view) {
        this.context = view.getContext();
        this.view = view;
    }

    public void executeLink(Link link) {

        // Without an href or a method there is nothing to send, so the generic error is shown and
        // no request is made.
        if(link.getHref() == null || link.getMethod() == null) {
            view.showError(context.getString(R.string.generic_error_message));
            return;
        }

        GenericRequestService.GenericRequestApi genericRequestApi = new GenericRequestService().getGenericRequestApi();
        final Gson gson = new Gson();
        // The same empty map is sent as the body or parameters for every method, so links never
        // carry data from the app.
        HashMap<String, Object> body = new HashMap<>();

        Single<Response<ResponseBody>> request;
        // Upper-casing lets "get" or "Delete" match. Any other value falls to POST, so "PATCH" is
        // sent as a POST.
        switch (link.getMethod().toUpperCase()) {
            case "GET":
                request = genericRequestApi.getRequest(link.getHref(), body);
                break;
            case "PUT":
                request = genericRequestApi.putRequest(link.getHref(), body);
                break;
            case "DELETE":
                request = genericRequestApi.deleteRequest(link.getHref(), body);
                break;
            default:
                request = genericRequestApi.postRequest(link.getHref(), body);
                break;
        }

        request
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> genericRequestPayload) throws Exception {
                        // Only 200, 201 and 202 count as success. A 204, for example, takes the
                        // error branch even though it is a 2xx code.
                        if(genericRequestPayload.code() == 200 || genericRequestPayload.code() == 201 || genericRequestPayload.code() == 202) {
                            // Gson reads straight from the body's byte stream, so the response is
                            // parsed without first being copied into a String.
                            InputStreamReader inputStreamReader = new InputStreamReader(genericRequestPayload.body().byteStream());
                            ExchangeData exchangeData = gson.fromJson(inputStreamReader, ExchangeData.class);
                            view.showExchange(exchangeData);
                        } else {
                            // An error body is preferred because it may carry the API's own
                            // message. The bare status text is the fallback.
                            if(genericRequestPayload.errorBody() != null) {
                                view.showError(Helpers.getApiErrorMessage(context, genericRequestPayload.errorBody()));
                            } else {
                                view.showError(genericRequestPayload.message());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("GenericRequestPresenter", throwable.toString());
                        view.showError(Helpers.getErrorMessage(context, throwable));
                    }
                });
    }

}
