/*
 * Feeds a RecyclerView with a mixed list of listings and posts, picking a card layout for each
 * item type and wiring taps on every card. Holders get their listeners when they are created, and
 * each listener looks up its item at tap time through getAdapterPosition, so one holder can serve
 * many items as it is recycled. A like is applied to the item locally, the holder's like views are
 * rebound, and the change is then sent through LikeController; users without a user role are sent
 * to login instead. The owning fragment also edits the list through getItems and findItem, and
 * must send the matching notify call.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.like.LikeButton;
import com.like.OnLikeListener;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.presenters.likes.LikeController;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.likes.LikedByActivity;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.post.PostActivity;
import uk.co.taltevex.android.views.activities.post.PostLikesHelper;
import uk.co.taltevex.android.views.fragments.listings.ClickableSpanTouchListener;
import uk.co.taltevex.android.views.fragments.listings.EmptyListingCallback;
import uk.co.taltevex.android.views.fragments.listings.ListingCardViewHolder;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItems keeps the caller's list itself rather than a copy, so later appends and the owning
     * fragment's edits through getItems change that same list.
     */
    private ArrayList<FeedItemInterface> items = new ArrayList<>();
    private final Context context;
    private EmptyListingCallback emptyListingCallback;
    /**
     * Stays 0 when the constructor gets a null context.
     */
    private int cornerRadius;

    public FeedAdapter(Context context, EmptyListingCallback emptyListingCallback) {
        super();
        this.context = context;
        this.emptyListingCallback = emptyListingCallback;

        if (context != null) {
            cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.corner_radius);
        }
    }

    public void addItems(ArrayList<FeedItemInterface> feedItems) {
        appendItems(feedItems);
    }

    /**
     * Redraws every row, unlike appendItems, which only announces the new range.
     */
    public void setItems(ArrayList<FeedItemInterface> feedItems) {
        items = feedItems;
        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<FeedItemInterface> feedItems) {
        // The old size is where the new block starts: with 10 items shown and 5 added, rows 10 to
        // 14 are announced as inserted.
        int itemsCount = items.size();
        this.items.addAll(feedItems);
        notifyItemRangeInserted(itemsCount, feedItems.size());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so indexing values() maps it back
        // to the item's ListingType.
        ListingType type = ListingType.values()[viewType];
        View v;
        switch (type) {
            case ForSale:
            case Wanted:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listings_item_layout, parent, false);
                ListingCardViewHolder listingsCardViewHolder = new ListingCardViewHolder(v, true, cornerRadius);
                setupSocialActions(listingsCardViewHolder);
                setupClickListeners(listingsCardViewHolder);
                return listingsCardViewHolder;
            // Every other type, Post included, gets the post layout and a PostViewHolder.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.posts_item_layout, parent, false);
                final PostViewHolder holder = new PostViewHolder(v, cornerRadius, context);

                // clicks on the media list open the post
                holder.getMediaRecycler().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.getClickableView().performClick();
                    }
                });

                // a tap on the media list that hits no media item opens the post
                holder.getMediaRecycler().addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // Only the release of a touch counts. If no media child lies under it, the
                        // tap hit empty space in the list and becomes a click on the post's
                        // clickable area, and returning true claims the gesture. Taps on a media
                        // child are left to MediaAdapter's item listener.
                        boolean catched = false;
                        if (e.getAction() == MotionEvent.ACTION_UP) {
                            if (rv.findChildViewUnder(e.getX(), e.getY()) == null) {
                                holder.getClickableView().performClick();
                                catched = true;
                            }
                        }
                        return catched;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });


                setupClickListeners(holder);
                setupSocialActions(holder);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read at the holder's current adapter position, and its type picks the cast
        // and the bind path; types other than ForSale, Wanted and Post are left unbound.
        int holderPosition = holder.getAdapterPosition();
        FeedItemInterface item = items.get(holderPosition);
        switch (item.getType()) {
            case ForSale:
            case Wanted:
                ListingCardViewHolder listingCardViewHolder = (ListingCardViewHolder) holder;
                Data data = (Data) item;
                listingCardViewHolder.bindCard(data);
                // These helpers take the interfaces that both holders implement, so listing and
                // post rows fill their counts and like state the same way.
                setCommentCount(listingCardViewHolder, data);

                bindSocialState(listingCardViewHolder, data);

                setViewCount(listingCardViewHolder, data);
                break;

            case Post:
                Post post = (Post) item;
                PostViewHolder postViewHolder = (PostViewHolder) holder;
                postViewHolder.bind(post);
                setCommentCount(postViewHolder, post);
                bindSocialState(postViewHolder, post);
                setViewCount(postViewHolder, post);
                break;
        }
    }

    /**
     * Every listener here resolves its item from the holder's adapter position when it fires,
     * since the holder is reused for other items.
     */
    private void setupSocialActions(final SocialItemViews views) {
        // Tapping the like count acts as a tap on the like button, so it runs the same like or
        // unlike path below.
        views.getLikeCountView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views.getLikeButton().performClick();
            }
        });

        View.OnClickListener goLikedByListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The liked-by list opens only for users with a user role. Other taps on the
                // avatars do nothing.
                if (Helpers.hasUserRole(context) && views instanceof RecyclerView.ViewHolder) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) views;
                    int adapterPosition = holder.getAdapterPosition();
                    // getAdapterPosition can be -1 while a row is being removed or laid out, so an
                    // out-of-range position gives null and the tap is ignored.
                    FeedItemInterface feedItemInterface = adapterPosition >= 0 && adapterPosition < items.size() ? items.get(adapterPosition) : null;
                    if (feedItemInterface instanceof SocialFeedItemInterface) {
                        SocialFeedItemInterface item = (SocialFeedItemInterface) feedItemInterface;
                        LikedByActivity.start(context, item.getReference());
                    }
                }
            }
        };

        ArrayList<ImageView> ats = views.getLikeAvatars();
        for (ImageView avatar : ats) {
            avatar.setOnClickListener(goLikedByListener);
        }

        views.getLikeButton().setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton holderPostButton) {
                // Without a user role, a like tap sends the user to login instead.
                if (Helpers.hasUserRole(context)) {
                    // Both callers pass a RecyclerView.ViewHolder, so this cast holds without the
                    // instanceof check used for the avatars.
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) views;
                    int adapterPosition = holder.getAdapterPosition();
                    FeedItemInterface feedItemInterface = adapterPosition >= 0 && adapterPosition < items.size() ? items.get(adapterPosition) : null;
                    if (feedItemInterface instanceof SocialFeedItemInterface) {
                        SocialFeedItemInterface instance = (SocialFeedItemInterface) feedItemInterface;
                        // The item changes and its like views are rebound before the request is
                        // sent, so the count and avatars update without waiting on LikeController.
                        instance.like(context);
                        bindSocialState(views, instance);
                        LikeController.like(instance.getReference());
                    }
                } else {
                    // The button is set back to unliked so it shows no like that was never
                    // recorded.
                    holderPostButton.setLiked(false);
                    LoginRegisterActivity.launch(context);
                }
            }

            @Override
            public void unLiked(LikeButton holderPostButton) {
                if (Helpers.hasUserRole(context)) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) views;
                    int adapterPosition = holder.getAdapterPosition();
                    FeedItemInterface feedItemInterface = adapterPosition >= 0 && adapterPosition < items.size() ? items.get(adapterPosition) : null;
                    if (feedItemInterface instanceof SocialFeedItemInterface) {
                        SocialFeedItemInterface instance = (SocialFeedItemInterface) feedItemInterface;
                        instance.unlike(context);
                        bindSocialState(views, instance);
                        LikeController.unlike(instance.getReference());
                    }
                } else {
                    LoginRegisterActivity.launch(context);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Only Post rows are cast here. Their pending single-image load is cancelled so a late
        // result is not drawn into a holder reused for another item.
        if (holder.getItemViewType() == ListingType.Post.ordinal()) {
            ((PostViewHolder) holder).cancelMediaRequests();
        }
    }

    private void setupClickListeners(final ClickableItem item) {
        if (item instanceof PostViewHolder) {
            final TextView description = ((PostViewHolder) item).getDescriptionView();
            description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only open the item when no text is selected

                    if (description.getSelectionStart() == -1 && description.getSelectionEnd() == -1) {
                        item.getClickableView().performClick();
                    }
                }
            });

            // Lets links inside the description take touches; PostViewHolder.bindDescription
            // replaces this with a new listener of the same type on each bind.
            description.setOnTouchListener(new ClickableSpanTouchListener());
        }

        item.getClickableView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder may have been rebound since;
                // -1 and other out-of-range values are ignored.
                int holderPosition = ((RecyclerView.ViewHolder) item).getAdapterPosition();
                if (holderPosition >= 0 && holderPosition < items.size()) {
                    FeedItemInterface feedItem = items.get(holderPosition);
                    if (feedItem instanceof SocialFeedItemInterface) {
                        SocialFeedItemInterface feedItemInterface = (SocialFeedItemInterface) feedItem;
                        // ForSale and Wanted open ListingActivity with the Data under the DATA
                        // extra; Post opens PostActivity; other types do nothing.
                        switch (feedItem.getType()) {
                            case ForSale:
                            case Wanted:
                                Intent intent = new Intent(context, ListingActivity.class);
                                intent.putExtra("DATA", (Data) feedItemInterface);
                                context.startActivity(intent);
                                break;

                            case Post:
                                PostActivity.start(context, (Post) feedItemInterface);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts of zero or below show as 0: a view count of 12 shows 12, and one of -3 shows 0.
     */
    private void setViewCount(CountsViewHolder holder, SocialFeedItemInterface feedItem) {
        if (feedItem.getViewCount() > 0) {
            holder.getViewCountView().setText(String.valueOf(feedItem.getViewCount()));
        } else {
            holder.getViewCountView().setText(String.valueOf(0));
        }
    }

    private void setCommentCount(CountsViewHolder holder, SocialFeedItemInterface feedItem) {
        if (feedItem.getCommentCount() > 0) {
            // %d with the default locale writes the digits of the device locale, unlike the
            // String.valueOf used for view counts.
            holder.getCommentCountView().setText(String.format(Locale.getDefault(), "%d", feedItem.getCommentCount()));
        } else {
            holder.getCommentCountView().setText(String.valueOf(0));
        }
    }

    /**
     * Runs on bind and again right after a local like or unlike, so the like button, count and
     * avatars follow the item's current state.
     */
    private void bindSocialState(SocialItemViews holder, SocialFeedItemInterface feedItem) {
        PostLikesHelper.bindLikes(context, false, holder, feedItem);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedItemInterface feedItemInterface = items.get(position);
        return feedItemInterface.getType().ordinal();
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove through it must send the
     * matching notify call, as FeedFragment does.
     */
    public ArrayList<FeedItemInterface> getItems() {
        if (items != null) {
            return items;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Scans in order for the first social item whose reference equals the given one; other items
     * are skipped, and null means no match.
     */
    public ItemPosition findItem(Reference reference) {
        ItemPosition foundItem = null;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FeedItemInterface feedItemInterface = items.get(i);
                if (feedItemInterface instanceof SocialFeedItemInterface) {
                    SocialFeedItemInterface feedItem = (SocialFeedItemInterface) feedItemInterface;
                    if (feedItem.getReference().equals(reference)) {
                        foundItem = new ItemPosition(i, feedItem);
                        break;
                    }
                }
            }
        }

        return foundItem;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts whenever rows are inserted or removed above the
        // item.
        return position;
    }

    /**
     * Holds an index taken at lookup time, which stays valid only until the list next changes.
     */
    public class ItemPosition {

        private int position;
        private SocialFeedItemInterface item;

        public ItemPosition(int position, SocialFeedItemInterface item) {
            this.position = position;
            this.item = item;
        }

        public int getPosition() {
            return position;
        }

        public SocialFeedItemInterface getItem() {
            return item;
        }
    }
}
