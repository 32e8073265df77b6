package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class ProductCommentActivity extends BaseActivity {

    public static Intent newIntent(Context context, int orderId, int position) {
        return new Intent(context, ProductCommentActivity.class).putExtra("orderId", orderId).putExtra("position", position);
    }
}
