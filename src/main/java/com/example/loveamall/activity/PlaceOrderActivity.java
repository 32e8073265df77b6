/*
 * Shows an order confirmation screen for a cart, quotes freight and promotions per shop, and
 * submits the order. initIntentData takes the cart from the intent and, unless the product_details
 * flag is set, drops unticked items and emptied shops. initData then asks for the address list,
 * and that reply starts loadFreight with the region of the first address, or with an empty region
 * when there is none. The freight reply is reordered to match the cart's shop order, a shop
 * adapter is built over both lists, and updateTotalPrice sums them. Address and coupon choices
 * come back through onActivityResult and change the shared cartData and freightData. Confirm asks
 * for the phone state permission first, and then submitOrder builds the request and opens a
 * payment screen that depends on payMode.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.ResponseFormatter;
import com.example.loveamall.listener.RemarkListener;
import com.example.loveamall.adapter.GiftsAdapter;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.AddressListResult;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.FreightAndPromResult;
import com.example.loveamall.bean.FreightBean;
import com.example.loveamall.bean.RequestSaveOrderBean;
import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.HPLinearLayoutManager;
import com.example.loveamall.utils.PriceCalculator;
import com.example.loveamall.utils.PriceFormatter;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.example.loveamall.view.ClearEditText;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.google.gson.Gson;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RemarkListener so shop rows can report remarks through saveRemark. As a
 * View.OnClickListener it is the handler first attached to the button of the offline popup.
 */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener, RemarkListener {
    /**
     * These are the request codes passed to startActivityForResult. onActivityResult uses them to
     * tell a reply from the address chooser apart from a reply from the coupon chooser.
     */
    public static final int REQUEST_ADDRESS = 1;
    public static final int REQUEST_COUPON = 2;
    private TextView phoneTextView;
    private LinearLayout bottomLayout;
    private TextView othersAddressTextView;
    private CheckBox selfCheckBox;
    private RecyclerView shopRecyclerView;
    private TextView finalPriceTextView;
    private TextView confirmTextView;
    private TextView backTextView;
    private LinearLayout selectAddressLayout;
    private LinearLayout addressLayout;
    private ClearEditText messageEditText;
    private TextView addressTextView;
    private Context context;
    /**
     * True when the intent's product_details extra is set. In that case the cart passed in is used
     * as it is, and no unticked items are dropped.
     */
    private boolean fromProductDetails;
    /**
     * Street address of the chosen consignee, which is sent as the order's address. It is set
     * together with region and addressSelected.
     */
    private String address;
    /**
     * Becomes true once a default or chosen address fills the address block. While it is false,
     * submitOrder stops and asks for a consignee.
     */
    private boolean addressSelected;

    /**
     * Holds the latest freight quote, rebuilt so that its shopping orders line up index for index
     * with cartData's shops. It is null before the first good quote and after a quote that misses
     * a shop.
     */
    private FreightAndPromResult.DataBean freightData;
    /**
     * Cart shops and items being ordered. Its shops are the rows of the list and the source of
     * every total, and coupon and remark choices are written straight into these objects.
     */
    private CartListResult.DataBean cartData;
    /**
     * Region of the chosen address. It is sent both in freight requests and in the saved order.
     */
    private String region;
    /**
     * Null until a freight quote succeeds. Each good quote creates a new adapter.
     */
    private OrderShopAdapter shopAdapter;
    /**
     * Row of the shop whose coupon chooser was opened last. onActivityResult uses it to know which
     * shop a returned coupon belongs to. It stays -1 until a coupon row is tapped.
     */
    private int selectedPosition = -1;
    /**
     * Null until the first shop adapter is built, and that constructor replaces it with an empty
     * list. While it holds any id and self pickup is not checked, submitOrder blocks the order.
     */
    private List<Integer> unavailableSkuIds;
    /**
     * Set to 1, 2 or 3 when picked in the pay mode dialog, matching the cases
     * handleSaveOrderResult switches on. A value of -1 means nothing has been picked, and
     * submitOrder stops on it.
     */
    private int payMode = -1;
    private RelativeLayout payModeLayout;
    private TextView payModeTextView;
    /**
     * Last coupon returned by the coupon chooser. Only its code, discount and full price are
     * copied onto the selected shop.
     */
    private FreightAndPromResult.DataBean.ShoppingOrdersBean.CouponsBean selectedCoupon;

    /**
     * 按位置记录各店铺的留言
     */
    Map<Integer, String> remarksByPosition = new HashMap<>();
    private RelativeLayout toolBarLayout;
    private TextView titleTextView;

    private ImageView userIconImageView;
    private TextView nameTextView;


    /**
     * Returns an intent with no extras. Callers must add the serializable myCarts cart and, when
     * coming from a product page, the product_details flag that initIntentData reads.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PlaceOrderActivity.class);

    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        Intent i = getIntent();
        if (i != null) {
            cartData = (CartListResult.DataBean) i.getSerializableExtra("myCarts");
            fromProductDetails = i.getBooleanExtra("product_details", false);
            // When coming from the cart, every unticked item is dropped, and so is every shop left
            // with no items, so only what was ticked is quoted and ordered. This path needs the
            // myCarts extra to be present.
            if (!fromProductDetails) {
                List<CartListResult.DataBean.MyCartsBean> cartShops = cartData.getMyCarts();
                // Both loops run from the end, so a removal never shifts an entry that has not
                // been visited yet. For example, a shop with items [ticked, unticked] keeps only
                // the first, and a shop whose items are all unticked is removed from the list.
                for (int k = cartShops.size() - 1; k >= 0; k--) {
                    CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(k);
                    List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = shopItem.getItems();
                    for (int m = items.size() - 1; m >= 0; m--) {
                        CartListResult.DataBean.MyCartsBean.ItemsBean item = items.get(m);
                        if (!item.isChecked()) {
                            items.remove(item);
                            // The list can only become empty when the item just removed was at
                            // index 0. The inner loop therefore ends right after the shop is
                            // removed.
                            if (items.size() == 0) {
                                cartShops.remove(shopItem);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        /**
         * 软键盘的显示模式
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_place_order);
        initViews();
    }

    @Override
    protected void initData() {
        super.initData();
        // Starts the loading chain: the address reply triggers the freight quote, and the quote's
        // reply builds the shop list and the total.
        loadDefaultAddress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Builds one FreightBean per cart shop, carrying its company, promotion, region and items, and
     * posts all of them in one map for a freight and promotion quote. An empty region is sent when
     * no address exists yet.
     */
    private void loadFreight(String region) {
        List<CartListResult.DataBean.MyCartsBean> cartShops = cartData.getMyCarts();
        Map<String, FreightBean> request = new HashMap<>();
        for (int i = 0; i < cartShops.size(); i++) {
            CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(i);

            FreightBean freightBean = new FreightBean();
            // The key is the letter N followed by the company id, so company 15 gives N15.
            // handleFreightResult strips that first character again to match replies to shops.
            String key = "N" + shopItem.getCompanyId();
            freightBean.setCompanyId(shopItem.getCompanyId());
            freightBean.setPromotionId(shopItem.getPromotionId());
            freightBean.setPromotionType(shopItem.getTypes());
            freightBean.setRegionAddress(region);


            List<CartListResult.DataBean.MyCartsBean.ItemsBean> cartGoods = shopItem.getItems();
            // Items go into the map the bean already holds, keyed by SKU id. If the same SKU
            // appears twice in one shop, only its last quantity is kept.
            Map<Integer, FreightBean.ItemDetail> items = freightBean.getItems();
            for (int j = 0; j < cartGoods.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean cartGood = cartGoods.get(j);
                FreightBean.ItemDetail skuDetails = new FreightBean.ItemDetail();
                skuDetails.setId(cartGood.getSkuId());
                skuDetails.setQty(cartGood.getQty());
                items.put(cartGood.getSkuId(), skuDetails);
            }
            request.put(key, freightBean);
        }
        // The loading dialog stays up until either onError or the reply handler dismisses it.
        LoadingDialog.show(PlaceOrderActivity.this);
        // The request runs on an IO thread and the reply is handled on the main thread, because
        // the handler touches views. Adding the subscription to compositeSubscription ties it to
        // the base activity's subscription set.
        Subscription subscription = ServiceFactory.create(ApiServices.FreightApi.class, UserManager.GETINSTANCE.getSession()).getFreight(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FreightAndPromResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network failure, freightData and the adapter keep whatever an earlier quote
                // left behind.
                LoadingDialog.dismiss();
                ToastUtils.show(PlaceOrderActivity.this, "运费加载失败，请检查网络");
            }

            @Override
            public void onNext(FreightAndPromResult result) {
                handleFreightResult(result);
            }

            private void handleFreightResult(FreightAndPromResult result) {
                LoadingDialog.dismiss();
                // Any code other than 200 shows the server message and leaves the previous quote
                // in place.
                if ("200".equals(result.getResult().getCode())) {
                    freightData = result.getData();
                    List<CartListResult.DataBean.MyCartsBean> myCartsBeans = cartData.getMyCarts();
                    FreightAndPromResult.DataBean newFreightData = new FreightAndPromResult.DataBean();
                    // Rebuilt in cart order so that index i of the shopping orders matches index i
                    // of cartData.getMyCarts(). updateTotalPrice, submitOrder and OrderShopAdapter
                    // all pair the two lists by index only, so a reply that leaves out a shop is
                    // refused like a failed quote.
                    List<FreightAndPromResult.DataBean.ShoppingOrdersBean> newShoppingOrders
                            = new ArrayList<>();
                    for (int i = 0; i < myCartsBeans.size(); i++) {
                        CartListResult.DataBean.MyCartsBean shopItem = myCartsBeans.get(i);
                        // Each shop's coupon and discount are cleared, so the totals start from
                        // the new quote without a coupon from an earlier one. The user has to pick
                        // a coupon again.
                        shopItem.setCouponId("");
                        shopItem.setCouponName("");
                        shopItem.setFullPrice(0);
                        shopItem.setDiscountPrice(0);
                        int cid = shopItem.getCompanyId();
                        // Finds the first shopping order whose key, minus its leading character,
                        // equals the shop's company id. For N15 that is 15, the key loadFreight
                        // sent. A shop with no match adds nothing, and the size check below
                        // catches that.
                        for (int j = 0; j < freightData.getShoppingOrders().size(); j++) {
                            FreightAndPromResult.DataBean.ShoppingOrdersBean shoppingOrder = freightData.getShoppingOrders().get(j);
                            String key = shoppingOrder.getKey();
                            key = key.substring(1);
                            if ((cid + "").equals(key)) {
                                newShoppingOrders.add(shoppingOrder);
                                break;
                            }
                        }
                    }
                    if (newShoppingOrders.size() < myCartsBeans.size()) {
                        freightData = null;
                        shopAdapter = null;
                        shopRecyclerView.setAdapter(null);
                        ToastUtils.show(PlaceOrderActivity.this, "运费计算失败，请稍后重试");
                        return;
                    }
                    newFreightData.setShoppingOrders(newShoppingOrders);
                    freightData = newFreightData;
                    // The adapter captures freightData's list when it is constructed, so it must
                    // be built after freightData has been replaced with the aligned copy.
                    shopAdapter = new OrderShopAdapter(context);
                    shopRecyclerView.setAdapter(shopAdapter);
                    updateTotalPrice();
                } else {
                    ToastUtils.show(PlaceOrderActivity.this, result.getResult().getMessage());
                }
            }
        });
        compositeSubscription.add(subscription);
    }


    /**
     * Asks the address list service for addresses and treats the first entry it returns as the
     * default consignee.
     */
    private void loadDefaultAddress() {
        LoadingDialog.show(PlaceOrderActivity.this);
        Subscription subscription = ServiceFactory.create(ApiServices.AddressListApi.class, UserManager.GETINSTANCE.getSession()).getAddressList(1, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AddressListResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure no freight quote is requested. The shop list and total stay empty
                // until an address is chosen.
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(AddressListResult result) {
                handleAddressResult(result);
            }

            private void handleAddressResult(AddressListResult result) {
                LoadingDialog.dismiss();
                if ("200".equals(result.getResult().getCode())) {
                    AddressListResult.DataBean dataBean = result.getData();
                    List<AddressListResult.DataBean.ListBean> addressList = dataBean.getList();
                    // With an address, the freight quote uses that address's region and the filled
                    // address block is shown. With no address, the quote is requested with an
                    // empty region and the empty chooser is shown instead.
                    if (addressList.size() > 0) {
                        AddressListResult.DataBean.ListBean defaultAddress = addressList.get(0);
                        // The region is passed in directly, so it does not matter that the region
                        // field is assigned a few lines below.
                        loadFreight(defaultAddress.getRegion());
                        nameTextView.setText(defaultAddress.getConsignee());
                        phoneTextView.setText(defaultAddress.getMob());//手机号
                        othersAddressTextView.setText(defaultAddress.getRegionName());
                        addressTextView.setText(defaultAddress.getAddress());
                        address = defaultAddress.getAddress();
                        selectAddressLayout.setVisibility(View.GONE);
                        addressLayout.setVisibility(View.VISIBLE);
                        addressSelected = true;
                        region = defaultAddress.getRegion();
                    } else {
                        loadFreight("");
                        addressSelected = false;
                        selectAddressLayout.setVisibility(View.VISIBLE);
                        addressLayout.setVisibility(View.GONE);
                    }
                } else {
                    // An error code only shows the server message. No freight quote is requested,
                    // so the shop list stays empty.
                    ToastUtils.show(PlaceOrderActivity.this, result.getResult().getMessage());
                }
            }
        });
        compositeSubscription.add(subscription);
    }


    private void initViews() {
        backTextView = findViewById(R.id.back_text_view);
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // context is kept here and later handed to each new OrderShopAdapter.
        context = this;
        payModeTextView = findViewById(R.id.pay_mode_text_view);
        addressTextView = findViewById(R.id.tv_address);
        payModeLayout = findViewById(R.id.pay_mode_relative_layout);
        payModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap. Each option writes payMode and its label and
                // then closes the dialog. Closing it any other way leaves payMode unchanged.
                final AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrderActivity.this);
                final View view = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.dialog_order_pay_mode, null);
                final AlertDialog dialog = builder.setView(view).show();
                TextView netPayTextView = view.findViewById(R.id.net_pay_text_view);
                netPayTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMode = 1;
                        payModeTextView.setText("在线支付");
                        dialog.dismiss();
                    }
                });
                TextView bankTransferTextView = view.findViewById(R.id.bank_transfer_text_view);
                bankTransferTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMode = 2;
                        payModeTextView.setText("银行转账");
                        dialog.dismiss();
                    }
                });
                TextView mailRemittanceTextView = view.findViewById(R.id.mail_remittance_text_view);
                mailRemittanceTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payMode = 3;
                        payModeTextView.setText("邮局汇款");
                        dialog.dismiss();
                    }
                });
            }
        });
        toolBarLayout = findViewById(R.id.tool_bar_layout);
        titleTextView = findViewById(R.id.title_text_view);
        userIconImageView = findViewById(R.id.user_icon_image_view);
        nameTextView = findViewById(R.id.name_text_view);
        phoneTextView = findViewById(R.id.phone_text_view);
        othersAddressTextView = findViewById(R.id.others_address_text_view);
        selfCheckBox = findViewById(R.id.self_check_check_box);
        // Toggling self pickup redraws the shop rows and recomputes the total, where a checked box
        // sets each shop's freight to zero.
        selfCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Until a freight quote has arrived there are no shop rows or totals to update.
                if (shopAdapter == null) {
                    return;
                }
                shopAdapter.notifyDataSetChanged();
                updateTotalPrice();
            }
        });
        shopRecyclerView = findViewById(R.id.shop_recycler_view);
        shopRecyclerView.setLayoutManager(new HPLinearLayoutManager(this));
        finalPriceTextView = findViewById(R.id.final_price_text_view);
        confirmTextView = findViewById(R.id.confirm_text_view);
        // Confirm first asks for the phone state permission, because submitOrder reads the device
        // id. If the permission is denied, only a hint is shown and nothing is sent.
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取设备唯一标识符
                new RxPermissions(PlaceOrderActivity.this)
                        .request("android.permission.READ_PHONE_STATE")
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                handlePermissionResult(aBoolean);
                            }

                            private void handlePermissionResult(Boolean aBoolean) {
                                if (aBoolean) {
                                    submitOrder();
                                } else {
                                    ToastUtils.show(PlaceOrderActivity.this, "请在权限设置中打开获取手机信息权限");
                                }
                            }
                        });
            }
        });
        selectAddressLayout = findViewById(R.id.select_address_relative_layout);
        selectAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty chooser and the filled address block both open the address manager
                // with the same arguments. Its reply arrives in onActivityResult under
                // REQUEST_ADDRESS.
                Intent intent = ShippingAddressManagementActivity.createIntent(PlaceOrderActivity.this, true);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        addressLayout = findViewById(R.id.address_linear_layout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ShippingAddressManagementActivity.createIntent(PlaceOrderActivity.this, true);
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });

    }

    /**
     * 更新合计
     */
    public void updateTotalPrice() {
        // Sums each shop's goods as quantity times price, subtracts the shop's coupon discount and
        // the quote's promotion discount, and adds freight, which counts as zero while self pickup
        // is checked. A shop whose goods fall to zero or below adds only its freight. For example,
        // goods 100, coupon 10, promotion 20 and freight 8 give 78, while goods 20 with the same
        // discounts and freight give 8. It needs freightData to have a shopping order at every
        // shop index.
        List<CartListResult.DataBean.MyCartsBean> cartShops = cartData.getMyCarts();
        double totalPrice = 0;
        for (int i = 0; i < cartShops.size(); i++) {
            CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(i);
            List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = shopItem.getItems();
            FreightAndPromResult.DataBean.ShoppingOrdersBean shoppingOrdersBean = freightData.getShoppingOrders().get(i);

            double priceCount = 0;
            for (int j = 0; j < items.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean itemsBean = items.get(j);
                priceCount += PriceCalculator.multiply(itemsBean.getQty(), itemsBean.getPrice());
            }
            double freight = shoppingOrdersBean.getFreight();
            // Self pickup zeroes freight only in this sum. The row totals in bindShopViewHolder
            // still add the quoted freight.
            if (selfCheckBox.isChecked()) {
                freight = 0;
            }
            priceCount = priceCount - shopItem.getDiscountPrice()
                    - shoppingOrdersBean.getDiscount();
            if (priceCount > 0) {
                totalPrice += priceCount + freight;
            } else {
                totalPrice += freight;
            }
        }
        if (totalPrice < 0) {
            finalPriceTextView.setText(PriceFormatter.format(getApplicationContext(), 0, 11));
        } else {
            finalPriceTextView.setText(PriceFormatter.format(getApplicationContext(), totalPrice, 11));
        }
    }

    private void submitOrder() {
        // Without a freight quote the shops cannot be paired with their orders.
        if (freightData == null) {
            ToastUtils.show(PlaceOrderActivity.this, "运费加载失败，请检查网络");
            return;
        }

        // Unless self pickup is checked, the order stops if any SKU id is listed as unavailable or
        // any item has isPayEnable false. Note that bindShopViewHolder sets that flag to true on
        // every item of a shop it binds.
        if (!selfCheckBox.isChecked()) {
            if (unavailableSkuIds != null && unavailableSkuIds.size() > 0) {
                new AlertDialog.Builder(PlaceOrderActivity.this).setTitle("提示")
                        .setMessage("部分商品不在所选区域销售，请更换收货地址或重新选择商品")
                        .setPositiveButton("确定", null).show();
                return;
            } else {
                List<CartListResult.DataBean.MyCartsBean> cartShops = cartData.getMyCarts();
                for (int i = 0; i < cartShops.size(); i++) {
                    CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(i);
                    List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = shopItem.getItems();
                    for (int j = 0; j < items.size(); j++) {
                        if (!items.get(j).isPayEnable()) {
                            new AlertDialog.Builder(PlaceOrderActivity.this).setTitle("提示")
                                    .setMessage("部分商品不在所选区域销售，请更换收货地址或重新选择商品")
                                    .setPositiveButton("确定", null).show();
                            return;
                        }
                    }
                }
            }
        }

        // The address is checked before the pay mode, so only the first missing choice is
        // reported.
        String tips = "";
        if (!addressSelected) {
            tips = "请先选择收货人";
        } else if (payMode == -1) {
            tips = "请选择支付方式";
        }
        if (!TextUtils.isEmpty(tips)) {
            ToastUtils.show(PlaceOrderActivity.this, tips);
            return;
        }

        //封装requestSaveOrderBean对象
        RequestSaveOrderBean requestSaveOrderBean = new RequestSaveOrderBean();
        requestSaveOrderBean.setAddress(address);
        requestSaveOrderBean.setConsignee(nameTextView.getText().toString().trim());
        // The logistics id is -1 when self pickup is checked and 0 otherwise.
        if (selfCheckBox.isChecked()) {
            requestSaveOrderBean.setLogisticsId(-1);
        } else {
            requestSaveOrderBean.setLogisticsId(0);
        }
        requestSaveOrderBean.setMob(phoneTextView.getText().toString().trim());
        requestSaveOrderBean.setOrderSource(2);
        requestSaveOrderBean.setRegion(region);
        // getDeviceId needs READ_PHONE_STATE, which the confirm handler has already been granted
        // before it calls this method.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        requestSaveOrderBean.setTerminalSn(deviceId);
        requestSaveOrderBean.setPayMode(payMode);

        // Shops and shopping orders are paired by index, which handleFreightResult guarantees.
        // Each shop's entry is keyed by its shopping order's key, and its items are keyed by SKU
        // id as a string.
        List<CartListResult.DataBean.MyCartsBean> cartShops = cartData.getMyCarts();
        List<FreightAndPromResult.DataBean.ShoppingOrdersBean> favShopItem = freightData.getShoppingOrders();
        Map<String, RequestSaveOrderBean.ItemCartsBean> itemCartsBeanMap = requestSaveOrderBean.getItemCarts();
        for (int i = 0; i < cartShops.size(); i++) {
            CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(i);
            FreightAndPromResult.DataBean.ShoppingOrdersBean favShop = favShopItem.get(i);

            RequestSaveOrderBean.ItemCartsBean itemCart = new RequestSaveOrderBean.ItemCartsBean();
            itemCart.setCompanyId(shopItem.getCompanyId());
            itemCart.setCouponId(shopItem.getCouponId());
            itemCart.setIsFullPayment(1);
            itemCart.setKey(shopItem.getCouponId());
            itemCart.setPromotionId(shopItem.getPromotionId());
            itemCart.setPromotionType(shopItem.getTypes());
            // The remark comes from the shop's own remark field, which the row's text watcher
            // updates on every edit.
            itemCart.setRemark(shopItem.getRemark());
            itemCart.setRegionAddress(region);

            List<CartListResult.DataBean.MyCartsBean.ItemsBean> cartGoods = shopItem.getItems();
            Map<String, RequestSaveOrderBean.ItemCartsBean.ItemDetail> itemDetailBeanMap = itemCart.getItems();

            for (int j = 0; j < cartGoods.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean cartGood = cartGoods.get(j);
                RequestSaveOrderBean.ItemCartsBean.ItemDetail skuDetail =
                        new RequestSaveOrderBean.ItemCartsBean.ItemDetail();
                skuDetail.setCompanyId(shopItem.getCompanyId());
                skuDetail.setId(cartGood.getSkuId());
                skuDetail.setQty(cartGood.getQty());
                skuDetail.setUnits(cartGood.getUnits());
                skuDetail.setWeight(cartGood.getWeight());
                itemDetailBeanMap.put(String.valueOf(cartGood.getSkuId()), skuDetail);
            }
            itemCartsBeanMap.put(favShop.getKey(), itemCart);
        }
        // The request is logged in full, both through toString and as formatted JSON, before it is
        // sent.
        Log.i("requestSaveOrderBean", requestSaveOrderBean.toString());
        String jsonMsg = new Gson().toJson(requestSaveOrderBean);
        Log.d("bq", ResponseFormatter.format(jsonMsg));
        LoadingDialog.show(PlaceOrderActivity.this);
        Subscription subscription = ServiceFactory.create(ApiServices.SaveOrderApi.class, UserManager.GETINSTANCE.getSession()).saveOrder(requestSaveOrderBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SaveOrderResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtils.show(PlaceOrderActivity.this, "订单提交失败，请检查网络");
            }

            @Override
            public void onNext(SaveOrderResult result) {
                handleSaveOrderResult(result);
            }

            private void handleSaveOrderResult(SaveOrderResult result) {
                LoadingDialog.dismiss();
                // The reply data is read and logged before the result code is checked.
                SaveOrderResult.DataBean dataBean = result.getData();
                Log.d("onNext: ", ResponseFormatter.format(new Gson().toJson(dataBean)));
                Log.d("onNext", result.getResult().getCode() + "");
                Log.d("onNext", result.getResult().getMessage());
                // Code 203 shows the server message in a popup whose button closes this screen.
                // Code 200 opens the payment screen that matches payMode and finishes. Code 1
                // opens the order status screen with the value 30 and finishes. Any other code
                // shows the message and keeps the screen open.
                if ("203".equals(result.getResult().getCode())) {
                    // 下架
                    LoadingDialog.dismiss();
                    showOfflinePopup(result.getResult().getMessage());
                } else if ("200".equals(result.getResult().getCode())) {
                    Intent intent;
                    // payMode is 1, 2 or 3 here, because submitOrder refuses -1 and the dialog
                    // only sets these values. Bank transfer and postal remittance open the same
                    // screen, told apart by the payMode extra, and both take the id of the first
                    // order in the reply.
                    switch (payMode) {
                        case 1:
                            intent = OnlinePaymentActivity.createIntent(PlaceOrderActivity.this, dataBean);
                            PlaceOrderActivity.this.startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(PlaceOrderActivity.this, BankAndPostOfficePayActivtiy.class);
                            intent.putExtra("payNumber", dataBean.getPayNumberid());
                            intent.putExtra("num_price", dataBean.getAmount());
                            intent.putExtra("order_id", dataBean.getOrders().get(0).getId());
                            intent.putExtra("payMode", 2);//银行转账
                            PlaceOrderActivity.this.startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(PlaceOrderActivity.this, BankAndPostOfficePayActivtiy.class);
                            intent.putExtra("payNumber", dataBean.getPayNumberid());
                            intent.putExtra("num_price", dataBean.getAmount());
                            intent.putExtra("order_id", dataBean.getOrders().get(0).getId());
                            intent.putExtra("payMode", 3); //邮局汇款
                            PlaceOrderActivity.this.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    // The screen finishes after any 200 reply, so going back from the payment
                    // screen does not return to this form.
                    PlaceOrderActivity.this.finish();
                } else if ("1".equals(result.getResult().getCode())) {
                    Intent intent = OrderStatusActivity.createIntent(PlaceOrderActivity.this, 30);
                    PlaceOrderActivity.this.startActivity(intent);
                    PlaceOrderActivity.this.finish();
                } else {
                    ToastUtils.show(PlaceOrderActivity.this, result.getResult().getMessage());
                }
            }
        });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9999 from any request only switches the view back to the empty address
        // chooser. addressSelected and region keep their previous values.
        if (resultCode == 9999) {
            selectAddressLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
        }
        // A chosen address refills the address block and requests a new freight quote, which
        // clears every shop's coupon again.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            if (data != null) {
                // This local variable hides the address field, which is why the field is written
                // through this.address below.
                AddressListResult.DataBean.ListBean address = (AddressListResult.DataBean.ListBean) data.getSerializableExtra("listbean");
                nameTextView.setText(address.getConsignee());
                phoneTextView.setText(address.getMob());//手机号
                othersAddressTextView.setText(address.getRegionName());
                addressTextView.setText(address.getAddress());
                this.address = address.getAddress();
                selectAddressLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                addressSelected = true;
                region = address.getRegion();
                loadFreight(region);
            }
        } else if (requestCode == REQUEST_COUPON && resultCode == RESULT_OK) {
            // The returned coupon is applied to the shop at selectedPosition. Its discount is also
            // stored as text in the coupon name, which the row parses back for display, so a
            // discount of 5 shows as -5.00元.
            selectedCoupon = (FreightAndPromResult.DataBean.ShoppingOrdersBean.CouponsBean) data.getSerializableExtra("code");
            CartListResult.DataBean.MyCartsBean selectedShop = cartData.getMyCarts().get(selectedPosition);
            selectedShop.setCouponId(selectedCoupon.getCode());
            selectedShop.setCouponName("" + selectedCoupon.getDiscount());
            selectedShop.setFullPrice(selectedCoupon.getFullPrice());
            selectedShop.setDiscountPrice(selectedCoupon.getDiscount());
            // Only that shop's row is rebound before the grand total is recomputed.
            shopAdapter.notifyItemChanged(selectedPosition, selectedPosition);
            updateTotalPrice();
        } else if (requestCode == REQUEST_COUPON && resultCode == 10) {
            CartListResult.DataBean.MyCartsBean selectedShop = cartData.getMyCarts().get(selectedPosition);
            selectedShop.setCouponId("");
            selectedShop.setCouponName("");
            selectedShop.setFullPrice(0);
            selectedShop.setDiscountPrice(0);
            shopAdapter.notifyItemChanged(selectedPosition, selectedPosition);
            updateTotalPrice();
        }

    }

    /**
     * Stores the remark for a shop position, replacing any earlier remark for that position.
     */
    @Override
    public void saveRemark(int position, String remark) {
        remarksByPosition.put(position, remark);
    }

    /**
     * Shows the server message in a focusable popup centred on the screen. Touching outside it can
     * close it, and this window is dimmed to 30 percent opacity until it closes.
     */
    private void showOfflinePopup(String message) {
        //设置contentView
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.xiajia_popuwindow, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(contentView);
        //设置各个控件的点击响应
        popupWindow.setOutsideTouchable(true);
        TextView sureText = contentView.findViewById(R.id.tv_pw_sure_beian);
        TextView messageText = contentView.findViewById(R.id.tv_title);
        messageText.setText(message);
        sureText.setText("确定");
        // Here the activity is set as the button's listener. The assignment further down replaces
        // it.
        sureText.setOnClickListener(this);
        //显示PopupWindow
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_place_order, null);
        popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        /**
         *   设置窗口背景透明度,0.0-1.0
         */
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The lowered alpha and FLAG_DIM_BEHIND are both undone by poponDismissListener when the
        // popup closes.
        lp.alpha = 0.3f;
        PlaceOrderActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        PlaceOrderActivity.this.getWindow().setAttributes(lp);
        //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
        popupWindow.setOnDismissListener(new poponDismissListener());

        // This replaces the listener set above. The button closes the popup, which restores the
        // window's opacity, and then closes this screen.
        sureText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                PlaceOrderActivity.this.finish();
            }
        });
    }

    /**
     * Does nothing. It is only the popup button's listener until that listener is replaced a few
     * lines later in showOfflinePopup.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Shows one row per cart shop with its freight, promotion discount, coupon choice, item count,
     * shop total, remark box, products and gifts.
     */
    public class OrderShopAdapter extends RecyclerView.Adapter {
        private List<CartListResult.DataBean.MyCartsBean> cartShops;
        private Context context;
        private boolean allPayEnable;
        private List<FreightAndPromResult.DataBean.ShoppingOrdersBean> shoppingOrders;

        /**
         * Captures the current cart and quote lists, so it must be built after freightData holds
         * the aligned quote. It also resets unavailableSkuIds to an empty list.
         */
        public OrderShopAdapter(Context context) {
            cartShops = cartData.getMyCarts();
            this.context = context;
            shoppingOrders = freightData.getShoppingOrders();
            unavailableSkuIds = new ArrayList<>();
        }

        @Override
        public OrderShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShopViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShopViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts cart shops. shoppingOrders has the same length, because handleFreightResult
            // adds at most one order per shop and refuses a shorter list.
            return cartShops.size();
        }


        public ViewHolder createShopViewHolder(ViewGroup parent, int viewType) {
            View itemViewShop = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.activity_place_order_shop_item, parent, false);
            return new ViewHolder(itemViewShop);
        }

        public void bindShopViewHolder(final ViewHolder holder, final int position) {
            // Rows are never recycled, so the text watcher added below stays tied to one shop and
            // cannot write one shop's remark into another.
            holder.setIsRecyclable(false);
            final CartListResult.DataBean.MyCartsBean shopItem = cartShops.get(position);
            final FreightAndPromResult.DataBean.ShoppingOrdersBean favShop = shoppingOrders.get(position);
            List<FreightAndPromResult.DataBean.ShoppingOrdersBean.CouponsBean> coupons = favShop.getCoupons();

            if ("".equals(favShop.getFreight())) {
                holder.favorableFreightTextView.setText(0.0 + "元");
            } else {
                // Freight is shown with two decimals, so 8 becomes 8.00元.
                DecimalFormat df = new DecimalFormat("#0.00");
                holder.favorableFreightTextView.setText(df.format(favShop.getFreight()) + "元");
            }
            final List<CartListResult.DataBean.MyCartsBean.ItemsBean> cartGoods = shopItem.getItems();
            // Every item of this shop is marked payable again each time the row is bound.
            for (int j = 0; j < cartGoods.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean goodsItem = cartGoods.get(j);
                goodsItem.setPayEnable(true);
            }
            holder.shopTitleTextView.setBackgroundColor(getResources().getColor(R.color.white));

            // Counts units and sums quantity times price for this shop, the same goods sum that
            // updateTotalPrice uses.
            int num = 0;
            double priceCount = 0;
            for (int j = 0; j < cartGoods.size(); j++) {
                CartListResult.DataBean.MyCartsBean.ItemsBean goodsItem = cartGoods.get(j);
                num += goodsItem.getQty();
                priceCount += PriceCalculator.multiply(goodsItem.getPrice(), goodsItem.getQty());
            }
            // 商品金额为正时计入运费，否则只显示运费
            double shopTotal = favShop.getFreight();
            // For example, goods 50, discounts 60 and freight 6 leave the goods amount at -10, so
            // the shop total is 6.00. Goods 80 with the same discounts and freight give 26.00.
            priceCount = priceCount - shopItem.getDiscountPrice() - favShop.getDiscount();
            if (priceCount > 0) {
                shopTotal = priceCount + shopTotal;
            }
            // The promotion line is shown only when the quote carries a discount. Promotion types
            // 1 to 4 get a label, and any other type leaves the label text as it was.
            if (favShop.getDiscount() > 0) {
                String promotion = "";
                switch (favShop.getPromotionType()) {
                    case 1:
                        promotion = "满赠";
                        break;
                    case 2:
                        promotion = "店铺满减";
                        break;
                    case 3:
                        promotion = "满减";
                        break;
                    case 4:
                        promotion = "打包促销";
                        break;
                    default:
                        promotion = "";
                        break;
                }
                if (!TextUtils.isEmpty(promotion)) {
                    holder.promotionTextView.setText(promotion);
                }
                holder.manjianLayout.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#0.00");
                holder.manjianTextView.setText("-" + df.format(favShop.getDiscount()) + "元");
            } else {
                holder.manjianLayout.setVisibility(View.GONE);
            }

            holder.totalNumTextView.setText("共" + num + "件商品");
            if (shopTotal < 0) {
                holder.totalPriceTextView.setText("¥" + 0.0);
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                holder.totalPriceTextView.setText("¥" + df.format(shopTotal));
            }
            // When coupons are on offer, the row shows either a prompt or the chosen discount. A
            // tap opens the chooser with this row's total and the quote's shop entry.
            if (coupons.size() > 0) {
                if (TextUtils.isEmpty(shopItem.getCouponName())) {
                    holder.couponTextView.setText("请选择优惠券");
                } else {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    holder.couponTextView.setText("-" + df.format(Double.parseDouble(shopItem.getCouponName())) + "元");
                }
                holder.chooseCouponLayout.setClickable(true);
                holder.chooseCouponLayout.setVisibility(View.VISIBLE);
                // The value passed on is the shop total computed above, with freight included.
                final double finalPriceCount = shopTotal;
                holder.chooseCouponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers the tapped row, so the chooser's reply in onActivityResult
                        // updates the right shop.
                        selectedPosition = position;
                        Intent intent = OrderCouponActivity.createIntent(PlaceOrderActivity.this, finalPriceCount, favShop);
                        startActivityForResult(intent, REQUEST_COUPON);
                    }
                });
            } else {
                holder.couponTextView.setText("暂无优惠券可用");
                holder.chooseCouponLayout.setVisibility(View.GONE);
                holder.chooseCouponLayout.setClickable(false);
            }

            //店铺留言
            TextWatcher tw = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    shopItem.setRemark(holder.shoppingMessageEditText.getText().
                            toString().trim());
                    Log.i("data_Bean", cartData.toString());
                }
            };
            // Each edit writes the trimmed text into the shop's remark, which submitOrder sends.
            // It does not go through saveRemark.
            holder.shoppingMessageEditText.addTextChangedListener(tw);
            holder.shopTitleTextView.setText(shopItem.getCompanyName());
            // The product and gift lists get new adapters on every bind. The product list shares
            // the shop's item list.
            holder.productRecyclerView.setAdapter(new OrderProductAdapter(cartGoods));
            holder.giftRecyclerView.setAdapter(new GiftsAdapter(
                    PlaceOrderActivity.this, favShop.getOrderGifts()));
        }

        /**
         * Looks up the shop row's views once. The nested product and gift lists get their layout
         * managers here.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView shopTitleTextView;
            private RecyclerView productRecyclerView;
            private TextView numTextView;
            private ImageView methodMoreImageView;
            private TextView favorableFreightTextView;
            private ImageView couponMoreImageView;
            private TextView couponTextView;
            private RelativeLayout chooseCouponLayout;
            private TextView totalNumTextView;
            private TextView totalTextView;
            private TextView totalPriceTextView;
            private RecyclerView giftRecyclerView;
            private RelativeLayout manjianLayout;
            private TextView promotionTextView;
            private TextView manjianTextView;
            private ClearEditText shoppingMessageEditText;

            public ViewHolder(View view) {
                super(view);
                shopTitleTextView = view.findViewById(R.id.shop_title_text_view);
                manjianLayout = view.findViewById(R.id.manjian_relative_layout);
                promotionTextView = view.findViewById(R.id.promotion_text_view);
                manjianTextView = view.findViewById(R.id.manjiian_text_view);
                productRecyclerView = view.findViewById(R.id.product_recycler_view);
                productRecyclerView.setLayoutManager(new HPLinearLayoutManager(PlaceOrderActivity.this));
                numTextView = view.findViewById(R.id.num_text_view);
                methodMoreImageView = view.findViewById(R.id.method_more_image_view);
                favorableFreightTextView = view.findViewById(R.id.favorable_freight_text_view);
                couponMoreImageView = view.findViewById(R.id.coupon_more_iamge_view);
                couponTextView = view.findViewById(R.id.coupon_text_view);
                chooseCouponLayout = view.findViewById(R.id.choose_coupon_relative_layout);
                totalNumTextView = view.findViewById(R.id.total_num_text_view);
                totalTextView = view.findViewById(R.id.total_text_view);
                totalPriceTextView = view.findViewById(R.id.total_price_text_view);
                giftRecyclerView = view.findViewById(R.id.gift_recycler_view);
                giftRecyclerView.setLayoutManager(new HPLinearLayoutManager(PlaceOrderActivity.this));
                shoppingMessageEditText = view.findViewById(R.id.shopping_message_edit_text);
            }
        }

    }

    /**
     * Lists one shop's items. It keeps a reference to the shop's own item list, so changes to that
     * list show up here.
     */
    public class OrderProductAdapter extends RecyclerView.Adapter {
        private List<CartListResult.DataBean.MyCartsBean.ItemsBean> items;

        public OrderProductAdapter(List<CartListResult.DataBean.MyCartsBean.ItemsBean> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemViewGoods = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.activity_place_order_product_item, parent, false);
            return new ViewHolder(itemViewGoods);
        }

        /**
         * Shows the item's image, name, quantity as x followed by the count, price and norm text.
         */
        public void bindItemViewHolder(ViewHolder holder, int position) {
            CartListResult.DataBean.MyCartsBean.ItemsBean item = items.get(position);
            String imageHead = "https://img.shop.example/";
            String imageUrl = item.getDefaultImg();
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(".")) {
                // The extension is the part after the last dot. For example, "p/a.jpg" becomes
                // "p/a.jpg.220x220.jpg" after the host prefix.
                String rear = imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
                imageUrl = imageHead + imageUrl + ".220x220." + rear;
            } else {
                // With no image path, only the host prefix is used; a path without an extension
                // is used as it is.
                imageUrl = imageHead + imageUrl;
            }
            // dontAnimate turns off Glide's default fade, so the image appears at once.
            Glide.with(PlaceOrderActivity.this).load(imageUrl).dontAnimate().into(holder.productImageView);
            holder.productNameTextView.setText(item.getSkuName());
            holder.quantityTextView.setText("x" + item.getQty());
            holder.priceTextView.setText(PriceFormatter.format(getApplicationContext(), item.getPrice(), 11));
            holder.standardTextView.setText(item.getNorm());
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView productImageView;
            private TextView productNameTextView;
            private TextView priceTextView;
            private TextView quantityTextView;
            private TextView standardTextView;
            private RelativeLayout banLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                productImageView = itemView.findViewById(R.id.product_image_view);
                productNameTextView = itemView.findViewById(R.id.product_name_text_view);
                standardTextView = itemView.findViewById(R.id.standard_text_view);
                priceTextView = itemView.findViewById(R.id.price_text_view);
                quantityTextView = itemView.findViewById(R.id.num_text_view);
                banLayout = itemView.findViewById(R.id.ban_layout);
            }
        }

    }

    /**
     * Restores full opacity and clears the dim flag that showOfflinePopup set, however the popup
     * is closed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = PlaceOrderActivity.this.getWindow().getAttributes();
            lp.alpha = 1f;
            PlaceOrderActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            PlaceOrderActivity.this.getWindow().setAttributes(lp);

        }

    }
}
