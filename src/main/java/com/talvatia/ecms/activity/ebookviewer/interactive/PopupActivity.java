/*
 * Shows a page linked from an ebook in a full-screen WebView whose client receives the key from
 * the "susi" extra. The target link loses its scheme and is resolved against the folder of the
 * "filepath" extra. Finishing clears the window's views before the activity closes.
 */
package com.talvatia.ecms.activity.ebookviewer.interactive;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.talvatia.ecms.ebook.DecryptingWebViewClient;
import com.talvatia.ecms.slp.R;

public class PopupActivity extends AppCompatActivity {

    WebView webView;
    private final String TAG = PopupActivity.class.getSimpleName();

    public void closePopup(View view) {
        finish();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String path = getIntent().getStringExtra("filepath");
        String file = getIntent().getStringExtra("target_file");
        String local = getIntent().getStringExtra("local");
        String susi = getIntent().getStringExtra("susi");

        path = path.substring(0,path.lastIndexOf("/")); // drop the last path segment
        String url = path + "/" + file.substring(file.indexOf("://")+3);
        Log.d(TAG, "POPUP:"+url);

        webView = (WebView) findViewById(R.id.mWebView);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebViewClient(new DecryptingWebViewClient(this, susi));
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading a blank page stops scripts and media before the reference is dropped.
            webView.loadUrl("about:blank");
            webView = null;
        }
    }
}
