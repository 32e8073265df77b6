/*
 * Loads one order from the server by the orderId extra and fills the consignee, address, shop,
 * price, number and product list views. readIntentExtras stores the id, initLayout looks up the
 * views and sets a linear layout manager, and loadData posts the request with the session. The
 * loading dialog stays up until a response or an error arrives. A "200" result is passed to
 * showDetails; any other code only toasts the server message and leaves the views as laid out.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.adapter.OrderDetailsProductAdapter;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.OrderDetailsResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.PriceUtils;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailsActivity extends BaseActivity {

    public interface OrderDetailsService {
        @FormUrlEncoded
        @POST("agricultural200/orderdetails")
        Observable<OrderDetailsResult> getOrderDetails(@Field("orderId") int orderId);
    }

    private int orderId;
    private TextView consigneeText;
    private TextView addressText;
    private TextView shopNameText;
    private TextView priceText;
    private TextView orderNumberText;
    private TextView payNumberText;
    private RecyclerView recyclerView;

    public static Intent newIntent(Context context, int orderId, int position) {
        return new Intent(context, OrderDetailsActivity.class).putExtra("orderId", orderId).putExtra("position", position);
    }

    @Override
    protected void readIntentExtras() {
        // A missing extra gives 0, which is still sent as the orderId.
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_details);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        consigneeText = findViewById(R.id.consignee_text_view);
        addressText = findViewById(R.id.address_text_view);
        shopNameText = findViewById(R.id.shop_name_text_view);
        priceText = findViewById(R.id.price_text_view);
        orderNumberText = findViewById(R.id.order_number_text_view);
        payNumberText = findViewById(R.id.pay_number_text_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // The dialog is dismissed in both onNext and onError, so it closes whichever way the
        // request ends.
        LoadingDialog.show(this);
        subscriptions.add(ServiceFactory.create(OrderDetailsService.class, UserManager.GETINSTANCE.getSession())
                .getOrderDetails(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailsResult>() {
                    @Override
                    public void onNext(OrderDetailsResult result) {
                        LoadingDialog.dismiss();
                        // The result code is compared as a string; any value other than "200",
                        // including null, goes to the toast branch.
                        if ("200".equals(result.getResult().getCode())) {
                            showDetails(result.getData());
                        } else {
                            ToastUtils.show(OrderDetailsActivity.this, result.getResult().getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Called only after a "200" result. Every label is rebuilt from data, and the product list
     * gets a new adapter each time.
     */
    private void showDetails(OrderDetailsResult.DataBean data) {
        // Consignee and mob share one line, joined by two spaces after the 收货人： prefix.
        consigneeText.setText("收货人：" + data.getConsignee() + "  " + data.getMob());
        addressText.setText("收货地址：" + data.getAddress());
        shopNameText.setText(data.getSaleName());
        // The amount goes through PriceUtils.formatPrice with 12 as its third argument, where the
        // payment screens use PriceFormatter.format with 11.
        priceText.setText(PriceUtils.formatPrice(this, data.getAmount(), 12));
        orderNumberText.setText("订单编号：" + data.getId());
        payNumberText.setText("支付单号：" + data.getPayNumber());
        // The order's item list is handed to OrderDetailsProductAdapter, which replaces any
        // adapter set before.
        recyclerView.setAdapter(new OrderDetailsProductAdapter(this, data.getItem()));
    }
}
