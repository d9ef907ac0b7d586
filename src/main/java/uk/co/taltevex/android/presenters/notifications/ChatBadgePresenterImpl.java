/*
 * Keeps a chat unread-count badge current. Events for a saved chat message or an updated read
 * receipt trigger a recount in the chat group repository, and a CalculatedUnreadCount event sets
 * the badge on the host. The count arrives through the bus, not as a return value, so the
 * presenter must stay registered from construction until stop.
 */
package uk.co.taltevex.android.presenters.notifications;

import android.util.Log;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import uk.co.taltevex.android.data.repository.local.ChatGroupRepository;
import uk.co.taltevex.android.data.repository.model.events.CalculatedUnreadCount;
import uk.co.taltevex.android.data.repository.model.events.MyReadReceiptsUpdated;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSavedText;
import uk.co.taltevex.android.views.activities.ContextHost;

public class ChatBadgePresenterImpl implements ChatBadgePresenter {

    private ContextHost view;


    /**
     * Registers in the constructor rather than in a start method, so badge events are received as
     * soon as the presenter exists.
     */
    public ChatBadgePresenterImpl(ContextHost view){
        this.view = view;
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void refreshBadge() {
        // Only starts a recount; no count comes back here, and the badge changes only when a
        // CalculatedUnreadCount event is handled.
        ChatGroupRepository.countUnread(view.getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageSavedEvent(ChatSavedText savedText){
        Log.d("ChatBadgePresenter", "Message was saved : "  + savedText.getText());
        refreshBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyReadReceiptSaved(MyReadReceiptsUpdated receiptsUpdated) {
        Log.d("ChatBadgePresenter", "RR was saved : "  + receiptsUpdated.getChatGroupIds());
        refreshBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculatedUnreadCount(CalculatedUnreadCount calculatedUnreadCount) {
        Log.d("ChatBadgePresenter", "Calculated Unread : "  + calculatedUnreadCount.getUnreadCount());
        view.setBadgeCount(calculatedUnreadCount.getUnreadCount());
    }

    @Override
    public void stop() {
        if(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }
}
