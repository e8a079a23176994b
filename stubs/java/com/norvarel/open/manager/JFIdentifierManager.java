// Stand-in for the device identifier SDK: this device has no advertising id provider, so the
// OAID is empty.
package com.norvarel.open.manager;

public class JFIdentifierManager {

    private static final JFIdentifierManager instance = new JFIdentifierManager();

    public static JFIdentifierManager getInstance() {
        return instance;
    }

    public String getOaid() {
        return "";
    }
}
