/*
 * Gson model of a token response, in which data holds a profile and a token and metaData sits
 * alongside it.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.profile.Profile;

public class VibeToken {

    /**
     * Field initialisers give a freshly constructed object non-null data, metaData, profile and
     * token, so the getters return usable objects before any JSON is applied.
     */
    @Expose
    @SerializedName("data")
    private Data data = new Data();

    @Expose
    @SerializedName("metaData")
    private MetaData metaData = new MetaData();

    public Data getData() {
        return data;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public static class Data {

        @Expose
        @SerializedName("profile")
        private Profile profile = new Profile();

        @Expose
        @SerializedName("token")
        private Token token = new Token();

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public Token getToken() {
            return token;
        }
    }
}
