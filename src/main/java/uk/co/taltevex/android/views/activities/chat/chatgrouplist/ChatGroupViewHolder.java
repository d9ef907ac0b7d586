/*
 * Holds the child views of one chat group row, so binding code can set the title, avatar, last
 * message preview, date and online indicator without looking them up again.
 */
package uk.co.taltevex.android.views.activities.chat.chatgrouplist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class ChatGroupViewHolder extends RecyclerView.ViewHolder {
    protected final View rootView;
    protected final TextView titleView;
    protected final ImageView avatarView;
    protected final TextView lastMessageView;
    protected final TextView dateView;
    protected final ImageView onlineIndicator;

    /**
     * Each child is found once by its id; a cast fails if the layout uses an id for another view
     * type, and an id missing from the layout leaves that field null.
     */
    public ChatGroupViewHolder(View v) {
        super(v);
        this.rootView = v;
        titleView = (TextView) v.findViewById(R.id.chat_group_title);
        avatarView = (ImageView) v.findViewById(R.id.chat_group_avatar);
        lastMessageView = (TextView) v.findViewById(R.id.chat_group_last_message);
        dateView = (TextView) v.findViewById(R.id.chat_group_date);
        onlineIndicator = (ImageView) v.findViewById(R.id.chat_online_indicator);
    }
}
