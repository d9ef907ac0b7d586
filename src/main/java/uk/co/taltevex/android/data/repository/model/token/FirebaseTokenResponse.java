/*
 * Wraps a response whose JSON "data" member Gson reads into a FirebaseToken, which stays null when
 * that member is absent.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.SerializedName;

public class FirebaseTokenResponse {
    @SerializedName("data")
    private FirebaseToken firebaseToken;

    public FirebaseToken getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(FirebaseToken firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
