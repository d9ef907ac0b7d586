/*
 * Round-trips a UserCredentials through the default shared preferences. Both directions reuse
 * instance fields instead of fresh locals, so getCredentials returns the same object on every
 * call. A failed encrypt or decrypt leaves values from an earlier successful call in the result.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.security.GeneralSecurityException;

import uk.co.taltevex.android.data.repository.model.user.UserCredentials;

/**
 * Stores credentials as JSON under "USER_CREDENTIALS". Password and email go through AESCrypt.encrypt
 * before saving and AESCrypt.decrypt after loading, with the same "password" and "email" labels on
 * both paths.
 */
public class UserCredentialsStore {

    private final SharedPreferences preferences;
    /**
     * The constructor creates both once. decryptCredentials refills the same decryptedCredentials
     * each time, so a caller holding an earlier result sees it change on the next getCredentials.
     * getCredentials replaces encryptedCredentials with the parsed object, and a later save then
     * mutates that object.
     */
    private UserCredentials decryptedCredentials;
    private UserCredentials encryptedCredentials;

    /**
     * These hold the last outputs of encrypt and decrypt. When an exception occurs, they keep
     * whatever an earlier call stored.
     */
    private String encryptedPassword;
    private String encryptedEmail;

    private String password;
    private String email;

    public UserCredentialsStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        decryptedCredentials = new UserCredentials();
        encryptedCredentials = new UserCredentials();
    }

    public void saveCredentials(final UserCredentials userCredentials) {
        encryptedCredentials = encryptCredentials(userCredentials);

        SharedPreferences.Editor editor = this.preferences.edit();
        String json = new Gson().toJson(encryptedCredentials);
        editor.putString("USER_CREDENTIALS", json);
        editor.commit();
    }

    public UserCredentials getCredentials() {
        // If nothing is stored, the empty string parses to null. decryptCredentials then skips
        // decryption and returns the shared object as it already is, which on a fresh store means
        // empty fields.
        encryptedCredentials = new Gson().fromJson(preferences.getString("USER_CREDENTIALS", ""), UserCredentials.class);
        decryptedCredentials = decryptCredentials(encryptedCredentials);
        return decryptedCredentials;
    }

    private UserCredentials decryptCredentials(final UserCredentials userCredentials) {
        if(userCredentials!=null) {
            try {
                password = com.scottyab.aescrypt.AESCrypt.decrypt("password", userCredentials.getPassword());
                email = com.scottyab.aescrypt.AESCrypt.decrypt("email", userCredentials.getEmail());
            } catch (GeneralSecurityException e) {
                Log.e("UserCredentialsPre", "Decrypt: " + e.getMessage());
            }
            decryptedCredentials.setPassword(password);
            decryptedCredentials.setEmail(email);
        }
        return decryptedCredentials;
    }

    private UserCredentials encryptCredentials(final UserCredentials userCredentials) {
        try {
            // userCredentials must not be null; its getters are called without a check.
            encryptedPassword = com.scottyab.aescrypt.AESCrypt.encrypt("password", userCredentials.getPassword());
            encryptedEmail = com.scottyab.aescrypt.AESCrypt.encrypt("email", userCredentials.getEmail());
        } catch (GeneralSecurityException e) {
            Log.e("UserCredentialsPre", "Encrypt: " + e.getMessage());
        }
        encryptedCredentials.setPassword(encryptedPassword);
        encryptedCredentials.setEmail(encryptedEmail);
        return encryptedCredentials;
    }

    public void clearCredentials() {
        // clear() removes every key in the default preferences, not just "USER_CREDENTIALS". The
        // token, user details, notification count, recent searches and registration flow kept by
        // the other stores are erased too.
        preferences.edit().clear().commit();
    }
}
