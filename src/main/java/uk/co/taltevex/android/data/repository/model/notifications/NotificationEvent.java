/*
 * Gson model that carries only an event type.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationEvent {

    /**
     * Gson matches JSON type strings to these constant names case-sensitively, so values such as
     * BuyerMadeOffer must appear exactly as written here.
     */
    public enum Type {
        BuyerMadeOffer,
        BuyerCancelledOffer,
        BuyerUpdatedOffer,
        SellerRejectedOffer,
        SellerAcceptedOffer,
        BuyerCancelledSale,
        SellerCancelledSale,
        PaymentCompleted,
        SoldToOther
    }

    @Expose
    @SerializedName("type")
    private Type type;

    public Type getType() {
        return type;
    }
}
