/*
 * Shows a shop's name and the coupons it issues, for the companyId passed in the Intent. loadData
 * sends two independent requests through one service instance, and each result fills only its own
 * view. The replies can therefore arrive in either order, and one can succeed while the other
 * fails. Both subscriptions go into the shared set that BaseActivity cancels in onDestroy.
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
import com.example.loveamall.adapter.LocalCouponsAdapter;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.LocalCouponsResult;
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

/**
 * 店铺详情：店铺名称和店铺发放的优惠券，点击优惠券领取
 */
public class ShopDetailInfoActivity extends BaseActivity {

    /**
     * Both calls post the same companyId form field; their replies map to ShopInfoResult and
     * LocalCouponsResult.
     */
    public interface ShopService {
        @FormUrlEncoded
        @POST("agricultural200/shopinfo")
        Observable<ShopInfoResult> getShopInfo(@Field("companyId") String companyId);

        @FormUrlEncoded
        @POST("agricultural200/shopcoupons")
        Observable<LocalCouponsResult> getShopCoupons(@Field("companyId") String companyId);
    }

    /**
     * The reply to getShopInfo: the common result fields plus a data object that holds only the
     * shop name. There are no setters, so the values come only from the parsed reply.
     */
    public static class ShopInfoResult extends CommonResult {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }

    private String companyId;
    private TextView shopNameText;
    private RecyclerView recyclerView;

    public static Intent createIntent(Context context, String companyId) {
        return new Intent(context, ShopDetailInfoActivity.class).putExtra("companyId", companyId);
    }

    /**
     * Builds the same Intent as createIntent, so both names open this screen the same way.
     */
    public static Intent newIntent(Context context, String companyId) {
        return createIntent(context, companyId);
    }

    @Override
    protected void readIntentExtras() {
        // Null when the Intent has no companyId extra; the value is passed as it is to both
        // requests.
        companyId = getIntent().getStringExtra("companyId");
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_detail_info);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shopNameText = findViewById(R.id.shop_name_text_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        // Built once with the current session and shared by both requests below.
        ShopService service = ServiceFactory.create(ShopService.class, UserManager.GETINSTANCE.getSession());
        subscriptions.add(service.getShopInfo(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShopInfoResult>() {
                    @Override
                    public void onNext(ShopInfoResult result) {
                        if ("200".equals(result.getResult().getCode())) {
                            // A non-200 code toasts the server message, and the name view keeps
                            // whatever text the layout gave it.
                            shopNameText.setText(result.getData().getName());
                        } else {
                            ToastUtils.show(ShopDetailInfoActivity.this, result.getResult().getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored: these requests show no loading dialog, and the views
                    // keep their initial state.
                    @Override
                    public void onError(Throwable e) {
                    }
                }));
        subscriptions.add(service.getShopCoupons(companyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LocalCouponsResult>() {
                    @Override
                    public void onNext(LocalCouponsResult result) {
                        if ("200".equals(result.getResult().getCode())) {
                            // The adapter is set only on code 200. Any other code leaves the list
                            // empty with no message, unlike the shop info request.
                            recyclerView.setAdapter(new LocalCouponsAdapter(ShopDetailInfoActivity.this, result.getData()));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }
}
