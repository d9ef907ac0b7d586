/*
 * Supplies the listing that a chat message refers to as a Single, choosing between a JSON copy
 * cached on the message's Realm reference and a fresh API fetch. getListing fetches from the
 * network only when the cache is expired and a connection is up; otherwise it reads the cache and
 * falls back to the network if parsing fails. fetchFromNetwork refreshes the token first and then
 * stores the response JSON and a timestamp on the reference, so a call within the next five
 * minutes is served from the cache.
 */
package uk.co.taltevex.android.chat.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.reactivex.Single;
import io.realm.Realm;

import java.io.InvalidObjectException;
import java.util.Date;

import uk.co.taltevex.android.data.repository.local.RealmManager;
import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmReference;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;

public class ListingFetcher {

    /**
     * Reports true only when an active network exists and is connected; a missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (cm != null) {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static Single<ListingResponse> getListing(Context context, final RealmMessage message) {

        // isValid guards against Realm objects that were deleted or closed; any failed check ends
        // in the error Single below.
        if (message != null && message.isValid() && message.getReference() != null && message.getReference().isValid()) {

            // Expired and online goes to the network; fresh, or expired while offline, goes to the
            // cache, so offline users get stale data rather than an error.
            if (isCacheExpired(message.getReference()) && isNetworkAvailable(context)) {
                return fetchFromNetwork(context, message.getMsgId(), message.getReference().getReferenceId());
            } else {
                try {
                    return fetchFromCache(message.getReference());
                } catch (Exception e) {
                    // CACHE COULD NOT BE READ SO FETCH ANYWAYS EVEN IF NOT EXPIRED
                    return fetchFromNetwork(context, message.getMsgId(), message.getReference().getReferenceId());
                }
            }

        }

        return Single.error(new InvalidObjectException("Invalid Reference"));
    }

    // The cached listing is treated as stale after five minutes.
    private static boolean isCacheExpired(RealmReference realmReference) {
        // The limit is 1000 * 60 * 5 = 300000 ms, so a cache updated 4 minutes ago (240000 ms) is
        // still fresh; a null timestamp always counts as expired.
        return realmReference.getReferenceCacheUpdated() == null ||
                (new Date().getTime() - realmReference.getReferenceCacheUpdated().getTime()) > (1000 * 60 * 5);
    }

    private static Single<ListingResponse> fetchFromCache(final RealmReference realmReference) {

        final String cachedResponse = realmReference.getReferenceCache();
        // Reads with the feed Gson, while fetchFromNetwork writes with the smart-text Gson, so the
        // two configurations must produce and accept the same JSON.
        final ListingResponse listingResponse = Helpers.buildFeedGson().fromJson(cachedResponse, ListingResponse.class);

        return Single.just(listingResponse);
    }

    private static Single<ListingResponse> fetchFromNetwork(Context context, final String messageId, String referenceId) {

        final ListingRequestService.ListingRequestApi service = new ListingRequestService().getApi();

        // The listing request starts only after the token refresh completes, and a refresh error
        // fails the whole Single.
        return TokenManager.refreshToken(context)
                .andThen(service.getListingRequestBody(referenceId, true))
                .doOnSuccess(new io.reactivex.functions.Consumer<ListingResponse>() {
                    @Override
                    public void accept(final ListingResponse listingResponse) throws Exception {
                        RealmManager.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                // The message is looked up again by msgId inside the transaction's
                                // own Realm rather than reusing the caller's object.
                                RealmMessage message = realm.where(RealmMessage.class).equalTo("msgId", messageId).findFirst();

                                // If the message has since been deleted, nothing is cached, but
                                // the listing is still emitted.
                                if (message != null) {
                                    RealmReference realmReference = message.getReference();
                                    realmReference.setReferenceCache(Helpers.buildSmartTextGson().toJson(listingResponse));
                                    realmReference.setReferenceCacheUpdated(new Date());
                                }

                            }
                        });

                    }
                })
                .toSingle();
    }

}
