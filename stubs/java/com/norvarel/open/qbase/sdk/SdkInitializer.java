// Stand-in for the account SDK's set-up: nothing to set up here, so it answers success at once.
package com.norvarel.open.qbase.sdk;

public class SdkInitializer {

    public interface Callback {
        void onResult(String cmd, int code, String message);
    }

    public static void init(Callback callback) {
        callback.onResult("init", 0, "success");
    }
}
