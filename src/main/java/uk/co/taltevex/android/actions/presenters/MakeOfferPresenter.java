/*
 * Posts an offer amount and listing id to a link path under a fixed API host and passes the
 * returned exchange to an OffersListView. The presenter also registers itself on the default
 * EventBus at construction and receives ReSyncExchange events for its listing. The busy flag
 * couples the two paths: makeOffer sets it before the request and clears it on every outcome, and
 * while it is set, re-synced exchanges are dropped so they can't race the response. dispose must
 * be called to unregister from the bus and release the subscription.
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

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncExchange;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.exchange.offers.OffersListView;

public class MakeOfferPresenter {

    private Context context;
    private OffersListView view;
    private Disposable disposable;
    private String listingId;
    /**
     * True from the start of makeOffer until its request succeeds, fails or is rejected before
     * sending; onReSyncExchangeEvent reads it.
     */
    private boolean busy = false;

    public MakeOfferPresenter(OffersListView view, String listingId) {
        this.context = view.getContext();
        this.view = view;
        this.listingId = listingId;
        // From here on the EventBus holds a reference to this presenter until dispose unregisters
        // it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void makeOffer(Link link, String offerAmount) {

        busy = true;

        GenericRequestService.GenericRequestApi genericRequestApi = new GenericRequestService().getGenericRequestApi();
        final Gson gson = new Gson();

        // Both href and method must be present even though only href is used below; busy is reset
        // here because no request will run to clear it.
        if(link.getHref() == null || link.getMethod() == null) {
            view.showError(view.getContext().getString(R.string.generic_error_message));
            busy = false;
            return;
        }

        // For example, amount "25" and listing "L1" give the map {amount="25", listingId="L1"}.
        HashMap<String, Object> body = buildOfferBody(offerAmount, listingId);

        // The href is appended to a fixed host, so it must be a path beginning with "/".
        disposable = genericRequestApi.postRequest("https://api.shop.example" + link.getHref(), body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> createExchangeResponse) throws Exception {
                        // Only 200, 201 and 202 are parsed as ExchangeData. Other statuses show
                        // message() as it is.
                        if(createExchangeResponse.code() == 200 || createExchangeResponse.code() == 201 || createExchangeResponse.code() == 202) {
                            InputStreamReader inputStreamReader = new InputStreamReader(createExchangeResponse.body().byteStream());
                            ExchangeData exchangeData = gson.fromJson(inputStreamReader, ExchangeData.class);
                            view.handleExchangeData(exchangeData);
                        } else {
                            view.showError(createExchangeResponse.message());
                        }
                        // Cleared only after the view has handled the response, so a re-sync
                        // arriving in between is still ignored.
                        busy = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("MakeOfferPresenter", throwable.toString());
                        if(throwable.getCause() != null && throwable.getCause().getMessage() != null) {
                            view.showError(throwable.getCause().getMessage());
                        } else {
                            view.showError(view.getContext().getResources().getString(R.string.generic_error_message));
                        }
                        // Cleared on failure as well, otherwise re-sync events for this listing
                        // would be ignored from then on.
                        busy = false;
                    }
                });

    }

    public void dispose() {
        Helpers.disposeQuietly(disposable);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Static so the body can be built without a presenter; the amount is passed through as the
     * caller's string, with no parsing or validation.
     */
    public static HashMap<String, Object> buildOfferBody(String amount, String listingId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        map.put("listingId", listingId);
        return  map;
    }

    // Ignores re-synced exchanges while an offer request is in flight.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReSyncExchangeEvent(ReSyncExchange reSyncExchange) {

        Log.d("MakeOfferPresenter", "Exchange was received: " + reSyncExchange.getListingId());


        // The event's listing id is the receiver of equals, so a null listingId on this presenter
        // simply never matches.
        if(reSyncExchange.getListingId().equals(listingId) && !busy) {
            view.handleExchangeData(reSyncExchange.getExchange());
        }
    }

}
