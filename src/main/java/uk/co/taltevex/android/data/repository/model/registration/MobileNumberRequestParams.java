/*
 * Request body wrapping one mobile number string, set only through the constructor.
 */
package uk.co.taltevex.android.data.repository.model.registration;

public class MobileNumberRequestParams {

    private String mobileNumber;

    public MobileNumberRequestParams(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
