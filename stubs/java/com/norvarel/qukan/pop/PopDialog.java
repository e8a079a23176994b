// Stand-in for the pop-dialog library: a Dialog with the queue attributes its callers set and read.
package com.norvarel.qukan.pop;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PopDialog extends Dialog {

    private int queueState;

    public PopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A fresh copy to show again in another context; null when the dialog cannot be copied.
     */
    public PopDialog recreate(Context context) {
        return null;
    }

    protected List<String> getGroups() {
        return new ArrayList<>();
    }

    public int getDisplayType() {
        return 0;
    }

    public int getLevel() {
        return Integer.MAX_VALUE;
    }

    /**
     * Sets the other dialog's queue state: 1 shows it at once, 2 queues it, 3 drops it.
     */
    public int compareWith(PopDialog other) {
        other.setQueueState(2);
        return 1;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }
}
