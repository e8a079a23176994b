// Stand-in for the maker's framework (com.norvarel.framework): string helpers.
package com.norvarel.framework.core.utils;

public class StringUtil {

    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
