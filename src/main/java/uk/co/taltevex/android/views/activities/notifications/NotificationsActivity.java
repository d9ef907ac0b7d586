/*
 * Shows the user's saved notifications in a list and turns taps and swipes into status updates and
 * navigation. showNotifications receives live Realm results and installs the adapter, a paging
 * scroll listener and a change listener. The change listener toggles the empty layout and keeps
 * the list at the top when the user is already there. A left swipe marks an item DELETED and a tap
 * marks it ACTIONED through the presenter, and onItemClicked then routes by notification type to a
 * listing, profile, search or web page. onDestroy removes the change listener and stops the
 * presenter.
 */
package uk.co.taltevex.android.views.activities.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.Content;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.data.repository.model.realm.RealmReference;
import uk.co.taltevex.android.presenters.notifications.NotificationsPresenter;
import uk.co.taltevex.android.presenters.notifications.NotificationsPresenterImpl;
import uk.co.taltevex.android.utils.Enums.NotificationType;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.ItemClickListener;
import uk.co.taltevex.android.views.RecyclerItemTouchListener;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;

public class NotificationsActivity extends BaseActivity implements NotificationsView {

    @BindView(R.id.notifications_recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.notifications_loading_screen)
    protected LinearLayout notificationsLoading;

    @BindView(R.id.notifications_empty)
    protected LinearLayout notificationsEmptyLayout;

    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced on every showNotifications call and null until the first one, which scrollToTop
     * checks.
     */
    protected NotificationsAdapter adapter;

    private NotificationsPresenter presenter;

