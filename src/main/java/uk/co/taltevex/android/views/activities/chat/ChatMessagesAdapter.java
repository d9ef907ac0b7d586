/*
 * Turns a live Realm list of chat messages into RecyclerView rows. The stored message type serves
 * as the view type: the system type gets a one-line layout, and every other type shares a message
 * layout whose optional parts (map, image, listing card, status tick) are hidden in bindMessage
 * and then shown again by the helper for that type. Rows are recycled, so each bind resets every
 * part and click listener and tags the row with its message id, which lets the asynchronous
 * listing load tell whether the row still shows its message. Clicks and retries reach the hosting
 * activity through casts of the stored context.
 */
package uk.co.taltevex.android.views.activities.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.chat.presenter.ListingFetcher;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingResponse;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmProfile;
import uk.co.taltevex.android.utils.AppConstants.ChatMessageType;
import uk.co.taltevex.android.utils.AppConstants.MessageStatus;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;

/**
 * Rows of one chat: the current user's messages on the right, the other party's on the left and
 * system messages in the middle. The context is the ChatActivity, which opens locations and
 * listings and resends failed uploads.
 */
public class ChatMessagesAdapter extends RealmRecyclerViewAdapter {

    /**
     * The same results given to the superclass, so positions here match adapter positions; with
     * autoUpdate set, the Realm adapter refreshes rows as these results change.
     */
    private RealmResults<RealmMessage> messages;
    /**
     * Used for strings and images, and cast to ChatActivity and ChatView in click handlers, so it
     * must be an activity of both kinds.
     */
    private final Context context;

    public ChatMessagesAdapter(Context context, RealmResults<RealmMessage> messages, RealmProfile partyB, boolean autoUpdate, boolean updateOnModification) {
        super(messages, autoUpdate, updateOnModification);
        this.context = context;
        this.messages = messages;
    }

    /**
     * The last position, or -1 with no messages.
     */
    public int getBottomPosition() {
        return getItemCount() - 1;
    }

