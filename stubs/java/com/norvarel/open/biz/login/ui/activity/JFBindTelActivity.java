// Stand-in for the sign-in SDK's bind-phone screen, plain: its button binds and ends with true
// (false when left with back).
package com.norvarel.open.biz.login.ui.activity;

import android.content.Context;

public class JFBindTelActivity extends ResultScreen {

    public static void start(Context context, int action) {
        start(context, JFBindTelActivity.class, action);
    }

    @Override
    protected String label() {
        return "绑定手机号";
    }

    @Override
    protected Object press() {
        return true;
    }

    @Override
    protected Object cancelled() {
        return false;
    }
}
