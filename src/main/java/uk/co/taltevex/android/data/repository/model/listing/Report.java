/*
 * Request body for reporting something; owner id, category and reason are set through setters, and
 * the class has no getters.
 */
package uk.co.taltevex.android.data.repository.model.listing;

public class Report {

    private String ownerId;

    private String category;

    private String reason;

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
