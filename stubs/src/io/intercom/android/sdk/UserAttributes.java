// Stand-in for io.intercom.android.sdk.UserAttributes (Intercom support chat SDK; its POM does not
// resolve here): a plain stand-in written from the app's callers.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

/** Attributes of the chat user: "name" and the custom ones, by key. */
public class UserAttributes {
    final Map<String, Object> attributes;

    UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public static class Builder {
        private final Map<String, Object> mAttributes = new HashMap<String, Object>();

        public Builder withName(String name) {
            mAttributes.put("name", name);
            return this;
        }

        public Builder withCustomAttribute(String key, Object attribute) {
            mAttributes.put(key, attribute);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<String, Object>(mAttributes));
        }
    }
}