    /**
     * Rows whose status changed are drawn again.
     */
    public void setReadMessageIds(ArrayList<String> read) {
        // Each row's id is searched for in the list, so the cost is rows times read ids. This only
        // rebinds rows; the tick then comes from the status already stored on the message. For
        // example read = ["m7"] with m7 at position 4 calls notifyItemChanged(4) alone.
        for (int i = 0; i < messages.size(); i++) {
            if (read.contains(messages.get(i).getMsgId())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The raw stored type number doubles as the view type, so onCreateViewHolder only has to
        // tell the system type from the rest.
        return messages.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ChatMessageType.SystemMessage.getIndex()) {
            return new SystemMessageViewHolder(inflater.inflate(R.layout.chat_system_message_item, parent, false));
        }
        // Every other type, typing and unknown ones included, uses the shared message layout.
        return new MessageViewHolder(inflater.inflate(R.layout.chat_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RealmMessage message = messages.get(position);
        if (holder instanceof SystemMessageViewHolder) {
            ((SystemMessageViewHolder) holder).textView.setText(message.getMsg());
        } else {
            bindMessage((MessageViewHolder) holder, message, position);
        }
    }

    private void bindMessage(final MessageViewHolder holder, final RealmMessage message, final int position) {
        ChatMessageType type = ChatMessageType.fromIndex(message.getType());
        // Only the five PartyA types count as the current user's; every PartyB, typing or other
        // type is drawn on the left.
        boolean mine = type == ChatMessageType.PartyAMessage || type == ChatMessageType.PartyALocationMessage
                || type == ChatMessageType.PartyAReferenceMessage || type == ChatMessageType.PartyAMediaMessage
                || type == ChatMessageType.PartyAUnknownMessageType;

        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_theirs);
        // Every optional part and listener is reset first, because a recycled holder may still
        // show a map, image, retry button or card from the message it held before.
        holder.bubble.setOnClickListener(null);
        holder.imageContainer.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.retry.setVisibility(View.GONE);
        holder.map.setVisibility(View.GONE);
        holder.reference.setVisibility(View.GONE);
        holder.textView.setVisibility(View.VISIBLE);
        holder.textView.setText(message.getMsg());
        // A message with no creation time shows no time instead of being passed to formatTime.
        holder.timeView.setText(message.getCreated() != null ? Helpers.formatTime(message.getCreated()) : null);
        // The tag records which message this row now shows; bindReference compares it when the
        // listing arrives.
        holder.itemView.setTag(message.getMsgId());

        switch (type) {
            case PartyALocationMessage:
            case PartyBLocationMessage:
                bindLocation(holder, message, position);
                break;
            case PartyAMediaMessage:
            case PartyBMediaMessage:
                bindMedia(holder, message);
                break;
            case PartyAReferenceMessage:
            case PartyBReferenceMessage:
                bindReference(holder, message);
                break;
            case TypingMessage:
                // The chat_typing format string is filled with the message's text.
                holder.textView.setText(String.format(context.getString(R.string.chat_typing), message.getMsg()));
                break;
            case PartyAUnknownMessageType:
            case PartyBUnknownMessageType:
                holder.textView.setText(R.string.chat_unsupported_message);
                break;
            default:
                break;
        }

        // Runs after the type branch, so every message row ends with its tick or with none.
        bindStatus(holder, message, mine);
    }

    private void bindStatus(MessageViewHolder holder, RealmMessage message, boolean mine) {
        // Ticks appear only on the user's own messages: READ gives the orange tick,
        // ACKED_BY_SERVER the grey one, and any other status, or any message from the other party,
        // hides it. The content descriptions let screen readers announce the state.
        if (mine && message.getStatus() == MessageStatus.READ.getIndex()) {
            holder.statusView.setImageResource(R.drawable.orange_tick);
            holder.statusView.setContentDescription(context.getString(R.string.chat_status_read));
            holder.statusView.setVisibility(View.VISIBLE);
        } else if (mine && message.getStatus() == MessageStatus.ACKED_BY_SERVER.getIndex()) {
            holder.statusView.setImageResource(R.drawable.next_tick_grey);
            holder.statusView.setContentDescription(context.getString(R.string.chat_status_delivered));
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }

    private void bindLocation(final MessageViewHolder holder, final RealmMessage message, final int position) {
        // With no location the map stays hidden and the row shows as a plain text message.
        if (message.getLocation() == null) {
            return;
        }
        final LatLng latLng = new LatLng(message.getLocation().getLat(), message.getLocation().getLng());
        holder.map.setVisibility(View.VISIBLE);
        // The text stays beside the map only when the message has some.
        if (message.getMsg() == null) {
            holder.textView.setVisibility(View.GONE);
        }
        holder.map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map view belongs to a recycled holder, so markers from an earlier message
                // are cleared before this one is added.
                googleMap.clear();
                // The callback may run after the Realm object was deleted; isValid guards the
                // read, so the marker just gets no title then.
                googleMap.addMarker(new MarkerOptions().position(latLng).title(message.isValid() ? message.getMsg() : null));
                // Zoom level 15, centred on the message's point.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        });
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the bound one, which can go
                // stale after rows are inserted or removed; NO_POSITION means the row is leaving
                // the list.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                ((ChatActivity) context).openLocation(latLng, current);
            }
        });
    }

