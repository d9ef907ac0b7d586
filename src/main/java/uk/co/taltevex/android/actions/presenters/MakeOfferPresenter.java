package uk.co.taltevex.android.actions.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.e;

import io.reactivex.b.c_2;
import io.reactivex.c.d;

import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ad;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.i;

import retrofit2.l;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncExchange;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.exchange.offers.OffersListView;

/**
 * Creates offers on one listing and applies exchange re-syncs pushed for it. The constructor
 * registers on the event bus, so dispose must be called to unregister.
 */
public class MakeOfferPresenter {

    private Context context;
    private OffersListView view;
    private c_2 disposable;
    private String listingId;
    private boolean busy = false;

    public MakeOfferPresenter(OffersListView view, String listingId) {
        this.context = view.getContext();
        this.view = view;
        this.listingId = listingId;
        org.greenrobot.eventbus.c_2.a().a(this);
    }

    public void makeOffer(Link link, String offerAmount) {

        busy = true;

        GenericRequestService.GenericRequestApi genericRequestApi = new GenericRequestService().getGenericRequestApi();
        final e gson = new e();

        // A link without href or method shows the generic error and sends nothing. The request is
        // always a POST, whatever the method says.
        if(link.getHref() == null || link.getMethod() == null) {
            view.showError(view.getContext().getString(R.string.generic_error_message));
            return;
        }

        HashMap<String, Object> body = buildOfferBody(offerAmount, listingId);

        // href is appended to the API host, so it must be a path beginning with "/".
        disposable = genericRequestApi.postRequest("https://api.shop.example" + link.getHref(), body)
                .b(io.reactivex.g.a_2.a())
                .a(io.reactivex.a.b.a_2.a())
                .a(new d<l<ad>>() {
                    @Override
                    public void a(l<ad> createExchangeResponse) throws Exception {
                        // Only 200, 201 and 202 are parsed as ExchangeData. Other statuses show
                        // c() as it is.
                        if(createExchangeResponse.b() == 200 || createExchangeResponse.b() == 201 || createExchangeResponse.b() == 202) {
                            InputStreamReader inputStreamReader = new InputStreamReader(createExchangeResponse.f().d());
                            ExchangeData exchangeData = gson.a(inputStreamReader, ExchangeData.class);
                            view.handleExchangeData(exchangeData);
                        } else {
                            view.showError(createExchangeResponse.c());
                        }
                        // busy is cleared on both success and failure so that re-sync events are
                        // applied again.
                        busy = false;
                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        Log.e("MakeOfferPresenter", throwable.toString());
                        if(throwable.getCause() != null && throwable.getCause().getMessage() != null) {
                            view.showError(throwable.getCause().getMessage());
                        } else {
                            view.showError(view.getContext().getResources().getString(R.string.generic_error_message));
                        }
                        busy = false;
                    }
                });

    }

    public void dispose() {
        Helpers.disposeQuietly(disposable);
        org.greenrobot.eventbus.c_2.a().c(this);
    }

    /**
     * The amount stays a string exactly as entered and goes alongside listingId. For example,
     * ("25", id) gives {amount="25", listingId=id}.
     */
    public static HashMap<String, Object> buildOfferBody(String amount, String listingId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("amount", amount);
        map.put("listingId", listingId);
        return  map;
    }

    // Ignores re-synced exchanges while an offer request is in flight.
    @i(a = ThreadMode.MAIN)
    public void onReSyncExchangeEvent(ReSyncExchange reSyncExchange) {

        Log.d("MakeOfferPresenter", "Exchange was received: " + reSyncExchange.getListingId());


        // Events for other listings are dropped, and getListingId() must not be null or equals
        // throws.
        if(reSyncExchange.getListingId().equals(listingId) && !busy) {
            view.handleExchangeData(reSyncExchange.getExchange());
        }
    }

}
