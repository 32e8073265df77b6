/*
 * Runs the shopping cart tab of an Android app. It fetches the cart from the server and shows one
 * row per shop, each holding a nested list of that shop's items, plus a footer with the checked
 * total, a count and a checkout button. Checked flags live on the cart beans themselves: the shop
 * adapter, the item adapter and the footer all read and write those same objects, and
 * updateSummary rebuilds the footer from them after each change. Quantity edits, spec changes,
 * favouriting and deletion each send a Retrofit request on the io scheduler, and on success they
 * call loadCart to rebuild everything from the server. createView, through bindViews, must run
 * before onShow, and cartGroups is set only by a non-empty load.
 */
package com.example.loveamall.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.ResponseFormatter;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.activity.PlaceOrderActivity;
import com.example.loveamall.activity.ProductInfoActivtiy;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.base.BasePager;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CartNotifyRxBean;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.DensityUtils;
import com.example.loveamall.utils.HPLinearLayoutManager;
import com.example.loveamall.utils.PriceCalculator;
import com.example.loveamall.utils.PriceFormatter;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.example.loveamall.view.FlexRadioGroup;
import com.example.loveamall.view.ItemClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.weavey.loading.lib.LoadingLayout;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Extends BasePager, which supplies activity, needReload and the subscriptions collection used
 * below. Every Rx subscriber here observes on the Android main thread, so the subscriber callbacks
 * and click handlers read and write these fields from the main thread.
 */
public class CartPager extends BasePager {
    /**
     * Intent extra key. The submit handler stores cartData under it before starting
     * PlaceOrderActivity.
     */
    public static final String MY_CARTS_KEY = "myCarts";
    private TextView titleText;
    private RelativeLayout controllerLayout;
    private ImageView messageImage;
    private RecyclerView cartRecyclerView;
    /**
     * Shop groups of the first DataBean of the last load. Only the non-empty branch of loadCart's
     * handler assigns it. updateSummary and the check-all handler iterate it, so they depend on a
     * load having filled it.
     */
    private List<CartListResult.DataBean.MyCartsBean> cartGroups;
    private RelativeLayout nullLayout;
    private RecyclerView recommendRecyclerView;
    private CartAdapter cartAdapter;
    /**
     * The check-all click toggles this flag. updateSummary then recomputes it as true only when no
     * item in cartGroups is unchecked.
     */
    private boolean allChecked = false;
    private LinearLayout checkAllLayout;
    private ImageView checkAllImage;
    private TextView submitText;
    private TextView sumPriceText;
    /**
     * Sum of the quantities of checked items, not the number of checked lines. Example: two
     * checked items with qty 2 and 3 give 5, so the button reads "结算(5)". The submit handler
     * refuses to proceed while it is 0.
     */
    private int checkedCount;
    /**
     * The DataBean shown on screen. The submit handler sends it to PlaceOrderActivity whole,
     * together with the checked flags set on its beans.
     */
    private CartListResult.DataBean cartData;
    /**
     * Scratch value for the quantity dialog. It is seeded from the item's qty and rewritten by the
     * dialog's minus and plus buttons.
     */
    private int editQuantity;
    /**
     * Flat list of every item across all groups, in group order, rebuilt on each load. It holds
     * the same objects as cartGroups, so a checked flag set through either list shows in both. The
     * favourite and delete handlers read the checked items from here.
     */
    private List<CartListResult.DataBean.MyCartsBean.ItemsBean> allItems = new ArrayList<>();
    /**
     * itemId, imageUrl and priceValue are copied from an item when its spec text is tapped.
     * loadItemSkus reads itemId; showSkuPopup reads the image and the price.
     */
    private String itemId;
    String priceText;
    private ShowItemsResult.DataBean itemsData;
    /**
     * Specs of the item being edited. loadItemSkus refills it, and it is the list behind the
     * popup's grid adapter and selectSku.
     */
    List<ShowItemsResult.DataBean.ItemSkusBean> skuList = new ArrayList<>();
    String imageUrl;
    String priceValue;
    private ImageView skuImage;
    private ImageView popupDeleteImage;
    private TextView popupMoneyText;
    private TextView popupTitleText;
    private TextView popupConfirmText;
    private FlexRadioGroup skuRadioGroup;
    PopupWindow popupWindow;
    RecyclerView popupRecyclerView;
    String specText;
    TextView manageText;
    TextView collectionText;
    TextView deleteText;
    LinearLayout moneyLayout;
    LinearLayout finishLayout;
    boolean editMode = false;
    /**
     * Index into skuList, written by selectSku.
     */
    int selectedSkuIndex;
    /**
     * Index of the tapped item in allItems. showSkuPopup uses it to read the current spec for the
     * popup title.
     */
    int selectedPosition;
    /**
     * Rebuilt from the checked items each time the favourite or delete dialog is confirmed.
     */
    List<String> selectedIds;
    List<String> tempIds = new ArrayList<>();
    private LoadingLayout loadingLayout;
    String remarkText;
    /**
     * currentSkuId is the item's spec before the change, and selectedSkuId is the spec picked in
     * the popup. changeSku sends both, together with companyId, and refuses when they are equal.
     */
    int currentSkuId;
    int selectedSkuId;
    int companyId;
    String selectedSkuName;
    /**
     * Starts as an empty bean built through the nested inner-class constructors. bindItemHolder
     * overwrites it on every bind, so it ends up holding whichever item was bound last.
     */
    CartListResult.DataBean.MyCartsBean.ItemsBean currentItem = new CartListResult().new DataBean().new MyCartsBean().new ItemsBean();

