/*
 * Server registration record holding an id and the mobile number used for SMS verification,
 * written to a parcel as a string followed by a nested MobileNumber.
 */
package uk.co.taltevex.android.data.repository.model.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRegistrationData implements Parcelable {

    public static final Creator<UserRegistrationData> CREATOR = new Creator<UserRegistrationData>() {
        @Override
        public UserRegistrationData createFromParcel(Parcel in) {
            return new UserRegistrationData(in);
        }

        @Override
        public UserRegistrationData[] newArray(int size) {
            return new UserRegistrationData[size];
        }
    };

    private String id;

    private MobileNumber smsVerification;

    public UserRegistrationData() {
    }

    /**
     * Reads the id first and then the nested MobileNumber with that class's loader, the order
     * writeToParcel uses; a null number reads back as null.
     */
    protected UserRegistrationData(Parcel in) {
        id = in.readString();
        smsVerification = in.readParcelable(MobileNumber.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public MobileNumber getSmsVerification() {
        return smsVerification;
    }

    /**
     * This object may be shared by RegistrationFlowData copies, so replacing the number here is
     * seen by every holder.
     */
    public void setSmsVerification(MobileNumber smsVerification) {
        this.smsVerification = smsVerification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(smsVerification, flags);
    }
}
