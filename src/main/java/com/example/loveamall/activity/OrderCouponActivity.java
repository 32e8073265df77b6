/*
 * Lets the user pick one of a shop's coupons for an order. The shop object passed as an extra
 * supplies the coupon list, which the inner CouponAdapter shows as full-price and discount lines.
 * Tapping a row returns that coupon and closes the screen. The no-coupon option closes with result
 * code 10 instead, which the caller can tell apart from both a selection and a back press.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.FreightAndPromResult;
import com.example.loveamall.utils.HPLinearLayoutManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 店铺可用优惠券；选中一张以 RESULT_OK 带 "code" 返回，不使用优惠券返回 10
 */
public class OrderCouponActivity extends BaseActivity {
    /**
     * Taken from the shop extra in initIntentData; the adapter reads it directly by position and
     * takes its item count from it.
     */
    private List<FreightAndPromResult.DataBean.ShoppingOrdersBean.CouponsBean> coupons;

    public static Intent createIntent(Context context, double price, FreightAndPromResult.DataBean.ShoppingOrdersBean shop) {
        return new Intent(context, OrderCouponActivity.class).putExtra("price", price).putExtra("shop", shop);
    }

    @Override
    protected void initIntentData() {
        FreightAndPromResult.DataBean.ShoppingOrdersBean shop = (FreightAndPromResult.DataBean.ShoppingOrdersBean) getIntent().getSerializableExtra("shop");
        coupons = shop.getCoupons();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_coupon);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.no_coupon_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED
                // (0).
                setResult(10);
                finish();
            }
        });
        RecyclerView couponRecyclerView = findViewById(R.id.coupon_recycler_view);
        couponRecyclerView.setLayoutManager(new HPLinearLayoutManager(this));
        couponRecyclerView.setAdapter(new CouponAdapter());
    }

    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(OrderCouponActivity.this).inflate(R.layout.item_order_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FreightAndPromResult.DataBean.ShoppingOrdersBean.CouponsBean coupon = coupons.get(position);
            // "#0.##" drops trailing zeros and keeps at most two decimals: a full price of 100.0
            // and a discount of 12.5 show as 满100减12.5.
            DecimalFormat df = new DecimalFormat("#0.##");
            holder.couponTextView.setText("满" + df.format(coupon.getFullPrice()) + "减" + df.format(coupon.getDiscount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole coupon bean goes back under the key "code", not just one field of
                    // it; coupon is final so this click listener can capture it.
                    setResult(RESULT_OK, new Intent().putExtra("code", coupon));
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView couponTextView;

            ViewHolder(View itemView) {
                super(itemView);
                couponTextView = itemView.findViewById(R.id.coupon_text_view);
            }
        }
    }
}
