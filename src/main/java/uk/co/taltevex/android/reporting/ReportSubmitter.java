/*
 * Contract for submitting a ReportReference; ReportSubmitAction sends it to the server.
 */
package uk.co.taltevex.android.reporting;

import uk.co.taltevex.android.data.repository.model.report.ReportReference;

public interface ReportSubmitter {
    void submitReport(ReportReference complaint);
}
