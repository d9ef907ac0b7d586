package uk.co.taltevex.android.views.fragments.listings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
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
import uk.co.taltevex.android.data.repository.cloud.listings.CreateListingService;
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
        String email = "tabs" + System.nanoTime() + "@example.com";
        AppRule.createUser(email, "Secret123!", "Tab", "Tester");
        AppRule.logIn(email, "Secret123!");
        String forSale = createListing("https://api.listings.example/api/v1/listings", "Sale gig");
        String wanted = createListing("https://api.listings.example/api/v1/listings/wanted", "Wanted gig");

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        final ListingsFragment forSaleTab = (ListingsFragment) fragmentOf(main, ForSaleListingsFragment.class);
        final ListingsFragment wantedTab = (ListingsFragment) fragmentOf(main, WantedListingsFragment.class);
        AppRule.idleUntil(() -> forSaleTab.adapter.getItemCount() > 0 && wantedTab.adapter.getItemCount() > 0);

        assertEquals(Set.of(ListingType.ForSale), new HashSet<>(typesOf(forSaleTab).values()));
        assertEquals(Set.of(ListingType.Wanted), new HashSet<>(typesOf(wantedTab).values()));
        assertTrue(typesOf(forSaleTab).containsKey(forSale));
        assertTrue(typesOf(wantedTab).containsKey(wanted));
    }

    private static Map<String, ListingType> typesOf(ListingsFragment tab) {
        Map<String, ListingType> types = new HashMap<>();
        for (FeedItemInterface item : tab.adapter.getItems()) types.put(item.getId(), item.getType());
        return types;
    }

    private static String createListing(String url, String event) {
        HashMap<String, Object> price = new HashMap<>();
        price.put("amount", 20);
        price.put("currency", "GBP");
        HashMap<String, Object> body = new HashMap<>();
        body.put("description", event);
        body.put("faceValue", price);
        body.put("askingPrice", price);
        body.put("ticketQuantity", 1);
        return new CreateListingService().getApi().createListing(url, body).blockingGet().getData().getId();
    }

    private static Fragment fragmentOf(AppCompatActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) return fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
