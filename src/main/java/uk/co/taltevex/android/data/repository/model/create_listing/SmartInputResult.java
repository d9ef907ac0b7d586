/*
 * Bundles up to four SmartText values so they can be passed between Android components through a
 * Parcel. writeToParcel and the Parcel constructor form a pair, and CREATOR is how Android finds
 * that constructor when it rebuilds the object. Any of the four values may be null.
 */
package uk.co.taltevex.android.data.repository.model.create_listing;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class SmartInputResult implements Parcelable {

    private SmartText chosenSmartText;
    private SmartText setWhereSmartText;
    private SmartText setDateSmartText;
    private SmartText dateSuggestions;

    public SmartText getChosenSmartText() {
        return chosenSmartText;
    }

    public void setChosenSmartText(SmartText chosenSmartText) {
        this.chosenSmartText = chosenSmartText;
    }

    public SmartText getSetWhereSmartText() {
        return setWhereSmartText;
    }

    public void setSetWhereSmartText(SmartText setWhereSmartText) {
        this.setWhereSmartText = setWhereSmartText;
    }

    public SmartText getSetDateSmartText() {
        return setDateSmartText;
    }

    public void setSetDateSmartText(SmartText setDateSmartText) {
        this.setDateSmartText = setDateSmartText;
    }

    public SmartText getDateSuggestions() {
        return dateSuggestions;
    }

    public void setDateSuggestions(SmartText dateSuggestions) {
        this.dateSuggestions = dateSuggestions;
    }

    /**
     * Creates an empty result whose four values stay null until their setters are called.
     */
    public SmartInputResult() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Parcels hold
        // no field names, so swapping two lines in one method but not the other would swap their
        // values on the other side. A null field is written as a null marker and read back as
        // null.
        dest.writeParcelable(this.chosenSmartText, flags);
        dest.writeParcelable(this.setWhereSmartText, flags);
        dest.writeParcelable(this.setDateSmartText, flags);
        dest.writeParcelable(this.dateSuggestions, flags);
    }

    protected SmartInputResult(Parcel in) {
        // SmartText's class loader is passed so the Parcel can find SmartText's creator when it
        // rebuilds each value.
        this.chosenSmartText = in.readParcelable(SmartText.class.getClassLoader());
        this.setWhereSmartText = in.readParcelable(SmartText.class.getClassLoader());
        this.setDateSmartText = in.readParcelable(SmartText.class.getClassLoader());
        this.dateSuggestions = in.readParcelable(SmartText.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing here holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object; renaming it or
     * making it non-static stops unparcelling.
     */
    public static final Parcelable.Creator<SmartInputResult> CREATOR = new Parcelable.Creator<SmartInputResult>() {
        @Override
        public SmartInputResult createFromParcel(Parcel source) {
            return new SmartInputResult(source);
        }

        @Override
        public SmartInputResult[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new SmartInputResult[size];
        }
    };
}
