package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.base.BaseActivity;
public class OnlinePaymentActivity extends BaseActivity {

    public static Intent createIntent(Context context, SaveOrderResult.DataBean data) {
        return new Intent(context, OnlinePaymentActivity.class).putExtra("data", data);
    }

    public static Intent newIntent(Context context, SaveOrderResult.DataBean data) {
        return createIntent(context, data);
    }
}
