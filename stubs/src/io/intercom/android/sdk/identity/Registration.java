// Stand-in for io.intercom.android.sdk.identity.Registration (Intercom support chat SDK; its POM does
// not resolve here): a plain stand-in written from the app's callers.
package io.intercom.android.sdk.identity;

/** Who logs in to the chat. */
public class Registration {
    private String mUserId;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        mUserId = userId;
        return this;
    }

    public String getUserId() {
        return mUserId;
    }
}
