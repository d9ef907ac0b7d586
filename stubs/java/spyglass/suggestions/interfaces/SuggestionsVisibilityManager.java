// Stand-in for the app's modified copy of LinkedIn Spyglass (SuggestionsVisibilityManager): shows or hides the suggestion list.
package spyglass.suggestions.interfaces;

public interface SuggestionsVisibilityManager {

    void displaySuggestions(boolean display);

    boolean isDisplayingSuggestions();
}
