/*
 * Carries the unackedCount value that Gson reads from JSON; being a boxed Long, it is null when
 * the key is missing, so callers must check before unboxing it.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Collection Of Notifications Metadata
 */
public class MetaData {

    @Expose
    @SerializedName("unackedCount")
    private Long unackedCount;

    /**
     * Total Number Unacked items
     */
    public Long getUnackedCount() {
        return unackedCount;
    }

    public void setUnackedCount(Long unackedCount) {
        this.unackedCount = unackedCount;
    }
}
