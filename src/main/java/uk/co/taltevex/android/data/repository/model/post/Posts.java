/*
 * Holds one page of feed items, with paging and metadata, and can be parcelled. getData strips
 * null entries the first time it is read after construction or setData, and strippedNulls records
 * that this pass is done. getLegacyListingData filters the same list down to ForSale and Wanted
 * listings. metaData is not parcelled, so it is null after a Parcel round trip.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.listings.Paging;
import uk.co.taltevex.android.data.repository.model.search.MetaData;

public class Posts implements Parcelable {
    public static final Creator<Posts> CREATOR = new Creator<Posts>() {
        @Override
        public Posts createFromParcel(Parcel in) {
            return new Posts(in);
        }

        @Override
        public Posts[] newArray(int size) {
            return new Posts[size];
        }
    };
    private ArrayList<FeedItemInterface> data;
    private boolean strippedNulls = false;
    private Paging paging;
    private MetaData metaData;

    public Posts() {
        data = new ArrayList<>();
    }

    /**
     * Reads paging, the item list, then the flag, in the order writeToParcel writes them.
     */
    protected Posts(Parcel in) {
        paging = in.readParcelable(Paging.class.getClassLoader());
        data = new ArrayList<>();
        in.readList(data, FeedItemInterface.class.getClassLoader());
        strippedNulls = in.readByte() != 0;
    }

    public ArrayList<FeedItemInterface> getData() {
        if (!strippedNulls && data != null) {
            // Removes every null entry, not only the first, and marks the list so later calls skip
            // the pass; [a, null, b, null] becomes [a, b].
            data.removeAll(Collections.singleton(null));
            strippedNulls = true;
        }
        return data;
    }

    /**
     * Items of type ForSale or Wanted are cast to Data, so those items must be Data instances;
     * other types such as Post are skipped.
     */
    public ArrayList<Data> getLegacyListingData() {
        ArrayList<Data> dataItems = new ArrayList<>();
        for (FeedItemInterface item : getData()) {
            if (item.getType().equals(ListingType.ForSale) || item.getType().equals(ListingType.Wanted))
                dataItems.add((Data) item);
        }
        return dataItems;
    }

    public void setData(ArrayList<FeedItemInterface> data) {
        this.data = data;
        // Resets the flag so nulls in the new list are stripped on the next getData.
        strippedNulls = false;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paging, flags);
        dest.writeList(data);
        dest.writeByte((byte) (strippedNulls ? 1 : 0));
    }
}
