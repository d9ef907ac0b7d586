/*
 * Paging details for a result page, made parcelable so they can be passed between Android
 * components. The five fields go into the parcel as four ints followed by a string, and the
 * protected constructor reads them back in that same order. Reordering either side shifts every
 * later value.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

public class Paging implements Parcelable {

    public static final Creator<Paging> CREATOR = new Creator<Paging>() {
        @Override
        public Paging createFromParcel(Parcel in) {
            return new Paging(in);
        }

        @Override
        public Paging[] newArray(int size) {
            return new Paging[size];
        }
    };

    private int pageNumber;

    private int pageSize;

    private int numberOfPages;

    private int estimatedTotalItems;

    private String next;

    public Paging() {
    }

    /**
     * Apart from reflection-based mapping, this constructor is the only way numberOfPages and next
     * get values, since neither has a setter.
     */
    protected Paging(Parcel in) {
        pageNumber = in.readInt();
        pageSize = in.readInt();
        numberOfPages = in.readInt();
        estimatedTotalItems = in.readInt();
        // next may be null, and Parcel's writeString and readString carry a null string through
        // unchanged.
        next = in.readString();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public int getEstimatedTotalItems() {
        return estimatedTotalItems;
    }

    public void setEstimatedTotalItems(int estimatedTotalItems) {
        this.estimatedTotalItems = estimatedTotalItems;
    }

    public String getNext() {
        return next;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
        dest.writeInt(pageSize);
        dest.writeInt(numberOfPages);
        dest.writeInt(estimatedTotalItems);
        dest.writeString(next);
    }
}
