/*
 * The product detail page inside ProductInfoActivtiy. It loads the item and its SKUs; shows the
 * images, name, price, chosen spec and shop; and drives add-to-cart and buy-now through a spec and
 * quantity dialog. The host calls the public actions, and each does nothing until loadItem has
 * filled itemData. The chosen SKU is stored as a checked flag on the SKU beans themselves, a list
 * shared with the dialog's ItemLayoutAdapter, and chosenSku reads it back. Buy-now builds a
 * one-shop, one-item cart and passes it to PlaceOrderActivity; add-to-cart posts to the server and
 * broadcasts a CountNum event.
 */
package com.example.loveamall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.PlaceOrderActivity;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.adapter.ItemLayoutAdapter;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.CountNum;
import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.base.BaseFragment;
import com.example.loveamall.pager.CartPager;
import com.example.loveamall.utils.DensityUtils;
import com.example.loveamall.utils.PriceFormatter;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductInfoDetailsFragment extends BaseFragment {

    /**
     * A form POST that adds qty units of one SKU to the cart of the session the service is created
     * with.
     */
    public interface AddCartService {
        @FormUrlEncoded
        @POST("agricultural200/addcart")
        Observable<CommonResult> addCart(@Field("skuId") int skuId, @Field("qty") int qty);
    }

    private String productId;
    /**
     * Null until the first successful load. Every public action checks it first, so taps before
     * the data arrives are ignored.
     */
    private ShowItemsResult.DataBean itemData;

    private LinearLayout imagesLayout;
    private TextView nameTextView;
    private TextView onlineTitleTextView;
    private TextView priceTextView;
    private TextView specTextView;
    private TextView shopNameTextView;

    public static ProductInfoDetailsFragment newInstance(String productId) {
        ProductInfoDetailsFragment fragment = new ProductInfoDetailsFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productId = getArguments().getString("productId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_info_details, container, false);
        imagesLayout = view.findViewById(R.id.images_layout);
        nameTextView = view.findViewById(R.id.product_name_text_view);
        onlineTitleTextView = view.findViewById(R.id.online_title_text_view);
        priceTextView = view.findViewById(R.id.price_text_view);
        specTextView = view.findViewById(R.id.spec_text_view);
        shopNameTextView = view.findViewById(R.id.shop_name_text_view);
        // The host must be ProductInfoActivtiy; with any other activity, this cast throws when the
        // text is tapped.
        view.findViewById(R.id.graphic_details_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductInfoActivtiy) getActivity()).showGraphicDetails();
            }
        });
        view.findViewById(R.id.comments_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductInfoActivtiy) getActivity()).showComments();
            }
        });
        // The request starts only after every view field is bound, because onNext writes straight
        // into those views.
        loadItem();
        return view;
    }

    private void loadItem() {
        // Uses the same item endpoint, through CartPager's ShowItemService, that the graphic
        // details fragment uses for the description.
        Subscription subscription = ServiceFactory.create(CartPager.ShowItemService.class, UserManager.GETINSTANCE.getSession())
                .fetchItemSkus(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShowItemsResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getActivity(), "商品加载失败");
                    }

                    @Override
                    public void onNext(ShowItemsResult result) {
                        if ("200".equals(result.getResult().getCode())) {
                            itemData = result.getData();
                            showItem();
                        } else {
                            ToastUtils.show(getActivity(), result.getResult().getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    private void showItem() {
        nameTextView.setText(itemData.getName());
        onlineTitleTextView.setText(itemData.getOnlineTitle());
        priceTextView.setText(PriceFormatter.format(getActivity(), itemData.getPrice(), 14));
        shopNameTextView.setText("店铺：" + itemData.getCompanyName());
        // Each image is a square whose side equals the screen width, stacked in imagesLayout in
        // server order.
        int size = DensityUtils.getScreenWidth(getActivity());
        for (ShowItemsResult.DataBean.ItemImgsBean img : itemData.getItemImgs()) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagesLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
            // Image paths from the server are relative and get a fixed host prefix. A failed load
            // shows the error drawable, and dontAnimate skips the fade-in.
            Glide.with(this).load("https://img.shop.example/" + img.getUrl()).dontAnimate().error(R.drawable.error).into(imageView);
        }
        // The first SKU is checked by default so there is always a spec to show and buy. With no
        // SKUs nothing is checked, and showChosenSpec leaves the spec line untouched.
        if (!itemData.getItemSkus().isEmpty()) {
            itemData.getItemSkus().get(0).setChecked(true);
        }
        // With a null priceText, only the spec line on the page is updated; the page price keeps
        // the item-level price set above.
        showChosenSpec(null, specTextView);
    }

    /**
     * Returns the first SKU in list order whose checked flag is set, or null when none is.
     */
    private ShowItemsResult.DataBean.ItemSkusBean chosenSku() {
        for (ShowItemsResult.DataBean.ItemSkusBean sku : itemData.getItemSkus()) {
            if (sku.isChecked()) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Writes the checked SKU's norm into chosenText and, when priceText is given, its retail price
     * at size 12. With no checked SKU, both texts keep their previous content.
     */
    private void showChosenSpec(TextView priceText, TextView chosenText) {
        ShowItemsResult.DataBean.ItemSkusBean sku = chosenSku();
        if (sku == null) {
            return;
        }
        chosenText.setText("已选：" + sku.getNorm());
        if (priceText != null) {
            priceText.setText(PriceFormatter.format(getActivity(), sku.getRetailPrice(), 12));
        }
    }

    /**
     * 选择规格和数量，确定后加入购物车或立即购买
     */
    private void showSpecDialog(final boolean buy) {
        final Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_product_spec, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView priceText = view.findViewById(R.id.spec_price_text_view);
        final TextView chosenText = view.findViewById(R.id.spec_chosen_text_view);
        final TextView qtyText = view.findViewById(R.id.qty_text_view);
        RecyclerView recyclerView = view.findViewById(R.id.spec_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter receives the same SKU list, so the checked flags it changes are what
        // chosenSku sees here and in the confirm handler.
        ItemLayoutAdapter adapter = new ItemLayoutAdapter(itemData.getItemSkus(), getActivity(), "规格");
        // Only whole-dataset change notifications reach onChanged. Each one refreshes both the
        // dialog's price and spec and the page's spec line.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showChosenSpec(priceText, chosenText);
                showChosenSpec(null, specTextView);
            }
        });
        recyclerView.setAdapter(adapter);
        showChosenSpec(priceText, chosenText);
        view.findViewById(R.id.minus_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives only as text in qtyText, so the layout's initial text must
                // parse as an int. Minus stops at 1: 2 becomes 1, and 1 stays 1.
                int qty = Integer.parseInt(qtyText.getText().toString());
                if (qty > 1) {
                    qtyText.setText(String.valueOf(qty - 1));
                }
            }
        });
        view.findViewById(R.id.plus_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper limit here; any cap would come from the server.
                qtyText.setText(String.valueOf(Integer.parseInt(qtyText.getText().toString()) + 1));
            }
        });
        view.findViewById(R.id.close_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.confirm_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SKU is read again at confirm time, because the user may have changed the
                // checked SKU while the dialog was open.
                ShowItemsResult.DataBean.ItemSkusBean sku = chosenSku();
                if (sku == null) {
                    ToastUtils.show(getActivity(), "请选择规格");
                    return;
                }
                int qty = Integer.parseInt(qtyText.getText().toString());
                // The dialog closes before the request or navigation starts, so the user cannot
                // confirm twice.
                dialog.dismiss();
                if (buy) {
                    placeOrder(sku, qty);
                } else {
                    requestAddCart(sku, qty);
                }
            }
        });
        dialog.show();
    }

    private void requestAddCart(ShowItemsResult.DataBean.ItemSkusBean sku, int qty) {
        Subscription subscription = ServiceFactory.create(AddCartService.class, UserManager.GETINSTANCE.getSession())
                .addCart(sku.getId(), qty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getActivity(), "加入购物车失败");
                    }

                    @Override
                    public void onNext(CommonResult result) {
                        // The server's message is shown on success and on rejection alike; only a
                        // transport error shows the fixed failure text.
                        ToastUtils.show(getActivity(), result.getResult().getMessage());
                        if ("200".equals(result.getResult().getCode())) {
                            // An empty CountNum event goes out on RxBus only when the server
                            // accepts the add.
                            RxBus.getInstance().post(new CountNum());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 立即购买：所选规格作为一个店铺、一件已选商品交给下单页
     */
    private void placeOrder(ShowItemsResult.DataBean.ItemSkusBean sku, int qty) {
        // The property names follow CartListResult's field names, so Gson can map this hand-built
        // JSON into CartListResult.DataBean.
        JsonObject item = new JsonObject();
        // Adding an empty string turns the numeric id into a string property.
        item.addProperty("itemId", itemData.getId() + "");
        item.addProperty("skuId", sku.getId());
        // The key is companyId, an underscore, then skuId. Company 5 with SKU 17 gives "5_17".
        item.addProperty("companyIdSkuId", itemData.getCompanyId() + "_" + sku.getId());
        item.addProperty("skuName", sku.getName());
        item.addProperty("norm", sku.getNorm());
        item.addProperty("price", sku.getRetailPrice());
        item.addProperty("qty", qty);
        // Uses the first image as the default, or an empty string when the item has no images.
        item.addProperty("defaultImg", itemData.getItemImgs().isEmpty() ? "" : itemData.getItemImgs().get(0).getUrl());
        item.addProperty("checked", true);
        item.addProperty("payEnable", true);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject shop = new JsonObject();
        shop.addProperty("companyId", itemData.getCompanyId());
        shop.addProperty("companyName", itemData.getCompanyName());
        shop.addProperty("companyType", itemData.getCompanyType());
        shop.addProperty("checked", true);
        // No coupon is chosen and the remark is empty, so the order page starts from blank values.
        shop.addProperty("couponId", "");
        shop.addProperty("couponName", "");
        shop.addProperty("remark", "");
        shop.add("items", items);
        JsonArray myCarts = new JsonArray();
        myCarts.add(shop);
        JsonObject data = new JsonObject();
        data.add("myCarts", myCarts);
        // The beans are inner classes without setters, so Gson fills them as it does for the cart list.
        CartListResult.DataBean cartData = new Gson().fromJson(data, CartListResult.DataBean.class);
        Intent intent = PlaceOrderActivity.createIntent(getActivity());
        intent.putExtra("myCarts", cartData);
        intent.putExtra("product_details", true);
        startActivity(intent);
    }

    public void contactCustomerService() {
        if (itemData == null) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so it
        // needs no call permission.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + itemData.getServicePhone())));
    }

    public void goToStore() {
        if (itemData == null) {
            return;
        }
        String companyId = itemData.getCompanyId() + "";
        // A companyType of 1 opens ShopDetailInfoActivity; any other value opens
        // LocalShopDetailInfoActivity. Both take the company id as a string.
        if (itemData.getCompanyType() == 1) {
            startActivity(ShopDetailInfoActivity.createIntent(getActivity(), companyId));
        } else {
            startActivity(LocalShopDetailInfoActivity.createIntent(getActivity(), companyId));
        }
    }

    public void addToCart() {
        if (itemData != null) {
            showSpecDialog(false);
        }
    }

    public void buyNow() {
        if (itemData != null) {
            showSpecDialog(true);
        }
    }

    /**
     * Returns null until the item has loaded successfully.
     */
    public ShowItemsResult.DataBean getItemData() {
        return itemData;
    }
}
