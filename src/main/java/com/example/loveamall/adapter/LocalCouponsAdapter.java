/*
 * Shows the coupons a shop offers and lets the user claim one by tapping its card. Each bind fills
 * the card from one DataBean: discount, minimum spend, validity and shop name. A tap shows the
 * loading dialog and sends receiveCoupon with the session from UserManager on an IO thread. Back
 * on the main thread it dismisses the dialog and toasts either the server's message or a network
 * error. addCoupons appends later pages to the list the adapter was built with.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.LocalCouponsResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.UserManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.List;

public class LocalCouponsAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is used directly and grown by addCoupons, so it must be mutable.
     */
    private List<LocalCouponsResult.DataBean> coupons;
    private final LayoutInflater inflater;
    private Context context;


    public LocalCouponsAdapter(Context context,List<LocalCouponsResult.DataBean> coupons) {
        this.coupons = coupons;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addCoupons(List<LocalCouponsResult.DataBean> coupons) {
        if (coupons != null) {
            // Inserting at size() appends to the end; a null page is ignored, and a full rebind
            // follows.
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
        // The cast holds because createHolder is the only source of holders here.
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_coupons_adapter, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        final LocalCouponsResult.DataBean bean = coupons.get(position);

        // MyCouponsAdpter inflates the same row layout and uses this label. It is hidden on every
        // bind here, so a recycled view never shows it.
        holder.statusText.setVisibility(View.GONE);

       holder.shopNameText.setText(bean.getCompanyName());

        // '#0.00' always gives two decimals and at least one integer digit: 5 becomes "5.00" and
        // 0.5 becomes "0.50".
        holder.priceText.setText("" + new DecimalFormat("#0.00").format(bean.getDiscount()));
        double preFee = bean.getFullPrice();
        // A full price of zero or less means no minimum spend; a full price of 100 shows as
        // 【满100.00可用】.
        if ( preFee <= 0) {
            holder.prePriceText.setText("【不限使用】");
        } else {
            holder.prePriceText.setText("【满" + new DecimalFormat("#0.00").format(preFee) + "可用】");
        }
        // Use way 3 shows a fixed count of days after claiming; any other value shows the start
        // and end times.
        if (bean.getUseWay() == 3) {
            holder.dateText.setText("领取后" +  bean.getFixedDays() + "天内有效");
        } else {
            holder.dateText.setText(bean.getUseStartTime() + " ～ " + bean.getUseEndTime());
        }

        /**
         * 领券接口
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed in both showResult and onError, so each request path
                // closes it.
                LoadingDialog.show(context);

                // Work runs on an IO thread and results return on the main thread, where the
                // dialog and the toasts must be touched.
                ServiceFactory.createService(ApiServices.UseCouponApi.class, UserManager.GETINSTANCE.getSession())
                        .receiveCoupon(bean.getCompanyId() + "", bean.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<CommonResult>() {
                    @Override
                    public void onNext(CommonResult commonResult) {

                        showResult(commonResult);
                    }

                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(context, "领取失败，请检查网络");
                    }

                    // The server's message is toasted whatever the response code.
                    public void showResult(CommonResult result) {
                        LoadingDialog.dismiss();
                        if ("200".equals(result.getResult().getCode())) {
                        }
                        ToastUtils.show(context, result.getResult().getMessage());
                    }
                });
            }
        });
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
