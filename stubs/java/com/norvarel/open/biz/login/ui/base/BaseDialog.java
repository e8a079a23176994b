// Stand-in for the sign-in SDK's prompt base: holds the callback its prompts report to.
package com.norvarel.open.biz.login.ui.base;

import android.content.Context;

import com.norvarel.qukan.pop.PopDialog;
import com.norvarel.qukan.pop.state.PopState;

public abstract class BaseDialog {

    protected Callback callback;

    public BaseDialog(Context context, int themeResId) {
    }

    public abstract PopDialog createContentView(Context context);

    public abstract boolean canShow(PopState state);

    public abstract int getPopType();

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The stand-in puts no prompt of its own on screen, so there is nothing to close.
     */
    public void dismiss() {
    }

    public interface Callback {
        void onKnown();

        void onBindTelephone();
    }
}
