package uk.co.taltevex.android.actions.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.e;

import io.reactivex.b.c_2;
import io.reactivex.c.d;

import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ad;

import retrofit2.l;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.exchange.offers.OffersView;

/**
 * Posts to an offer's accept link and hands the resulting exchange to OffersView.
 */
public class AcceptOfferPresenter {

    private Context context;
    private OffersView view;
    private c_2 disposable;

    public AcceptOfferPresenter(OffersView view) {
        this.context = view.getContext();
        this.view = view;
    }

    public void acceptOffer(Link link, final Offer offer) {

        GenericRequestService.GenericRequestApi genericRequestApi = new GenericRequestService().getGenericRequestApi();
        final e gson = new e();

        // The link's href is used as given, with an empty body. No host is prefixed here, unlike
        // in MakeOfferPresenter.
        disposable = genericRequestApi.postRequest(link.getHref(), new HashMap<String, Object>())
                        .b(io.reactivex.g.a_2.a())
                        .a(io.reactivex.a.b.a_2.a())
                        .a(new d<l<ad>>() {
                            @Override
                            public void a(l<ad> genericRequestPayload) throws Exception {
                                // Only 200, 201 and 202 are parsed as ExchangeData. Any other
                                // status shows an error, built with Helpers.getApiErrorMessage
                                // when g() is non-null and otherwise taken from c() as it is.
                                if(genericRequestPayload.b() == 200 || genericRequestPayload.b() == 201  || genericRequestPayload.b() == 202) {
                                    InputStreamReader inputStreamReader = new InputStreamReader(genericRequestPayload.f().d());
                                    ExchangeData exchangeData = gson.a(inputStreamReader, ExchangeData.class);
                                    view.handleExchangeData(exchangeData);
                                } else {

                                    if(genericRequestPayload.g() != null) {
                                        view.showError(Helpers.getApiErrorMessage(context, genericRequestPayload.g()));
                                    } else {
                                        view.showError(genericRequestPayload.c());
                                    }
                                }
                            }
                        }, new d<Throwable>() {
                            @Override
                            public void a(Throwable throwable) throws Exception {

                                Log.e("AcceptOfferPresenter", throwable.toString());

                                // Request failures show the cause's message when there is one,
                                // otherwise the generic error string.
                                if(throwable.getCause() != null && throwable.getCause().getMessage() != null) {
                                    view.showError(throwable.getCause().getMessage());
                                } else {
                                    view.showError(view.getContext().getResources().getString(R.string.generic_error_message));
                                }
                            }
                        });

    }

    /**
     * Releases the stored subscription through Helpers.disposeQuietly.
     */
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }

}
