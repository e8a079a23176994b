// Stand-in for the web runtime SDK (com.norvarel.qu.open): what a page's handler returned, as JSON.
package com.norvarel.qu.open.web.bridge.basic;

public interface OnReturnValue {

    void onValue(String value);
}
