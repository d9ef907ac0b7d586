/*
 * Holds a user's email, password and names as a mutable bean that can travel between Android
 * components as a Parcel. writeToParcel and the Parcel constructor must handle the four strings in
 * the same order, and CREATOR is how the platform rebuilds an instance from that stream.
 */
package uk.co.taltevex.android.data.repository.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    private String email;

    private String password;

    private String firstName;

    private String lastName;

    public User() {
    }

    /**
     * Copies the four field references; Strings are immutable, so the copy shares no changeable
     * state with other.
     */
    public User(User other) {
        email = other.email;
        password = other.password;
        firstName = other.firstName;
        lastName = other.lastName;
    }

    /**
     * Reads in the order writeToParcel wrote them: email, password, firstName, lastName. Swapping
     * any two reads would put each value in the wrong field.
     */
    protected User(Parcel in) {
        email = in.readString();
        password = in.readString();
        firstName = in.readString();
        lastName = in.readString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(password);
        dest.writeString(firstName);
        dest.writeString(lastName);
    }
}
