/*
 * Resync notice for one listing's exchange: the listing id and its ExchangeData, both read by Gson
 * and exposed read-only, and null when their keys are absent.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;

public class ReSyncExchange {

    @Expose
    @SerializedName(value = "listingId")
    private String listingId;

    @Expose
    @SerializedName(value = "exchange")
    private ExchangeData exchange;

    public String getListingId() {
        return listingId;
    }

    public ExchangeData getExchange() {
        return exchange;
    }

}
