package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class ModifyAddressActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ModifyAddressActivity.class);
    }
}