    public CartPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // Inflated without a parent, so layout params of the root come from the layout file alone.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_cart, null);
        bindViews(view);
        return view;
    }

    /**
     * Loads the cart only for a logged-in user. Otherwise it just sets the main screen's cart
     * badge to 0 and leaves the current views as they are.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (UserManager.GETINSTANCE.isLogin()) {
            loadCart();
        }else{
            MainActivity.updateCartCount(activity,0);
        }
        // Cleared after every show, whether or not a load was started.
        needReload=false;
    }

    /**
     * Shows the loading dialog and fetches the cart with the session of the current user. The
     * response is handled on the main thread. Only onError and handleCartResult dismiss the
     * dialog, so every path through them closes it.
     */
    private void loadCart() {
        LoadingDialog.show(activity);
        ApiServices.CartListService service;
        service = ServiceFactory.createService(ApiServices.CartListService.class, UserManager.GETINSTANCE.getSession());
        Subscription subscription = service.getCartList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CartListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(CartListResult result) {
                handleCartResult(result);
            }

            // Refreshes the list from the response and then sets the main screen's cart badge. A
            // fresh load marks every group and item as checked, so any selection made before the
            // reload is reset.
            void handleCartResult(CartListResult result) {
                LoadingDialog.dismiss();
                int productSum = 0;
                // The result code is compared as a string. Only "200" fills the list, "-1" shows
                // the empty layout, and any other code toasts the server message.
                if ("200".equals(result.getResult().getCode())) {
                    List<CartListResult.DataBean> cartList = result.getData();
                    Log.d("onNext: ", ResponseFormatter.format(new Gson().toJson(cartList)));
                    // An empty data list hides the list and the footer controls and shows the
                    // empty-cart layout.
                    if (cartList.size() <= 0) {
                        cartRecyclerView.setVisibility(View.GONE);
                        nullLayout.setVisibility(View.VISIBLE);
                        controllerLayout.setVisibility(View.GONE);
                    } else {
                        controllerLayout.setVisibility(View.VISIBLE);
                        cartRecyclerView.setVisibility(View.VISIBLE);
                        nullLayout.setVisibility(View.GONE);
                        // Only the first DataBean is shown and sent to checkout, while the badge
                        // loop below counts every DataBean.
                        cartData = cartList.get(0);
                        cartGroups = cartList.get(0).getMyCarts();

                        // Cleared first because the same list is reused on every reload; without
                        // this, items would pile up across loads.
                        allItems.clear();
                        for (int i = 0; i < cartGroups.size(); i++) {
                            cartGroups.get(i).setChecked(true);
                            List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = cartGroups.get(i).getItems();
                            allItems.addAll(items);
                            for (int j = 0; j < items.size(); j++) {
                                items.get(j).setChecked(true);
                            }
                        }

                        // A new adapter is built on every load, so all rows and nested adapters
                        // are recreated from the new beans.
                        cartAdapter = new CartAdapter(cartGroups);
                        cartRecyclerView.setAdapter(cartAdapter);
                        // Runs after the checked flags are set, so the footer starts with the full
                        // total and the checked check-all image.
                        updateSummary();
                    }
                    // The badge counts units, not lines. Example: one DataBean whose two groups
                    // hold items with qty 2, 1 and 4 gives productSum 7.
                    int i, j, k;
                    for (i = 0; i < cartList.size(); i++) {
                        List<CartListResult.DataBean.MyCartsBean> myCarts = cartList.get(i).getMyCarts();
                        for (j = 0; j < myCarts.size(); j++) {
                            List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = myCarts.get(j).getItems();
                            for (k = 0; k < items.size(); k++) {
                                int qty = items.get(k).getQty();
                                productSum += qty;
                            }
                        }
                    }
                } else if ("-1".equals(result.getResult().getCode())) {
                    cartRecyclerView.setVisibility(View.GONE);
                    nullLayout.setVisibility(View.VISIBLE);
                    controllerLayout.setVisibility(View.GONE);
                }else {
                    ToastUtils.show(activity,result.getResult().getMessage());
                }

                // Runs after every branch, so a non-"200" code also sets the badge to 0. onError
                // leaves the badge untouched.
                MainActivity.updateCartCount(activity, productSum);
            }
        });

        // Kept in the inherited subscriptions collection, like every other request in this class.
        subscriptions.add(subscription);
    }

    // 商品详情
    public interface ShowItemService{
        @FormUrlEncoded
        @POST("agricultural200/showitem")
        Observable<ShowItemsResult> fetchItemSkus(@Field("itemId") String itemId);
    }


    /**
     * 重新加载商品的sku数据
     */
    private void loadItemSkus(int skuId) {
        LoadingDialog.show(activity);
        ShowItemService service;
        service = ServiceFactory.createService(ShowItemService.class, UserManager.GETINSTANCE.getSession());
        Subscription subscription = service.fetchItemSkus(itemId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShowItemsResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(ShowItemsResult result) {
                handleShowItemsResult(result);
            }

            void handleShowItemsResult(ShowItemsResult result) {
                if (result.getResult().getCode().equals("200")) {
                    LoadingDialog.dismiss();
                    itemsData = result.getData();
                    // When the data is null the dialog is already dismissed and no popup opens.
                    if (itemsData != null) {
                        skuList.clear();
                        // Copied into skuList so the popup adapter, given skuList, sees the same
                        // spec objects whose flags are set below.
                        skuList.addAll(itemsData.getItemSkus());
                        for (int i = 0; i < itemsData.getItemSkus().size(); i++) {
                            if (itemsData.getItemSkus().get(i).getId() == skuId) {
                                itemsData.getItemSkus().get(i).setChecked(true);
                                selectedSkuId = itemsData.getItemSkus().get(i).getId();
                            } else {
                                itemsData.getItemSkus().get(i).setChecked(false);
                            }
                        }
                        Log.i("itemSkus_msg", skuList.toString());
                        showSkuPopup();
                    }
                } else {
                    LoadingDialog.dismiss();
                    ToastUtils.show(activity, result.getResult().getMessage());
                }
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * 确认修改sku按钮
     */
    private void changeSku() {
        // With equal ids only a toast is shown and no request is sent.
        if (currentSkuId == selectedSkuId) {
            Toast.makeText(activity, "不能选中同一规格!", Toast.LENGTH_SHORT).show();
        } else {
            ApiServices.ChangeSkuService service;
            service = ServiceFactory.createService(ApiServices.ChangeSkuService.class, UserManager.GETINSTANCE.getSession());

            Subscription subscription = service.changeSku(companyId, currentSkuId, selectedSkuId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(activity, "规格修改失败，请检查网络");
                }

                @Override
                public void onNext(CommonResult result) {
                    handleCommonResult(result);
                }

                void handleCommonResult(CommonResult result) {
                    if (result.getResult().getCode().equals("200")) {

                        loadCart();
                        needReload=false;
                    } else {
                        ToastUtils.show(activity, result.getResult().getMessage());
                    }
                }
            });

            subscriptions.add(subscription);
        }
    }

    /**
     * 显示规格的弹窗
     */
    private void showSkuPopup() {
        // 用于PopupWindow的View
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_guige_layout, null);
        popupMoneyText = contentView.findViewById(R.id.tv_po_money);
        popupTitleText = contentView.findViewById(R.id.tv_po_title);
        popupConfirmText = contentView.findViewById(R.id.tv_confirm); // 确定键
        popupDeleteImage = contentView.findViewById(R.id.iv_delete);
        skuImage = contentView.findViewById(R.id.iv_first);
        popupRecyclerView = contentView.findViewById(R.id.rl_list);
        skuRadioGroup = contentView.findViewById(R.id.radio_group);


        // 创建PopupWindow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup a transparent background; combined with setOutsideTouchable, a touch
        // outside it dismisses it.
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(activity).inflate(R.layout.fragment_cart, null);
        // 在底部显示
        popupWindow.showAtLocation(rootview,
                Gravity.BOTTOM, 0, 0);

        // 设置背景颜色变暗
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole window to half opacity. The dismiss listener restores alpha 1, so every
        // way of closing the popup brightens the screen again.
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        popupDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // changeSku only starts an asynchronous request, so the popup closes before the result
        // arrives.
        popupConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeSku();
                popupWindow.dismiss();
            }
        });
        // Uses the item's default image name as stored, with no size suffix, unlike the list rows.
        String url = "https://img.shop.example/" + imageUrl;
        Glide.with(activity).load(url).dontAnimate().error(R.drawable.error).into(skuImage);
        //当前的价格
        double d_price=Double.parseDouble(priceValue);
        DecimalFormat df = new DecimalFormat("#,##0.00");
        popupMoneyText.setText("¥" + df.format(d_price));

        // The title starts from the cart item's current spec, not from the spec checked in
        // skuList.
        popupTitleText.setText("已选:"+ allItems.get(selectedPosition).getNorm());

        // Three columns per row. The adapter shares skuList, so taps inside it change the same
        // spec objects.
        ItemLayoutAdapter1 adapter = new ItemLayoutAdapter1(skuList, activity.getApplicationContext(),Integer.toString(currentSkuId));
        GridLayoutManager gridlayoutManager = new GridLayoutManager(activity.getApplicationContext(), 3);
        popupRecyclerView.setLayoutManager(gridlayoutManager);
        popupRecyclerView.setAdapter(adapter);

    }

    // 选定规格
    private void selectSku(int id) {
        popupTitleText.setText("已选:" + skuList.get(id).getNorm());
        double retailPrice = skuList.get(id).getRetailPrice();
        DecimalFormat df = new DecimalFormat("#,##0.00");

        popupMoneyText.setText("¥" + df.format(retailPrice));
        selectedSkuIndex = id;
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Finds every view and wires all footer actions. It also subscribes to the cart refresh event,
     * so it must run once before onShow uses the views.
     */
    private void bindViews(View view) {
        moneyLayout = view.findViewById(R.id.ll_money);
        collectionText = view.findViewById(R.id.tv_collection);
        deleteText = view.findViewById(R.id.tv_delete);
        finishLayout = view.findViewById(R.id.ll_finish);
        manageText = view.findViewById(R.id.tv_manage);
        titleText = view.findViewById(R.id.title_text_view);
        controllerLayout = view.findViewById(R.id.cart_controller_relative_layout);
        messageImage = view.findViewById(R.id.message_image_view);
        cartRecyclerView = view.findViewById(R.id.cart_recycler_view);
        ((SimpleItemAnimator) cartRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        cartRecyclerView.setLayoutManager(new HPLinearLayoutManager(activity));
        nullLayout = view.findViewById(R.id.null_layout);

        recommendRecyclerView = view.findViewById(R.id.recommend_product_recycler_view);
        checkAllLayout = view.findViewById(R.id.check_all_layout);
        // Check-all sets every group and item to the new flag and rebinds all rows. updateSummary
        // then recomputes allChecked and replaces the image set here with the shoppingcart
        // checkbox image.
        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allChecked = !allChecked;
                if (allChecked) {
                    checkAllImage.setImageResource(R.drawable.cart_selector_slector);
                } else {
                    checkAllImage.setImageResource(R.drawable.cart_selector_normal);
                }
                for (int i = 0; i < cartGroups.size(); i++) {
                    CartListResult.DataBean.MyCartsBean group = cartGroups.get(i);
                    group.setChecked(allChecked);
                    List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = group.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        items.get(j).setChecked(allChecked);
                    }
                }
                if (cartAdapter != null) {
                    cartAdapter.notifyDataSetChanged();
                }

                updateSummary();
            }
        });
        checkAllImage = view.findViewById(R.id.check_all_image_view);
        submitText = view.findViewById(R.id.submit_text_view);
        // checkedCount comes from the last updateSummary call, so checkout is allowed only when at
        // least one checked unit exists.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkedCount == 0) {
                    ToastUtils.show(activity, "请选择商品");
                    return;
                }
                Intent intent = PlaceOrderActivity.createIntent(activity);
                intent.putExtra(MY_CARTS_KEY, cartData);
                activity.startActivity(intent);
            }
        });
        sumPriceText = view.findViewById(R.id.sum_price_text_view);


        // Any CartNotifyRxBean posted on the bus with isInitData true reruns onShow, which reloads
        // the cart when the user is logged in. Other events are ignored.
        Subscription subscription = RxBus.getInstance()
                .toObservable(CartNotifyRxBean.class)
                .subscribe(new Action1<CartNotifyRxBean>() {
                    @Override
                    public void call(CartNotifyRxBean event) {
                        handleNotify(event);
                    }

                    void handleNotify(CartNotifyRxBean cartNotifyRxBean) {
                        if (cartNotifyRxBean.isInitData()) {
                            onShow();
                        }
                    }
                });

        subscriptions.add(subscription);

        // Switches the footer between edit mode, with the favourite and delete actions, and normal
        // mode, with the price and the checkout button. Only the footer and editMode change; the
        // items' own isEditMode flags are not touched.
        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    manageText.setText("完成");
                    finishLayout.setVisibility(View.VISIBLE);
                    moneyLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.GONE);
                    editMode = true;
                }
                else {
                    manageText.setText("管理");
                    finishLayout.setVisibility(View.GONE);
                    moneyLayout.setVisibility(View.VISIBLE);
                    submitText.setVisibility(View.VISIBLE);
                    editMode = false;
                }
            }
        });


        // Confirming sends the itemIds of all checked items as one comma-separated form field.
        // Example: ids 12 and 34 print as "[12, 34]", and after removing the brackets and spaces
        // they become "12,34". With no checked items the field is an empty string.
        collectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cart_collection, null);
                final AlertDialog dialog = builder.setView(dialogView).show();
                ImageView cancelImage = dialogView.findViewById(R.id.cancel_text_view);
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ImageView confirmImage = dialogView.findViewById(R.id.confirm_text_view);
                confirmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        LoadingDialog.show(activity);
                        selectedIds = new ArrayList<>();

                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).isChecked()) {
                                selectedIds.add(allItems.get(i).getItemId());
                            }
                        }
                        Log.i("Skuids", selectedIds.toString());
                        RemoveItemsService removeItemsService = ServiceFactory.createService(RemoveItemsService.class, UserManager.GETINSTANCE.getSession());
                        String joinedIds = selectedIds.toString();
                        joinedIds = joinedIds.replace("[", "").replace("]", "").replace(" ", "");
                        Log.i("Skuids", joinedIds);
                        Subscription favouriteSubscription = removeItemsService.removeItems(joinedIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(CommonResult result) {
                                handleCommonResult(result);
                            }

                            private void handleCommonResult(CommonResult result) {
                                if ("200".equals(result.getResult().getCode())) {
                                    LoadingDialog.dismiss();
                                    loadCart();
                                    needReload=false;
                                    // loadCart is asynchronous, so this runs on the beans of the
                                    // previous load. The reload's handler calls updateSummary
                                    // again once new data arrives.
                                    updateSummary();
                                    ToastUtils.show(activity, result.getResult().getMessage());
                                } else {
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(activity, result.getResult().getMessage());
                                }
                            }
                        });
                        subscriptions.add(favouriteSubscription);
                    }
                });
            }
        });

        // Confirming collects getCompanyIdSkuId of every checked item and posts them as a JSON
        // array. Example: the values "a" and "b" are sent as ["a","b"]. On success the cart
        // reloads, and on any outcome the loading dialog is closed.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cart_delete, null);
                final AlertDialog dialog = builder.setView(dialogView).show();
                ImageView cancelImage = dialogView.findViewById(R.id.cancel_text_view);
                cancelImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                ImageView confirmImage = dialogView.findViewById(R.id.confirm_text_view);
                confirmImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        LoadingDialog.show(activity);

                        selectedIds = new ArrayList<>();

                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).isChecked()) {
                                selectedIds.add(allItems.get(i).getCompanyIdSkuId());
                            }
                        }
                        Log.i("companyIdSkuIds", selectedIds.toString());

                        ApiServices.CartDeleteService service;
                        service = ServiceFactory.createService(ApiServices.CartDeleteService.class, UserManager.GETINSTANCE.getSession());
                        Subscription deleteSubscription = service.deleteItems(new Gson().toJson(selectedIds)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(CommonResult result) {
                                handleCommonResult(result);
                            }

                            private void handleCommonResult(CommonResult result) {
                                if ("200".equals(result.getResult().getCode())) {
                                    LoadingDialog.dismiss();
                                    loadCart();
                                    needReload=false;
                                    updateSummary();
                                    ToastUtils.show(activity, result.getResult().getMessage());
                                } else {
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(activity, result.getResult().getMessage());
                                }
                            }
                        });
                        subscriptions.add(deleteSubscription);
                    }
                });
            }
        });

    }


    /**
     * Recomputes the footer from the checked flags. The total is the sum of price × qty of checked
     * items, using PriceCalculator.multiply. allChecked starts true and any unchecked item clears
     * it. Example: a checked item priced 2.5 with qty 4 and one unchecked item give a total of 10,
     * checkedCount 4 and the unchecked image. An empty cart gives 0 and the checked image.
     */
    private void updateSummary() {
        double sumPrice = 0;
        this.allChecked = true;
        this.checkedCount = 0;
        for (int i = 0; i < cartGroups.size(); i++) {
            List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = cartGroups.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean item = items.get(j);
                if (item.isChecked()) {
                    double price = item.getPrice();
                    int quantity = item.getQty();
                    sumPrice += PriceCalculator.multiply(price, quantity);
                    this.checkedCount += item.getQty();
                } else {
                    allChecked = false;
                }
            }
        }
        if (allChecked) {
            checkAllImage.setImageResource(R.drawable.shoppingcart_checkbox_s);
        } else {
            checkAllImage.setImageResource(R.drawable.shoppingcart_checkbox_n);
        }
        sumPriceText.setText(PriceFormatter.formatPrice(activity, sumPrice, 11));
        submitText.setText("结算(" + checkedCount + ")");
    }

    // 用规格列表填充单选组，每行三个
    private void initSkuRadioGroup(List<ShowItemsResult.DataBean.ItemSkusBean> list, FlexRadioGroup group) {
        // Each button is (screen width − 85dp) / 3 pixels wide. Example: a 1080px screen at
        // density 3 gives (1080 − 255) / 3 = 275px after the int cast and integer division.
        float margin = DensityUtils.dp2px(activity, 85.0F);
        float screenWidth = DensityUtils.getScreenWidth(activity);
        // The listener is set before the buttons are added, so the check of the first button below
        // goes through the group with it in place.
        group.setOnCheckedChangeListener(new FlexRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@IdRes int checkedId) {
                selectSku(checkedId);
            }
        });
        for (int i = 0; i < list.size(); i++) {
            ShowItemsResult.DataBean.ItemSkusBean sku = list.get(i);
            RadioButton button = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.item_guige_layout, null);
            button.setText(sku.getNorm());
            button.setLayoutParams(new FlexboxLayout.LayoutParams((int) (screenWidth - margin) / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The view id is the list index, which is what lets selectSku index skuList with the
            // checked id.
            button.setId(i);
            group.addView(button);
            if (i == 0) {
                group.check(i);
            }
        }
    }

    // 规格选择列表适配器
    public class ItemLayoutAdapter1 extends RecyclerView.Adapter {
        private String selectedName;
        private ItemClickListener itemClickListener;
        boolean selected = false;
        List<ShowItemsResult.DataBean.ItemSkusBean> skus;
        private Context context;
        String currentSkuIdText;

        public ItemLayoutAdapter1(List<ShowItemsResult.DataBean.ItemSkusBean> skus, Context context, String currentSkuIdText) {
            this.skus = skus;
            this.context = context;
            this.currentSkuIdText = currentSkuIdText;
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            itemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guige_layout, parent, false);
            return new SpecViewHolder(view);
        }

        /**
         * Binds the spec name and the highlight. The checked spec is drawn with the item_select
         * background and orange text, and the others with item_select_no and grey text.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SpecViewHolder) {
                final SpecViewHolder specHolder = (SpecViewHolder) holder;
                if (skus.get(position) != null) {
                    specHolder.specText.setText(skus.get(position).getNorm());
                }
                // The row-level listener is attached only if one was set before this bind.
                if (itemClickListener != null) {
                    specHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.onItemClick(specHolder.itemView, specHolder.getAdapterPosition());
                        }
                    });
                }
                // position is captured at bind time. notifyDataSetChanged after each tap rebinds
                // every row, so each listener is renewed with its current position.
                specHolder.specText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedName = skus.get(position).getName();
                        // The title here shows the spec's name, while the buttons and the initial
                        // title show its norm.
                        selectedSkuId = skus.get(position).getId();
                        selectedSkuName = skus.get(position).getName();
                        priceText = Double.toString(skus.get(position).getRetailPrice());
                        popupTitleText.setText("已选:" + selectedSkuName);
                        double retailPrice = skus.get(position).getRetailPrice();
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        popupMoneyText.setText("¥" + df.format(retailPrice));
                        // Leaves exactly one spec checked, the tapped one, much like a radio
                        // group.
                        for (int i = 0; i < skus.size(); i++) {
                            if (position == i) {
                                skus.get(i).setChecked(true);
                            } else {
                                skus.get(i).setChecked(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                if (skus.get(position).isChecked()) {
                    specHolder.specText.setBackgroundResource(R.drawable.item_select);
                    specHolder.specText.setTextColor(Color.parseColor("#FB542A"));
                } else {
                    specHolder.specText.setBackgroundResource(R.drawable.item_select_no);
                    specHolder.specText.setTextColor(Color.parseColor("#898989"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return skus.size();
        }

        class SpecViewHolder extends RecyclerView.ViewHolder {
            TextView specText;

            public SpecViewHolder(View itemView) {
                super(itemView);
                specText = itemView.findViewById(R.id.tv_spec);
            }
        }
    }

    /**
     * Posts a companyIdSkuIds form field to the same path as ShowItemService and parses the reply
     * as a CommonResult.
     */
    public interface CartShowItemsService{
        @FormUrlEncoded
        @POST("agricultural200/showitem")
        Observable<CommonResult> queryItems(@Field("companyIdSkuIds") String ids);
    }

    // 店铺内商品列表适配器
    class CartItemAdapter extends RecyclerView.Adapter {
        private List<CartListResult.DataBean.MyCartsBean.ItemsBean> items;
        private CartAdapter cartAdapter;
        private int mGroupPosition;

        public CartItemAdapter(CartAdapter cartAdapter, List<CartListResult.DataBean.MyCartsBean.ItemsBean> items, int groupPosition) {
            this.items = items;
            this.cartAdapter = cartAdapter;
            this.mGroupPosition = groupPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_cart_recycler_view_product_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds one cart line: image, name, price, spec, quantity and checkbox. It wires the
         * quantity buttons, the quantity dialog, the spec change and the checkbox. Every server
         * update here keys the line as companyId + "_" + skuId.
         */
        public void bindItemHolder(ViewHolder holder, final int position) {
            final CartListResult.DataBean.MyCartsBean.ItemsBean item = this.items.get(position);

            currentItem = item;
            String imageUrl = "";
            String defaultImg = item.getDefaultImg();
            if (!TextUtils.isEmpty(defaultImg) && defaultImg.contains(".")) {
                // The suffix is the text after the last dot. "abc.jpg" gives suffix "jpg" and the
                // URL ".../abc.jpg.220x220.jpg"; "a.b.jpg" gives suffix "jpg" too.
                String suffix = defaultImg.substring(defaultImg.lastIndexOf(".") + 1);
                imageUrl = "https://img.shop.example/" + defaultImg + ".220x220." + suffix;
            } else {
                // Reached when defaultImg is null, empty or without a dot. Concatenation then
                // appends the name as it is, or the text "null" for a null name.
                imageUrl = "https://img.shop.example/" + defaultImg;
            }


            Glide.with(activity).load(imageUrl).dontAnimate().error(R.drawable.error).into(holder.productImage);

            // The image and both layouts open the product page. The item id is passed as a string
            // through concatenation with "".
            holder.productImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ProductInfoActivtiy.createIntent(activity, item.getItemId() + "");
                    activity.startActivity(intent);
                }
            });

            holder.editFalseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ProductInfoActivtiy.createIntent(activity, item.getItemId() + "");
                    activity.startActivity(intent);
                }
            });
            holder.editTrueLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = ProductInfoActivtiy.createIntent(activity, item.getItemId() + "");
                    activity.startActivity(intent);
                }
            });


            // The item bean's own isEditMode flag decides which of the two layouts is visible.
            if (item.isEditMode()) {
                holder.editFalseLayout.setVisibility(View.GONE);
                holder.editTrueLayout.setVisibility(View.VISIBLE);
            } else {
                holder.editFalseLayout.setVisibility(View.VISIBLE);
                holder.editTrueLayout.setVisibility(View.GONE);
            }
            holder.productNameText.setText(item.getSkuName());
            holder.currentPriceText.setText(PriceFormatter.formatPrice(activity, item.getPrice(), 11));
            holder.standardText.setText("规格：" + item.getNorm());
            // Records the item, its group's companyId and its current spec in the pager fields,
            // then loads the specs, which opens the popup.
            holder.standardText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemId = item.getItemId();
                    CartPager.this.imageUrl = item.getDefaultImg();
                    priceValue = Double.toString(item.getPrice());
                    // selectedPosition indexes allItems, which showSkuPopup reads for the title.
                    selectedPosition = allItems.indexOf(item);
                    companyId = cartGroups.get(mGroupPosition).getCompanyId();
                    currentSkuId = item.getSkuId();
                    loadItemSkus(item.getSkuId());
                }
            });
            holder.etAmount.setText(item.getQty() + "");

            // Decrease is enabled only while qty is above both the Moq value and 1. Example: Moq 2
            // with qty 3 enables it; qty 2 disables it.
            if (item.getMoq() < item.getQty() && item.getQty() > 1) {
                holder.jianImage.setEnabled(true);
            } else {
                holder.jianImage.setImageResource(R.drawable.cart_jian);
                holder.jianImage.setEnabled(false);
            }
            // The text button copies the image's enabled state, so both follow the same rule.
            holder.btnDecrease.setEnabled(holder.jianImage.isEnabled());

            // Sends the shown amount minus one. On success it updates the text and the bean and
            // disables decrease at the same threshold as above. It then refreshes the footer and
            // reloads the cart. On success the loading dialog stays up until loadCart's handler
            // dismisses it.
            holder.btnDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int amount = Integer.parseInt(holder.etAmount.getText().toString().trim());
                    amount--;
                    LoadingDialog.show(activity);
                    final int newAmount = amount;
                    ApiServices.UpdateQuantityService service;
                    service = ServiceFactory.createService(ApiServices.UpdateQuantityService.class, UserManager.GETINSTANCE.getSession());

                    Subscription subscription = service.updateQuantity(cartGroups.get(mGroupPosition).getCompanyId() + "_" + item.getSkuId(), amount)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onNext(CommonResult result) {
                            handleCommonResult(result);
                        }

                        private void handleCommonResult(CommonResult result) {
                            if ("200".equals(result.getResult().getCode())) {
                                holder.etAmount.setText("" + newAmount);
                                item.setQty(newAmount);
                                // Uses the same threshold as the bind: at or below Moq, or at or
                                // below 1, the button is disabled.
                                if (newAmount <= item.getMoq() || newAmount <= 1) {
                                    holder.btnDecrease.setEnabled(false);
                                }
                                updateSummary();

                                if (UserManager.GETINSTANCE.isLogin()) {
                                    loadCart();
                                }else {
                                    MainActivity.updateCartCount(activity, 0);
                                }

                            } else {
                                LoadingDialog.dismiss();
                                ToastUtils.show(activity, result.getResult().getMessage());
                            }
                        }
                    });

                    subscriptions.add(subscription);

                }
            });


            holder.btnIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the amount from the view, not the bean, so it works from what the user
                    // sees.
                    int amount = Integer.parseInt(holder.etAmount.getText().toString().trim());
                    amount++;
                    // The cap is 9999. At 9999 a tap sends nothing and shows no message.
                    if (amount <= 9999) {
                        LoadingDialog.show(activity);
                        final int newAmount = amount;
                        ApiServices.UpdateQuantityService service;
                        service = ServiceFactory.createService(ApiServices.UpdateQuantityService.class, UserManager.GETINSTANCE.getSession());

                        Subscription subscription = service.updateQuantity(cartGroups.get(mGroupPosition).getCompanyId() + "_" + item.getSkuId(), amount)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onNext(CommonResult result) {
                                handleCommonResult(result);
                            }

                            private void handleCommonResult(CommonResult result) {
                                if ("200".equals(result.getResult().getCode())) {
                                    holder.etAmount.setText("" + newAmount);
                                    item.setQty(newAmount);

                                    // After an increase the amount is above its old value, so
                                    // decrease is enabled again.
                                    holder.btnDecrease.setEnabled(true);
                                    updateSummary();

                                    if (UserManager.GETINSTANCE.isLogin()) {
                                        loadCart();
                                    }else {
                                        MainActivity.updateCartCount(activity, 0);
                                    }
                                } else {
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(activity, result.getResult().getMessage());
                                }
                            }
                        });

                        subscriptions.add(subscription);
                    }
                }
            });


            // Opens a dialog for typing a quantity. The minus and plus buttons keep it within
            // 1..9999, and confirm also requires at least the Moq value before sending the update.
            holder.etAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editQuantity = item.getQty();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_shopping_modify_num, null);
                    final AlertDialog dialog = builder.setView(dialogView).show();
                    final EditText editText = dialogView.findViewById(R.id.product_num_edit_text);
                    editText.setText("" + editQuantity);
                    editText.selectAll();
                    // Schedules a one-off task 200 ms later that shows the keyboard for the field,
                    // giving the dialog time to appear first. The task cancels its own Timer after
                    // running once.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                            timer.cancel();
                        }
                    }, 200);
                    ImageView minusImage = dialogView.findViewById(R.id.subtract_image_view);
                    minusImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //编辑商品数量
                            if (TextUtils.isEmpty(editText.getText())) {
                                ToastUtils.show(activity, "商品数量不能为空");
                                return;
                            }
                            editQuantity = Integer.parseInt(String.valueOf(editText.getText()));
                            // The minus button stops at 1, not at Moq; confirm is where Moq is
                            // checked.
                            if (editQuantity <= 1) {
                                ToastUtils.show(activity, "数量不能小于1");
                            } else {
                                editQuantity--;
                                editText.setText("" + editQuantity);
                                editText.setSelection(("" + editQuantity).length());
                            }
                        }
                    });
                    ImageView plusImage = dialogView.findViewById(R.id.add_image_view);
                    plusImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(editText.getText())) {
                                ToastUtils.show(activity, "商品数量不能为空");
                                return;
                            }
                            editQuantity = Integer.parseInt(String.valueOf(editText.getText()));
                            if (editQuantity >= 9999) {
                                ToastUtils.show(activity, "最大购买量为9999");
                            } else {
                                editQuantity++;
                                editText.setText("" + editQuantity);
                                editText.setSelection(("" + editQuantity).length());
                            }
                        }
                    });

                    TextView cancelText = dialogView.findViewById(R.id.cancel_text_view);
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    TextView confirmText = dialogView.findViewById(R.id.confirm_text_view);
                    confirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(editText.getText())) {
                                ToastUtils.show(activity, "商品数量不能为空");
                            } else {
                                int qty = Integer.parseInt(String.valueOf(editText.getText()));
                                // Accepted only when qty is at least 1, at least Moq and at most
                                // 9999. Example: with Moq 5, 3 shows the Moq toast, 10000 shows
                                // the limit toast, and 12 sends the update.
                                if (qty >= 1 && qty >= item.getMoq()) {
                                    if (qty > 9999) {
                                        ToastUtils.show(activity, "超出最大购买量");
                                    } else {
                                        LoadingDialog.show(activity);
                                        ApiServices.UpdateQuantityService service;
                                        service = ServiceFactory.createService(ApiServices.UpdateQuantityService.class, UserManager.GETINSTANCE.getSession());

                                        Subscription subscription = service.updateQuantity(cartGroups.get(mGroupPosition).getCompanyId() + "_" + item.getSkuId(), qty)
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                LoadingDialog.dismiss();
                                            }

                                            @Override
                                            public void onNext(CommonResult result) {
                                                handleCommonResult(result);
                                            }

                                            private void handleCommonResult(CommonResult result) {
                                                // The dialog is dismissed before the code is
                                                // checked, so success and failure both close it. No
                                                // cart reload follows, unlike the +/- buttons.
                                                LoadingDialog.dismiss();
                                                if ("200".equals(result.getResult().getCode())) {

                                                    holder.productCountText.setText("" + qty);
                                                    item.setQty(qty);
                                                    if (qty <= item.getMoq() || qty <= 1) {
                                                        holder.jianImage.setImageResource(R.drawable.cart_jian);
                                                        holder.jianImage.setEnabled(false);
                                                    }
                                                    updateSummary();
                                                    // onBindViewHolder ignores the payload, so this
                                                    // rebinds the whole row from the bean and etAmount
                                                    // shows the new qty.
                                                    CartItemAdapter.this.notifyItemChanged(position, position);
                                                } else {
                                                    ToastUtils.show(activity, result.getResult().getMessage());
                                                }
                                            }
                                        });

                                        subscriptions.add(subscription);
                                        // The dialog closes as soon as the request is sent, not
                                        // when the answer arrives.
                                        dialog.dismiss();
                                    }
                                } else {
                                    ToastUtils.show(activity, "商品数量不能小于最小起订量");
                                }
                            }
                        }
                    });
                }
            });

            if (item.isChecked()) {
                holder.productCheckImage.setImageResource(R.drawable.shoppingcart_checkbox_s);
            } else {
                holder.productCheckImage.setImageResource(R.drawable.shoppingcart_checkbox_n);
            }
            // Flips only this item and then lets updateGroupChecked refresh the group flag, the
            // footer and the group row.
            holder.productCheckImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.setChecked(!item.isChecked());
                    updateGroupChecked();
                }
            });

        }

        /**
         * The group counts as checked only when every item is checked and its getIsOnline()
         * returns 2. Example: three checked items, one of them with another getIsOnline value,
         * give count 2 ≠ 3, so the group is unchecked. Rebinding the group row creates a fresh
         * item adapter for it.
         */
        private void updateGroupChecked() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked() && items.get(i).getIsOnline() == 2) {
                    count++;
                }
            }
            if (count == items.size()) {
                cartGroups.get(mGroupPosition).setChecked(true);
            } else {
                cartGroups.get(mGroupPosition).setChecked(false);
            }
            Log.e("111--", "000");
            updateSummary();
            this.cartAdapter.notifyItemChanged(mGroupPosition);
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImage;
            private LinearLayout editTrueLayout;
            private RelativeLayout jianLayout;
            private RelativeLayout productCountLayout;
            private TextView productCountText;
            private RelativeLayout addLayout;
            private TextView standardInfoText;
            private TextView deleteLayoutText;
            private LinearLayout editFalseLayout;
            private TextView productNameText;
            private TextView standardText;
            private TextView currentPriceText;
            private TextView oldPriceText;
            private TextView countText;
            private ImageView jianImage;
            private ImageView addImage;
            private ImageView productCheckImage;
            private TextView btnDecrease;
            private TextView btnIncrease;
            private TextView etAmount;

            public ViewHolder(View itemView) {
                super(itemView);
                this.productImage = itemView.findViewById(R.id.imageView);
                this.editTrueLayout = itemView.findViewById(R.id.compile_true_layout);
                this.jianLayout = itemView.findViewById(R.id.jian_layout);
                this.productCountLayout = itemView.findViewById(R.id.product_count_layout);
                this.productCountText = itemView.findViewById(R.id.product_count_text_view);
                this.addLayout = itemView.findViewById(R.id.add_layout);
                this.standardInfoText = itemView.findViewById(R.id.standard_info_text_view);
                this.deleteLayoutText = itemView.findViewById(R.id.delete_layout);
                this.editFalseLayout = itemView.findViewById(R.id.compile_false_layout);
                this.productNameText = itemView.findViewById(R.id.product_name_text_view);
                this.standardText = itemView.findViewById(R.id.standard_text_view);
                this.currentPriceText = itemView.findViewById(R.id.current_price_text_view);
                this.oldPriceText = itemView.findViewById(R.id.old_price_text_view);
                this.countText = itemView.findViewById(R.id.count_text_view);
                this.jianImage = itemView.findViewById(R.id.jian_image_view);
                this.addImage = itemView.findViewById(R.id.add_image_view);
                this.productCheckImage = itemView.findViewById(R.id.product_check_image_view);
                this.btnDecrease = itemView.findViewById(R.id.btnDecrease);
                this.btnIncrease = itemView.findViewById(R.id.btnIncrease);
                this.etAmount = itemView.findViewById(R.id.etAmount);
            }
        }
    }

    // 购物车适配器
    class CartAdapter extends RecyclerView.Adapter {
        private List<CartListResult.DataBean.MyCartsBean> groups;


        public CartAdapter(List<CartListResult.DataBean.MyCartsBean> groups) {
            this.groups = groups;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGroupHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGroupHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.groups.size();
        }

        public ViewHolder createGroupHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_cart_recycler_view_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds the shop name and the group checkbox, and creates a new CartItemAdapter for the
         * group's items on every bind.
         */
        public void bindGroupHolder(ViewHolder holder, final int position) {
            final CartListResult.DataBean.MyCartsBean cartGroup = this.groups.get(position);
            final List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = cartGroup.getItems();
            holder.shopTitleText.setText(cartGroup.getCompanyName());

            holder.shopTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type = cartGroup.getCompanyType();
                    // Type 1 opens ShopDetailInfoActivity and type 2 opens
                    // LocalShopDetailInfoActivity. Any other value does nothing.
                    switch (type) {
                        case 1:
                            Intent intent = ShopDetailInfoActivity.createIntent(activity, cartGroup.getCompanyId() + "");
                            activity.startActivity(intent);
                            break;
                        case 2:
                            Intent intent1 = LocalShopDetailInfoActivity.createIntent(activity, cartGroup.getCompanyId() + "");
                            activity.startActivity(intent1);
                            break;
                    }
                }
            });
            if (cartGroup.isChecked()) {
                holder.allCheckImage.setImageResource(R.drawable.shoppingcart_checkbox_s);
            } else {
                holder.allCheckImage.setImageResource(R.drawable.shoppingcart_checkbox_n);
            }
            holder.allCheckImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggling a group sets every item in it to the group's new flag. The row
                    // rebind that follows builds a new item adapter, so the item checkboxes show
                    // the change.
                    cartGroup.setChecked(!cartGroup.isChecked());

                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(cartGroup.isChecked());
                    }

                    CartAdapter.this.notifyItemChanged(position, position);
                    updateSummary();
                }
            });


            CartItemAdapter adapter = new CartItemAdapter(this, items, position);
            holder.productRecyclerView.setAdapter(adapter);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView shopTitleText;
            private RecyclerView productRecyclerView;
            private TextView favorableText;
            private TextView againText;
            private ImageView allCheckImage;

            public ViewHolder(View itemView) {
                super(itemView);
                this.shopTitleText = itemView.findViewById(R.id.shop_title_text_view);
                this.productRecyclerView = itemView.findViewById(R.id.product_recycler_view);
                // The layout manager and animator are set once per holder, so they carry over each
                // time the holder is rebound with a new adapter.
                this.productRecyclerView.setLayoutManager(new HPLinearLayoutManager(activity));
                ((SimpleItemAnimator) this.productRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                this.favorableText = itemView.findViewById(R.id.favorable_info_text_view);
                this.againText = itemView.findViewById(R.id.again_text_view);
                this.allCheckImage = itemView.findViewById(R.id.all_check_image_view);
            }
        }
    }

    // 收藏选中的商品
    public interface RemoveItemsService {
        @FormUrlEncoded
        @POST("agricultural200/folitems")
        Observable<CommonResult> removeItems(@Field("ids") String ids);
    }
}
