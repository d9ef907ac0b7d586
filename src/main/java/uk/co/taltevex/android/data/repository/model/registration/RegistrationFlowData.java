/*
 * State for a registration flow: the user, mobile number, avatar file path and server registration
 * record, made parcelable so it can be passed between Android components. The copy constructor
 * gives a new User but shares the other objects. The parcel form writes the four values in a fixed
 * order, and the protected constructor reads them back in that order.
 */
package uk.co.taltevex.android.data.repository.model.registration;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.taltevex.android.data.repository.model.user.User;

public class RegistrationFlowData implements Parcelable {

    public static final Creator<RegistrationFlowData> CREATOR = new Creator<RegistrationFlowData>() {
        @Override
        public RegistrationFlowData createFromParcel(Parcel in) {
            return new RegistrationFlowData(in);
        }

        @Override
        public RegistrationFlowData[] newArray(int size) {
            return new RegistrationFlowData[size];
        }
    };

    private User user;

    private MobileNumber mobileNumber;

    private String avatarFilePath;

    private UserRegistrationData userRegistration;

    public RegistrationFlowData() {
    }

    public RegistrationFlowData(RegistrationFlowData other) {
        // The user is rebuilt through its copy constructor, and a null user stays null.
        // mobileNumber and userRegistration are the same objects as in other, so calling
        // setSmsVerification on the copy's registration data also changes the original's.
        user = other.user != null ? new User(other.user) : null;
        mobileNumber = other.mobileNumber;
        avatarFilePath = other.avatarFilePath;
        userRegistration = other.userRegistration;
    }

    protected RegistrationFlowData(Parcel in) {
        // The reading order must match writeToParcel: user, mobile number, avatar path,
        // registration data. Each nested Parcelable uses its own class's loader, and null entries
        // read back as null.
        user = in.readParcelable(User.class.getClassLoader());
        mobileNumber = in.readParcelable(MobileNumber.class.getClassLoader());
        avatarFilePath = in.readString();
        userRegistration = in.readParcelable(UserRegistrationData.class.getClassLoader());
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public MobileNumber getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(MobileNumber mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAvatarFilePath() {
        return avatarFilePath;
    }

    public void setAvatarFilePath(String avatarFilePath) {
        this.avatarFilePath = avatarFilePath;
    }

    public UserRegistrationData getUserRegistration() {
        return userRegistration;
    }

    public void setUserRegistration(UserRegistrationData userRegistration) {
        this.userRegistration = userRegistration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(mobileNumber, flags);
        dest.writeString(avatarFilePath);
        dest.writeParcelable(userRegistration, flags);
    }
}
