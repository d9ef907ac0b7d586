/*
 * Gson maps the JSON names UserSmartie and DateSmartie to USER and DATE; UNKNOWN has no alias.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.annotations.SerializedName;

public enum SmartieType {
    @SerializedName("UserSmartie") USER,
    @SerializedName("DateSmartie") DATE,
    UNKNOWN
}
