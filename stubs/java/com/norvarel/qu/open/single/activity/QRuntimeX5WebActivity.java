// Stand-in for the web runtime SDK (com.norvarel.qu.open): the X5 engine's page activity. The
// stand-in has no X5 engine, so it is the system WebView's page activity.
package com.norvarel.qu.open.single.activity;

public class QRuntimeX5WebActivity extends QRuntimeWebActivity {
}
