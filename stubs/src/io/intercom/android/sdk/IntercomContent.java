// Stand-in for io.intercom.android.sdk.IntercomContent (Intercom support chat SDK; its POM does not
// resolve here): a plain stand-in written from the app's callers.
package io.intercom.android.sdk;

/** Something Intercom.presentContent can show. */
public abstract class IntercomContent {

    public static final class Conversation extends IntercomContent {
        private final String mId;

        public Conversation(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }

        @Override
        public String toString() {
            return "conversation:" + mId;
        }
    }
}
