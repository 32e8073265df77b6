package com.example.loveamall.fragment;

import android.os.Bundle;

import com.example.loveamall.base.BaseFragment;

public class ProductCommentFragment extends BaseFragment {

    public static ProductCommentFragment newInstance(String productId) {
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }
}
