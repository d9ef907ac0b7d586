// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): result type of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
