/*
 * Geographic location from GeoLocation plus a display name, which Gson maps from the JSON name
 * key.
 */
package uk.co.taltevex.android.data.repository.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.profile.GeoLocation;

public class Location extends GeoLocation {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
