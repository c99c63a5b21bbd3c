// Stand-in for io.intercom.android.sdk.IntercomStatusCallback (Intercom support chat SDK; its POM does
// not resolve here): a plain stand-in written from the app's callers.
package io.intercom.android.sdk;

/** The outcome of a login. */
public interface IntercomStatusCallback {
    void onSuccess();

    void onFailure(IntercomError intercomError);
}
