/*
 * Lists the user's own coupons as cards styled by state and opens the issuing shop's page when a
 * card is tapped. Expired coupons, marked by a negative status, get a different card color and
 * cannot be tapped. Other coupons get an in-use or used label when their status fields call for
 * one. Every card also shows the coupon type with the shop name, the validity period, the discount
 * and the minimum spend.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.bean.MyCouponsResult;

import java.text.DecimalFormat;
import java.util.List;

public class MyCouponsAdpter extends RecyclerView.Adapter {
    private List<MyCouponsResult.DataBean> coupons;
    private final LayoutInflater inflater;
    private Context context;


    public MyCouponsAdpter(Context context,List<MyCouponsResult.DataBean> coupons) {
        this.coupons = coupons;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addCoupons(List<MyCouponsResult.DataBean> coupons) {
        if (coupons != null) {
            this.coupons.addAll(this.coupons.size(), coupons);
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_coupons_adapter, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        final MyCouponsResult.DataBean bean = coupons.get(position);

        // companyTypes 1 opens ShopDetailInfoActivity and every other value opens
        // LocalShopDetailInfoActivity, both with the company id as a string. The context should be
        // an Activity, because no new-task flag is added.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.getCompanyTypes() == 1) {
                    Intent intent = ShopDetailInfoActivity.createIntent(context, bean.getCompanyId() + "");
                    context.startActivity(intent);
                } else {
                    Intent intent = LocalShopDetailInfoActivity.createIntent(context, bean.getCompanyId() + "");
                    context.startActivity(intent);
                }
            }
        });
        if (bean.getStatus() < 0) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#a0a0a0"));
            // This call must come after setOnClickListener above, because setting a listener makes
            // a view clickable again. Reversing the two would leave expired cards tappable.
            holder.itemView.setClickable(false);
            holder.statusText.setText("已过期");
            holder.statusText.setVisibility(View.VISIBLE);

        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#34b251"));
            // Clicking and the label are turned back on because a recycled view may come from an
            // expired row.
            holder.itemView.setClickable(true);
            holder.statusText.setVisibility(View.VISIBLE);

            int orderId = bean.getOrderId();
            int useStatus = bean.getUseStatus();
            // "In use" needs both a positive order id and use status 1. Status 2 shows "used"
            // whatever the order. Anything else hides the label, so order 0 with status 1 shows
            // nothing.
            if (orderId > 0 && useStatus == 1) {
                holder.statusText.setText("使用中");
            } else if (useStatus == 2) {
                holder.statusText.setText("已使用");
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        }

        holder.dateText.setText(bean.getUseStartTime() + " ～ " + bean.getUseEndTime());

        // Types 1 to 3 map to platform, manufacturer and shop labels. Any other value leaves the
        // type empty, which gives " | " before the shop name.
        String  type = "";
        switch (bean.getTypes()) {
            case 1 :
                type = "平台券";
                break;
            case 2 :
                type = "厂商券";
                break;
            case 3 :
                type = "店铺券";
                break;
        }

        holder.shopNameText.setText(type + " | " + bean.getCompanyName());

        // This uses the same two-decimal formatting and minimum-spend rule as LocalCouponsAdapter;
        // a full price of zero or less shows no limit.
        holder.priceText.setText("" + new DecimalFormat("#0.00").format(bean.getDiscount()));
        double preFee = bean.getFullPrice();
        if ( preFee <= 0) {
            holder.prePriceText.setText("【不限使用】");
        } else {
            holder.prePriceText.setText("【满" + new DecimalFormat("#0.00").format(preFee) + "可用】");
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private LinearLayout priceLayout;
        private TextView priceText;
        private TextView prePriceText;
        private View lineView;
        private TextView dateText;
        private TextView shopNameText;
        private TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            priceLayout = itemView.findViewById(R.id.price_layout);
            priceText = itemView.findViewById(R.id.price_text_view);
            prePriceText = itemView.findViewById(R.id.pre_price_text_view);
            lineView = itemView.findViewById(R.id.line_view);
            dateText = itemView.findViewById(R.id.date_text_view);
            shopNameText = itemView.findViewById(R.id.shop_name_text_view);
            statusText = itemView.findViewById(R.id.status_text_view);
        }
    }
}
