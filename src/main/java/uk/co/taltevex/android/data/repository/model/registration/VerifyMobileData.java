/*
 * Request body carrying one verification code, set through the constructor.
 */
package uk.co.taltevex.android.data.repository.model.registration;

public class VerifyMobileData {

    private String code;

    public VerifyMobileData(String code) {
        this.code = code;
    }
}
