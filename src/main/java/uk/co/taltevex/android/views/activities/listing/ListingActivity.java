/*
 * Shows one listing, either for sale or wanted, and builds the buyer's and seller's actions for it
 * around its exchange state. readIntent picks where the listing comes from: a parcelled listing is
 * drawn at once, while an id alone waits for ListingPresenter. The presenter calls back into
 * showListing, which draws the static details on the first call and then hands any exchange data
 * to showExchange. showExchange clears the banner and button areas, switches on the state name to
 * rebuild them, and finally re-weights the bottom bar. The fields listing, listingId,
 * exchangeState, chatButton and skipResumeRefresh carry state between these callbacks,
 * onResume/onPause and onActivityResult, which takes results from the login, edit, offer and
 * payment screens.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.like.LikeButton;
import com.like.OnLikeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.GenericRequestPresenter;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.local.TutorialStore;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.data.repository.model.exchange.State;
import uk.co.taltevex.android.data.repository.model.listing.Delivery;
import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.websocket.send.Analytics;
import uk.co.taltevex.android.listing.presenter.ListingPresenter;
import uk.co.taltevex.android.presenters.likes.LikeController;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.HashtagSpans;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.SmartTextSpans;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.ExchangeView;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;
import uk.co.taltevex.android.views.activities.create_listing.ReviewEditListingActivity;
import uk.co.taltevex.android.views.activities.exchange.ExchangeDialogs;
import uk.co.taltevex.android.views.activities.exchange.offers.OfferMakeActivity;
import uk.co.taltevex.android.views.activities.exchange.offers.OffersListActivity;
import uk.co.taltevex.android.views.activities.exchange.payments.PaymentActivity;
import uk.co.taltevex.android.views.activities.exchange.payments.PaymentSummaryActivity;
import uk.co.taltevex.android.views.activities.likes.LikedByActivity;
import uk.co.taltevex.android.views.activities.post.PostLikesHelper;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;
import uk.co.taltevex.android.views.fragments.feed.SocialItemViews;

/**
 * Besides drawing the listing, it receives exchange callbacks as ExchangeView and supplies the
 * like button, count and avatar views to PostLikesHelper as SocialItemViews.
 */
public class ListingActivity extends CommentableActivity implements ExchangeView, ExchangeCallbacks, SocialItemViews {
  @BindView(R.id.scroll_view) protected NestedScrollView nestedScrollView;
  @BindView(R.id.ticket_image) protected ImageView ticketImage;
  @BindView(R.id.event) protected TextView event;
  @BindView(R.id.description) protected TextView description;
  @BindView(R.id.name) protected TextView name;
  @BindView(R.id.created_at) protected TextView createdAt;
  @BindView(R.id.expires) protected TextView expires;
  @BindView(R.id.user_avatar) protected ImageView userAvatar;
  @BindView(R.id.delivery) protected TextView delivery;
  @BindView(R.id.ticket_quantity) protected TextView ticketQuantity;
  @BindView(R.id.price) protected TextView askingPrice;
  @BindView(R.id.face_value) protected TextView faceValuePrice;
  @BindView(R.id.action_buttons_container) protected LinearLayout actionButtonsContainer;
  @BindView(R.id.exchange_action_button_container) protected LinearLayout exchangeActionButtonContainer;
  @BindView(R.id.generic_action_buttons) protected LinearLayout genericButtonsContainer;
  @BindView(R.id.like_button) protected LikeButton likeButton;
  @BindView(R.id.like_avatars) protected RelativeLayout likedAvatars;
  @BindView(R.id.like_count_text) protected TextView likesCount;
  @BindView(R.id.top_info) protected LinearLayout topInfoLayout;
  @BindView(R.id.event_location) protected TextView eventLocation;
  @BindView(R.id.event_date) protected TextView eventDate;
  @BindView(R.id.add_comment) protected RelativeLayout addComment;
  @BindView(R.id.current_offer_info) protected TextView offerInfo;

  /**
   * Set only by addChatButton, and only when the profile passed in is not the current user, so it
   * stays null for an owner with no buyer to chat to. updateButtonLayout chooses its weights by
   * whether this is null, and each call to addChatButton replaces the reference with a new button.
   */
  protected Button chatButton;

  private ListingPresenter listingPresenter;
  private String listingId;
  /**
   * Null until it arrives as a parcel in the intent or through the first showListing. The edit
   * result replaces it, and so does each later showListing.
   */
  private Data listing;
  /**
   * Written by showExchange. onCreateOptionsMenu reads it to hide the delete item once the seller
   * has received payment.
   */
  private State.ExchangeStateName exchangeState;
  /**
   * Set by enableOwnerMode when the owner is the current user. It chooses which menu is inflated
   * and is passed to the edit screen.
   */
  private boolean isOwnListing = false;
  /**
   * True when the id came from the branch extra or from the intent's URI. trackView uses it to
   * choose the analytics screen name.
   */
  private boolean fromDeepLink = false;
  /**
   * When true and an id is known, onResume reloads the listing. When false, onResume skips the
   * reload and sets it to true. The first resume after onCreate therefore skips, since the load
   * has just been started, and later resumes reload. Handlers that open other screens set it to
   * false so the return does not reload, and a successful login sets it back to true so the page
   * refreshes.
   */
  private boolean skipResumeRefresh = false;
  /**
   * Built on every showListing and passed to ListingPresenter.shareListing. It is null until the
   * first load.
   */
  private io.branch.indexing.BranchUniversalObject shareHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The layout is set before super.onCreate, so the superclass onCreate runs with this layout
    // already in place.
    setContentView(R.layout.listing_layout);
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // Runs after ButterKnife.bind because it may call setupSuggestions at once, and that writes
    // into the bound views.
    readIntent();

