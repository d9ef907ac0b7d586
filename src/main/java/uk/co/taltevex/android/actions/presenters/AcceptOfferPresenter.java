/*
 * Sends an empty-bodied POST to a link's href on the IO scheduler and delivers the outcome on the
 * main thread to an OffersView, either as parsed ExchangeData or as an error string. The
 * constructor captures the view's Context once, and acceptOffer uses it later to build API error
 * messages. The single Disposable field holds only the most recent subscription, and dispose
 * releases it through Helpers.disposeQuietly.
 */
package uk.co.taltevex.android.actions.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.exchange.offers.OffersView;

/**
 * Posts to an offer's accept (or decline) link and hands the resulting exchange to OffersView.
 */
public class AcceptOfferPresenter {

    private Context context;
    private OffersView view;
    /**
     * Set by acceptOffer and released by dispose, which should run when the view goes away so no
     * callback reaches it afterwards.
     */
    private Disposable disposable;

    public AcceptOfferPresenter(OffersView view) {
        this.context = view.getContext();
        this.view = view;
    }

    public void acceptOffer(Link link, final Offer offer) {

        // A fresh service instance is built on each call, so no client is shared between requests
        // from this presenter.
        GenericRequestService.GenericRequestApi genericRequestApi = new GenericRequestService().getGenericRequestApi();
        final Gson gson = new Gson();

        // The href is used as the complete URL with nothing prepended, and the request body is
        // always an empty map.
        disposable = genericRequestApi.postRequest(link.getHref(), new HashMap<String, Object>())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Response<ResponseBody>>() {
                            @Override
                            public void accept(Response<ResponseBody> genericRequestPayload) throws Exception {
                                // Only 200, 201 and 202 are parsed as ExchangeData. Any other
                                // status shows an error, built with Helpers.getApiErrorMessage
                                // when errorBody() is non-null and otherwise taken from message() as it is.
                                if(genericRequestPayload.code() == 200 || genericRequestPayload.code() == 201  || genericRequestPayload.code() == 202) {
                                    // The success body is streamed straight into Gson rather than
                                    // read into a String first.
                                    InputStreamReader inputStreamReader = new InputStreamReader(genericRequestPayload.body().byteStream());
                                    ExchangeData exchangeData = gson.fromJson(inputStreamReader, ExchangeData.class);
                                    view.handleExchangeData(exchangeData);
                                } else {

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

                                Log.e("AcceptOfferPresenter", throwable.toString());

                                // A wrapped cause's message is preferred, since that is usually
                                // the readable part of a transport failure; without one, a generic
                                // string resource is shown.
                                if(throwable.getCause() != null && throwable.getCause().getMessage() != null) {
                                    view.showError(throwable.getCause().getMessage());
                                } else {
                                    view.showError(view.getContext().getResources().getString(R.string.generic_error_message));
                                }
                            }
                        });

    }

    /**
     * Safe to call when no request has been made, because disposal goes through the quiet helper.
     */
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }

}
