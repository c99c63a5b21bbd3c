// Stand-in for io.intercom.android.sdk.IntercomError (Intercom support chat SDK; its POM does not
// resolve here): a plain stand-in written from the app's callers.
package io.intercom.android.sdk;

/** Why a login failed. */
public class IntercomError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public IntercomError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
