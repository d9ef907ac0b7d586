/*
 * Base row holder that binds a listing's owner and details into shared views. The binding rules
 * live in static methods that take explicit views and a context, and the instance methods
 * bindOwner and bindListing just pass in this holder's own views, so other rows can reuse the same
 * rules. bindListingDetails branches on listing type. For-sale rows show a price or a sold or
 * expired badge and a location line, every other type shows a wanted badge and optional additional
 * info, and both branches then set or hide the event date. Smart text is turned into spans, and
 * ClickableSpanTouchListener fires them.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Currency;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.SmartTextSpans;

public abstract class ListingViewHolder extends RecyclerView.ViewHolder {

    //Avatar
    public final ImageView avatar;
    public final TextView name;
    public final TextView location;
    public final TextView event;
    public final TextView eventDate;
    public final TextView amount;

    /**
     * Kept so bindListing can reach a context; it is the same view that super stores as itemView.
     */
    private final View rootView;

    /**
     * When true, the spans built for the event title and the for-sale location are clickable.
     */
    private final boolean linkify;

    public ListingViewHolder(View rootView, boolean linkify) {
        super(rootView);
        this.rootView = rootView;
        this.linkify = linkify;

        avatar = (ImageView) rootView.findViewById(R.id.user_avatar);
        name = (TextView) rootView.findViewById(R.id.name);
        location = (TextView) rootView.findViewById(R.id.location);
        event = (TextView) rootView.findViewById(R.id.event);
        eventDate = (TextView) rootView.findViewById(R.id.event_date);
        amount = (TextView) rootView.findViewById(R.id.amount);
    }

    public void bindOwner(Data item) {
        bindOwnerDetails(item, itemView.getContext(), avatar, name);
    }

    /**
     * Static so other rows can bind owner details without this holder. With no public profile,
     * the default avatar is shown and the name is cleared.
     */
    public static void bindOwnerDetails(Data item, Context context, ImageView avatar, TextView name) {
        // The avatar is requested at size 250 by the owner's user id and cropped to a circle, and
        // the default avatar is shown if loading fails; only the first name is displayed.
        if (item.getOwnerPublicProfile() != null) {
            final Public owner = item.getOwnerPublicProfile();
            PicassoProvider.getInstance(context)
                    .load(Helpers.buildAvatarUrlWithSize(item.getOwnerPublicProfile().getUserId(), 250))
                    .transform(new CircleTransform())
                    .error(R.drawable.default_avatar)
                    .into(avatar);

            name.setText(owner.getFirstName());
        } else {
            // Cancels any pending load into this recycled ImageView first, so an earlier owner's
            // avatar cannot arrive after the default has been set.
            PicassoProvider.getInstance(context).cancelRequest(avatar);
            avatar.setImageResource(R.drawable.default_avatar);
            name.setText(null);
        }
    }

    public void bindListing(Data item) {
        bindListingDetails(item, rootView.getContext(), linkify, amount, event, eventDate, location);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void bindListingDetails(Data item, Context context, boolean linkify, TextView amount,
                                          TextView event, TextView eventDate, TextView location) {

        // A null type falls through to the wanted branch.
        if(item.getType() != null && item.getType().equals(ListingType.ForSale)) {

            //check for sold
            amount.setBackground(ContextCompat.getDrawable(context, R.drawable.listing_price_background));

            // Availability and its status are read without null checks, so for-sale items must
            // carry them. Sold and expired both switch to the grey background and replace the
            // price with a label.
            if (item.getAvailability().getStatus().equals(Availability.Status.SOLD)) {
                amount.setBackground(ContextCompat.getDrawable(context, R.drawable.listing_price_background_grey));
                amount.setText(context.getString(R.string.sold_listings_fragment_title));
            } else if (item.getAvailability().getStatus().equals(Availability.Status.EXPIRED)) {
                amount.setBackground(ContextCompat.getDrawable(context, R.drawable.listing_price_background_grey));
                amount.setText(R.string.expired);
            } else {

                amount.setBackground(ContextCompat.getDrawable(context, R.drawable.listing_price_background));
                // Asking price wins over face value. If both are null, the amount text is cleared.
                if (item.getAskingPrice() != null) {
                    // Asking price is preferred over face value; the currency code must be one
                    // Currency.getInstance accepts, otherwise it throws IllegalArgumentException.
                    amount.setText(Helpers.setPriceText(item.getAskingPrice().getAmount(), Currency.getInstance(item.getAskingPrice().getCurrencyCode()), amount));
                } else if (item.getFaceValue() != null) {
                    amount.setText(Helpers.setPriceText(item.getFaceValue().getAmount(), Currency.getInstance(item.getFaceValue().getCurrencyCode()), amount));
                } else {
                    amount.setText(null);
                }
            }

            //Check if the smarttext is not empty, otherwise display description as it is
            if(item.getSmartEvent() != null && !item.getSmartEvent().isEmpty()) {
                // A non-empty smart event replaces the description as the title; a null or empty
                // one falls back to bindDescription.
                bindSmartEvent(item, context, event, linkify);
            } else {
                bindDescription(item, event);
            }

            // Location prefers smartWhere and hides the line if the built text is empty; otherwise
            // it falls back to the event's plain location, and hides the line when there is none.
            if (item.getSmartWhere() != null) {
                SpannableString eventLocation = new SmartTextSpans.Builder(context, item.getSmartWhere()).setClickable(linkify).build();
                if (!eventLocation.toString().isEmpty()) {
                    // The movement method and touch listener together make span taps work, while
                    // setClickable(linkify) decides whether the spans respond at all.
                    location.setMovementMethod(LinkMovementMethod.getInstance());
                    location.setText(eventLocation);
                    location.setVisibility(View.VISIBLE);
                    location.setOnTouchListener(new ClickableSpanTouchListener());
                } else {
                    location.setVisibility(View.GONE);
                }
            } else if (item.getEvent() != null && item.getEvent().getLocation() != null) {
                location.setVisibility(View.VISIBLE);
                location.setText(item.getEvent().getLocation());
            } else
                location.setVisibility(View.GONE);

        } else { //WANTED

            // The wanted label and background are applied to every listing that is not for sale.
            amount.setText(R.string.wanted);
            amount.setBackground(ContextCompat.getDrawable(context, R.drawable.listing_price_background_wanted));

            //Check if the smarttext is not empty, otherwise display description as it is
            if(item.getSmartEvent() != null && !item.getSmartEvent().isEmpty()) {
                bindSmartEvent(item, context, event, linkify);

                // Wanted rows reuse the location view for additional info, which is shown only
                // when a smart event exists and the info is non-empty.
                if (item.getSmartAdditionalInfo() != null && !item.getSmartAdditionalInfo().isEmpty()) {
                    location.setVisibility(View.VISIBLE);
                    // Unlike the for-sale location, these spans are made clickable regardless of
                    // linkify, use tag values, have no separator and use a fixed color.
                    location.setText(new SmartTextSpans.Builder(context, item.getSmartAdditionalInfo()).makeClickable().setUseTagValue(true).setSeparator(false).setColor(R.color.vibeBlueBird).build());
                    location.setOnTouchListener(new ClickableSpanTouchListener());
                }else {
                    location.setVisibility(View.GONE);
                }

            }else {
                location.setVisibility(View.GONE);
                bindDescription(item, event);
            }
        }

        // Runs for both branches: the date is shown in short form only when the event and its
        // date-time exist, and is hidden otherwise.
        if(item.getEvent() != null && item.getEvent().getDateTime() != null) {
            eventDate.setVisibility(View.VISIBLE);
            eventDate.setText(Helpers.formatDateShort(item.getEvent().getDateTime()));
        } else
            eventDate.setVisibility(View.GONE);
    }

    /**
     * The movement method and touch listener are set again on every bind, so a recycled view
     * always has them for the new spans.
     */
    private static void bindSmartEvent(Data item, Context context, TextView event, boolean linkify) {
        SpannableString eventTitle = new SmartTextSpans.Builder(context, item.getSmartEvent()).setClickable(linkify).build();
        event.setMovementMethod(LinkMovementMethod.getInstance());
        event.setText(eventTitle);
        event.setOnTouchListener(new ClickableSpanTouchListener());
    }

    /**
     * Fallback order: a non-empty smart description rendered as a plain string, and otherwise the
     * raw description.
     */
    private static void bindDescription(Data item, TextView event) {
        //Check if the smarttext is not empty, otherwise display description as it is
        if (item.getSmartDescription() != null && !item.getSmartDescription().isEmpty()) {
            event.setText(item.getSmartDescription().getSmartTextAsString());
        } else {
            event.setText(item.getDescription());
        }
    }
}
