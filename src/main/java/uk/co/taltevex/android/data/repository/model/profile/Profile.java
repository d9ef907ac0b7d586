/*
 * Top-level profile as mapped by Gson, split into public, protected and private sections plus type
 * and version strings. Each section starts as an empty object, so a Profile created without JSON,
 * or from JSON that omits a section, returns non-null sections. An explicit JSON null, or a setter
 * given null, still replaces a section with null.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Profile {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("public")
    @Expose
    private Public _public = new Public();

    @SerializedName("protected")
    @Expose
    private uk.co.taltevex.android.data.repository.model.profile.Protected _protected = new Protected();

    @SerializedName("private")
    @Expose
    private Private _private = new Private();

    @SerializedName("version")
    @Expose
    private String version;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Public getPublic() {
        return _public;
    }

    public void setPublic(Public _public) {
        this._public = _public;
    }

    public uk.co.taltevex.android.data.repository.model.profile.Protected getProtected() {
        return _protected;
    }

    public void setProtected(uk.co.taltevex.android.data.repository.model.profile.Protected _protected) {
        this._protected = _protected;
    }

    public Private getPrivate() {
        return _private;
    }

    public void setPrivate(Private _private) {
        this._private = _private;
    }


    /**
     * Each section prints through its own toString, so this output includes the private section's
     * email and mobile number.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "type='" + type + '\'' +
                ", _public=" + _public +
                ", _protected=" + _protected +
                ", _private=" + _private +

                '}';
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
