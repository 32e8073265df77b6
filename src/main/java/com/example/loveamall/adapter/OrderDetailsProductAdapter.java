/*
 * Lists the products of one order, each with a sized thumbnail, its name, the price per unit and
 * the quantity. Tapping a product opens its info page. The list is taken once at construction, and
 * there is no way to add items later.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.bean.OrderDetailsResult;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailsProductAdapter extends RecyclerView.Adapter {

    /**
     * Used by reference; the adapter never changes it.
     */
    private List<OrderDetailsResult.DataBean.ItemBean> items;
    private final LayoutInflater inflater;
    private Context context;

    public OrderDetailsProductAdapter(Context context,
                                      List<OrderDetailsResult.DataBean.ItemBean> items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because createHolder only makes this holder type.
        bindHolder((ViewHolder) holder, position);

    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_details_product, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(ViewHolder holder, int position) {
        final OrderDetailsResult.DataBean.ItemBean item = items.get(position);
        String imgPath = item.getImg();
        String imgUrl;
        // The sized-image branch is taken only for a non-empty path that has a dot somewhere.
        if (!TextUtils.isEmpty(imgPath) && imgPath.contains(".")) {
            // The piece after the last dot is taken as the file type, and the 220x220 size is
            // inserted before it. Under the image host, "a.jpg" becomes "a.jpg.220x220.jpg".
            String type = imgPath.substring(imgPath.lastIndexOf(".") + 1);
            imgUrl = "https://img.shop.example/" + imgPath + ".220x220." + type;

        } else {
            // An empty path, or one without a file type, is appended to the host as is, with no
            // size suffix.
            imgUrl = "https://img.shop.example/" + imgPath;
        }
        // Animation is turned off, so a recycled image view swaps straight to the new image.
        Glide.with(context).load(imgUrl).dontAnimate().into(holder.imageView);
        holder.productName.setText(item.getItemName());
        // The price gets two decimals, then the unit: a price of 12.5 with units "kg" shows
        // "12.50/kg".
        holder.currentPrice.setText(new DecimalFormat("#0.00").format(item.getPrice()) + "/" + item.getUnits());
        // A quantity of 3 shows as "x3".
        holder.countText.setText("x" + item.getQty());
        // The listener captures this bind's item; rebinding a recycled view replaces it with the
        // new item's listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item id goes to the info page as a string.
                Intent intent = ProductInfoActivtiy.createIntent(context, item.getItemId() + "");
              context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView productName;
        private TextView currentPrice;
        private TextView countText;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            productName = itemView.findViewById(R.id.product_name_text_view);
            currentPrice = itemView.findViewById(R.id.current_price_text_view);
            countText = itemView.findViewById(R.id.count_text_view);
        }
    }
}
