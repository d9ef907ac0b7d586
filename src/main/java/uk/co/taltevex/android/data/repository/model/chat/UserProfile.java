/*
 * A public profile with a banner image URL and a membership date added, both filled by Gson from
 * the bannerUrl and memberSince keys. Nothing in the class sets them.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.profile.Public;

public class UserProfile extends Public {

    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;

    @SerializedName("memberSince")
    @Expose
    private Date memberSince;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public Date getMemberSince() {
        return memberSince;
    }
}
