/*
 * Lists the kinds of listing, each tied to a string resource and a numeric type id. UNKNOWN is a
 * fallback that has neither.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.content.Context;

import java.util.EnumSet;

import uk.co.taltevex.android.R;

public enum ListingType {
    ForSale(R.string.for_sale, 0),
    Wanted(R.string.wanted, 1),
    Post(R.string.post, 2),
    UNKNOWN;

    public int getResId() {
        if(resourceId != -1) return resourceId;

        return -1;
    }

    private int resourceId;

    private int typeId;



    ListingType(int resourceId, int typeId){
        this.resourceId = resourceId;
        this.typeId = typeId;

    }

    /**
     * UNKNOWN keeps the default typeId of 0, the same as ForSale's.
     */
    ListingType(){
        resourceId = -1;
    }

    public static ListingType getTypeFromInt(int typeId){
        // EnumSet iterates in declaration order, so id 0 finds ForSale before UNKNOWN. An id with
        // no match, such as 7, throws.
        for(ListingType listingType : EnumSet.allOf(ListingType.class)){
            if(listingType.typeId == typeId){
                return listingType;
            }
        }

        throw new IllegalArgumentException("Can't find "+ typeId);
    }


    public String getString(Context context) {
        // UNKNOWN has no string resource, so its constant name is the label, as in ReferenceType.
        if (getResId() == -1) return toString();
        return context.getString(getResId());
    }
}
