// Stand-in for the app's modified copy of LinkedIn Spyglass (QueryTokenReceiver): asked for suggestions whenever the typed token changes.
package spyglass.tokenization.interfaces;

import java.util.List;

import spyglass.tokenization.QueryToken;

public interface QueryTokenReceiver {

    List<String> onQueryReceived(QueryToken queryToken);
}
