// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Messaging needs the maker's
// project configuration and servers): a plain stand-in written from the app's callers. The token is made locally.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    /** One token per process, made here; no server hands it out. */
    private static final String TOKEN = UUID.randomUUID().toString();
    private static FirebaseMessaging sInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
