// Stand-in for the maker's framework (com.norvarel.framework): the core toast helper.
package com.norvarel.framework.core.utils;

import com.norvarel.framework.ui.toast.ToastUtils;

public class ToastUtil {

    public static void show(String message) {
        ToastUtils.show(message);
    }
}
