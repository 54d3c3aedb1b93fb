// Stand-in for the push service's instance id (Firebase Instance ID): no push service runs here. The install's
// token is made once, when it is first asked for, and kept for the process, which is the install's life here.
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
