// Stand-in for the web runtime SDK (com.norvarel.qu.open): the base of the app's JS APIs. The
// bridge makes one for each call, with the page that made it.
package com.norvarel.qu.open.web.bridge;

import android.content.Context;

public abstract class AbstractApiHandler {

    HybridContext hybridContext;

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public static class HybridContext {

        private final Context context;

        HybridContext(Context context) {
            this.context = context;
        }

        /**
         * The page's activity.
         */
        public Context getContext() {
            return context;
        }
    }
}
