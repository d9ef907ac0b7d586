/*
 * Avatar type that inherits everything from Image and adds no members.
 */
package uk.co.taltevex.android.data.repository.model.user;

import uk.co.taltevex.android.data.repository.model.listing.Image;

public class Avatar extends Image {
}
