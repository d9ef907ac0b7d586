/*
 * Binds a SmartTag into a row laid out by LikedByViewHolder: the name with optional highlighting
 * of a search string, an optional description line, a round avatar loaded through Picasso, and a
 * click on the profile area that reports the tag. The constructor gives the profile area the
 * theme's selectable background so taps show feedback.
 */
package uk.co.taltevex.android.views.activities.search;

import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.adapters.LikedByViewHolder;

public class SmartTagItemHolder extends LikedByViewHolder {

    public SmartTagItemHolder(View itemView) {
        super(itemView);
        TypedValue v = new TypedValue();
        // Resolving with references followed yields a drawable resource ID in v.resourceId rather
        // than a raw attribute reference.
        itemView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, v, true);
        profileLayout.setBackgroundResource(v.resourceId);
    }

    public void bind(final SmartTag smartTag, final SmartTagListener listener, String highlightString) {
        String display = smartTag.getDisplay();
        // With a highlight string the matches in the display text are coloured through Helpers;
        // null leaves the text plain.
        if(highlightString != null) {
            SpannableStringBuilder spannableString = Helpers.highlightMatchesDefaultColor(display,
                    itemView.getContext(), new String[]{highlightString});
            nameView.setText(spannableString);
        } else {
            nameView.setText(display);
        }


        // The description line is removed with GONE when there is none, so the row collapses
        // instead of leaving a blank line.
        if (smartTag.getDisc() != null) {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(smartTag.getDisc());
        } else {
            locationView.setVisibility(View.GONE);
        }

        // The same pixel size builds the avatar URL and drives resize, so the image is requested
        // and cropped at the size it is shown.
        final int size = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.vibeSmallAvatarSize);

        PicassoProvider.getInstance(itemView.getContext()).
                load(Helpers.buildAvatarUrlWithSize(smartTag.getUserIdFromSmarty(), size))
                .error(R.drawable.default_avatar)
                .resize(size, size)
                .centerCrop()
                .transform(new CircleTransform())
                .into(avatarView);

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagSelected(smartTag);
            }
        });
    }
}
