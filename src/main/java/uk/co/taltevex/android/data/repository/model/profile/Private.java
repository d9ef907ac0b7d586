/*
 * Private section of a profile as mapped by Gson: an account type, an email, a verified mobile
 * number, a location, alert criteria, roles and two PayPal account objects. Only the first six
 * fields carry @Expose. A Gson built with excludeFieldsWithoutExposeAnnotation therefore skips
 * payPalAccount and verifiedPayPalAccount, while a default Gson maps every field.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Private {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("verifiedMobileNumber")
    @Expose
    private String verifiedMobileNumber;
    @SerializedName("geoLocation")
    @Expose
    private GeoLocation geoLocation;
    /**
     * Gson creates each element with the AlertCriteria constructor, so the elements are plain
     * objects and are not managed by any Realm.
     */
    @SerializedName("alertCriteria")
    @Expose
    private AlertCriteria[] alertCriteria;
    @SerializedName("roles")
    @Expose
    private String[] roles;
    @SerializedName("payPalAccount")
    @Deprecated
    private PayPalAccount payPalAccount;
    @SerializedName("verifiedPayPalAccount")
    private VerifiedPayPalAccount verifiedPayPalAccount;

    /**
     * Leaves out both PayPal accounts; Arrays.toString prints "null" for a null array instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "Private{" +
                "type='" + type + '\'' +
                ", email='" + email + '\'' +
                ", geoLocation=" + geoLocation +
                ", verifiedMobileNumber =" + verifiedMobileNumber +
                ", alertCriteria=" + Arrays.toString(alertCriteria) +
                ", roles=" + Arrays.toString(roles) +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerifiedMobileNumber() {
        return verifiedMobileNumber;
    }

    public void setVerifiedMobileNumber(String verifiedMobileNumber) {
        this.verifiedMobileNumber = verifiedMobileNumber;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    /**
     * Returns the array itself, so changes to its elements are visible through this object.
     */
    public AlertCriteria[] getAlertCriteria() {
        return alertCriteria;
    }

    public void setAlertCriteria(AlertCriteria[] alertCriteria) {
        this.alertCriteria = alertCriteria;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    @Deprecated
    public PayPalAccount getPayPalAccount() {
        return payPalAccount;
    }

    @Deprecated
    public void setPayPalAccount(PayPalAccount payPalAccount) {
        this.payPalAccount = payPalAccount;
    }

    public VerifiedPayPalAccount getVerifiedPayPalAccount() {
        return verifiedPayPalAccount;
    }

    public void setVerifiedPayPalAccount(VerifiedPayPalAccount verifiedPayPalAccount) {
        this.verifiedPayPalAccount = verifiedPayPalAccount;
    }

}