    findViewById(R.id.user_profile).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the profile of the listing's owner, read from the listing at click time.
        ProfileActivity.start(ListingActivity.this, listing.getOwnerPublicProfile());
      }
    });
  }

  /**
   * Before the listing has loaded, a reference is built from the id alone. Report and the comment
   * code can then work while the page is still loading.
   */
  @Override public Reference getReference() {
    if (listing != null) {
      return listing.getReference();
    } else {
      return new Reference(listingId, ReferenceType.ListingReference);
    }
  }

  @Override protected void onResume() {
    // Setting the flag to false here means the else branch below sets it back to true. As a result
    // a Wanted listing is never reloaded on resume.
    if (listing != null && listing.getType().equals(ListingType.Wanted)) {
      skipResumeRefresh = false;
    }
    if (listingPresenter != null) {
      // Registered on every resume to pair with dispose in onPause, so events reach the presenter
      // only while the screen is in front.
      listingPresenter.registerEventBus();
      if (listingId != null && skipResumeRefresh) {
        // Reload on return, passing true, whereas the first load from loadListing passes false.
        listingPresenter.loadListing(true);
      } else {
        skipResumeRefresh = true;
      }
    }
    super.onResume();
  }

  @Override protected void onPause() {
    if (listingPresenter != null) {
      // Releases what the presenter registered in onResume. The presenter object is kept and
      // reused on the next resume.
      listingPresenter.dispose();
    }
    super.onPause();
  }

  /**
   * Does nothing without an id. Otherwise it builds a fresh presenter bound to this view, starts
   * the first load, and then sets up the reference presenter for comments.
   */
  private void loadListing() {
    if (listingId != null) {
      listingPresenter = new ListingPresenter(this, listingId);
      listingPresenter.loadListing(false);
      initReferencePresenter();
    }
  }

  /**
   * The login prompt sits in the top banner and opens the login screen under request code 999.
   * onActivityResult then clears the banner with hideTopInfo when login returns RESULT_OK.
   */
  private void addLoginPrompt() {
    LinearLayout loginPrompt =
        (LinearLayout) getLayoutInflater().inflate(R.layout.listing_logged_out_layout, topInfoLayout, false);
    loginPrompt.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(ListingActivity.this, LoginRegisterActivity.class);
        startActivityForResult(intent, 999);
      }
    });
    topInfoLayout.addView(loginPrompt);
    fadeIn(topInfoLayout);
  }

  /**
   * Takes the last path segment of the intent's data URI and drops any query. For example,
   * "a/b/L42?src=x" yields "L42". When the only '?' comes before the last '/', as in "a?b/c", the
   * start index (4) passes the end index (1), the substring throws, and null is returned. The
   * result is also null for a missing or non-hierarchical URI.
   */
  private String getDeepLinkListingId() {
    Uri uri = getIntent().getData();
    String deepLinkId = null;
    if (uri != null && uri.isHierarchical()) {
      String uriString = getIntent().getDataString();
      try {
        deepLinkId = uriString.contains("?") ? uriString.substring(uriString.lastIndexOf("/") + 1, uriString.indexOf("?"))
            : uriString.substring(uriString.lastIndexOf("/") + 1);
      } catch (StringIndexOutOfBoundsException e) {
        return null;
      }
      Log.d("ListingActivity", "Deep link clicked " + deepLinkId);
    }
    return deepLinkId;
  }

  /**
   * Draws the listing's fixed details and does nothing while listing is null. It is called from
   * readIntent, from the first showListing and after an edit result. Each call adds a new chat
   * button and, for guests, a new login prompt.
   */
  protected void setupSuggestions() {
    if (listing != null) {
      findViewById(R.id.listing_layout_view).setVisibility(View.VISIBLE);
      setupToolbar(getListingTitle(listing.getType()));
      // The image view is shown only for a non-empty thumbnail URL. The picture is resized to
      // 900x350, centre-cropped, and opens full screen on tap.
      if (listing.getThumbnailUrl() != null && !listing.getThumbnailUrl().isEmpty()) {
        PicassoProvider.getInstance(this)
            .load(listing.getThumbnailUrl())
            .resize(900, 350)
            .centerCrop()
            .into(ticketImage);
        ticketImage.setVisibility(View.VISIBLE);
        ticketImage.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            openFullScreenImage(v, listing.getThumbnailUrl());
            ImageView imageView = (ImageView) v;
            imageView.getDrawable();
          }
        });
      } else {
        ticketImage.setVisibility(View.GONE);
      }

      bindPrices();
      if (listing.getOwnerPublicProfile() != null) {
        loadOwnerAvatar(listing.getOwnerPublicProfile());
      }
      // The created time is shown relative to now. The expiry date is formatted as day and short
      // month, for example "07 Mar", and placed into the expires_at string. Without an expiry date
      // the line is hidden.
      createdAt.setText(Helpers.formatRelativeTimeLong(this, listing.getCreatedAt()));
      if (listing.getExpiresAt() != null) {
        Date expiresAt = listing.getExpiresAt();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
        final String expiresAtString = sdf.format(expiresAt);
        expires.setText(String.format(getString(R.string.expires_at), expiresAtString));
      } else {
        expires.setVisibility(View.GONE);
      }
      showDelivery(listing.getDelivery());
      // The quantity is shown as a plain number.
      ticketQuantity.setText(String.valueOf(listing.getTicketQuantity()));
      // The owner gets no chat button when the listing is their own, because addChatButton skips
      // the current user.
      addChatButton(listing.getType(), listing.getOwnerPublicProfile(), R.string.chat);
      setLikeListeners();
      refreshPost();
      trackView(listing.getId());
      showSmartDetails(listing);
      // Guests see the login prompt only on for-sale listings. Wanted ads never show it.
      if (!Helpers.hasUserRole(getContext()) && !listing.getType().equals(ListingType.Wanted)) {
        addLoginPrompt();
      }
    }
  }

  /**
   * Picks one of three ways to render the text. With a smart event, the event line is shown with a
   * separator and the additional info goes into description, or description is hidden when there
   * is none. Without a smart event, description shows the smart description coloured by listing
   * type, or else the plain description with hashtag spans. LinkMovementMethod is set wherever
   * spans are clickable so that taps reach them.
   */
  @SuppressLint("ClickableViewAccessibility") private void showSmartDetails(Data listing) {
    if (listing.getSmartEvent() != null && !listing.getSmartEvent().isEmpty()) {
      event.setVisibility(View.VISIBLE);
      SpannableString smartEvent = new SmartTextSpans.Builder(this, listing.getSmartEvent()).makeClickable()
          .setSeparator(true)
          .build();
      event.setMovementMethod(LinkMovementMethod.getInstance());
      event.setText(smartEvent);
      if (listing.getSmartAdditionalInfo() != null && !listing.getSmartAdditionalInfo().isEmpty()) {
        description.setVisibility(View.VISIBLE);
        SpannableString additionalInfo = new SmartTextSpans.Builder(this, listing.getSmartAdditionalInfo()).makeClickable()
            .setUseTagValue(true)
            .setSeparator(false)
            .setColor(Helpers.getListingColorRes(listing.getType()))
            .build();
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(additionalInfo);
      } else {
        description.setVisibility(View.GONE);
      }
    } else {
      event.setVisibility(View.GONE);
      description.setVisibility(View.VISIBLE);
      if (listing.getSmartDescription() != null && !listing.getSmartDescription().isEmpty()) {
        SpannableString smartDescription = new SmartTextSpans.Builder(this, listing.getSmartDescription()).makeClickable()
            .setUseTagValue(true)
            .setSeparator(false)
            .setColor(Helpers.getListingColorRes(listing.getType()))
            .build();
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(smartDescription);
      } else {
        SpannableString hashTaggedDescription = new HashtagSpans.Builder(this, listing.getDescription()).enable().build();
        description.setText(hashTaggedDescription);
      }
    }
  }

  /**
   * Draws the avatar as a 200x200 circle, with the default avatar on a load error. The owner's
   * first and last names are joined beside it.
   */
  private void loadOwnerAvatar(Public owner) {
    PicassoProvider.getInstance(this)
        .load(owner.getAvatarUrl())
        .resize(200, 200)
        .centerCrop()
        .transform(new CircleTransform())
        .error(R.drawable.default_avatar)
        .into(userAvatar);
    name.setText(Helpers.joinNames(owner.getFirstName(), owner.getLastName()));
  }

  /**
   * Rebuilds the share object on each showListing, registers the view with it and lists it on
   * Google Search. It has no effect while listing is null.
   */
  private void startShareHelper() {
    if (listing != null) {
      shareHelper = ListingPresenter.buildBranchLink(listing, this);
      shareHelper.registerView();
      shareHelper.listOnGoogleSearch(this);
    }
  }

  /**
   * Sends two analytics records. A Google Analytics screen view is sent only when listing is set;
   * its screen name depends on fromDeepLink and on whether the type is ForSale, and any other type
   * uses the wanted names. A ClientEvent carrying a view/listing analytics message with the id as
   * label and value 0 is always posted on the default EventBus.
   */
  private void trackView(String listingId) {
    com.google.android.gms.analytics.Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
    if (listing != null) {
      if (fromDeepLink) {
        if (listing.getType().equals(ListingType.ForSale)) {
          tracker.setScreenName(getString(R.string.GA_listing));
        } else {
          tracker.setScreenName(getString(R.string.GA_wanted_ad));
        }
      } else {
        if (listing.getType().equals(ListingType.ForSale)) {
          tracker.setScreenName(getString(R.string.GA_external_listing));
        } else {
          tracker.setScreenName(getString(R.string.GA_external_wanted));
        }
      }
      tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    Analytics analytics = new Analytics();
    analytics.setAction(Analytics.AnalyticsMessageAction.view);
    analytics.setCategory(Analytics.AnalyticsMessageCategory.listing);
    analytics.setLabel(listingId);
    analytics.setValue(0);
    org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(analytics));
  }

  private void bindPrices() {
    // For-sale listings show both prices, plus the event's trimmed location and its date formatted
    // as "dd MMM yyyy" when each is present.
    if (listing.getType().equals(ListingType.ForSale)) {
      showPriceDetailsForSale();

      if (listing.getEvent() != null) {
        // Event
        if (listing.getEvent().getLocation() != null) {
          eventLocation.setText(listing.getEvent().getLocation().trim());
        }
        if (listing.getEvent().getDateTime() != null) {
          SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
          eventDate.setText(sdf.format(listing.getEvent().getDateTime()));
        }
      }
    } else {
      // Wanted ads, no extras needed.
      LinearLayout detailsTable = (LinearLayout) findViewById(R.id.listing_details_table);
      // Wanted ads hide the details table and both prices. When tinting the status bar succeeds,
      // the action bar gets the same colour.
      detailsTable.setVisibility(View.GONE);
      askingPrice.setVisibility(View.GONE);
      faceValuePrice.setVisibility(View.GONE);

      if (Helpers.tintStatusBar(this, R.color.vibeBlueBird)) {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
          ab.setBackgroundDrawable(new ColorDrawable(android.support.v4.content.ContextCompat.getColor(this, R.color.vibeBlueBird)));
        }
      }
    }
  }

  /**
   * Redraws likes from the listing into the views this activity returns from getLikeButton,
   * getLikeCountView and getLikeAvatars.
   */
  public void refreshPost() {
    PostLikesHelper.bindLikes(this, true, this, listing);
  }

  public void setLikeListeners() {
    // Tapping the count opens the list of users who liked this listing's reference.
    likesCount.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        LikedByActivity.start(getContext(), listing.getReference());
      }
    });

    // Liking updates the local like list and redraws it before the server call, so the count
    // changes at once. A user without a user role has the button reset and is sent to log in.
    // Unliking without that role does nothing.
    likeButton.setOnLikeListener(new OnLikeListener() {
      @Override public void liked(LikeButton v) {
        if (listing != null && Helpers.hasUserRole(getContext())) {
          listing.getLikedBy().like(getContext());
          refreshPost();
          LikeController.like(new Reference(listing.getId(), ReferenceType.ListingReference));
        } else {
          v.setLiked(false);
          Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
          getContext().startActivity(intent);
        }
      }

      @Override public void unLiked(LikeButton v) {
        if (listing != null && Helpers.hasUserRole(getContext())) {
          listing.getLikedBy().unlike(getContext());
          refreshPost();
          LikeController.unlike(new Reference(listing.getId(), ReferenceType.ListingReference));
        }
      }
    });
  }

  /**
   * Both prices use the currency taken from the face value's code. With an asking price, it fills
   * the price slot and the face value is wrapped in the face_value_price string. Without one, the
   * face value line is hidden and the face amount fills the price slot instead.
   */
  public void showPriceDetailsForSale() {
    if (listing.getAskingPrice() != null) {
      Double askingPriceDouble = listing.getAskingPrice().getAmount();
      Currency currency = Currency.getInstance(listing.getFaceValue().getCurrencyCode());
      askingPrice.setText(Helpers.setPriceText(askingPriceDouble, currency, askingPrice));

      Double faceValueDouble = listing.getFaceValue().getAmount();
      faceValuePrice.setText(String.format(getString(R.string.face_value_price), Helpers.setPriceText(faceValueDouble, currency, faceValuePrice)));
    } else {
      faceValuePrice.setVisibility(View.GONE);
      Double faceValueDouble = listing.getFaceValue().getAmount();
      Currency currency = Currency.getInstance(listing.getFaceValue().getCurrencyCode());
      askingPrice.setText(Helpers.setPriceText(faceValueDouble, currency, askingPrice));
    }
  }

  /**
   * The text argument is either R.string.chat for the owner or the chat-to-buyer string from
   * seller exchange states. No button is made for a null profile or for the current user, and on a
   * Wanted listing that case hides the whole action bar.
   */
  private void addChatButton(ListingType type, final Public owner, int text) {
    if (owner != null && !Helpers.isCurrentUser(getContext(), owner.getUserId())) {
      // Add buttons to bottom of screen
      if (type.equals(ListingType.Wanted)) {
        // On Wanted listings the chat button takes the full bar: the exchange button area is
        // hidden, the bar is shown, and the button gets weight 2. A for-sale chat button is added
        // without changing visibility, leaving width and fade-in to updateButtonLayout.
        chatButton = (Button) getLayoutInflater().inflate(R.layout.chat_button_wanted_layout, actionButtonsContainer, false);
        exchangeActionButtonContainer.setVisibility(View.GONE);
        actionButtonsContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT, 2f);
        chatButton.setLayoutParams(btnParams);
      } else {
        chatButton = (Button) getLayoutInflater().inflate(R.layout.chat_button_layout, actionButtonsContainer, false);
      }
      chatButton.setText(text);
      chatButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openChat(owner);
        }
      });
      actionButtonsContainer.addView(chatButton);
    } else if (type.equals(ListingType.Wanted)) {
      actionButtonsContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Three outcomes: without a user role the user is sent to log in under request code 999. With
   * the verified-user role the chat opens, provided the owner is known. With neither, the
   * email-not-verified dialog is shown.
   */
  private void openChat(Public owner) {
    if (!Helpers.hasUserRole(getContext())) {
      Intent intent = new Intent(this, LoginRegisterActivity.class);
      startActivityForResult(intent, 999);
    } else if (Helpers.hasVerifiedUserRole(getContext())) {
      Intent chatIntent = new Intent(this, ChatActivity.class);
      // With a verified role but no known owner, nothing opens and nothing is tracked.
      if (owner != null) {
        String chatTitle = Helpers.joinNames(owner.getFirstName(), owner.getLastName());
        // The chat screen receives the owner's joined name as title, the profile, the user id and
        // the current listing.
        chatIntent.putExtra("CHAT_TITLE", chatTitle);
        chatIntent.putExtra("CHAT_PROFILE", owner);
        chatIntent.putExtra("USER_ID", owner.getUserId());
        chatIntent.putExtra("LISTING", listing);
        startActivity(chatIntent);
        trackChatOpened();
      }
    } else {
      showEmailNotVerifiedDialog(this, getString(R.string.account_not_validated_message));
    }
  }

  /**
   * Records a Google Analytics screen view under the chat screen name whenever the chat is opened
   * from here.
   */
  private void trackChatOpened() {
    com.google.android.gms.analytics.Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
    tracker.setScreenName(getString(R.string.GA_chat));
    tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
  }

  private void showDelivery(Delivery deliveryType) {
    String deliveryPrompt;

    // POST and MEET have their own prompts, and every other delivery value shows the either
    // prompt.
    switch (deliveryType) {
      case POST:
        deliveryPrompt = getString(R.string.post_prompt);
        break;
      case MEET:
        deliveryPrompt = getString(R.string.meet_prompt);
        break;
      default:
        deliveryPrompt = getString(R.string.either_prompt);
        break;
    }

    delivery.setText(deliveryPrompt);
  }

  /**
   * Checks sources in a fixed order: a parcelled listing under DATA, a listingId string extra, the
   * branch listing id extra, the intent's data URI, and then listingId read once more through
   * getStringExtra. If none gives an id, an error dialog with the not-found message is shown.
   */
  private void readIntent() {
    Bundle intentExtras = getIntent().getExtras();
    if (getIntent().hasExtra("DATA")) {
      listing = intentExtras.getParcelable("DATA");
      if (listing != null) {
        listingId = listing.getId();
        // Ownership is decided before the listing is drawn, so the options menu can switch to the
        // owner menu.
        enableOwnerMode();
      }
      // A parcelled listing is drawn at once and then refreshed from the presenter. When the
      // parcel is null, setupSuggestions does nothing and loadListing is skipped because listingId
      // is still unset.
      setupSuggestions();
      loadListing();
    } else if (intentExtras != null && intentExtras.getString("listingId") != null) {
      listingId = intentExtras.getString("listingId");
      loadListing();
    } else if (getIntent().hasExtra("DATA_BRANCH_LISTING_ID")) {
      listingId = intentExtras.getString("DATA_BRANCH_LISTING_ID");
      fromDeepLink = true;
      loadListing();
    } else if (getDeepLinkListingId() != null) {
      // The URI is parsed a second time here because the first call's result was only tested
      // against null.
      listingId = getDeepLinkListingId();
      fromDeepLink = true;
      loadListing();
    } else if (getIntent().hasExtra("listingId")) {
      listingId = getIntent().getStringExtra("listingId");
      loadListing();
    } else {
      removeComment(getString(R.string.listing_not_found));
    }
  }

  /**
   * Invalidating the options menu makes onCreateOptionsMenu run again, so the owner menu replaces
   * the standard one.
   */
  public void enableOwnerMode() {
    if (listing.getOwnerPublicProfile() != null) {
      if (Helpers.isCurrentUser(getContext(), listing.getOwnerPublicProfile().getUserId())) {
        isOwnListing = true;
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
      }
    }
  }

  /**
   * On the first call, when no listing came with the intent, this draws the static details and
   * checks ownership. When a listing did come with the intent, later data only updates the
   * exchange and button parts. Every call stores the new listing and rebuilds the share object.
   */
  @Override public void showListing(Data listing) {
    if (this.listing == null) {
      this.listing = listing;
      setupSuggestions();
      enableOwnerMode();
    }

    this.listing = listing;
    startShareHelper();
    // Exchange data takes over the layout. Without it, a for-sale listing owned by someone else
    // still needs updateButtonLayout to size and fade in the chat button.
    if (this.listing.getExchange() != null) {
      showExchange(this.listing.getExchange());
    } else if (this.listing.getOwnerPublicProfile() != null
        && !Helpers.isCurrentUser(getContext(), this.listing.getOwnerPublicProfile().getUserId()) && !listing.getType().equals(
        ListingType.Wanted)) {
      updateButtonLayout();
    }
  }

  /**
   * Shows the message in a dialog titled with the error title. Its OK button only closes the
   * dialog. showError and showMessage both route through here.
   */
  @Override public void removeComment(String message) {
    new android.support.v7.app.AlertDialog.Builder(this).setTitle(getString(R.string.error_dialog_title))
        .setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
          }
        })
        .show();
  }

  @Override public void showError(String error) {
    removeComment(error);
  }

  @Override public void showMessage(String message) {
    removeComment(message);
  }

  /**
   * Any type other than ForSale or Wanted keeps the generic listing title.
   */
  private String getListingTitle(ListingType type) {
    String title = getString(R.string.listing_title);
    if (type.equals(ListingType.ForSale)) {
      title = getString(R.string.for_sale_title);
    } else if (type.equals(ListingType.Wanted)) {
      title = getString(R.string.wanted_title);
    }
    return title;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // The owner menu hides edit unless the listing is ForSale and AVAILABLE. It hides delete when
    // availability is REMOVED or EXPIRED, or when the exchange state is S_PAYMENT_RECEIVED.
    if (isOwnListing) {
      // Firing when my listings on Listing screen
      getMenuInflater().inflate(R.menu.menu_listing_mine, menu);
      if (!isForSaleAvailable()) {
        menu.findItem(R.id.listing_menu_mine).setVisible(false);
      }
      if (listing.getAvailability().getStatus().equals(Availability.Status.REMOVED) || listing.getAvailability()
          .getStatus()
          .equals(Availability.Status.EXPIRED) || (exchangeState != null && exchangeState.equals(State.ExchangeStateName.S_PAYMENT_RECEIVED))) {
        menu.findItem(R.id.listing_menu_delete).setVisible(false);
      }
    } else {
      // Business as usual(Listing screen)
      getMenuInflater().inflate(R.menu.menu_listing, menu);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * True only for a ForSale listing whose availability status is AVAILABLE.
   */
  private boolean isForSaleAvailable() {
    return listing.getType().equals(ListingType.ForSale) && listing.getAvailability().getStatus().equals(Availability.Status.AVAILABLE);
  }

  /**
   * Returns null while the listing or its owner profile is missing, so share can be tapped before
   * the load finishes.
   */
  private String getOwnerUserId() {
    if (listing != null && listing.getOwnerPublicProfile() != null) {
      return listing.getOwnerPublicProfile().getUserId();
    }
    return null;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home and edit return true at once. Delete, report and share fall through to the superclass
    // call.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      case R.id.listing_menu_delete:
        confirmDelete();
        break;
      case R.id.listing_menu_mine:
        editListing();
        return true;
      case R.id.listing_report:
        // Report and share clear the flag so returning from those screens does not reload the
        // listing.
        skipResumeRefresh = false;
        reportListing();
        break;
      case R.id.listing_share:
        skipResumeRefresh = false;
        ListingPresenter.shareListing(getContext(), getOwnerUserId(), shareHelper, listing);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void dismissLoading() {
    // Shows a snackbar saying the listing has been removed, with an empty action label, over the
    // content view.
    showSnackbarWithAction("", "This listing has been removed from Gigspot", findViewById(android.R.id.content));
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Each result clears skipResumeRefresh, so the onResume that follows does not reload unless a
    // branch below sets it back to true.
    super.onActivityResult(requestCode, resultCode, data);
    skipResumeRefresh = false;
    // Code 4 is shared by the edit and payment screens; result 5 means an edit. The edited listing
    // from the result is drawn without another network call. A code 4 result with any other result
    // code falls to the exchange branch below.
    if (requestCode == 4 && resultCode == 5) {
      // Edit listing
      listing = data.getParcelableExtra("listingData");
      NestedScrollView view = (NestedScrollView) findViewById(R.id.scroll_view);
      showSnackbarWithAction("", getString(R.string.listing_edited_message), view);
      // Reloads the View with the new listing without an other api call
      setupSuggestions();
    } else if (requestCode == 998 || requestCode == 999) {
      if (resultCode == RESULT_OK) {
        hideTopInfo();
        skipResumeRefresh = true;
      }
    } else if (requestCode == 3 || requestCode == 4) {
      if (data != null && data.hasExtra("DATA")) {
        ExchangeData eData = data.getParcelableExtra("DATA");
        showExchange(eData);
      }
    }
  }

  /**
   * Empties the top banner and hides it. It is used once login succeeds.
   */
  public void hideTopInfo() {
    if (topInfoLayout != null) {
      topInfoLayout.removeAllViewsInLayout();
      topInfoLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Hides the add-comment row and disables both inherited comment controls. Suspended and removed
   * listings call this.
   */
  private void hideAddComment() {
    addComment.setVisibility(View.GONE);
    postCommentEditText.setEnabled(false);
    postComment.setEnabled(false);
  }

  private void reportListing() {
    // Uses getReference, so a report can be made before the listing has loaded.
    ReportListingActivity.start(getContext(), getReference());
  }

  private void editListing() {
    // Opens the edit screen under request code 4. onActivityResult reads the edited listing back
    // from listingData when the result code is 5.
    Intent editListingIntent = new Intent(this, ReviewEditListingActivity.class);
    editListingIntent.putExtra("SELL_WANT_TICKETS", true);
    editListingIntent.putExtra("DATA", listing);
    editListingIntent.putExtra("FROM_MY_VIBE", isOwnListing);
    startActivityForResult(editListingIntent, 4);
  }

  @Override public void showExchange(ExchangeData exchangeData) {
    // The old exchange UI is removed first, so repeated calls, such as after an offer or payment
    // result, do not stack banners or buttons.
    clearExchangeViews();
    exchangeState = exchangeData.getState().getName();

    switch (exchangeState) {
      // A new buyer gets a make-offer button built from the buyer-makes-offer link.
      case B_MAKE_AN_OFFER_INIT:
        addMakeOfferButton(exchangeData.getLink(Link.Rel.BUYER_MAKES_OFFER));
        break;
      // After either side cancelled a sale, the buyer may offer again through the update link,
      // shown under a grey state description.
      case B_MAKE_AN_OFFER_SELLER_CANCELLED_SALE:
      case B_MAKE_AN_OFFER_BUYER_CANCELLED_SALE:
        addMakeOfferButton(exchangeData.getLink(Link.Rel.BUYER_UPDATES_OFFER));
        showStateDescription(exchangeData, R.color.vibeGrey1);
        break;
      case B_MAKE_AN_OFFER_CANCELLED:
      // showCurrentOffer chooses both the offer text and its button.
      case B_UPDATE_AN_OFFER:
      case B_MAKE_AN_OFFER_REJECTED:
        showCurrentOffer(exchangeData);
        break;
      case S_REFUNDED:
      case B_PARTIALLY_REFUNDED:
      case B_FULLY_REFUNDED:
        showStateDescription(exchangeData, R.color.vibeGrey1);
        break;
      case B_SOLD_TO_OTHER:
      case B_LISTING_REMOVED_AFTER_ACCEPT:
      case B_LISTING_REMOVED:
        showSimilarListings(exchangeData);
        break;
      // Accepted offers show the pay-now banner plus a cancel-purchase button.
      case B_ACCEPTED_PAYNOW:
      case B_ACCEPTED_AUTHORISE:
      case B_ACCEPTED_CONFIRM:
        addPayNowLayout(exchangeData);
        addCancelPurchaseButton(exchangeData.getLink(Link.Rel.BUYER_CANCELS_SALE));
        break;
      // The error description goes into the banner above the pay-now layout, because both are
      // added to the same top container.
      case B_ACCEPTED_ERROR:
        showStateDescription(exchangeData, R.color.vibeGrey1);
        addPayNowLayout(exchangeData);
        addCancelPurchaseButton(exchangeData.getLink(Link.Rel.BUYER_CANCELS_SALE));
        break;
      // Seller states with open offers get a view-offers button.
      case S_REMOVE:
      case S_OFFERS:
        addViewOffersButton(exchangeData);
        break;
      // When the buyer cancelled, the seller gets a chat button aimed at the cancelled offer's
      // buyer, alongside the view-offers button.
      case S_REMOVE_BUYER_CANCELLED_SALE:
      case S_OFFERS_BUYER_CANCELLED_SALE:
        addChatButton(listing.getType(), exchangeData.getCancelledOffer().getBuyerProfile(), R.string.chat_to_buyer_button_text);
        showStateDescription(exchangeData, R.color.vibeGrey1);
        addViewOffersButton(exchangeData);
        break;
      case B_PAYMENT_SENT:
        showCongrats(exchangeData);
        break;
      // After payment, showCongrats also refreshes the menu so the delete item is hidden.
      case S_PAYMENT_RECEIVED:
        addChatButton(listing.getType(), exchangeData.getAcceptedOffer().getBuyerProfile(), R.string.chat_to_buyer_button_text);
        showCongrats(exchangeData);
        break;
      case S_WAITING_PAYMENT:
        addChatButton(listing.getType(), exchangeData.getAcceptedOffer().getBuyerProfile(), R.string.chat_to_buyer_button_text);
        // Removes the icon from the chat-to-buyer button just created. The cancel-sale button that
        // follows takes weight 1.
        chatButton.setCompoundDrawables(null, null, null, null);
        addCancelSaleButton(exchangeData.getLink(Link.Rel.SELLER_CANCELS_SALE));
        showCongrats(exchangeData);
        break;
      case B_LISTING_REMOVED_SELLER_SUSPENDED:
      case B_LISTING_REMOVED_SELLER_SUSPENDED_AFTER_ACCEPT:
        showSuspended(exchangeData);
        break;
      // Any other state name only shows its description, on the default background.
      default:
        showDefaultState(exchangeData);
        break;
    }
    // Generic link buttons come after the state-specific ones. updateButtonLayout runs last
    // because it counts the children of the exchange button area.
    addExchangeButtons(exchangeData);
    updateButtonLayout();
  }

  /**
   * Passing 0 makes showStateDescription use the vibeGrey5 background with black text.
   */
  private void showDefaultState(ExchangeData exchangeData) {
    // show anything we don't know how to handle properly or have implemented yet
    showStateDescription(exchangeData, 0);
  }

  /**
   * Resets the exchange UI before it is redrawn. The chat button is removed only for the owner,
   * whose chat buttons come solely from seller exchange states, so repeated calls do not pile them
   * up. A non-owner's chat button from setupSuggestions stays. Clearing topInfoLayout also removes
   * the login prompt.
   */
  private void clearExchangeViews() {
    genericButtonsContainer.removeAllViewsInLayout();
    genericButtonsContainer.setVisibility(View.GONE);
    exchangeActionButtonContainer.removeAllViewsInLayout();
    if (listing != null && listing.getOwnerPublicProfile() != null) {
      if (Helpers.isCurrentUser(this, listing.getOwnerPublicProfile().getUserId())) {
        actionButtonsContainer.removeView(chatButton);
      }
    }
    actionButtonsContainer.setVisibility(View.GONE);
    topInfoLayout.removeAllViewsInLayout();
    topInfoLayout.setVisibility(View.GONE);
    if (offerInfo.getVisibility() == View.VISIBLE) {
      offerInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Uses the same three-way gate as openChat. A verified user opens the offers list under code 3,
   * and any returned exchange data is drawn through onActivityResult.
   */
  private void addViewOffersButton(final ExchangeData exchangeData) {
    Button approveButton = (Button) getLayoutInflater().inflate(R.layout.generic_button, exchangeActionButtonContainer, false);
    approveButton.setText(R.string.view_offers);
    approveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!Helpers.hasUserRole(getContext())) {
          Intent intent = new Intent(ListingActivity.this, LoginRegisterActivity.class);
          startActivityForResult(intent, 999);
        } else if (Helpers.hasVerifiedUserRole(getContext())) {
          Intent offersListIntent = new Intent(ListingActivity.this, OffersListActivity.class);
          offersListIntent.putExtra("link", exchangeData);
          offersListIntent.putExtra("listingId", listingId);
          startActivityForResult(offersListIntent, 3);
        } else {
          BaseActivity.showEmailNotVerifiedDialog(ListingActivity.this, getString(R.string.account_not_validated_message));
        }
      }
    });
    exchangeActionButtonContainer.addView(approveButton);
  }

  /**
   * A null link adds nothing: the inflated button is dropped and no tutorial runs. The label reads
   * update-offer for the update link and make-offer otherwise. The offer screen gets the link, the
   * id and both prices under request code 3.
   */
  private void addMakeOfferButton(final Link link) {
    Button makeOfferButton = (Button) getLayoutInflater().inflate(R.layout.generic_button, exchangeActionButtonContainer, false);
    if (link != null) {
      if (link.getRel().equals(Link.Rel.BUYER_UPDATES_OFFER)) {
        makeOfferButton.setText(R.string.update_offer);
      } else {
        makeOfferButton.setText(R.string.make_offer);
      }
      makeOfferButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (!Helpers.hasUserRole(getContext())) {
            Intent intent = new Intent(ListingActivity.this, LoginRegisterActivity.class);
            startActivityForResult(intent, 999);
          } else if (Helpers.hasVerifiedUserRole(getContext())) {
            Intent makeOfferIntent = new Intent(ListingActivity.this, OfferMakeActivity.class);
            makeOfferIntent.putExtra("listingId", listingId);
            makeOfferIntent.putExtra("link", link);
            makeOfferIntent.putExtra("faceValue", listing.getFaceValue());
            makeOfferIntent.putExtra("price", listing.getAskingPrice());
            startActivityForResult(makeOfferIntent, 3);
          } else {
            BaseActivity.showEmailNotVerifiedDialog(ListingActivity.this, getString(R.string.account_not_validated_message));
          }
        }
      });
      exchangeActionButtonContainer.addView(makeOfferButton);
      runTutorial(makeOfferButton);
    }
  }

  /**
   * Runs only while the store says the listing tutorial has not been seen and the listing is
   * loaded. The first prompt points at the given anchor and uses the owner's first name. The
   * second prompt points at chatButton.
   */
  public void runTutorial(final View anchor) {
    final TutorialStore tutorialStore = new TutorialStore(getContext());
    if (!tutorialStore.isViewListingTutorialSeen() && listing != null) {
      new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(this).setPrimaryText(getString(R.string.tutorial_listing_view_make_offer_primary))
          .setSecondaryText(String.format(getString(R.string.tutorial_listing_view_make_offer_secondary),
              listing.getOwnerPublicProfile().getFirstName()))
          .setBackgroundColour(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.vibeBlueBird))
          .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt tooltipView, int skipReason) {
              // Once the first prompt is finished, mark the tutorial as seen and point at the chat button
              if (skipReason == 6 || skipReason == 3) {
                tutorialStore.setViewListingTutorialSeen();
                new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(ListingActivity.this).setPrimaryText(getString(R.string.tutorial_listing_view_chat_primary))
                    .setSecondaryText(String.format(getString(R.string.tutorial_listing_view_chat_secondary), listing.getOwnerPublicProfile().getFirstName()))
                    .setBackgroundColour(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.vibeBlueBird))
                    .setTarget(chatButton)
                    .show();
              }
            }
          })
          .setTarget(anchor)
          .show();
    }
  }

  /**
   * A null link shows the generic error dialog instead. offerAmount is the formatted first offer,
   * passed to the cancel dialog. The context cast works because getContext returns this activity.
   */
  private void addCancelOfferButton(final Link link, final String offerAmount) {
    Button approveButton = (Button) getLayoutInflater().inflate(R.layout.generic_button_grey, exchangeActionButtonContainer, false);
    approveButton.setText(R.string.cancel_offer);
    approveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (link != null) {
          ExchangeDialogs.showCancelOfferDialog((ExchangeView) getContext(), link, offerAmount);
        } else {
          removeComment(getString(R.string.generic_error_message));
        }
      }
    });

    exchangeActionButtonContainer.addView(approveButton);
  }

  /**
   * Works like the cancel-offer button, but opens the cancel-purchase dialog for the
   * buyer-cancels-sale link.
   */
  private void addCancelPurchaseButton(final Link link) {
    Button approveButton = (Button) getLayoutInflater().inflate(R.layout.generic_button_grey, exchangeActionButtonContainer, false);
    approveButton.setText(R.string.cancel_purchase);
    approveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (link != null) {
          ExchangeDialogs.showCancelPurchaseDialog((ExchangeView) getContext(), link);
        } else {
          removeComment(getString(R.string.generic_error_message));
        }
      }
    });
    exchangeActionButtonContainer.addView(approveButton);
  }

  /**
   * Works like the cancel-offer button, but for the seller-cancels-sale link. Weight 1 lets it
   * share the row with the other exchange buttons.
   */
  private void addCancelSaleButton(final Link link) {
    Button approveButton = (Button) getLayoutInflater().inflate(R.layout.generic_button_grey, exchangeActionButtonContainer, false);
    approveButton.setText(R.string.cancel_sale);
    approveButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (link != null) {
          ExchangeDialogs.showCancelSaleDialog((ExchangeView) getContext(), link);
        } else {
          removeComment(getString(R.string.generic_error_message));
        }
      }
    });
    approveButton.setLayoutParams(weightedParams(1));
    exchangeActionButtonContainer.addView(approveButton);
  }

  /**
   * The pay button opens the payment screen with the exchange data under request code 4. Any
   * exchange data it returns is redrawn through onActivityResult.
   */
  private void addPayNowLayout(final ExchangeData exchangeData) {
    LinearLayout payNowLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.pay_now_layout, topInfoLayout, false);
    TextView title = (TextView) payNowLayout.findViewById(R.id.pay_now_text);
    title.setText(getString(R.string.buyer_awaiting_payment));

    Button payNowButton = (Button) payNowLayout.findViewById(R.id.pay_now_button);
    payNowButton.setVisibility(View.VISIBLE);
    payNowButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(ListingActivity.this, PaymentActivity.class);
        intent.putExtra("DATA", exchangeData);
        intent.putExtra("listingId", listingId);
        startActivityForResult(intent, 4);
      }
    });
    topInfoLayout.addView(payNowLayout);
    fadeIn(topInfoLayout);
  }

  /**
   * Formats only the first offer: its string amount is parsed to a double and shown with its
   * currency code. Cancelled or rejected offers get grey text and an update-offer button. An offer
   * being updated gets the iguana colour and a cancel-offer button. Any other state hides the
   * offer line.
   */
  private void showCurrentOffer(ExchangeData exchangeData) {
    CharSequence textToShow = "";
    TextView offerInfo = (TextView) findViewById(R.id.current_offer_info);
    String offerAmount = "";
    if (exchangeData.getOffers() != null && exchangeData.getOffers().get(0) != null) {
      Offer offer = exchangeData.getOffers().get(0);
      offerAmount = Helpers.formatPrice(Double.parseDouble(offer.getAmount()), Currency.getInstance(offer.getCurrency()));
    }

    switch (exchangeData.getState().getName()) {
      case B_MAKE_AN_OFFER_CANCELLED:
      case B_MAKE_AN_OFFER_REJECTED:
        textToShow = Helpers.joinWithBlankLines(exchangeData.getState().getDescription());
        offerInfo.setText(textToShow);
        offerInfo.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.vibeGrey1));
        addMakeOfferButton(exchangeData.getLink(Link.Rel.BUYER_UPDATES_OFFER));
        break;
      case B_UPDATE_AN_OFFER:
        textToShow = Helpers.joinWithBlankLines(exchangeData.getState().getDescription());
        offerInfo.setText(textToShow);
        offerInfo.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.vibeIguana));
        addCancelOfferButton(exchangeData.getLink(Link.Rel.BUYER_CANCELS_OFFER), offerAmount);
        break;
      default:
        offerInfo.setVisibility(View.GONE);
        break;
    }
    if (offerInfo.getVisibility() != View.VISIBLE) {
      fadeIn(offerInfo);
    }
  }

  /**
   * Returns early when the description is null or empty, leaving the banner unchanged. A colour of
   * 0 becomes a vibeGrey5 background. The text is white only for vibeGrey1 and black for every
   * other colour. For example, refunded states give grey1 with white text, and showDefaultState
   * gives grey5 with black text.
   */
  private void showStateDescription(ExchangeData exchangeData, int grayColour) {
    State state = exchangeData.getState();
    if (state.getDescription() == null || state.getDescription().isEmpty()) {
      return;
    }
    if (grayColour == 0) {
      topInfoLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.vibeGrey5));
    } else {
      topInfoLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, grayColour));
    }
    TextView descLayout = (TextView) getLayoutInflater().inflate(R.layout.generic_state_description, topInfoLayout, false);
    descLayout.setText(Helpers.joinWithBlankLines(state.getDescription()));

    if (grayColour != R.color.vibeGrey1) {
      descLayout.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.black));
    } else {
      descLayout.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.white));
    }

    topInfoLayout.addView(descLayout);
    fadeIn(topInfoLayout);
  }

  /**
   * Builds the celebration banner with a confetti animation by default. Payment received also
   * refreshes the menu, and both paid states open the payment summary on tap. Waiting for payment
   * swaps in an hourglass animation and strips the text's compound drawables.
   */
  private void showCongrats(final ExchangeData exchangeData) {
    LinearLayout congratsLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.congrats_layout, topInfoLayout, false);
    ImageView confetti = (ImageView) congratsLayout.findViewById(R.id.congrats_confetti);
    confetti.setBackgroundResource(R.drawable.confetti_anim);
    TextView congratsText = (TextView) congratsLayout.findViewById(R.id.congrats_text);
    congratsText.setText(Helpers.joinWithBlankLines(exchangeData.getState().getDescription()));

    switch (exchangeData.getState().getName()) {
      case S_PAYMENT_RECEIVED:
        android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
        congratsLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            openPaymentSummary(exchangeData);
          }
        });
        break;
      case B_PAYMENT_SENT:
        congratsLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            openPaymentSummary(exchangeData);
          }
        });
        break;
      case S_WAITING_PAYMENT:
        confetti.setBackgroundResource(R.drawable.hourglass_anim);
        congratsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        break;
    }

    topInfoLayout.addView(congratsLayout);
    fadeIn(topInfoLayout);
    final AnimationDrawable animationDrawable = (AnimationDrawable) confetti.getBackground();
    // Starting is posted to the view's queue so the frame animation begins after the banner has
    // been attached and laid out.
    confetti.post(new Runnable() {
      @Override public void run() {
        animationDrawable.start();
      }
    });
  }

  /**
   * Suspended sellers' listings also lose the add-comment row. The state description fills the
   * suspended banner.
   */
  private void showSuspended(ExchangeData exchangeData) {
    hideAddComment();
    LinearLayout suspendedLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.suspended_layout, topInfoLayout, false);
    TextView suspendedText = (TextView) suspendedLayout.findViewById(R.id.suspended_text);
    suspendedText.setText(Helpers.joinWithBlankLines(exchangeData.getState().getDescription()));
    topInfoLayout.addView(suspendedLayout);
    fadeIn(topInfoLayout);
  }

  /**
   * The seller flag is sent only for S_PAYMENT_RECEIVED. The summary shows the accepted offer's
   * payment, and clearing skipResumeRefresh stops a reload on return.
   */
  private void openPaymentSummary(ExchangeData exchangeData) {
    skipResumeRefresh = false;
    Intent intent = new Intent(ListingActivity.this, PaymentSummaryActivity.class);
    if (exchangeData.getState().getName().equals(State.ExchangeStateName.S_PAYMENT_RECEIVED)) {
      intent.putExtra("iAmTheSeller", true);
    }
    intent.putExtra("DATA", exchangeData.getAcceptedOffer().getPayment());
    startActivity(intent);
  }

  private void showSimilarListings(ExchangeData exchangeData) {
    LinearLayout soldToSomeoneElseLayout =
        (LinearLayout) getLayoutInflater().inflate(R.layout.search_similar_layout, topInfoLayout, false);
    TextView titleTextView = (TextView) soldToSomeoneElseLayout.findViewById(R.id.title);
    TextView descTextView = (TextView) soldToSomeoneElseLayout.findViewById(R.id.description);
    // Sold-to-other uses fixed strings. Removed-after-accept uses the state description. Plain
    // removal uses the owner's first name when the profile is known. Both removal states hide the
    // add-comment row.
    switch (exchangeData.getState().getName()) {
      case B_SOLD_TO_OTHER:
        titleTextView.setText(R.string.ticket_sold);
        descTextView.setText(R.string.sold_someone_else_desc);
        break;
      case B_LISTING_REMOVED_AFTER_ACCEPT:
        hideAddComment();
        titleTextView.setText(R.string.ticket_deleted);
        descTextView.setText(Helpers.joinWithBlankLines(exchangeData.getState().getDescription()));
        break;
      case B_LISTING_REMOVED:
        titleTextView.setText(R.string.ticket_deleted);
        hideAddComment();
        if (listing != null && listing.getOwnerPublicProfile() != null) {
          descTextView.setText(String.format(getString(R.string.ticket_deleted_desc), listing.getOwnerPublicProfile().getFirstName()));
        }
        break;
      default:
        break;
    }

    soldToSomeoneElseLayout.findViewById(R.id.search_similar_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The search query is built from the hashtags found in the listing's description.
        String hashTagStrings = Helpers.concatHashtags(listing.getDescription());
        Intent intent = new Intent(getContext(), SearchResultsActivity.class);
        intent.putExtra("SEARCH_QUERY_STRING", hashTagStrings);
        getContext().startActivity(intent);
      }
    });
    topInfoLayout.addView(soldToSomeoneElseLayout);
    fadeIn(topInfoLayout);
  }

  /**
   * Only links the app has no dedicated button for become buttons: those whose rel is UNKNOWN, or
   * every link when the state itself is UNKNOWN. For example, a known state with one known link
   * and one UNKNOWN link gets a single generic button, titled from the link. The container is
   * shown only when at least one button was added.
   */
  private void addExchangeButtons(ExchangeData exchangeData) {
    final GenericRequestPresenter presenter = new GenericRequestPresenter(this);
    genericButtonsContainer.removeAllViewsInLayout();
    List<Link> links = exchangeData.getLinks();
    boolean unknownState = exchangeData.getState().getName().equals(State.ExchangeStateName.UNKNOWN);
    if (links != null && links.size() > 0) {
      for (final Link link : links) {
        if (link.getRel().equals(Link.Rel.UNKNOWN) || unknownState) {
          Button button = (Button) getLayoutInflater().inflate(R.layout.generic_button, genericButtonsContainer, false);
          button.setText(link.getTitle());
          if (link.getColour() != null) {
            // The link's colour string is parsed with Color.parseColor and multiplied over the
            // button's background. A tap hands the link to GenericRequestPresenter.executeLink.
            button.getBackground().setColorFilter(Color.parseColor(link.getColour()), PorterDuff.Mode.MULTIPLY);
          }
          button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              presenter.executeLink(link);
            }
          });
          button.setVisibility(View.VISIBLE);
          genericButtonsContainer.addView(button);
        }
      }
      if (genericButtonsContainer.getChildCount() > 0) {
        genericButtonsContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Splits the bar's total weight of 2. Chat with no exchange buttons takes all of it; chat beside
   * exchange buttons splits 1 and 1; exchange buttons alone take 2. With neither, nothing changes
   * and the bar stays as clearExchangeViews left it.
   */
  private void updateButtonLayout() {
    if (exchangeActionButtonContainer.getChildCount() == 0 && chatButton != null) {
      // Make chat Button Full Width
      exchangeActionButtonContainer.setVisibility(View.GONE);
      chatButton.setLayoutParams(weightedParams(2f));
      chatButton.setVisibility(View.VISIBLE);
      fadeIn(actionButtonsContainer);
    } else if (exchangeActionButtonContainer.getChildCount() > 0 && chatButton != null) {
      exchangeActionButtonContainer.setVisibility(View.VISIBLE);
      exchangeActionButtonContainer.setLayoutParams(weightedParams(1));
      chatButton.setLayoutParams(weightedParams(1));
      fadeIn(actionButtonsContainer);
    } else if (exchangeActionButtonContainer.getChildCount() > 0 && chatButton == null) {
      exchangeActionButtonContainer.setVisibility(View.VISIBLE);
      exchangeActionButtonContainer.setLayoutParams(weightedParams(2));
      fadeIn(actionButtonsContainer);
    }
  }

  /**
   * Fills both directions inside the bar and lets the weight decide each child's share of the
   * width.
   */
  private LinearLayout.LayoutParams weightedParams(float weight) {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, weight);
  }

  /**
   * Makes the view visible at zero alpha, then animates it to fully opaque. Every banner and bar
   * reveal goes through this.
   */
  private void fadeIn(View view) {
    view.setVisibility(View.VISIBLE);
    view.setAlpha(0f);
    view.animate().alpha(1f);
  }

  /**
   * The dialog cannot be cancelled by touching outside it. Confirming leads to the reason list,
   * and only choosing a reason deletes the listing.
   */
  private void confirmDelete() {
    new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(R.string.my_vibe_delete_dialog_title)
        .setMessage(R.string.my_vibe_delete_dialog_message)
        .setCancelable(false)
        .setPositiveButton(R.string.delete_listing, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int id) {
            showDeleteReasons();
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        })
        .show();
  }

  private void showDeleteReasons() {
    // Wanted listings offer their own reason array. The chosen reason's text is passed with the id
    // to the presenter's deleteListing, while Cancel only closes the list.
    final ArrayAdapter<String> reasonsArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item);
    if (listing != null && listing.getType().equals(ListingType.Wanted)) {
      reasonsArrayAdapter.addAll(getResources().getStringArray(R.array.my_vibe_delete_wanted_reasons));
    } else {
      reasonsArrayAdapter.addAll(getResources().getStringArray(R.array.my_vibe_delete_reasons));
    }
    new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle(getString(R.string.reason_dialog_title))
        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .setAdapter(reasonsArrayAdapter, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            String strName = reasonsArrayAdapter.getItem(which);
            listingPresenter.deleteListing(listingId, strName);
          }
        })
        .show();
  }

  @Override public void scrollToEnd() {
    final NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
    // Posted so the scroll runs after the pending layout pass, when the view's full height is
    // known.
    scrollView.post(new Runnable() {
      @Override public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
      }
    });
  }

  @Override public void scrollToY(float y) {
    NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
    // The float position is truncated to an int and reached with a smooth scroll.
    scrollView.smoothScrollTo(0, (int) y);
  }

  @Override public void initPresenter() {
    ((NestedScrollView) findViewById(R.id.scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Loads the next comments page only while scrolling down, once scrollY reaches the comment
        // list's height minus the viewport height. For example, with a 3000px list in a 1200px
        // viewport, downward scrolls from y=1800 onward trigger a load.
        if (commentsRecyclerView != null && scrollY >= (commentsRecyclerView.getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY
            && listingCommentPresenter != null) {
          listingCommentPresenter.loadNextPage();
        }
      }
    });
  }

  @Override public LikeButton getLikeButton() {
    return likeButton;
  }

  @Override public TextView getLikeCountView() {
    return likesCount;
  }

  @Override public ArrayList<ImageView> getLikeAvatars() {
    RelativeLayout layout = likedAvatars;
    ArrayList<ImageView> views = new ArrayList<>();
    // Walks the avatar container from the end backwards and keeps only ImageView children, so
    // avatars come out last-first. An index with no child gives null, which fails the instanceof
    // check.
    for (int i = layout.getChildCount(); i >= 0; i--) {
      View view = layout.getChildAt(i);
      if (view instanceof ImageView) {
        views.add((ImageView) view);
      }
    }
    return views;
  }

  @Override public boolean isNewestFirst() {
    // Tells the shared like and comment code that this screen lists the oldest items first.
    return false;
  }

  @Override public Context getContext() {
    // Returns the activity itself. Inner listeners use it as their context, and the cancel buttons
    // cast it to ExchangeView.
    return this;
  }
}
