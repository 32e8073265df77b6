/*
 * Opens the same shop detail screen as ShopDetailInfoActivity under its own activity class; both
 * factory methods build the identical Intent carrying companyId.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

/**
 * 本地店铺详情，与店铺详情相同
 */
public class LocalShopDetailInfoActivity extends ShopDetailInfoActivity {

    public static Intent createIntent(Context context, String companyId) {
        return new Intent(context, LocalShopDetailInfoActivity.class).putExtra("companyId", companyId);
    }

    public static Intent newIntent(Context context, String companyId) {
        return createIntent(context, companyId);
    }
}
