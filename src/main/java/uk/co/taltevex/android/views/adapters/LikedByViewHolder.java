/*
 * Holds the avatar, name, location and clickable row container of one liked_by_item row. They are
 * looked up once when the holder is created, so LikedByAdapter can fill them on each bind without
 * repeated lookups.
 */
package uk.co.taltevex.android.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class LikedByViewHolder extends RecyclerView.ViewHolder  {

    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView locationView;
    protected LinearLayout profileLayout;

    public LikedByViewHolder(View v) {
        super(v);
        profileLayout = v.findViewById(R.id.user_profile);
        nameView = v.findViewById(R.id.name);
        locationView = v.findViewById(R.id.location);
        avatarView = v.findViewById(R.id.user_avatar);
    }

}
