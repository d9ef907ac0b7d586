/*
 * Carries the page position and size details that come with a paged list, such as the one in
 * ChatGroups. Every value is decoded from the JSON key of the same name.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Paging {

    /**
     * The fields are boxed Longs, so each is null when its key is missing; unboxing such a value
     * into a long throws NullPointerException.
     */
    @SerializedName("pageNumber")
    @Expose
    private Long pageNumber;
    @SerializedName("numberOfPages")
    @Expose
    private Long numberOfPages;
    @SerializedName("totalItems")
    @Expose
    private Long totalItems;
    @SerializedName("pageSize")
    @Expose
    private Long pageSize;

    public Long getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Long getNumberOfPages() {
        return numberOfPages;
    }

    public void setNumberOfPages(Long numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public Long getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Long totalItems) {
        this.totalItems = totalItems;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }
}
