package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.bean.FreightAndPromResult;
import com.example.loveamall.base.BaseActivity;
public class OrderCouponActivity extends BaseActivity {

    public static Intent createIntent(Context context, double price, FreightAndPromResult.DataBean.ShoppingOrdersBean shop) {
        return new Intent(context, OrderCouponActivity.class).putExtra("price", price).putExtra("shop", shop);
    }
}
