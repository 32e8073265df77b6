/*
 * Fetches the same item endpoint as the detail fragment, but renders only the item's HTML
 * description, in a WebView. onCreateView binds the WebView and starts the request. The response
 * is handled on the main thread: the description goes into loadDataWithBaseURL, while errors and
 * non-200 codes show a toast instead. The subscription is added to compositeSubscription from
 * BaseFragment.
 */
package com.example.loveamall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseFragment;
import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.pager.CartPager;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 图文详情：商品的描述页
 */
public class ProductInfoGraphicDetailsFragment extends BaseFragment {

    /**
     * Bound in onCreateView before the request starts, since onNext writes the HTML into it.
     */
    private WebView webView;

    public static ProductInfoGraphicDetailsFragment newInstance(String productId) {
        ProductInfoGraphicDetailsFragment fragment = new ProductInfoGraphicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_graphic_details, container, false);
        webView = view.findViewById(R.id.web_view);
        loadDescription();
        return view;
    }

    private void loadDescription() {
        // The product id comes from the arguments, so the fragment must be created through
        // newInstance.
        Subscription subscription = ServiceFactory.create(CartPager.ShowItemService.class, UserManager.GETINSTANCE.getSession())
                .fetchItemSkus(getArguments().getString("productId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShowItemsResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getActivity(), "图文详情加载失败");
                    }

                    @Override
                    public void onNext(ShowItemsResult result) {
                        if ("200".equals(result.getResult().getCode())) {
                            // The base URL lets relative image and link paths in the description
                            // resolve against that host. The utf-8 encoding keeps non-ASCII text
                            // intact, and the null history URL leaves no previous page to go back
                            // to.
                            webView.loadDataWithBaseURL("https://m.shop.example/", result.getData().getDescription(), "text/html", "utf-8", null);
                        } else {
                            ToastUtils.show(getActivity(), result.getResult().getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
}
