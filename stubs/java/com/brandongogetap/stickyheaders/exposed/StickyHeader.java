// Stand-in for StickyHeaders' StickyHeader (the library is not served here): marks an adapter item that sticks to the top.
package com.brandongogetap.stickyheaders.exposed;

public interface StickyHeader {
}
