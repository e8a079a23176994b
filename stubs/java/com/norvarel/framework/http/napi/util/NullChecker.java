// Stand-in for the maker's framework (com.norvarel.framework): argument checks.
package com.norvarel.framework.http.napi.util;

public class NullChecker {

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
