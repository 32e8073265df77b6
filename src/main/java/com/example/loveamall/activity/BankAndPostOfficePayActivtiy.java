/*
 * Shows offline payment details taken entirely from the launching Intent: payMode picks the title
 * and the mode label, and payNumber, num_price and order_id fill the other labels. Nothing is
 * loaded from the network.
 */
package com.example.loveamall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.utils.PriceFormatter;

/**
 * 线下支付：payMode 2 银行转账、3 邮局汇款，显示支付单号、金额和订单号
 */
public class BankAndPostOfficePayActivtiy extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_post_office_pay);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only payMode 3 selects post office remittance; 2, a missing extra or any other value
        // shows bank transfer. A missing num_price shows as 0 and a missing order_id as order
        // number 0.
        String mode = getIntent().getIntExtra("payMode", 2) == 3 ? "邮局汇款" : "银行转账";
        ((TextView) findViewById(R.id.title_text_view)).setText(mode);
        ((TextView) findViewById(R.id.pay_mode_text_view)).setText("支付方式：" + mode);
        ((TextView) findViewById(R.id.pay_number_text_view)).setText("支付单号：" + getIntent().getStringExtra("payNumber"));
        ((TextView) findViewById(R.id.amount_text_view)).setText(new StringBuilder("应付金额：").append(PriceFormatter.format(this, getIntent().getDoubleExtra("num_price", 0), 11)));
        ((TextView) findViewById(R.id.order_id_text_view)).setText("订单号：" + getIntent().getIntExtra("order_id", 0));
    }
}
