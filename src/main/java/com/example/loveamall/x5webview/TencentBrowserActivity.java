/*
 * Opens the url passed in the intent in a WebView, shows the page's title in the title bar and
 * closes when back is pressed. newIntent packs the url and a host string as extras, and initViews
 * loads the url.
 */
package com.example.loveamall.x5webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;

/**
 * 网页浏览：在 WebView 中打开 url，标题栏显示网页标题
 */
public class TencentBrowserActivity extends BaseActivity {

    public static Intent newIntent(Context context, String url, String host) {
        return new Intent(context, TencentBrowserActivity.class).putExtra("url", url).putExtra("host", host);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tencent_browser);
        final TextView titleText = findViewById(R.id.title_text);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links followed in the page load inside this view rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // The title bar follows every title the page reports, so it changes as the page navigates.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