    private void bindMedia(final MessageViewHolder holder, final RealmMessage message) {
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        // Decoded on every bind; a null or undecodable thumbnail clears the image.
        holder.image.setImageBitmap(decodeThumbnail(message.getThumbnail()));
        // UPLOAD_FAILED shows the retry button, SENT shows the spinner, and any other status shows
        // the picture alone.
        if (message.getStatus() == MessageStatus.UPLOAD_FAILED.getIndex()) {
            holder.retry.setVisibility(View.VISIBLE);
            holder.retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button is swapped for the spinner at once, then the message is
                    // handed to the activity as a ChatView through onMessageReceived.
                    holder.retry.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.VISIBLE);
                    ((ChatView) context).onMessageReceived(message);
                }
            });
        } else if (message.getStatus() == MessageStatus.SENT.getIndex()) {
            holder.progress.setVisibility(View.VISIBLE);
        }
    }

    private static Bitmap decodeThumbnail(String thumbnail) {
        if (thumbnail == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, caught below, and
            // BitmapFactory returns null when the bytes are not an image, so both failures give
            // null.
            byte[] bytes = Base64.decode(thumbnail, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The description sent with the message shows at once; the listing itself comes through
     * ListingFetcher and fills in the picture and the event's place.
     */
    private void bindReference(final MessageViewHolder holder, final RealmMessage message) {
        holder.reference.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.GONE);
        // Title, description and picture are reset before the fetch, so a recycled row does not
        // show another listing while this one loads.
        holder.referenceTitle.setText(message.getDescription());
        holder.referenceDescription.setText(null);
        holder.referenceImage.setImageDrawable(null);
        // Without a reference the card keeps only the description: no click handler and no fetch.
        if (message.getReference() == null) {
            return;
        }
        // Captured as finals so the click and the callback use this message's values even after
        // the holder is bound to another one.
        final String listingId = message.getReference().getReferenceId();
        final String msgId = message.getMsgId();
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatActivity) context).openListing(listingId);
            }
        });
        // Loaded on the io scheduler and delivered on the main thread, where the views may be
        // touched.
        ListingFetcher.getListing(context, message)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ListingResponse>() {
                    @Override
                    public void accept(ListingResponse response) {
                        // A recycled row may show another message by now.
                        if (response == null || response.getData() == null || !msgId.equals(holder.itemView.getTag())) {
                            return;
                        }
                        Data listing = response.getData();
                        holder.referenceTitle.setText(listing.getDescription());
                        if (listing.getEvent() != null) {
                            holder.referenceDescription.setText(listing.getEvent().getLocation());
                        }
                        if (listing.getThumbnailUrl() != null) {
                            // fit and centerCrop size the picture to the card's image view.
                            PicassoProvider.getInstance(context).load(listing.getThumbnailUrl()).fit().centerCrop().into(holder.referenceImage);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure is only logged; the card keeps the message's own description.
                        android.util.Log.e("ChatMessagesAdapter", "listing not loaded: " + throwable);
                    }
                });
    }

    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        SystemMessageViewHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.system_message_text);
        }
    }

    /**
     * Holds every optional part of the shared message layout; bindMessage decides per message
     * which ones are visible.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final LinearLayout bubble;
        final View imageContainer;
        final ImageView image;
        final ProgressBar progress;
        final ImageView retry;
        final RoundedMapView map;
        final View reference;
        final ImageView referenceImage;
        final TextView referenceTitle;
        final TextView referenceDescription;
        final TextView textView;
        final TextView timeView;
        final ImageView statusView;

        MessageViewHolder(View v) {
            super(v);
            row = (LinearLayout) v.findViewById(R.id.message_row);
            bubble = (LinearLayout) v.findViewById(R.id.message_bubble);
            imageContainer = v.findViewById(R.id.message_image_container);
            image = (ImageView) v.findViewById(R.id.message_image);
            progress = (ProgressBar) v.findViewById(R.id.message_progress);
            retry = (ImageView) v.findViewById(R.id.message_retry);
            map = (RoundedMapView) v.findViewById(R.id.message_map);
            // A MapView must receive onCreate before getMapAsync is used; null is passed because
            // rows keep no saved map state.
            map.onCreate(null);
            reference = v.findViewById(R.id.message_reference);
            referenceImage = (ImageView) v.findViewById(R.id.message_reference_image);
            referenceTitle = (TextView) v.findViewById(R.id.message_reference_title);
            referenceDescription = (TextView) v.findViewById(R.id.message_reference_description);
            textView = (TextView) v.findViewById(R.id.message_text);
            timeView = (TextView) v.findViewById(R.id.message_time);
            statusView = (ImageView) v.findViewById(R.id.message_status);
        }
    }
}
