package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * The section fields start with an underscore because public, protected and private are Java
 * keywords.
 */
public class Profile {

    @c_2(a = "type")
    @a_2
    private String type;

    /**
     * Each section starts as a fresh instance, so its getter returns non-null until a setter
     * stores null.
     */
    @c_2(a = "public")
    @a_2
    private Public _public = new Public();

    @c_2(a = "protected")
    @a_2
    private uk.co.taltevex.android.data.repository.model.profile.Protected _protected = new Protected();

    @c_2(a = "private")
    @a_2
    private Private _private = new Private();

    @c_2(a = "version")
    @a_2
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


    @Override
    public String toString() {
        // version is not included in this output.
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