    /**
     * The results last passed to showNotifications, null before that. Tap and swipe positions
     * index straight into it, so they rely on the adapter showing items in the same order.
     */
    private RealmResults<RealmNotification> notifications;
    /**
     * Kept so the change listener can read the first fully visible position.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the bind must come before
        // setupRefresh and initRecyclerView, which use the bound views.
        setContentView(R.layout.notifications_layout);

        setupToolbar(getString(R.string.notifications));

        ButterKnife.bind(this);

        layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new ListDividerDecoration(getBaseContext()));

        setupRefresh();
        initRecyclerView();

        // The presenter is created after the list is set up. loadFromCache always runs first, and
        // start runs only when updateConnectivity returns true, so without a connection only the
        // cache load is requested.
        this.presenter = new NotificationsPresenterImpl(this);

        presenter.loadFromCache();

        if (updateConnectivity()) {
            this.presenter.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the listener added in showNotifications; notifications is still null if no
        // results ever arrived.
        if (notifications != null) {
            notifications.removeChangeListener(changeListener);
        }

        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Switches between the empty layout and the list. Visibility is left untouched unless both isValid()
     * and isLoaded() return true.
     */
    private void updateEmptyState(RealmResults<RealmNotification> notifications) {
        if (notifications.isValid() && notifications.isLoaded()) {
            if (!notifications.isEmpty()) {
                this.notificationsEmptyLayout.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            } else {
                this.notificationsEmptyLayout.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNotifications(RealmResults<RealmNotification> notifications) {
        // Each call builds a new adapter over the given results and adds one more scroll listener.
        // The field is assigned only after the change listener is registered on the new results.
        notificationsLoading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new NotificationsAdapter(getActivityContext(), notifications, true, true);
        this.recyclerView.setAdapter(adapter);

        //Handle load more on scroll
        addScrollListener();

        updateEmptyState(notifications);

        //Register for updates
        notifications.addChangeListener(changeListener);

        //Reset notification count
        Helpers.setNotificationCount(this, 0);

        // Stored so that onDestroy can remove the listener, and so that taps, swipes and
        // onNotificationChanged index the same results.
        this.notifications = notifications;
    }

    //Listener for changes to the realm results
    RealmChangeListener<RealmResults<RealmNotification>> changeListener = new RealmChangeListener<RealmResults<RealmNotification>>() {
        @Override
        public void onChange(RealmResults<RealmNotification> results) {
            // findFirstCompletelyVisibleItemPosition gives 0 or 1 when the user is at or just
            // below the top, and -1 when no row fits fully. In those cases the list jumps to
            // position 0, while a user scrolled to row 5 stays where they are.
            updateEmptyState(results);

            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() <= 1) {
                scrollToTop();
            }
        }
    };

    @Override
    public void onNotificationChanged(String id) {
        // Scans every position and notifies each valid object whose id matches, so a duplicated id
        // refreshes all of its rows.
        for (int x = 0; x < this.notifications.size(); x++) {
            if ((this.notifications.get(x)).isValid() && notifications.get(x).getId().equals(id)) {
                adapter.notifyItemChanged(x);
            }
        }
    }

    protected void initRecyclerView() {
        // Swipe handling and the red animation background are attached before the click listener.
        // The long-click callback does nothing.
        attachSwipeToDelete();
        addAnimationDecoration();

        this.recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivityContext(), this.recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemClicked(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void attachSwipeToDelete() {
        // Zero drag flags and LEFT swipe flags mean rows cannot be reordered and only a leftward
        // swipe dismisses one.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // These are built lazily by initDrawables on the first draw, since iconReady starts
            // false.
            Drawable icon;
            Drawable background;
            boolean iconReady;
            int iconMargin;

            private void initDrawables() {
                background = new ColorDrawable(Color.RED);
                icon = ContextCompat.getDrawable(getActivityContext(), R.drawable.ic_clear_24dp);
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // The icon is tinted white to stand out on the red background; iconMargin is its
                // gap from the row's right edge.
                iconMargin = (int) getResources().getDimension(R.dimen.ic_clear_margin);

                iconReady = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The swipe does not remove the item itself; it asks the presenter to set DELETED.
                // The adapter position is used directly as an index into notifications.
                if (notifications != null && !notifications.isEmpty()) {
                    // get the removed item position
                    int positionRemoved = viewHolder.getAdapterPosition();
                    RealmNotification realmObject = notifications.get(positionRemoved);

                    // mark the item as deleted
                    if (realmObject != null && realmObject.isValid()) {
                        updateNotificationStatus(realmObject, NotificationData.Status.DELETED);
                    }
                }
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // skip view holders that are already swiped away
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                // draw red background
                if (!iconReady) initDrawables();
                // dX is negative during a left swipe, so the red rectangle runs back from the
                // row's right edge by the swiped distance: right 1080 and dX -300 give 780 to
                // 1080.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(canvas);


                // calculate position of delete icon
                int iconHeight = itemView.getBottom() - itemView.getTop();
                // iconHeight is really the row's height, and the icon is drawn as a square of its
                // intrinsic width, centred vertically. A 200-pixel row with a 48-pixel icon puts
                // iconTop 76 below the row top and iconBottom 124 below it.
                int iconWidth = icon.getIntrinsicWidth();
                int iconLeft = itemView.getRight() - iconMargin - iconWidth;
                int iconRight = itemView.getRight() - iconMargin;
                int iconTop = itemView.getTop() + (iconHeight - iconWidth) / 2;
                int iconBottom = iconTop + iconWidth;

                // draw the delete icon
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                icon.draw(canvas);

                // continue with the current drawing
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    private void addAnimationDecoration() {
        // While the item animator runs, this paints red across the gap that opens as rows slide
        // into a removed row's place.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Drawable background;
            boolean backgroundReady;

            private void initBackground() {
                background = new ColorDrawable(Color.RED);

                backgroundReady = true;
            }

            @Override
            public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                if (!backgroundReady) initBackground();

                if (parent.getItemAnimator().isRunning()) {
                    int left = 0;
                    int right = parent.getWidth();

                    int top = 0;
                    int bottom = 0;

                    // the lower and upper most children, we are interested in their top and bottom edges
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // Children are visited in layout order. lastViewComingDown ends as the last
                    // child with negative translation, firstViewComingUp as the first with
                    // positive translation, and children with zero translation are ignored.
                    int childCount = parent.getLayoutManager().getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // With both found, the band runs from the drawn bottom of the down-moving view
                    // to the drawn top of the up-moving one. For example, bottom 500 with
                    // translation -100 and top 600 with translation 150 give a band from 400 to
                    // 750. With neither found, top and bottom stay 0 and the rectangle is empty.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(canvas);
                }

                super.onDraw(canvas, parent, state);
            }
        });

    }

    private void updateNotificationStatus(RealmNotification realmNotification, NotificationData.Status status) {
        // Only the id and the new status go to the presenter; the row is not changed here.
        presenter.updateStatus(realmNotification.getId(), status);
    }

    protected void onItemClicked(int itemPosition) {
        // The status is updated before navigation, and only when it is non-null and not already
        // ACTIONED, so a second tap sends no repeat update.
        if (!notifications.isEmpty()) {
            //Read notification
            RealmNotification notification = notifications.get(itemPosition);
            if (notification != null && notification.isValid()) {
                if (notification.getStatus() != null && !notification.getStatus().equals(NotificationData.Status.ACTIONED)) {
                    updateNotificationStatus(notification, NotificationData.Status.ACTIONED);
                    adapter.notifyItemChanged(itemPosition);
                }

                NotificationType notificationType;
                try {
                    // The stored type string must exactly name a NotificationType constant. An
                    // unknown name throws IllegalArgumentException and the tap ends here, after
                    // the ACTIONED update above has already been sent.
                    notificationType = NotificationType.valueOf(notification.getType());
                } catch (IllegalArgumentException e) {
                    return;
                }
                // ListingLive, ExchangeUpdate and ListingLiked open the listing in the content.
                // Comment, tag and marketing notifications go through their reference. Alert
                // matches open either a listing or a search.
                switch (notificationType) {
                    case ListingLiveNotification:
                    case ExchangeUpdateNotification:
                        openListingFromContent(notification.getContent(), null);
                        break;
                    case ListingCommentNotification:
                        openNotification(notification);
                        break;
                    case UserWasTaggedNotification:
                        openNotification(notification);
                        break;
                    case AlertMatchedNotification:
                        openContent(notification.getContent());
                        break;
                    case ListingLikedNotification:
                        openListingFromContent(notification.getContent(), null);
                        break;
                    case MarketingNotification:
                        openNotification(notification);
                }
            }

        }
    }

    public void openNotification(RealmNotification notification) {
        RealmReference reference = notification.getReference();
        if (notification.getReference() != null) {
            // The reference type string is mapped by ReferenceType.getEnum. A Uri reference opens
            // its id as a web address, with the content text as the share title. A ListingComment
            // reference passes its id as the comment to open. Without a reference, the content's
            // listing is opened.
            switch (ReferenceType.getEnum(reference.getReferenceType())) {
                case ListingReference: {
                    openListingById(reference.getReferenceId(), null);
                    break;
                }
                case UserReference: {
                    ProfileActivity.start(this, reference.getReferenceId());
                    break;
                }
                case UriReference: {
                    shareLink(notification.getContent().getText(), reference.getReferenceId());
                    break;
                }
                case ListingCommentReference: {
                   openListingFromContent(notification.getContent(), reference.getReferenceId());
                   break;
                }
            }
        } else {
            openListingFromContent(notification.getContent(), null);
        }
    }

    public void openContent(Content content) {
        if (content != null) {
            // A listing object or a listing id takes priority; only when both are absent does the
            // stored search query open the search results screen.
            if (content.getListingId() != null || content.getListing() != null) {
                openListingFromContent(content, null);
            } else {
                final Intent intent = new Intent(this, SearchResultsActivity.class);
                intent.putExtra("SEARCH_QUERY_STRING", content.getSearchQuery());
                startActivity(intent);
            }
        }
    }

    private void shareLink(String title, String url) {
        android.support.customtabs.CustomTabsIntent.Builder builder = new android.support.customtabs.CustomTabsIntent.Builder();
        // Builds a Custom Tab with a coloured toolbar and the page title shown. Its share button
        // fires the PendingIntent from createShareIntent.
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.vibeTiger));
        builder.setShowTitle(true);
        builder.setActionButton(BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_share), getString(R.string.share), createShareIntent(title, url));
        android.support.customtabs.CustomTabsIntent customTabsIntent = builder.build();
        // start the url
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    private PendingIntent createShareIntent(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the title, a space, then the url.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_listing_via));
        // The request code is the current time cast to int, so successive calls differ.
        // FLAG_CANCEL_CURRENT cancels any matching pending intent before the new one is made.
        return PendingIntent.getActivity(getActivityContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onNotificationError(String message) {
        // Hides the loading screen before the error dialog, leaving the list and empty layout as
        // they were.
        notificationsLoading.setVisibility(View.GONE);
        showErrorDialog(message);
    }

    protected void openListingFromContent(Content content, String commentId) {
        if (content != null) {
            // The full listing object is preferred. With only an id, the listing is opened by id,
            // and with neither, nothing opens.
            if (content.getListing() != null) {
                openListing(content.getListing(), commentId);
            } else if (content.getListingId() != null) {
                openListingById(content.getListingId(), commentId);
            }
        }
    }

    protected void openListing(Data listing, String commentId) {
        Intent intent = new Intent(getActivityContext(), ListingActivity.class);
        // The listing goes under the DATA key, while openListingById uses listingId. Both set
        // FROM_NOTIFICATION and add commentId only when it is non-null.
        intent.putExtra("DATA", listing);
        intent.putExtra("FROM_NOTIFICATION", true);
        if (commentId != null) {
            intent.putExtra("commentId", commentId);
        }
        startActivity(intent);
    }

    protected void openListingById(String listingId, String commentId) {
        Intent intent = new Intent(getActivityContext(), ListingActivity.class);
        intent.putExtra("listingId", listingId);
        intent.putExtra("FROM_NOTIFICATION", true);
        if (commentId != null) {
            intent.putExtra("commentId", commentId);
        }
        startActivity(intent);
    }

    @Override
    public void scrollToTop() {
        // Does nothing until showNotifications has set an adapter.
        if (adapter != null) {
            this.recyclerView.scrollToPosition(0);
        }
    }

    private void addScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is checked on every scroll callback, so while the list sits at its end,
                // each further scroll event calls loadNextPage again.
                requestNextPageIfAtBottom();
            }
        });
    }

    private void requestNextPageIfAtBottom() {
        // a direction of 0 checks whether the list can still scroll down
        if (!recyclerView.canScrollVertically(0)) {
            Log.d("NotiActivity", "Requesting next page");
            presenter.loadNextPage();
        }
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull to refresh is handed to the presenter, and the refresh indicator
                        // keeps showing until stopRefreshing turns it off.
                        NotificationsActivity.this.presenter.refresh();
                    }
                }
        );
    }

    @Override
    public void stopRefreshing() {
        // Posted to the UI thread so that this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public Context getActivityContext() {
        // Returns the activity itself, for adapters, intents and drawables that need an activity
        // context.
        return this;
    }

}
