// Stand-in for the Facebook SDK's LoginResult (the SDK needs an app id and network).
package com.facebook.login;

public class LoginResult {
}
