package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Paging Params
 */
public class Paging {

    /**
     * All counts are boxed Longs, so any key absent from the response stays null.
     */
    @Expose
    @SerializedName("pageNumber")
    private Long pageNumber;

    @Expose
    @SerializedName("numberOfPages")
    private Long numberOfPages;

    /**
     * totalItems covers the whole collection, while pageSize describes a single page.
     */
    @Expose
    @SerializedName("totalItems")
    private Long totalItems;

    @Expose
    @SerializedName("pageSize")
    private Long pageSize;

    /**
     * The next page link is kept as a plain string. It is null when the response gives none.
     */
    @Expose
    @SerializedName("next")
    private String next;


    /**
     * Get The Page Number of this Collection
     */
    public Long getPageNumber() {
        return pageNumber;
    }

    /**
     * Set The Page Number of this Collection
     */
    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Get the Number of Pages
     */
    public Long getNumberOfPages() {
        return numberOfPages;
    }

    /**
     * Set the Number of Pages
     */
    public void setNumberOfPages(Long numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    /**
     * Get the Total Number of items available for this Collection
     */
    public Long getTotalItems() {
        return totalItems;
    }

    /**
     * Set the Total Number of items available for this Collection
     */
    public void setTotalItems(Long totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Get the size of this Page
     */
    public Long getPageSize() {
        return pageSize;
    }

    /**
     * Set The size of this Page
     */
    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Get the Next Page Link for API Access
     */
    public String getNext() {
        return next;
    }

    /**
     * Set the Next Page Link for API Access
     */
    public void setNext(String next) {
        this.next = next;
    }
}
