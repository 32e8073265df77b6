package com.example.loveamall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.loveamall.bean.FreightAndPromResult;

import java.util.List;

public class GiftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public GiftsAdapter(Context context, List<FreightAndPromResult.DataBean.ShoppingOrdersBean.OrderGiftsBean> gifts) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
