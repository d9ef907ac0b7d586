package uk.co.taltevex.android.presenters.notifications;

import android.util.Log;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import uk.co.taltevex.android.data.repository.cloud.notifications.NotificationsRequestService;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationCentre;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.notifications.NotificationCentreView;

/**
 * Registers in the constructor, so notification events can call start() again at any time until
 * stop().
 */
public class NotificationCentrePresenterImpl implements NotificationCentrePresenter {

    private NotificationCentreView view;
    private io.reactivex.disposables.Disposable disposable;
    private NotificationsRequestService.NotificationsRequestApi api;
    private String tag = "NotificationCentre";

    public NotificationCentrePresenterImpl(NotificationCentreView view){
        this.view = view;
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void start(){
        // Each call replaces disposable with the newest request.
        api = new NotificationsRequestService().getApi();
        disposable = api.getNotificationCentre()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<NotificationCentre>(){
                    @Override
                    public void accept(NotificationCentre notificationCentre){
                        // With no data, neither the stored count nor the badge changes.
                        if(notificationCentre == null || notificationCentre.getData() == null){
                            return;
                        }
                        // The same count is stored through Helpers and shown on the badge. For
                        // example, 3 unacked notifications sets both to 3.
                        int count = notificationCentre.getData().getUnackedCount();
                        Helpers.setNotificationCount(view.getContext(), count);
                        view.setBadgeCount(count);

                        // The request is disposed once its result has been handled.
                        disposeRequest();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws  Exception{
                        // Errors are only logged, and the badge keeps its last value.
                        Log.e(tag, throwable.getMessage());
                    }
                });
    }

    private void disposeRequest() {
        Helpers.disposeQuietly(disposable);
    }

    /**
     * Every incoming NotificationData event refetches the count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationData notificationData) {
        start();
    }

    @Override
    public void stop() {
        disposeRequest();
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

}
