package com.mx.account;

/**
 * Stand-in for the sign-in service's login callback (the service is not rebuilt): told when a
 * login attempt ends, with whether a user is signed in.
 */
public interface LoginListener {

    void onLoginFinished(boolean signedIn);
}
