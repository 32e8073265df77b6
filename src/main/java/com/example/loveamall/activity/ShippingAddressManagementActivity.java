/*
 * Loads the user's shipping addresses once, as page 1 with up to 100 entries, and shows each one's
 * consignee, phone and address. When forSelect is true, tapping a row returns that address to the
 * caller and finishes; otherwise taps do nothing. forSelect is read in initIntentData, which
 * BaseActivity runs before initLayout and loadData, so every row's click handler sees its final
 * value.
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
import com.example.loveamall.bean.AddressListResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.HPLinearLayoutManager;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址列表；forSelect 时点一条地址以 RESULT_OK 带 "listbean" 返回，没有地址时返回 9999
 */
public class ShippingAddressManagementActivity extends BaseActivity {
    private boolean forSelect;
    private RecyclerView addressRecyclerView;

    public static Intent createIntent(Context context, boolean forSelect) {
        return new Intent(context, ShippingAddressManagementActivity.class).putExtra("forSelect", forSelect);
    }

    @Override
    protected void initIntentData() {
        forSelect = getIntent().getBooleanExtra("forSelect", false);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shipping_address_management);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressRecyclerView = findViewById(R.id.address_recycler_view);
        addressRecyclerView.setLayoutManager(new HPLinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        LoadingDialog.show(this);
        // Page 1 with size 100 means at most the first 100 addresses can be listed. The request
        // runs on the io scheduler, and the result arrives on the main thread, where the views are
        // touched.
        Subscription subscription = ServiceFactory.create(ApiServices.AddressListApi.class, UserManager.GETINSTANCE.getSession()).getAddressList(1, 100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AddressListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error dismisses the dialog without a message. The list stays without an
                // adapter, and the result stays at the default RESULT_CANCELED.
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(AddressListResult result) {
                LoadingDialog.dismiss();
                if ("200".equals(result.getResult().getCode())) {
                    List<AddressListResult.DataBean.ListBean> list = result.getData().getList();
                    // An empty list sets 9999 but does not finish. Since there are no rows to tap,
                    // the caller receives 9999 when the user leaves.
                    if (list.size() == 0) {
                        setResult(9999);
                    }
                    // The adapter is set even for an empty list, which then renders no rows.
                    addressRecyclerView.setAdapter(new AddressAdapter(list));
                } else {
                    // A non-200 code toasts the server message and leaves the list without an
                    // adapter.
                    ToastUtils.show(ShippingAddressManagementActivity.this, result.getResult().getMessage());
                }
            }
        });
        // Added so that BaseActivity.onDestroy cancels it.
        compositeSubscription.add(subscription);
    }

    /**
     * An inner, non-static class, so its rows can read forSelect and call setResult and finish on
     * the activity.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
        private List<AddressListResult.DataBean.ListBean> list;

        AddressAdapter(List<AddressListResult.DataBean.ListBean> list) {
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(ShippingAddressManagementActivity.this).inflate(R.layout.item_shipping_address, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the click listener captures this row's address. The address goes back as a
            // Serializable extra, which ListBean implements.
            final AddressListResult.DataBean.ListBean address = list.get(position);
            // Two spaces separate consignee and phone; string concatenation shows a null field as
            // "null".
            holder.consigneeTextView.setText(address.getConsignee() + "  " + address.getMob());
            holder.addressTextView.setText(address.getRegionName() + " " + address.getAddress());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside select mode the listener is still attached but does nothing.
                    if (forSelect) {
                        setResult(RESULT_OK, new Intent().putExtra("listbean", address));
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView consigneeTextView;
            private TextView addressTextView;

            ViewHolder(View itemView) {
                super(itemView);
                consigneeTextView = itemView.findViewById(R.id.consignee_text_view);
                addressTextView = itemView.findViewById(R.id.address_text_view);
            }
        }
    }
}
