/*
 * Keeps a newest-first list of RecentSearch objects as one JSON string under "SMART_RECENT" in the
 * default shared preferences. Each add reads and parses the whole stored list, inserts the new
 * item at the front and writes the whole list back. Every read parses the stored text again, so
 * the recentSearches field is only a working copy from the last add.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.search.RecentSearch;

public class RecentSearchStore {

    private SharedPreferences.Editor editor;
    private ArrayList<RecentSearch> recentSearches = new ArrayList<>();
    private final SharedPreferences preferences;

    public RecentSearchStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addRecentSearch(final RecentSearch search) {
        recentSearches = getRecentSearches();

        // A stored JSON literal null parses to null. This check turns that into an empty list.
        if(recentSearches==null) {
            recentSearches = new ArrayList<>();
        }


        // Duplicates are kept and the list has no size limit. Repeating a search adds another
        // entry at index 0.
        recentSearches.add(0,search);

        String json = new Gson().toJson(recentSearches);
        editor = preferences.edit();
        editor.putString("SMART_RECENT", json);
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getRecentSearches already sees the new list.
        editor.apply();
    }

    public ArrayList<RecentSearch> getRecentSearches() {
        Gson gson = new Gson();
        String json = preferences.getString("SMART_RECENT", null);
        if(json!=null) {
            Type type = new TypeToken<ArrayList<RecentSearch>>() {
            }.getType();
            try {
                return gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }
}
