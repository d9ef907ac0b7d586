package uk.co.taltevex.android.data.repository.model.report;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class ReportReference {

    private Reference reference;

    private String category;

    private String reason;

    public ReportReference(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
