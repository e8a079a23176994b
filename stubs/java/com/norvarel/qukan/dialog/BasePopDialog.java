// Stand-in for the pop-dialog library: the base of the app's pop dialogs.
package com.norvarel.qukan.dialog;

import android.content.Context;

import com.norvarel.qukan.pop.PopDialog;

public class BasePopDialog extends PopDialog {

    public BasePopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
