/*
 * Carries an AlertCriteriaCollection as an event payload, with a single field and a pair of
 * accessors.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.myVibe.AlertCriteriaCollection;

public class AlertsUpdatedEvent {

    /**
     * Public as well as exposed by the accessors, so both paths read and write the same reference.
     */
    public AlertCriteriaCollection alertCriteriaCollection;

    public AlertCriteriaCollection getAlertCriteriaCollection() {
        return alertCriteriaCollection;
    }

    public void setAlertCriteriaCollection(AlertCriteriaCollection alertCriteriaCollection) {
        this.alertCriteriaCollection = alertCriteriaCollection;
    }

}
