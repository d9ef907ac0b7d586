/*
 * Creates one for-sale and one wanted listing, switches the home pager to its second page, and
 * waits for both listing tabs to fill. It then checks that each tab's adapter holds only its own
 * ListingType and includes the listing just created. The typesOf helper maps each adapter item's
 * id to its type, so the assertions compare a set of types and the presence of one id.
 */
package uk.co.taltevex.android.views.fragments.listings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.views.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ListingTabsTest {

    @Rule public final AppRule app = new AppRule();

    /** The For sale and Wanted tabs share one listings request and each keeps only its own type. */
    @Test
    public void forSaleAndWantedTabsKeepOnlyTheirOwnType() throws Exception {
        AppRule.newUser("Tab", "Tester");
        String forSale = AppRule.createListing("/api/v1/listings", "Sale gig");
        // Wanted listings use their own route; each call returns the new listing's id.
        String wanted = AppRule.createListing("/api/v1/listings/wanted", "Wanted gig");

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        final ListingsFragment forSaleTab = (ListingsFragment) AppRule.fragment(main, ForSaleListingsFragment.class);
        final ListingsFragment wantedTab = (ListingsFragment) AppRule.fragment(main, WantedListingsFragment.class);
        // Waits until both adapters hold items; with an empty adapter the type sets below would be
        // empty and the checks would fail.
        AppRule.idleUntil(() -> forSaleTab.adapter.getItemCount() > 0 && wantedTab.adapter.getItemCount() > 0);

        // Set.of with a single type fails the assertion if any item of the other type reached this
        // tab.
        assertEquals(Set.of(ListingType.ForSale), new HashSet<>(typesOf(forSaleTab).values()));
        assertEquals(Set.of(ListingType.Wanted), new HashSet<>(typesOf(wantedTab).values()));
        assertTrue(typesOf(forSaleTab).containsKey(forSale));
        assertTrue(typesOf(wantedTab).containsKey(wanted));
    }

    private static Map<String, ListingType> typesOf(ListingsFragment tab) {
        Map<String, ListingType> types = new HashMap<>();
        // Keyed by id, so a repeated item counts once.
        for (FeedItemInterface item : tab.adapter.getItems()) types.put(item.getId(), item.getType());
        return types;
    }
}
