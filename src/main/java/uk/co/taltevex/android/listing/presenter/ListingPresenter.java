/*
 * Loads one listing after a token refresh and passes either the whole listing or just its exchange
 * to the ExchangeCallbacks view on the main thread. A loading flag drops calls to loadListing
 * while one is in flight, and both the success and error paths clear it. The constructor registers
 * with the default EventBus so that ReSyncExchange events for the same listing id reach the view,
 * and dispose ends both requests and unregisters. Static helpers build a Branch link object from
 * listing data and share its generated short URL through an Android chooser.
 */
package uk.co.taltevex.android.listing.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.MyVibeForSaleService;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncExchange;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.listing.ExchangeCallbacks;

public class ListingPresenter {

    private Disposable listingDisposable;
    private Disposable deleteDisposable;
    private ListingRequestService.ListingRequestApi listingApi;
    private ExchangeCallbacks view;
    private MyVibeForSaleService.ForSaleApi forSaleApi;

    /**
     * Set when a load starts and cleared in both the success and error callbacks, so a second
     * loadListing call made before the response arrives is ignored.
     */
    private boolean loading = false;

    /**
     * The id this presenter requests, and the only id whose ReSyncExchange events are passed on to
     * the view.
     */
    private String listingId;

    public ListingPresenter(ExchangeCallbacks view, String listingId) {
        registerEventBus();
        this.listingId = listingId;
        this.view = view;
    }

