/*
 * Builds cancellable yes/no AlertDialogs whose positive button sends a request for an exchange
 * link and whose negative button just cancels. The three cancel dialogs each create their
 * presenter from the ExchangeView before the dialog appears, so the request goes through a
 * presenter tied to that view. The decline dialog instead reuses a presenter handed in by the
 * caller. No request is sent unless the user presses the positive button.
 */
package uk.co.taltevex.android.views.activities.exchange;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.GenericRequestPresenter;
import uk.co.taltevex.android.actions.presenters.AcceptOfferPresenter;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.views.activities.ExchangeView;

/**
 * Confirmation dialogs for cancelling a purchase, an offer or a sale, or declining an offer. The
 * confirm button executes the given link through a GenericRequestPresenter bound to the view, or
 * for declining through the accept screen's AcceptOfferPresenter.
 */
public class ExchangeDialogs {

    /**
     * The presenter is made when the dialog is shown, not on confirm; a null link makes the
     * confirm button only close the dialog.
     */
    public static void showCancelPurchaseDialog(final ExchangeView view, final Link link) {
        final GenericRequestPresenter presenter = new GenericRequestPresenter(view);

        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.cancel_purchase_dialog_title)
                .setMessage(R.string.cancel_purchase_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.cancel_purchase, new DialogInterface.OnClickListener() {
                    // Runs on the positive button; AlertDialog closes the dialog itself after the
                    // click.
                    public void onClick(DialogInterface dialog, int id) {
                        if(link != null){
                            presenter.executeLink(link);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling just dismisses the dialog; no request is made.
                        dialog.cancel();
                    }
                })

                .show();
    }

    /**
     * offerAmount is substituted into the message string resource through String.format, so that
     * resource is expected to hold one format specifier for the amount.
     */
    public static void showCancelOfferDialog(final ExchangeView view, final Link link, String offerAmount) {
        final GenericRequestPresenter presenter = new GenericRequestPresenter(view);

        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.cancel_offer_dialog_title)
                .setMessage(String.format(view.getContext().getString(R.string.cancel_offer_dialog_message), offerAmount))
                .setCancelable(true)
                .setPositiveButton(R.string.cancel_offer, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(link != null){
                            presenter.executeLink(link);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })

                .show();
    }

    /**
     * Same flow as the purchase dialog, with the sale strings; a null link sends nothing.
     */
    public static void showCancelSaleDialog(final ExchangeView view, final Link link) {
        final GenericRequestPresenter presenter = new GenericRequestPresenter(view);

        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.cancel_sale_dialog_title)
                .setMessage(R.string.cancel_sale_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.cancel_sale, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(link != null){
                            presenter.executeLink(link);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })

                .show();
    }

    /**
     * Confirming passes the given link and offer to acceptOffer, so the link alone decides that
     * the request declines; unlike the cancel dialogs, the link is not checked for null and the
     * presenter comes from the caller rather than being made here.
     */
    public static void showDeclineOfferDialog(Context context, final AcceptOfferPresenter presenter, final Link link, final Offer offer) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.decline_offer_dialog_title)
                .setMessage(R.string.decline_offer_dialog_message)
                .setCancelable(true)
                .setPositiveButton(R.string.decline_offer, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.acceptOffer(link, offer);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })

                .show();
    }

}
