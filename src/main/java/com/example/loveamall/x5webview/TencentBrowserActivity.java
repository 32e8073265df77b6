package com.example.loveamall.x5webview;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;

public class TencentBrowserActivity extends BaseActivity {

    public static Intent newIntent(Context context, String url, String host) {
        return new Intent(context, TencentBrowserActivity.class).putExtra("url", url).putExtra("host", host);
    }
}
