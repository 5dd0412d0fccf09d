package com.video.collagemaker;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the privacy policy page of R.string.privacy_link; links open inside the same view.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        WebView web = findViewById(R.id.web);
        // Without a WebViewClient a tapped link would leave for a browser; this plain client keeps
        // links in the view.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getString(R.string.privacy_link));
    }
}
