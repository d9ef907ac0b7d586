/*
 * Loads notifications page by page from the API into a local Realm cache, and the view reads them
 * from that cache through loadFromCache rather than from the responses. Each page request
 * refreshes the token and fetches up to 100 items. It keeps only items whose type matches a known
 * notification type and whose status is not deleted. It then resets the unread count on the server
 * and locally before saving the kept items. The loading flag and the stored next-page link make
 * loadNextPage ignore calls while a page is in flight or when no link is stored. refresh likewise
 * ignores calls during a load. Status changes are applied to the cache first and then posted to
 * the server separately. stop disposes both subscriptions and closes the cache.
 */
package uk.co.taltevex.android.presenters.notifications;

import android.util.Log;

import com.onesignal.OneSignal;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.realm.RealmResults;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.cloud.notifications.NotificationsRequestService;
import uk.co.taltevex.android.data.repository.cloud.notifications.UpdateNotificationService;
import uk.co.taltevex.android.data.repository.local.NotificationRepository;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.notifications.Notifications;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.notifications.NotificationsView;

public class NotificationsPresenterImpl implements NotificationsPresenter {
    private NotificationsView view;
    private io.reactivex.disposables.Disposable fetchDisposable;
    private io.reactivex.disposables.Disposable updateDisposable;
    /**
     * Link to the following page; null until a page has loaded, and replaced only in the success
     * callback of loadPage.
     */
    private String nextPageUrl;
    private NotificationsRequestService.NotificationsRequestApi api;

    private String defaultUrl = "https://api.service.example/api/v1/notifications/mine";

    private UpdateNotificationService.UpdateNotificationApi updateApi;
    private NotificationRepository cache;
    /**
     * True from the start of loadPage until its success or error callback runs; it guards
     * loadNextPage and refresh against overlapping requests.
     */
    private boolean loading;
    /**
     * Only the first successful page scrolls the view to the top after saving; later pages,
     * including refreshes, save without a callback.
     */
    private boolean firstLoad = true;


    public NotificationsPresenterImpl(NotificationsView view){
        this.view = view;
        this.cache = new NotificationRepository();
    }

    /**
     * Fetches a page of notifications and saves them to realm.
     */
    public void loadPage(String url){
        this.loading = true;
        api = new NotificationsRequestService().getApi();

        // Filled on the IO thread inside the flatMap and read on the main thread in the success
        // callback; it reaches the cache only if the whole chain succeeds.
        final ArrayList<NotificationData> list = new ArrayList<>();
        // Next page link from this page, kept until the page has been saved.
        final String[] next = new String[]{nextPageUrl};

        Observable<Notifications> temp = api.getNotificationsRequest(url, 100);
        // Built once per page and returned from the flatMap, so the unread count is reset on the
        // server only after the page has arrived. On completion, the stored count is set to 0 and
        // OneSignal's shown notifications are cleared.
        final io.reactivex.Completable updateCompletable = api.updateNotificationCentre(Helpers.buildUnackedParams(new String[]{"0"}))
            .doOnComplete(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    Helpers.setNotificationCount(view.getActivityContext(), 0);
                    OneSignal.clearOneSignalNotifications();
                }
            });

        this.fetchDisposable = TokenManager.refreshToken(view.getActivityContext())
                .andThen(temp.flatMapCompletable(new io.reactivex.functions.Function<Notifications, CompletableSource>() {
                    @Override
                    public CompletableSource apply(Notifications notifications) {
                        if(notifications != null) {
                            // Held in the array and copied to nextPageUrl only in the success
                            // callback, so if the count update fails the old link stays and the
                            // same page can be requested again.
                            next[0] = notifications.getPaging().getNext();
                            for (NotificationData notification : notifications.getData()) {
                                // Example: an item whose type string equals a NotificationType
                                // name and whose status is anything but DELETED is added; a type
                                // matching no constant, or a DELETED item, is dropped.
                                AppConstants.NotificationType[] types = AppConstants.NotificationType.values();
                                for(AppConstants.NotificationType t : types) {
                                    if(t.name().equals(notification.getType())) {
                                        if (notification.getStatus().equals(NotificationData.Status.DELETED)) {
                                            continue;
                                        }
                                        list.add(notification);
                                    }
                                }

                            }
                        }
                        return updateCompletable;
                    }
                }))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action(){

                    @Override
                    public void run() throws Exception {
                        // loading is cleared and the loading indicator hidden after the count
                        // update runs.
                        nextPageUrl = next[0];
                        loading = false;
                        view.stopRefreshing();
                        // scrollToTop waits for the save callback, so the view scrolls only after
                        // the new rows are in the cache.
                        if(firstLoad){
                            cache.saveAll(list, new NotificationRepository.SaveCallback() {
                                @Override
                                public void onSaved() {
                                    view.scrollToTop();
                                }
                            });
                        }else{
                            cache.saveAll(list, null);
                        }
                        firstLoad = false;
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the list is discarded, and nextPageUrl and firstLoad keep their
                        // values, so a retry behaves like the failed request.
                        loading = false;
                        view.stopRefreshing();
                        view.onNotificationError(Helpers.getErrorMessage(view.getActivityContext(), throwable));
                    }
                });

    }

    /**
     * Updates the status of a notification locally and on the server
     */
    @Override
    public void updateStatus(final String id, NotificationData.Status status) {
        // Update the local cache
        this.cache.updateStatus(id, status, new NotificationRepository.UpdateCallback() {
            @Override
            public void onUpdated() {
                view.onNotificationChanged(id);
            }
        });

        // Post to the server
        this.updateApi = new UpdateNotificationService().getApi();
        // Sent independently of the local update: a server failure is only logged, and the cached
        // status is not rolled back.
        this.updateDisposable = updateApi.updateNotification(Helpers.buildStateParams(status.name()), id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {

                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("NotificationPresenter", ":( ERROR: " + throwable.toString());
                    }
                });

    }


    @Override
    public void loadFromCache() {
        // Returns Realm results from the cache that loadPage fills, so the view can show stored
        // notifications without waiting for the network.
        RealmResults<RealmNotification> realmNotifications = this.cache.findNotifications();
        this.view.showNotifications(realmNotifications);
    }

    @Override
    public void start(){
        loadPage(defaultUrl);
    }

    @Override
    public void stop() {
        // Disposal comes before closing the cache, so no pending success callback can call saveAll
        // on a closed cache.
        Helpers.disposeQuietly(fetchDisposable);
        Helpers.disposeQuietly(updateDisposable);
        cache.close();
    }

    @Override
    public void loadNextPage() {
        // Example: after the first page loads with a next link, a scroll call fetches that page,
        // and a second call made while it is in flight returns at once.
        if(nextPageUrl == null || loading){
            return;
        }
        loadPage(nextPageUrl);
    }

    @Override
    public void refresh() {
        // A refresh reloads from the default URL, so after it succeeds nextPageUrl holds the first
        // page's link again.
        if (!loading) {
            start();
        }
    }
}
