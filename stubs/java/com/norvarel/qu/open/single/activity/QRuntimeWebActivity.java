// Stand-in for the web runtime SDK (com.norvarel.qu.open): the page activity. It shows the layout
// q_runtime_web (content_view holding the bridge web view q_web_view) and loads Const.WEBVIEW_URL.
package com.norvarel.qu.open.single.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.norvarel.qu.open.Const;
import com.norvarel.qu.open.QX5WebView;
import com.norvarel.qu.open.R;

public class QRuntimeWebActivity extends FragmentActivity {

    private QX5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.q_runtime_web);
        webView = findViewById(R.id.q_web_view);
        String url = getIntent().getStringExtra(Const.WEBVIEW_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public QX5WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
