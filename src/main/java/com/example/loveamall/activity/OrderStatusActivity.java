package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class OrderStatusActivity extends BaseActivity {

    public static Intent createIntent(Context context, int status) {
        return new Intent(context, OrderStatusActivity.class).putExtra("status", status);
    }
}
