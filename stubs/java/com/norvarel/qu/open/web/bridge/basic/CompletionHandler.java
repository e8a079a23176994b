// Stand-in for the web runtime SDK (com.norvarel.qu.open): answers one call of the page.
package com.norvarel.qu.open.web.bridge.basic;

public interface CompletionHandler {

    void complete(Object value);
}
