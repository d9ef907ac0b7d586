/*
 * A RecyclerView adapter that lists users as rows showing a name, a location and a rounded avatar;
 * tapping a row opens that user's profile. Batches passed to addItems go to the front of the list.
 * Each bind loads the avatar through a shared Picasso instance, with a default avatar shown while
 * loading and on error.
 */
package uk.co.taltevex.android.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;

public class LikedByAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private ArrayList<Public> items = new ArrayList<>();

    public LikedByAdapter(Context context){
        this.context = context;
    }

    public void addItems(ArrayList<Public> newItems){
        // Prepends the batch and keeps its order, so adding [A, B] to [C] gives [A, B, C]; the
        // range notification animates only the new rows while existing rows shift down.
        items.addAll(0, newItems);
        notifyItemRangeInserted(0, newItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liked_by_item, parent, false);
        return new LikedByViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LikedByViewHolder h = (LikedByViewHolder) holder;
        final Public user = items.get(holder.getAdapterPosition());

        h.nameView.setText(Helpers.joinNames(user.getFirstName(), user.getLastName()));
        h.locationView.setText(user.getLocation());

        // The listener is replaced on every bind and captures this row's user, so a recycled
        // holder never opens the profile of the user it showed before.
        h.profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(context, user);
            }
        });

        // The 250 px avatar requested from the server matches the 250×250 resize, and centerCrop
        // fills the square before the corners are rounded.
        PicassoProvider.getInstance(context)
                .load(Helpers.buildAvatarUrlWithSize(user.getUserId(), 250))
                .centerCrop()
                .resize(250, 250)
                .transform(new RoundedCornersTransform(10, 0))
                .error(R.drawable.default_avatar)
                .placeholder(R.drawable.default_avatar)
                .into(h.avatarView);
    }


    @Override
    public int getItemCount() {
        if (items != null){
            return items.size();
        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after addItems prepends rows, the same id refers to a
        // different user.
        return position;
    }


}
