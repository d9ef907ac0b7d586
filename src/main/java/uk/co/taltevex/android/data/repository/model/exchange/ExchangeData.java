package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

import java.util.ArrayList;

/**
 * Exchange details with offers, action links, state and web view. When absent, offers and links
 * stay null rather than empty.
 */
public class ExchangeData implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("offers")
    @Expose
    private ArrayList<Offer> offers = null;

    @SerializedName("links")
    @Expose
    private ArrayList<Link> links = null;
    @SerializedName("state")
    @Expose
    private State state;
    @SerializedName("webView")
    @Expose
    private WebView webView;

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The state
     */
    public State getState() {
        return state;
    }

    /**
     * 
     * @param state
     *     The state
     */
    public void setState(State state) {
        this.state = state;
    }


    /**
     * 
     * @return
     *     The offers
     */
    public ArrayList<Offer> getOffers() {
        return offers;
    }

    /**
     * 
     * @param offers
     *     The offers
     */
    public void setOffers(ArrayList<Offer> offers) {
        this.offers = offers;
    }

    /**
     * Returns an Accepted Offer if it is there
     * @return Accepted Offer or null if there is no offer accepted
     */
    public Offer getAcceptedOffer(){
        if (offers != null && !offers.isEmpty()) {
            for (Offer offer : offers) {
                // Returns the first accepted offer in list order; offers without a state are
                // skipped.
                if (offer.getState()!= null && offer.getState().equals(AppConstants.OfferStatus.accepted.name())) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Returns a Cancelled Offer if it is there
     * @return Cancelled Offer or null if there is no offer cancelled
     */
    public Offer getCancelledOffer(){
        if (offers != null && !offers.isEmpty()) {
            for (Offer offer : offers) {
                // Only the first cancelled offer in list order is returned; offers without a state
                // are skipped.
                if (offer.getState()!= null && offer.getState().equals(AppConstants.OfferStatus.cancelled.name())) {
                    return offer;
                }
            }
        }
        return null;
    }

    /**
     * Returns the Open Offer with the highest id if there is one
     * @return the latest open offer or null if there are none
     */
    public Offer getLatestOpenOffer(){
        Offer latestOpenOffer = null;
        if (offers != null && !offers.isEmpty()) {
            // Starting at 0 means an open offer with an id of 0 or below is never returned.
            int latest = 0;
            for (Offer offer : offers) {
                if (offer.getState()!= null && offer.getState().equals(AppConstants.OfferStatus.open.name())) {
                    // Ids must parse as integers, or NumberFormatException is thrown. The strict
                    // comparison keeps the earlier of two equal ids. For example, open ids "3",
                    // "7", "5" select the offer with id 7.
                    if (Integer.parseInt(offer.getId()) > latest) {
                        latest = Integer.parseInt(offer.getId());
                        latestOpenOffer = offer;
                    }
                }
            }
        }
        return latestOpenOffer;
    }

    /**
     * Returns the UserId from the buyer profile of the accepted offer.
     * If an offer is not there the String is null
     * @return UserId of the accepted offer or null if not accepted
     */
    public String getAcceptedOfferUserId(){
        if (offers != null && !offers.isEmpty()) {
            for (Offer offer : offers) {
                if (offer.getState()!= null && offer.getState().equals(AppConstants.OfferStatus.accepted.name())) {
                    // The first accepted offer must have a buyer profile, because
                    // getBuyerProfile() is dereferenced without a check.
                    return offer.getBuyerProfile().getUserId();
                }
            }
        }
        return null;
    }


    /**
     * 
     * @return
     *     The links
     */
    public ArrayList<Link> getLinks() {
        return links;
    }

    /**
     *
     * @param links
     *     The links
     */
    public void setLinks(ArrayList<Link> links) {
        this.links = links;
    }

    /**
     *
     * @return
     *     The specific link
     */
    public Link getLink(Link.Rel rel) {
        if (links != null && !links.isEmpty()) {
            for (Link link : links) {
                // getRel() never returns null, so passing Rel.UNKNOWN matches links whose rel is
                // unset.
                if (link.getRel()!= null && link.getRel().equals(rel)) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     *
     * @return
     *     The WebView
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     *
     * @param webView
     *     The WebView
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the read order in ExchangeData(Parcel): type, id, state,
        // offers, links, webView.
        parcel.writeString(this.type);
        parcel.writeString(this.id);
        // Both branches write the same way; a null state is stored as a null marker and reads back
        // as null.
        if (this.state != null) {
            parcel.writeParcelable(this.state, flags);
        } else {
            parcel.writeParcelable(null, flags);
        }
        if (this.offers == null) {
            // Each list is preceded by a presence byte. 0 means null and 1 means a list follows,
            // so a null list is not restored as an empty one.
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.offers);
        }
        if (this.links == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeList(this.links);
        }
        if (this.webView != null) {
            parcel.writeParcelable(this.webView, flags);
        } else {
            parcel.writeParcelable(null, flags);
        }
    }

    public ExchangeData() {
    }

    protected ExchangeData(Parcel parcel) {
        this.type = parcel.readString();
        this.id = parcel.readString();
        this.state = parcel.readParcelable(State.class.getClassLoader());
        // Any byte other than 1 is treated as an absent list.
        if (parcel.readByte() == 1) {
            this.offers = new ArrayList<>();
            parcel.readList(this.offers, Offer.class.getClassLoader());
        } else {
            this.links = null;
        }
        if (parcel.readByte() == 1) {
            this.links = new ArrayList<>();
            parcel.readList(this.links, Link.class.getClassLoader());
        } else {
            this.links = null;
        }
        this.webView = parcel.readParcelable(WebView.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ExchangeData> CREATOR = new Creator<ExchangeData>() {
        @Override
        public ExchangeData createFromParcel(Parcel parcel) {
            return new ExchangeData(parcel);
        }

        @Override
        public ExchangeData[] newArray(int size) {
            return new ExchangeData[size];
        }
    };
}
