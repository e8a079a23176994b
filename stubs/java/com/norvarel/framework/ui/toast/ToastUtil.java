// Stand-in for the maker's framework (com.norvarel.framework): the UI toast helper.
package com.norvarel.framework.ui.toast;

public class ToastUtil {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
