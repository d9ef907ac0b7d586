/*
 * Decodes who may see a chat group and whether it is closed. Each flag comes from the JSON key of
 * the same name.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Visibility {

    /**
     * The seller/buyer flags and the partyA/partyB flags are read independently, so callers must
     * pick the pair that fits the group they hold.
     */
    @SerializedName("visibleToSeller")
    @Expose
    private Boolean visibleToSeller;
    @SerializedName("visibleToBuyer")
    @Expose
    private Boolean visibleToBuyer;
    /**
     * Like every other field here, this is a boxed Boolean that is null when its key is absent;
     * testing it directly in an if statement then throws NullPointerException.
     */
    @SerializedName("visibleToPartyA")
    @Expose
    private Boolean visibleToPartyA;
    @SerializedName("visibleToPartyB")
    @Expose
    private Boolean visibleToPartyB;
    @SerializedName("closed")
    @Expose
    private Boolean closed;
    /**
     * Free text taken as sent by the server; no values are checked or limited here.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public Boolean getVisibleToSeller() {
        return visibleToSeller;
    }

    public void setVisibleToSeller(Boolean visibleToSeller) {
        this.visibleToSeller = visibleToSeller;
    }

    public Boolean getVisibleToBuyer() {
        return visibleToBuyer;
    }

    public void setVisibleToBuyer(Boolean visibleToBuyer) {
        this.visibleToBuyer = visibleToBuyer;
    }

    public Boolean getVisibleToPartyA()
    {
        return visibleToPartyA;
    }

    public void setVisibleToPartyA(Boolean visiblePartyA)
    {
        this.visibleToPartyA = visiblePartyA;
    }

    public Boolean getVisibleToPartyB()
    {
        return visibleToPartyB;
    }

    public void setVisibleToPartyB(Boolean visiblePartyB)
    {
        this.visibleToPartyB = visiblePartyB;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
