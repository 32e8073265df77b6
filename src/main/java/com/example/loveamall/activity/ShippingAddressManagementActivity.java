package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class ShippingAddressManagementActivity extends BaseActivity {

    public static Intent createIntent(Context context, boolean forSelect) {
        return new Intent(context, ShippingAddressManagementActivity.class).putExtra("forSelect", forSelect);
    }
}
