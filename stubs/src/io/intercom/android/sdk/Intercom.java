// Stand-in for io.intercom.android.sdk.Intercom (Intercom support chat SDK; its POM does not resolve
// here): a plain stand-in written from the app's callers. It keeps the user in memory and opens nothing.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import io.intercom.android.sdk.identity.Registration;

/**
 * The chat client. Nothing is sent anywhere: the user, hash and attributes are kept in the public
 * fields below, and every present/display request is logged and kept in lastPresented.
 */
public class Intercom {
    private static final String TAG = "Intercom";
    private static Intercom sClient;

    public volatile String apiKey;
    public volatile String appId;
    public volatile boolean loggedIn;
    public volatile String userId;
    public volatile String userHash;
    public final Map<String, Object> userAttributes = new HashMap<String, Object>();
    /** The last screen asked for: "messenger", "conversation:ID" or "article:ID". */
    public volatile String lastPresented;

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client().apiKey = apiKey;
        client().appId = appId;
    }

    public static synchronized Intercom client() {
        if (sClient == null) {
            sClient = new Intercom();
        }
        return sClient;
    }

    public void present() {
        show("messenger");
    }

    public void presentContent(IntercomContent content) {
        show(String.valueOf(content));
    }

    public void displayArticle(String articleId) {
        show("article:" + articleId);
    }

    public void setUserHash(String hash) {
        userHash = hash;
    }

    public void updateUser(UserAttributes attributes) {
        synchronized (userAttributes) {
            userAttributes.putAll(attributes.attributes);
        }
    }

    public void loginIdentifiedUser(Registration registration, IntercomStatusCallback callback) {
        userId = registration.getUserId();
        loggedIn = true;
        callback.onSuccess();
    }

    public void loginUnidentifiedUser(IntercomStatusCallback callback) {
        userId = null;
        loggedIn = true;
        callback.onSuccess();
    }

    public void logout() {
        loggedIn = false;
        userId = null;
        userHash = null;
        synchronized (userAttributes) {
            userAttributes.clear();
        }
    }

    private void show(String what) {
        lastPresented = what;
        Log.i(TAG, "stand-in: would show " + what);
    }
}
