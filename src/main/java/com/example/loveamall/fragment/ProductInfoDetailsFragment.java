package com.example.loveamall.fragment;

import android.os.Bundle;

import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.base.BaseFragment;

public class ProductInfoDetailsFragment extends BaseFragment {

    public static ProductInfoDetailsFragment newInstance(String productId) {
        ProductInfoDetailsFragment fragment = new ProductInfoDetailsFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    public void contactCustomerService() {
    }

    public void goToStore() {
    }

    public void addToCart() {
    }

    public void buyNow() {
    }

    public ShowItemsResult.DataBean getItemData() {
        return null;
    }
}
