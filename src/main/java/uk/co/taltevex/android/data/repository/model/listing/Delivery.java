/*
 * Three delivery choices, each with a wire string and an int code. Gson writes the string through
 * SerializedName and toString returns it, and each int code equals its constant's ordinal. The
 * parcel classes write ordinal(), not the int code.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import com.google.gson.annotations.SerializedName;

public enum Delivery {
    @SerializedName(value = "SEND")
    POST("SEND", 0),
    @SerializedName(value = "MEET")
    MEET("MEET", 1),
    @SerializedName(value = "ANY")
    EITHER("ANY", 2);

    private String stringValue;
    private int intValue;

    Delivery(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    public int getIntValue() {
        return intValue;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
