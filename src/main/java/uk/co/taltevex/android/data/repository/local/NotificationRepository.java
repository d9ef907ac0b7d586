/*
 * Converts NotificationData into RealmNotification rows, then stores, lists, updates or deletes
 * them in Realm. Writes run as asynchronous Realm transactions. The static save and the instance
 * saveAll turn each item into a row through toRealmNotification, which builds its RealmReference
 * with toRealmReference or from the content. updateStatus changes or removes one row found by id.
 * findNotifications returns live RealmResults bound to the instance Realm, so those results can
 * only be read until close() runs. SaveCallback and UpdateCallback report success.
 */
package uk.co.taltevex.android.data.repository.local;

import android.util.Log;

import com.google.gson.Gson;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.data.repository.model.realm.RealmReference;
import uk.co.taltevex.android.utils.AppConstants;

/**
 * Reads and writes RealmNotification objects. Instance methods share the Realm taken in the
 * constructor, which close() releases. The static save takes and closes its own.
 */
public class NotificationRepository {

    private Realm realm;

    public NotificationRepository() {
        this.realm = RealmManager.getInstance().getRealm();
    }

    public void close() {
        realm.close();
    }

    /**
     * Newest first by createdAt. findAll runs synchronously and returns an empty result, not null,
     * when no rows exist.
     */
    public RealmResults<RealmNotification> findNotifications() {
        return realm.where(RealmNotification.class)
                .sort("createdAt", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Static, so it needs no instance. It takes its own Realm and closes it in both completion
     * callbacks, since nothing else holds that v.
     */
    public static void save(final NotificationData notification) {
        final Realm realm = RealmManager.getInstance().getRealm();
        // The transaction body receives its own Realm parameter, which shadows the outer variable.
        // Only the two callbacks touch the outer one.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmList<RealmNotification> notifications = new RealmList<>();
                notifications.add(toRealmNotification(notification));
                // copyToRealmOrUpdate matches on the primary key. A notification already stored
                // with the same id is overwritten rather than duplicated.
                realm.copyToRealmOrUpdate(notifications);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                Log.d("NotificationRepo", "notification saved or update:  ");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.d("NotificationRepo", "error saving multiple" + error.getMessage());
            }
        });
    }

    /**
     * Unlike save, this uses the repository's shared Realm, so it must run before close(). The
     * callback may be null, and it is only called on success.
     */
    public void saveAll(final ArrayList<NotificationData> notifications, final SaveCallback callback) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmList<RealmNotification> realmNotifications = new RealmList<>();
                for (NotificationData notification : notifications) {
                    // DELETED items are skipped, not written. If a copy with the same id is
                    // already stored, it is left as it was; it is not removed.
                    if(notification.getStatus()!= NotificationData.Status.DELETED) {
                        realmNotifications.add(toRealmNotification(notification));
                    }
                }
                realm.copyToRealmOrUpdate(realmNotifications);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if(callback!=null) {
                    callback.onSaved();
                }
                // The logged count is the size of the input list, with skipped DELETED entries
                // included.
                Log.d("NotificationRepo", "notifications saved or update:  " + notifications.size());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.d("NotificationRepo", "error saving multiple" + error.getMessage());
            }
        });
    }

    /**
     * Finds one notification by id inside a background transaction. ACKED and ACTIONED overwrite
     * its status, and DELETED removes the row. Any other status, or an id with no match, changes
     * nothing. onSuccess still fires in those cases. callback must not be null, because it is
     * called without a check.
     */
    public void updateStatus(final String notificationId, final NotificationData.Status status, final UpdateCallback callback) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmNotification notification = realm.where(RealmNotification.class).equalTo("id", notificationId).findFirst();
                if(notification!=null) {
                    switch (status) {
                        case ACKED:
                        case ACTIONED:
                            notification.setStatus(status);
                            break;
                        case DELETED:
                            notification.deleteFromRealm();
                            break;
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                callback.onUpdated();
            }
        });
    }

    /**
     * Copies the scalar fields one for one, then picks the reference. An explicit top-level
     * reference wins. Otherwise, when content exists, a ListingCommentNotification gets a new
     * ListingCommentReference whose id is content's listingCommentId, and any other type uses
     * content's own reference if it has one. If none of these applies, the reference stays unset.
     */
    private static RealmNotification toRealmNotification(NotificationData notificationData) {
        RealmNotification realmNotification = new RealmNotification();
        realmNotification.setId(notificationData.getId());
        realmNotification.setType(notificationData.getType());
        realmNotification.setCreatedAt(notificationData.getCreatedAt());
        realmNotification.setVersion(notificationData.getVersion());
        realmNotification.setStatus(notificationData.getStatus());
        realmNotification.setUserId(notificationData.getUserId());
        realmNotification.setSeq(notificationData.getSeq());
        if (notificationData.getReference() != null) {
            realmNotification.setReference(toRealmReference(notificationData.getReference()));
        } else {
            if (notificationData.getContent() != null) {
                // getType() must be non-null when the reference is null and content exists, since
                // equals is called on it.
                if (notificationData.getType().equals(AppConstants.NotificationType.ListingCommentNotification.toString())) {
                    RealmReference reference = new RealmReference();
                    reference.setReferenceType(ReferenceType.ListingCommentReference.name());
                    reference.setReferenceId(notificationData.getContent().getListingCommentId());
                    realmNotification.setReference(reference);
                } else if (notificationData.getContent().getReference() != null) {
                    realmNotification.setReference(toRealmReference(notificationData.getContent().getReference()));
                }
            }
        }
        // The whole content object is stored as one JSON string. Null content becomes the text
        // "null" through Gson.
        realmNotification.setContent(new Gson().toJson(notificationData.getContent()));
        return realmNotification;
    }

    /**
     * Copies the type string as is, then takes the id from the field that matches getTypeEnum().
     * For example, a ListingReference stores getListingId() as referenceId. An enum value without
     * a case leaves referenceId unset. A null getTypeEnum() throws, because a switch on a null
     * enum raises NullPointerException.
     */
    private static RealmReference toRealmReference(Reference reference) {
        RealmReference realmReference = new RealmReference();
        realmReference.setReferenceType(reference.getType());
        switch (reference.getTypeEnum()) {
            case ListingCommentReference:
                realmReference.setReferenceId(reference.getListingCommentId());
                break;
            case ListingReference:
                realmReference.setReferenceId(reference.getListingId());
                break;
            case UriReference:
                realmReference.setReferenceId(reference.getUri());
                break;
            case UserReference:
                realmReference.setReferenceId(reference.getUserId());
                break;
        }
        return realmReference;
    }

    /**
     * Notified once updateStatus's transaction commits, whether or not a row matched.
     */
    public interface UpdateCallback {
        void onUpdated();
    }

    /**
     * Notified by saveAll after its transaction commits. The static save does not use it.
     */
    public interface SaveCallback {
        void onSaved();
    }
}
