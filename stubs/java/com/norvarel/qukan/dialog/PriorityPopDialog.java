// Stand-in for the pop-dialog library: a pop dialog ranked by its level against others.
package com.norvarel.qukan.dialog;

import android.content.Context;

public class PriorityPopDialog extends BasePopDialog {

    public PriorityPopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
