package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class LocalShopDetailInfoActivity extends BaseActivity {

    public static Intent createIntent(Context context, String companyId) {
        return new Intent(context, LocalShopDetailInfoActivity.class).putExtra("companyId", companyId);
    }

    public static Intent newIntent(Context context, String companyId) {
        return createIntent(context, companyId);
    }
}
