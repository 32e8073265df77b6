/*
 * Lists the gifts that come with one shop's order, as one text row per gift showing its name and
 * quantity.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.bean.FreightAndPromResult;

import java.util.List;

/**
 * 下单页店铺的赠品
 */
public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference and must not be null, because getItemCount reads its size. Changes to the
     * list appear only after the adapter is notified.
     */
    private List<FreightAndPromResult.DataBean.ShoppingOrdersBean.OrderGiftsBean> gifts;

    public GiftsAdapter(Context context, List<FreightAndPromResult.DataBean.ShoppingOrdersBean.OrderGiftsBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FreightAndPromResult.DataBean.ShoppingOrdersBean.OrderGiftsBean gift = gifts.get(position);
        // For example, a gift named Tea with qty 2 shows as "赠品：Tea x2".
        holder.giftTextView.setText("赠品：" + gift.getName() + " x" + gift.getQty());
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Static, and holds only the TextView, which is looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView giftTextView;

        ViewHolder(View itemView) {
            super(itemView);
            giftTextView = itemView.findViewById(R.id.gift_text_view);
        }
    }
}
