/*
 * Holds the views of one liked_by_item row for CommunityAdapter. profileLayout takes the row
 * click, nameView shows the community name, locationView shows its post count, and avatarView is
 * hidden.
 */
package uk.co.taltevex.android.views.fragments.tags;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.taltevex.android.R;

class CommunityViewHolder extends RecyclerView.ViewHolder {

    protected LinearLayout profileLayout;

    protected TextView nameView;

    protected TextView locationView;

    protected ImageView avatarView;

    public CommunityViewHolder(View itemView) {
        super(itemView);

        profileLayout = (LinearLayout) itemView.findViewById(R.id.user_profile);

        nameView = (TextView) itemView.findViewById(R.id.name);
        locationView = (TextView) itemView.findViewById(R.id.location);
        avatarView = (ImageView) itemView.findViewById(R.id.user_avatar);
    }
}