    /**
     * Checks first because EventBus throws when a subscriber that is already registered registers
     * again, so calling this more than once is harmless.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With exchangeOnly true, only the listing's exchange is sent, and only when it is present;
     * otherwise the whole Data object goes to showListing.
     */
    public void loadListing(final boolean exchangeOnly) {
        if (loading) {
            return;
        }
        loading = true;
        listingApi = new ListingRequestService().getApi();
        // The verified-user flag is read from the context before the request and sent with it.
        boolean isVerifiedUser = Helpers.hasVerifiedUserRole(view.getContext());
        // The token refresh must complete before the listing request is subscribed; both run on
        // the io scheduler, and results return on the main thread.
        listingDisposable = TokenManager.refreshToken(view.getContext())
                .andThen(listingApi.getListingRequest(listingId, isVerifiedUser))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ListingResponse>>() {
                    @Override
                    public void accept(Response<ListingResponse> httpResponse) {
                        final ListingResponse response = httpResponse.body();
                        // A 200 whose body is null shows nothing, because Retrofit gives no error
                        // body for successful responses; a non-200 without an error body also
                        // shows nothing but still clears loading.
                        if (httpResponse.code() == 200 && response != null) {
                            if (!exchangeOnly) {
                                view.showListing(response.getData());
                            } else {
                                if (response.getData().getExchange() != null) {
                                    view.showExchange(response.getData().getExchange());
                                }
                            }
                        } else if (httpResponse.errorBody() != null) {
                            // A 404 gets the fixed not-found string instead of the server's
                            // message; for other codes, Helpers turns the error body into text.
                            if (httpResponse.code() == 404) {
                                view.showMessage(view.getContext().getString(R.string.listing_not_found));
                            } else {
                                String errorMessage = Helpers.getApiErrorMessage(view.getContext(), httpResponse.errorBody());
                                Log.e("ListingPresenter", "ERROR  " + errorMessage);
                                view.showMessage(errorMessage);
                            }
                        }
                        loading = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network and parsing failures arrive here rather than as a response, and
                        // they also reset loading so that a later call can retry.
                        view.showMessage(Helpers.getErrorMessage(view.getContext(), throwable));
                        loading = false;
                    }
                });
    }


    /**
     * Uses its own listingId argument rather than the field, and unlike loadListing it is not
     * gated by the loading flag. Each call replaces deleteDisposable, and completion only
     * dismisses the view's loading state.
     */
    public void deleteListing(String listingId, String deleteReason) {
        forSaleApi = new MyVibeForSaleService().myVibeForSaleApi();

        // Helpers wraps the reason into the request parameters, which are sent together with the
        // listing id.
        deleteDisposable = forSaleApi.deleteListing(Helpers.buildReasonParams(deleteReason), listingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        view.dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showMessage(Helpers.getErrorMessage(view.getContext(), throwable));
                        Log.e("ListingPresenter", throwable.getMessage());
                    }
                });

    }

    /**
     * Disposing drops pending callbacks so the view is not called afterwards, and unregistering
     * stops further resync events.
     */
    public void dispose() {
        Helpers.disposeQuietly(listingDisposable);
        Helpers.disposeQuietly(deleteDisposable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both branches set the same identifier ("listing/" plus the id), title, description, image
     * and three metadata entries. Only ForSale listings also carry a price, built from the face
     * value amount and a CurrencyType looked up by the currency code's name; that lookup throws
     * IllegalArgumentException when no constant matches. shareListing later reads the listingType
     * metadata written here.
     */
    public static io.branch.indexing.BranchUniversalObject buildBranchLink(Data listing, Context context) {
        if (listing.getType().equals(ListingType.ForSale)) {
            return new io.branch.indexing.BranchUniversalObject()
                    .setCanonicalIdentifier("listing/" + listing.getId())
                    .setTitle(buildShareTitle(listing, context))
                    .setContentDescription(buildShareDescription(listing))
                    .setContentImageUrl(listing.getThumbnailUrl())
                    .setPrice(listing.getFaceValue().getAmount(),
                            io.branch.referral.util.CurrencyType.valueOf(listing.getFaceValue().getCurrencyCode()))
                    .addContentMetadata("type", "listing")
                    .addContentMetadata("listingType", listing.getType().toString())
                    .addContentMetadata("listingId", listing.getId());
        } else {
            return new io.branch.indexing.BranchUniversalObject()
                    .setCanonicalIdentifier("listing/" + listing.getId())
                    .setTitle(buildShareTitle(listing, context))
                    .setContentDescription(buildShareDescription(listing))
                    .setContentImageUrl(listing.getThumbnailUrl())
                    .addContentMetadata("type", "listing")
                    .addContentMetadata("listingType", listing.getType().toString())
                    .addContentMetadata("listingId", listing.getId());
        }
    }

    /**
     * Starts from the type's label and, when a smart event is present and non-empty, appends its
     * texts joined by commas; event texts A and B give "label • A, B".
     */
    private static String buildShareTitle(Data listing, Context context) {
        String title = listing.getType().getString(context);
        if (listing.getSmartEvent() != null && !listing.getSmartEvent().isEmpty()) {
            title += " • " + listing.getSmartEvent().getSmartTextAsDelimitedString(", ");
        }
        return title;
    }

    /**
     * Picks the first non-empty source in this order: smart additional info, then smart
     * description, then the plain description, which is returned as is and may be null.
     */
    private static String buildShareDescription(Data listing) {
        String description = null;
        if (listing.getSmartAdditionalInfo() != null && !listing.getSmartAdditionalInfo().isEmpty()) {
            description = listing.getSmartAdditionalInfo().getSmartTextAsString();
        } else if (listing.getSmartDescription() != null && !listing.getSmartDescription().isEmpty()) {
            description = listing.getSmartDescription().getSmartTextAsString();
        } else {
            description = listing.getDescription();
        }
        return description;
    }

    /**
     * Does nothing when either the link object or the listing is null. The chooser opens from the
     * Branch callback once the short URL exists; if link creation fails, a toast is shown instead.
     */
    public static void shareListing(final Context context, final String competitionId, final io.branch.indexing.BranchUniversalObject branchObject, final Data listing) {

        if (branchObject != null && listing != null) {
            branchObject.generateShortUrl(context, new io.branch.referral.util.LinkProperties()
                    .setChannel("sharing")
                    .setFeature("android_share_sheet"), new io.branch.referral.Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, io.branch.referral.BranchError branchError) {
                    if (branchError == null) {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        String hashTags = Helpers.joinWithSpaces(listing.getHashTags());
                        // Compares against the listingType metadata, so branchObject is expected
                        // to come from buildBranchLink. Wanted takes priority over the competition
                        // check, and every format string receives the hash tags first and the URL
                        // second.
                        if (branchObject.getMetadata().get("listingType").equals("Wanted")) {
                            share.putExtra(android.content.Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_a_wanted_ad_branch), hashTags, url));
                        } else if (competitionId != null &&
                                (competitionId.equals("57a1b3e5e4b0583c2ae99861") ||
                                        competitionId.equals("admin-id"))) {
                            // Competition listings are shared with their own text
                            share.putExtra(android.content.Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_competition), hashTags, url));
                        } else {
                            share.putExtra(android.content.Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_a_ticket_branch), hashTags, url));

                        }
                        context.startActivity(Intent.createChooser(share,
                                context.getString(R.string.share_listing_via)));
                    } else {
                        Toast.makeText(context, "Couldn't share at this time :(", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    /**
     * Delivered on the main thread. The exchange is shown whether or not the last load was
     * exchangeOnly, but only for the listing this presenter holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReSyncExchangeEvent(ReSyncExchange event) {
        Log.d("ListingPresenter", "Exchange was received: " + event.getListingId());
        if (event.getListingId().equals(listingId)) {
            view.showExchange(event.getExchange());
        }
    }
}
