package uk.co.taltevex.android.views.activities.exchange.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.presenters.MakeOfferPresenter;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * Shows the offers on the seller's listing. It needs the "link" (ExchangeData) and "listingId"
 * extras, follows re-synced exchanges for the listing, and opens OfferAcceptActivity for an offer
 * that can be accepted, with its decline link. The accepted or declined exchange is returned under
 * "DATA".
 */
public class OffersListActivity extends BaseActivity implements OffersListView, OffersAdapter.OnOfferClickListener {

    private OffersAdapter adapter;
    private View emptyView;
    private MakeOfferPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_list_layout);
        setupToolbar(getString(R.string.view_offers));

        emptyView = findViewById(R.id.offers_empty);
        adapter = new OffersAdapter(this, this);
        ((RecyclerView) findViewById(R.id.offers_recycler_view)).setAdapter(adapter);

        presenter = new MakeOfferPresenter(this, getIntent().getStringExtra("listingId"));
        handleExchangeData((ExchangeData) getIntent().getParcelableExtra("link"));
    }

    @Override
    protected void onDestroy() {
        presenter.dispose();
        super.onDestroy();
    }

    @Override
    public void handleExchangeData(ExchangeData data) {
        adapter.setItems(data.getOffers());
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOfferClicked(Offer offer) {
        Link acceptLink = null;
        Link declineLink = null;
        if (offer.getLinks() != null) {
            for (Link link : offer.getLinks()) {
                if (link.getRel().equals(Link.Rel.SELLER_ACCEPTS_OFFER)) acceptLink = link;
                if (link.getRel().equals(Link.Rel.SELLER_DECLINES_OFFER)) declineLink = link;
            }
        }
        // Only an offer the server lets the seller accept opens the accept screen.
        if (acceptLink != null) {
            Intent intent = new Intent(this, OfferAcceptActivity.class);
            intent.putExtra("DATA", offer);
            intent.putExtra("link", acceptLink);
            intent.putExtra("declineLink", declineLink);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The accepted or declined exchange goes back to the listing as it came from the accept screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void showError(String error) {
        showErrorDialog(error);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
