/*
 * Lists the user's coupons ten per page with XRecyclerView, with pull refresh disabled and
 * load-more enabled. loadData requests the page held in page. The first successful response
 * creates the adapter, later ones append to it, and an empty later page turns on no-more.
 * onLoadMore increments page before calling loadData, so pages go 1, 2, 3 as the user scrolls.
 */
package com.example.loveamall.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.example.loveamall.R;
import com.example.loveamall.adapter.MyCouponsAdpter;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.MyCouponsResult;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的优惠券，分页加载，空页结束加载
 */
public class MyCouponsActivity extends BaseActivity {

    public interface MyCouponsService {
        @FormUrlEncoded
        @POST("agricultural200/mycoupons")
        Observable<MyCouponsResult> getMyCoupons(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);
    }

    private XRecyclerView recyclerView;
    private MyCouponsAdpter adapter;
    /**
     * Next page number to request, starting at 1; the code here only ever increments it.
     */
    private int page = 1;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coupons);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        // Shown in place of the list when there are no coupons.
        recyclerView.setEmptyView(findViewById(R.id.empty_text_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With pull refresh switched off, the empty onRefresh callback is never needed.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        subscriptions.add(ServiceFactory.create(MyCouponsService.class, UserManager.GETINSTANCE.getSession())
                .getMyCoupons(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyCouponsResult>() {
                    @Override
                    public void onNext(MyCouponsResult result) {
                        // Called on every response, and in onError as well, so each load-more
                        // attempt is ended whatever its outcome.
                        recyclerView.loadMoreComplete();
                        if (!"200".equals(result.getResult().getCode())) {
                            ToastUtils.show(MyCouponsActivity.this, result.getResult().getMessage());
                        } else if (adapter == null) {
                            adapter = new MyCouponsAdpter(MyCouponsActivity.this, result.getData());
                            recyclerView.setAdapter(adapter);
                        } else if (result.getData().isEmpty()) {
                            recyclerView.setNoMore(true);
                        } else {
                            adapter.addCoupons(result.getData());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        recyclerView.loadMoreComplete();
                    }
                }));
    }
}
