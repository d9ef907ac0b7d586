/*
 * Report request that names its target through a post Reference given at construction, with the
 * category and reason set afterwards through setters.
 */
package uk.co.taltevex.android.data.repository.model.report;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class ReportReference {

    private Reference reference;

    private String category;

    private String reason;

    public ReportReference(Reference reference) {
        this.reference = reference;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
