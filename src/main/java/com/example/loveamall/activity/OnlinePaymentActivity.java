/*
 * Shows the pay number and amount from the order result passed as the serializable data extra;
 * both factory methods build the same Intent. initIntentData reads the extra into the data field,
 * and initLayout formats that field onto the labels.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.utils.PriceFormatter;

/**
 * 在线支付：显示支付单号和应付金额（这里不接支付服务）
 */
public class OnlinePaymentActivity extends BaseActivity {
    private SaveOrderResult.DataBean data;

    public static Intent createIntent(Context context, SaveOrderResult.DataBean data) {
        return new Intent(context, OnlinePaymentActivity.class).putExtra("data", data);
    }

    public static Intent newIntent(Context context, SaveOrderResult.DataBean data) {
        return createIntent(context, data);
    }

    @Override
    protected void initIntentData() {
        // The cast matches the type that createIntent puts in, so the screen is meant to be
        // started through createIntent or newIntent.
        data = (SaveOrderResult.DataBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_online_payment);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.pay_number_text_view)).setText("支付单号：" + data.getPayNumberid());
        ((TextView) findViewById(R.id.amount_text_view)).setText(new StringBuilder("应付金额：").append(PriceFormatter.format(this, data.getAmount(), 11)));
    }
}
