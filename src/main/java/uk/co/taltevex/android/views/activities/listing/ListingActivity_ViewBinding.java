/*
 * Looks up every view the listing screen needs in the inflated layout and stores each one on the
 * matching ListingActivity field. The CommentableActivity binder runs first and binds the
 * inherited fields. Each lookup goes through Utils.findRequiredViewAsType, which fails at bind
 * time if the id is missing or the view has another type. Once binding has run, the activity can
 * therefore read these fields without null checks. The quoted string passed with each lookup only
 * names the field in that failure message.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.like.LikeButton;

import uk.co.taltevex.android.R;

/**
 * ButterKnife Binder for ListingActivity
 */
public class ListingActivity_ViewBinding extends CommentableActivity_ViewBinding {
    /**
     * Holds the activity whose fields were filled in below.
     */
    private ListingActivity target;

    public ListingActivity_ViewBinding(ListingActivity target, View source) {
        // The superclass call comes first, so fields inherited from CommentableActivity are bound
        // before the listing fields below; both read from the same source view.
        super(target, source);
        this.target = target;

        // The quoted descriptions should keep matching the activity's field names so that a
        // bind-time failure points at the right member.
        target.event = Utils.findRequiredViewAsType(source, R.id.event, "field 'event'", TextView.class);
        target.ticketQuantity = Utils.findRequiredViewAsType(source, R.id.ticket_quantity, "field 'ticketQuantity'",
                TextView.class);
        // askingPrice is bound to the generic R.id.price id, so any layout change must keep that
        // id on the asking-price text.
        target.askingPrice = Utils.findRequiredViewAsType(source, R.id.price, "field 'askingPrice'", TextView.class);
        target.faceValuePrice = Utils.findRequiredViewAsType(source, R.id.face_value, "field 'faceValuePrice'", TextView.class);
        target.ticketImage = Utils.findRequiredViewAsType(source, R.id.ticket_image, "field 'ticketImage'",
                ImageView.class);
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'",
                ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.expires = Utils.findRequiredViewAsType(source, R.id.expires, "field 'expires'", TextView.class);
        target.createdAt = Utils.findRequiredViewAsType(source, R.id.created_at, "field 'createdAt'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.delivery = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'delivery'", TextView.class);
        target.eventLocation = Utils.findRequiredViewAsType(source, R.id.event_location, "field 'eventLocation'",
                TextView.class);
        target.eventDate = Utils.findRequiredViewAsType(source, R.id.event_date, "field 'eventDate'", TextView.class);
        target.likesCount = Utils.findRequiredViewAsType(source, R.id.like_count_text, "field 'likesCount'",
                TextView.class);
        // The type check requires the layout's like_button node to be the com.like LikeButton
        // widget or a subclass of it.
        target.likeButton = Utils.findRequiredViewAsType(source, R.id.like_button, "field 'likeButton'", LikeButton.class);
        target.addComment = Utils.findRequiredViewAsType(source, R.id.add_comment, "field 'addComment'",
                RelativeLayout.class);
        target.likedAvatars = Utils.findRequiredViewAsType(source, R.id.like_avatars, "field 'likedAvatars'",
                RelativeLayout.class);
        target.topInfoLayout = Utils.findRequiredViewAsType(source, R.id.top_info, "field 'topInfoLayout'",
                LinearLayout.class);
        target.offerInfo = Utils.findRequiredViewAsType(source, R.id.current_offer_info, "field 'offerInfo'",
                TextView.class);
        target.actionButtonsContainer = Utils.findRequiredViewAsType(source, R.id.action_buttons_container, "field 'actionButtonsContainer'",
                LinearLayout.class);
        target.exchangeActionButtonContainer = Utils.findRequiredViewAsType(source, R.id.exchange_action_button_container, "field 'exchangeActionButtonContainer'",
                LinearLayout.class);
        target.genericButtonsContainer = Utils.findRequiredViewAsType(source, R.id.generic_action_buttons, "field 'genericButtonsContainer'",
                LinearLayout.class);
        // The field is typed as the support-library NestedScrollView, so the layout must use that
        // class rather than a plain ScrollView.
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'nestedScrollView'",
                NestedScrollView.class);
    }
}
