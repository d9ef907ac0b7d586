// Stand-in for the app's modified copy of LinkedIn Spyglass (Suggestible): an item that can be offered as a suggestion.
package spyglass.suggestions.interfaces;

import android.os.Parcelable;

public interface Suggestible extends Parcelable {

    String getSuggestiblePrimaryText();
}
