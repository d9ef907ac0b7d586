/*
 * Loads one listing's exchange and passes it to a PaymentScreen. loadExchange runs the request on
 * an IO thread and delivers the result on the main thread to showExchange or showError. From
 * construction until release, the presenter also hears ReSyncExchange events on the default
 * EventBus. It forwards those for the same listing whose state lies outside the payment flow.
 * release disposes the request and unregisters.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.State;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncExchange;
import uk.co.taltevex.android.utils.Helpers;

public class PaymentPresenter {

    /**
     * A new API instance is built on each loadExchange call.
     */
    private ListingRequestService.ListingRequestApi api;
    private PaymentScreen view;

    private String listingId;

    /**
     * Holds the latest request; it is disposed after a response is handled and in release.
     */
    private Disposable subscription;

    public PaymentPresenter(PaymentScreen view, String listingId) {
        // Registering here means events can arrive as soon as the presenter exists.
        EventBus.getDefault().register(this);

        this.view = view;
        this.listingId = listingId;
    }

    public void loadExchange() {
        api = new ListingRequestService().getApi();
        Gson gson = new Gson();

        subscription = api.getListingRequest(listingId, true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ListingResponse>>() {
                    @Override
                    public void accept(Response<ListingResponse> response) throws Exception {
                        ListingResponse data = response.body();
                        // A 200, 201 or 202 response with a body goes to showExchange. A 2xx with
                        // no body falls to the else branch, where errorBody is null for a success,
                        // so nothing is shown. A 404 with an error body shows the parsed API
                        // message.
                        if ((
                            response.code() == 200 ||
                            response.code() == 201 ||
                            response.code() == 202
                            ) && data != null) {
                            ExchangeData exchangeData = data.getData().getExchange();

                            view.showExchange(exchangeData);

                        } else {
                            if (response.errorBody() != null) {
                                view.showError(Helpers.getApiErrorMessage(view.getContext(), response.errorBody()));
                            }
                        }
                        subscription.dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network and conversion failures arrive here instead of as a Response.
                        view.showError(Helpers.getErrorMessage(view.getContext(), e));
                    }
                });
    }

    public void release() {
        Helpers.disposeQuietly(subscription);

        // The check lets release run more than once without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN mode delivers on the UI thread, so the screen can update views. Events for other
     * listings are only logged. Pay-now, authorise and confirm are skipped because the activity's
     * own requests drive those states. Any other state is forwarded, and showExchange's default
     * branch then returns the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReSyncExchangeEvent(ReSyncExchange listingEntry) {
        Log.d("PaymentPresenter", "Exchange was received: " + listingEntry.getListingId());
        if (listingEntry.getListingId().equals(listingId)) {
            // States handled by the payment flow itself are ignored here
            if (
                !listingEntry.getExchange().getState().getName().equals(State.ExchangeStateName.B_ACCEPTED_PAYNOW) &&
                !listingEntry.getExchange().getState().getName().equals(State.ExchangeStateName.B_ACCEPTED_AUTHORISE) &&
                !listingEntry.getExchange().getState().getName().equals(State.ExchangeStateName.B_ACCEPTED_CONFIRM)
                ) {
                view.showExchange(listingEntry.getExchange());
            }

        }
    }

}
