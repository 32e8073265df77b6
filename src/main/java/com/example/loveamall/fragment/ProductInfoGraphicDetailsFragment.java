package com.example.loveamall.fragment;

import android.os.Bundle;

import com.example.loveamall.base.BaseFragment;

public class ProductInfoGraphicDetailsFragment extends BaseFragment {

    public static ProductInfoGraphicDetailsFragment newInstance(String productId) {
        ProductInfoGraphicDetailsFragment fragment = new ProductInfoGraphicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }
}
