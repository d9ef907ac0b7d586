/*
 * One-method contract for blocking a user; BlockUserAction implements it through a server call.
 */
package uk.co.taltevex.android.profileactions;

import uk.co.taltevex.android.data.repository.model.user.Block;

public interface BlockUser {
    void blockUser(Block block);
}
