package uk.co.taltevex.android.data.repository.model.registration;

public class VerifyMobileData {

    private String code;

    public VerifyMobileData(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
