/*
 * Stand-in for Firebase's FirebaseInstanceId (a push-token service of an outside server, served by
 * no registry reached here). It is not Firebase: getInstance().getToken() returns a random token,
 * made once and kept for the life of the process, so the app's login can send and store one.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
