/*
 * Users parsed from the "users" array. The getter returns null when that key is missing.
 */
package uk.co.taltevex.android.data.repository.model.likes;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.profile.Public;

public class UsersResponse {

    private ArrayList<Public> users;

    public ArrayList<Public> getUsers() {
        return users;
    }
}
