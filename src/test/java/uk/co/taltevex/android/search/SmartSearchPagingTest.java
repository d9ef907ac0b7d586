/*
 * Exercises SmartSearchPresenter.computeNextPage on hand-built Paging values only: the next page
 * number while the estimate says more items follow, else -1.
 */
package uk.co.taltevex.android.search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.taltevex.android.data.repository.model.listings.Paging;

@RunWith(RobolectricTestRunner.class)
public class SmartSearchPagingTest {

    /** A tag feed asks for the next page while the estimate says more items follow, and stops after the last. */
    @Test
    public void nextPageFollowsTheEstimatedTotal() {
        // The presenter gets a null argument because only its paging arithmetic is called.
        SmartSearchPresenter presenter = new SmartSearchPresenter(null);
        assertEquals(2, presenter.computeNextPage(paging(1, 50, 120)));
        assertEquals(3, presenter.computeNextPage(paging(2, 50, 120)));
        // At 50 per page, three pages span 150 items, past the 120 estimated, so none follow; in
        // the next case one page already spans the 30 estimated.
        assertEquals(-1, presenter.computeNextPage(paging(3, 50, 120)));
        assertEquals(-1, presenter.computeNextPage(paging(1, 50, 30)));
        presenter.destroy();
    }

    private static Paging paging(int number, int size, int total) {
        Paging paging = new Paging();
        paging.setPageNumber(number);
        paging.setPageSize(size);
        paging.setEstimatedTotalItems(total);
        return paging;
    }
}
