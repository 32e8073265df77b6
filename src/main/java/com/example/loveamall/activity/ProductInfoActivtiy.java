/*
 * Shows one product. It takes the product id from a link's id query parameter, or else from the
 * launch extra, and hosts a details fragment in the frame layout, to which it routes the
 * bottom-bar clicks (customer service, store, add to cart, buy now). A badge on the cart button
 * shows the sum of item quantities from the cart-list service, and the sum is fetched again
 * whenever a CountNum event arrives on RxBus. Graphic details and comments are pushed over the
 * same frame as animated back-stack fragments. Sharing builds a web card from the item data the
 * details fragment holds and reports each outcome in a toast.
 */
package com.example.loveamall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CountNum;
import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.fragment.ProductCommentFragment;
import com.example.loveamall.fragment.ProductInfoDetailsFragment;
import com.example.loveamall.fragment.ProductInfoGraphicDetailsFragment;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class ProductInfoActivtiy extends BaseActivity {
    /**
     * Key under which createIntent stores the product id; parseIntentData reads it only when the
     * launch intent carries no link id.
     */
    public static String EXTRA_ITEM_ID = "ProductInfoActivtiy.item_id";

    private ImageButton carImageButton;
    private String productId;
    /**
     * Id from the link's id query parameter, or "" when there is no link or the link has no id; ""
     * means the extra is used instead.
     */
    private String linkItemId = "";
    private FragmentManager fragmentManager;
    private ProductInfoDetailsFragment detailsFragment;
    /**
     * Created on the first showGraphicDetails call and reused by later calls.
     */
    private ProductInfoGraphicDetailsFragment graphicDetailsFragment = null;
    private Badge badge;
    private RelativeLayout toolbarLayout;
    private FrameLayout infoFrameLayout;

    private LinearLayout customerServiceLayout;
    private LinearLayout storeLayout;

    private TextView addCartTextView;
    private TextView promptlyPayTextView;
    private TextView goBackTextView;
    private TextView productTitleTextView;
    private LinearLayout carLayout;
    TextView cartTextView;

    /**
     * Item quantity total, rebuilt from zero on each cart-list reply.
     */
    private int cartCount;
    private Badge cartBadge;
    /**
     * Shows a toast for success, error and cancel; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            Toast.makeText(ProductInfoActivtiy.this, " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            // The platform name picks the message. For qq and qzone, a message containing "2008"
            // gets the install-QQ toast. For weixin and weixin_circle it gets the install toast
            // with the localized message appended. Any other platform's error shows nothing.
            // Example: weixin_circle with a message lacking "2008" gives the plain failure toast.
            if (!shareMedia.getName().equals("qq") && !shareMedia.getName().equals("qzone")) {
                if (shareMedia.getName().equals("weixin") || shareMedia.getName().equals("weixin_circle")) {
                    if (throwable.getMessage().indexOf("2008") != -1) {
                        Toast.makeText(ProductInfoActivtiy.this, " 分享失败,请先安装 微信" + throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductInfoActivtiy.this, " 分享失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (throwable.getMessage().indexOf("2008") != -1) {
                Toast.makeText(ProductInfoActivtiy.this, " 分享失败,请先安装QQ", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ProductInfoActivtiy.this, " 分享失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            Toast.makeText(ProductInfoActivtiy.this, " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The returned intent carries productID under EXTRA_ITEM_ID.
     */
    public static Intent createIntent(Context context, String productID) {
        Intent intent = new Intent(context, ProductInfoActivtiy.class);
        intent.putExtra(EXTRA_ITEM_ID, productID);
        return intent;
    }

    /**
     * A link id wins over the extra. With data "...?id=42" and extra "7", productId is "42". A
     * link without id, or no link, falls back to the extra.
     */
    @Override
    protected void parseIntentData() {
        super.parseIntentData();
        Intent intent = getIntent();
        Uri uri = intent.getData();

        //通过链接打开时，商品 id 取自链接的 id 参数
        if (uri != null) {
            String id = uri.getQueryParameter("id");
            linkItemId = id == null ? "" : id;
        } else {
            linkItemId = "";
        }
        if (intent != null) {
            if (linkItemId.equals("")) {
                productId = intent.getStringExtra(EXTRA_ITEM_ID);
            } else {
                productId = linkItemId;
            }
        }
    }

    /**
     * Requests the cart list with the current session on the io scheduler and handles the reply on
     * the main thread. The subscription joins the inherited subscriptions list.
     */
    private void loadCartCount() {
        Subscription subscription = ServiceFactory.createService(ApiServices.CartListService.class, UserManager.GETINSTANCE.getSession())
                .getCartList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartListResult>() {

                    @Override
                    public void onNext(CartListResult cartListResult) {
                        handleCartList(cartListResult);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading dialog is closed, and the badge keeps
                        // whatever it showed before.
                        LoadingDialog.dismiss();
                    }

                    protected void handleCartList(CartListResult bean) {
                        LoadingDialog.dismiss();
                        // Reset first so that repeated reloads do not add onto the previous total.
                        cartCount = 0;
                        // Only result code "200" is counted; any other code leaves cartCount at 0,
                        // which hides the badge.
                        if ("200".equals(bean.getResult().getCode())) {

                            List<CartListResult.DataBean> data = bean.getData();
                            // Sums qty over every item of every cart group of every data entry.
                            // Example: groups holding items with qty 1 and 3, and another with qty
                            // 2, give 6.
                            for (int i = 0; i < data.size(); i++) {
                                List<CartListResult.DataBean.MyCartsBean> myCarts = data.get(i).getMyCarts();
                                for (int j = 0; j < myCarts.size(); j++) {
                                    List<CartListResult.DataBean.MyCartsBean.ItemsBean> items = myCarts.get(j).getItems();
                                    for (int k = 0; k < items.size(); k++) {
                                        CartListResult.DataBean.MyCartsBean.ItemsBean itemsBean = items.get(k);
                                        cartCount = cartCount + itemsBean.getQty();
                                    }
                                }
                            }
                        }

                        // When logged out, 0 is passed, so the badge is hidden whatever the server
                        // returned.
                        if (UserManager.GETINSTANCE.isLogin()) {
                            updateCartBadge(ProductInfoActivtiy.this, cartCount);
                        } else {
                            updateCartBadge(ProductInfoActivtiy.this, 0);
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_info);

        // This view is the target the cart badge is bound to.
        cartTextView = findViewById(R.id.iv_gouwu_car);
        carLayout = findViewById(R.id.car_layout);
        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with pagerName "cartPager" to land on the cart page.
                Intent intent = new Intent(ProductInfoActivtiy.this, MainActivity.class);
                intent.putExtra("pagerName", "cartPager");
                startActivity(intent);
            }
        });

        // The reply is delivered through the main-thread scheduler after initViews returns, by
        // which time cartBadge, created just below, exists.
        loadCartCount();

        // Built only while cartBadge is null; it starts at 0 with small text on the red text
        // colour.
        if (cartBadge == null) {
            cartBadge = new QBadgeView(this)
                    .bindTarget(cartTextView)
                    .setBadgeNumber(0)
                    .setBadgeTextSize(8, true)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.colorTextRed))
                    .setGravityOffset(8f, -1, true);
        }
        // Any CountNum event triggers a fresh cart fetch; the event's contents are ignored.
        Subscription subscription = RxBus.getInstance().toObservable(CountNum.class).subscribe(new Action1<CountNum>() {
            @Override
            public void call(CountNum event) {
                handleCountNum(event);
            }

            protected void handleCountNum(CountNum bean) {
                loadCartCount();
            }
        });
        subscriptions.add(subscription);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        infoFrameLayout = findViewById(R.id.info_frame_layout);
        productTitleTextView = findViewById(R.id.product_title_text_view);
        customerServiceLayout = findViewById(R.id.customer_service_layout);
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service and store both delegate to the details fragment, which must
                // already be created by the transaction below.
                detailsFragment.contactCustomerService();
            }
        });
        storeLayout = findViewById(R.id.store_layout);
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsFragment.goToStore();
            }
        });
        addCartTextView = findViewById(R.id.add_car_text_view);
        addCartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add to cart and buy now need a login; otherwise the login screen opens and the
                // action is not run afterwards.
                if (UserManager.GETINSTANCE.isLogin()) {
                    detailsFragment.addToCart();
                } else {
                    Intent intent = LoginActivity.createIntent(ProductInfoActivtiy.this);
                    startActivity(intent);
                }


            }
        });
        promptlyPayTextView = findViewById(R.id.promptly_pay_text_view);
        promptlyPayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.GETINSTANCE.isLogin()) {
                    detailsFragment.buyNow();
                } else {
                    Intent intent = LoginActivity.createIntent(ProductInfoActivtiy.this);
                    startActivity(intent);
                }

            }
        });
        goBackTextView = findViewById(R.id.go_back_text_view);
        goBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The details fragment is added without a back-stack entry, so it stays as the base page
        // under the fragments pushed later into the same container.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailsFragment = ProductInfoDetailsFragment.newInstance(productId);
        transaction.add(R.id.info_frame_layout, detailsFragment);
        transaction.commit();

        ImageView shareImage = findViewById(R.id.share);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is built from the item data held by the details fragment. The thumbnail
                // is the first item image if there is one, and the title is the name followed by
                // the online title.
                ShowItemsResult.DataBean dataBean = detailsFragment.getItemData();
                List<ShowItemsResult.DataBean.ItemImgsBean> itemImgs = dataBean.getItemImgs();
                String url = "https://m.shop.example/item/" + productId + ".html";
                UMWeb web = new UMWeb(url);
                if (itemImgs.size() != 0) {
                    ShowItemsResult.DataBean.ItemImgsBean itemImgsBean = itemImgs.get(0);
                    UMImage image = new UMImage(ProductInfoActivtiy.this, "https://img.shop.example//" + itemImgsBean.getUrl());
                    web.setThumb(image);
                }

                web.setTitle(dataBean.getName() + dataBean.getOnlineTitle());
                web.setDescription("我在优选网发现了一个不错的商品，赶快来看看吧。");

                // The share panel offers only the four listed targets, and the result goes to
                // shareListener.
                new ShareAction(ProductInfoActivtiy.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN
                                , SHARE_MEDIA.WEIXIN_CIRCLE
                                , SHARE_MEDIA.QQ
                                , SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).open();
            }
        });
    }

    /**
     * A qty of 0 hides the badge. Any other qty is shown only while logged in, so a logged-out
     * call leaves the badge unchanged.
     */
    public void updateCartBadge(Activity activity, int qty) {
        if (qty == 0) {
            cartBadge.hide(true);
        } else {
            if (UserManager.GETINSTANCE.isLogin()) {
                cartBadge.setBadgeNumber(qty);
            }
        }
    }

    @Override
    protected void initContent() {
        super.initContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the base class's teardown.
        cartBadge = null;
    }

    /**
     * Each call adds the cached fragment with slide animations and a back-stack entry, so a back
     * press removes it again.
     */
    public void showGraphicDetails() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (graphicDetailsFragment == null) {
            graphicDetailsFragment = ProductInfoGraphicDetailsFragment.newInstance(productId);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_left_in
                , R.anim.push_left_out
                , R.anim.push_left_in
                , R.anim.push_left_out);
        transaction.add(R.id.info_frame_layout, graphicDetailsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Unlike graphic details, a new comment fragment is made on every call. The title switches to
     * the reviews text until onBackPressed restores it.
     */
    public void showComments() {
        productTitleTextView.setText("商品评价");
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        ProductCommentFragment productCommentFragment = ProductCommentFragment.newInstance(productId);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.push_left_in

                , R.anim.push_left_out
                , R.anim.push_left_in
                , R.anim.push_left_out);
        beginTransaction.add(R.id.info_frame_layout, productCommentFragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        productTitleTextView.setText("商品详情");
        super.onBackPressed();
    }
}
