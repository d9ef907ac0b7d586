/*
 * Describes the listing a chat message refers to, with its type and description. The Java field
 * names differ from the JSON keys "type" and "description", and the constructor sets both.
 */
package uk.co.taltevex.android.data.repository.model.chat.messages;

import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class Referent {

    /**
     * The JSON key "type" is decoded into a ListingType, so any value sent under that key must be
     * one that ListingType can represent.
     */
    @SerializedName("type")
    private ListingType listingType;

    @SerializedName("description")
    private String listingDescription;

    public Referent(ListingType listingType, String listingDescription) {
        this.listingType = listingType;
        this.listingDescription = listingDescription;
    }

    public ListingType getListingType() {
        return listingType;
    }

    public void setListingType(ListingType listingType) {
        this.listingType = listingType;
    }

    public String getListingDescription() {
        return listingDescription;
    }

    public void setListingDescription(String listingDescription) {
        this.listingDescription = listingDescription;
    }
}
