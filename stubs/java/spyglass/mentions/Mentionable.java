// Stand-in for the app's modified copy of LinkedIn Spyglass (Mentionable): a suggestion that MentionsEditText can insert as a mention.
package spyglass.mentions;

import spyglass.suggestions.interfaces.Suggestible;

public interface Mentionable extends Suggestible {

    enum MentionDisplayMode {
        FULL, SMART_TAG_DISPLAY_FULL
    }

    enum MentionDeleteStyle {
        FULL_DELETE
    }

    String getTextForDisplayMode(MentionDisplayMode mode);

    MentionDeleteStyle getDeleteStyle();
}
