// Stand-in for StickyHeaders' StickyHeaderHandler (the library is not served here): gives the adapter items, some of them StickyHeaders.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {

    List<?> getAdapterData();
}
