package uk.co.taltevex.android.views.activities.chat.chatgrouplist;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.Date;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.ChatMessageRepository;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmProfile;
import uk.co.taltevex.android.utils.AppConstants.ChatMessageType;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;

/**
 * Adapter over a list of RealmChatGroup rows; every row uses the same layout and view holder.
 */
public class ChatGroupListAdapter extends RealmRecyclerViewAdapter {

    private RealmResults<RealmChatGroup> chatGroups;
    private final Context context;
    private ChatMessageRepository messageRepository;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because every holder is created by inflateViewHolder.
        bindChatGroup((ChatGroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ChatGroupListAdapter(Context context, RealmResults<RealmChatGroup> chatGroups) {
        // The adapter keeps its own reference to the same collection, because binding and lookups
        // by id read it directly.
        super(chatGroups, true, true);
        this.context = context;
        this.chatGroups = chatGroups;
        this.messageRepository = new ChatMessageRepository(context);
    }

    public void notifyRowRemoved(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Every position whose chat group id matches is notified, so duplicate ids all refresh. The id
     * passed in must be non-null.
     */
    public void notifyChatGroupChanged(final String chatGroupId) {
        for (int i = 0; i < chatGroups.size(); i++) {
            if (chatGroups.get(i).getChatGroupId().equals(chatGroupId)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent an item.
     * <p/>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p/>
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    public ChatGroupViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, and every row inflates chat_group_list_item.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_group_list_item, parent, false);
        return new ChatGroupViewHolder(v);
    }

    /**
     * Fills one row: title, a preview and date of the latest message, font weight by read state,
     * then avatar and online state.
     */
    public void bindChatGroup(ChatGroupViewHolder holder, int position) {
        RealmChatGroup chatGroup = chatGroups.get(position);
        holder.titleView.setText(chatGroup.getChatName());

        RealmMessage latestMessage = messageRepository.getLatestMessage(chatGroup.getChatGroupId());
        // Preview, date and fonts come from the message when it is non-null, managed and valid.
        // Otherwise those views are cleared and set to the regular font.
        if (latestMessage != null && latestMessage.isManaged() && latestMessage.isValid()) {
            boolean messageIsRead = Helpers.isCurrentUser(context, latestMessage.getSenderId());
            holder.lastMessageView.setText(lastMessagePreview(latestMessage, chatGroup.getPartyB()));
            holder.dateView.setText(Helpers.formatRelativeTimeLong(context, latestMessage.getCreated()));

            // With no read receipt date, the row stays bold unless the current user sent the
            // last message.
            Date lastReadReceiptDate = chatGroup.getMyReadReceiptMsgDate();
            if (lastReadReceiptDate != null) {
                lastReadReceiptDate = Helpers.truncateMillis(lastReadReceiptDate);

                // Otherwise read means the receipt is at or after the message time. Both dates
                // pass through truncateMillis first, so equal values count as read.
                if (lastReadReceiptDate.after(Helpers.truncateMillis(latestMessage.getCreated())) ||
                        lastReadReceiptDate.equals(Helpers.truncateMillis(latestMessage.getCreated())))
                    messageIsRead = true;
            }

            if (!messageIsRead)
                applyBoldFont(holder);
            else
                applyRegularFont(holder);
        } else {
            holder.lastMessageView.setText("");
            holder.dateView.setText("");
            applyRegularFont(holder);
        }

        // The avatar and online indicator come from the other party when it exists and is
        // valid; otherwise the default avatar shows and the indicator is hidden.
        final RealmProfile partyB = chatGroup.getPartyB();
        if (partyB != null && partyB.isValid()) {
            // The URL asks for size 200 to match the 200x200 resize below. The default avatar
            // shows while loading and on failure.
            final String url = Helpers.buildAvatarUrlWithSize(partyB.getUserId(), 200);
            PicassoProvider.getInstance(context)
                    .load(url)
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .resize(200, 200)
                    .transform(new CircleTransform())
                    .into(holder.avatarView);

            if (partyB.isOnline()) {
                holder.onlineIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.onlineIndicator.setVisibility(View.GONE);
            }
        } else {
            PicassoProvider.getInstance(context).cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            holder.onlineIndicator.setVisibility(View.GONE);
        }
    }

    private String firstNameOf(final RealmProfile partyB) {
        return partyB != null ? partyB.getFirstName() : "";
    }

    private void applyRegularFont(ChatGroupViewHolder holder) {
        holder.titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        holder.dateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        holder.lastMessageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    }

    private void applyBoldFont(ChatGroupViewHolder holder) {
        holder.titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
        holder.dateView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
        holder.lastMessageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
    }


    /**
     * Call to just get the text for the last message. Media, location and reference
     * messages get a summary string instead of the message text.
     *
     * @param message - Latest Message
     * @param partyB - Other participant of the chat
     * @return Preview text for last message
     */
    public String lastMessagePreview(final RealmMessage message, final RealmProfile partyB) {
        // Types with a PartyB prefix put partyB's first name into the text; a null partyB gives
        // an empty name.
        ChatMessageType type = ChatMessageType.fromIndex(message.getType());
        switch (type) {
            case PartyAMediaMessage:
                return context.getString(R.string.sent_image);

            case PartyBMediaMessage:
                return String.format(context.getString(R.string.received_image), firstNameOf(partyB));

            case PartyALocationMessage:
                return context.getString(R.string.sent_location);

            case PartyBLocationMessage:
                return String.format(context.getString(R.string.received_location), firstNameOf(partyB));

            case PartyAReferenceMessage:
                return context.getString(R.string.sent_reference);

            case PartyBReferenceMessage:
                return String.format(context.getString(R.string.received_reference), firstNameOf(partyB));

            case PartyAUnknownMessageType:
            case PartyBUnknownMessageType:
                return context.getString(R.string.unsupported_message_last_message);

            // Any type not listed here, including plain text, shows the raw message text.
            default:
                return message.getMsg();
        }
    }

    @Override
    public int getItemCount() {
        // A null collection counts as an empty list.
        if (chatGroups != null) {
            return chatGroups.size();
        } else {
            return 0;
        }
    }
}
