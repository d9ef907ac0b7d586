/*
 * Gson-mapped wrapper that exposes the JSON "data" key as an ExchangeData object, read and
 * replaced through a getter and setter.
 */
package uk.co.taltevex.android.data.repository.model.exchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exchange {

    @SerializedName("data")
    @Expose
    private ExchangeData data;

    /**
     * 
     * @return
     *     The data
     */
    public ExchangeData getData() {
        return data;
    }

    /**
     * 
     * @param data
     *     The data
     */
    public void setData(ExchangeData data) {
        this.data = data;
    }

}
