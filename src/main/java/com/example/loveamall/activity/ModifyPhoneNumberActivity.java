package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.base.BaseActivity;
public class ModifyPhoneNumberActivity extends BaseActivity {
}
