/*
 * Role names as enum constants, with findRole mapping a string to the constant of exactly that
 * name.
 */
package uk.co.taltevex.android.data.repository.model.profile;

public enum Role {
    paypalLinked,
    admin,
    verifiedUser,
    unverifiedUser,
    suspendedUser,
    UNKNOWN;

    /**
     * Scans values() in order and returns null, not UNKNOWN, when nothing matches, a null argument
     * included.
     */
    public static Role findRole(String role) {
        for (Role enumRole : Role.values()) {
            if (enumRole.name().equals(role))
                return enumRole;
        }
        return null;
    }
}
