package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class ForgetPasswordActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgetPasswordActivity.class);
    }
}
