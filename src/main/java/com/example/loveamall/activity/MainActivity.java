/*
 * Hosts three tabs in one frame. Two of them are BasePager instances (information and cart) whose
 * root views are added to the frame at startup; the third is the mine layout from the content
 * view, which has no pager. pagers, pages and tabs are parallel arrays indexed 0 to 2. showTab is
 * the single place that switches between them, calling onHide on the old pager and onShow on the
 * new one. The cart tab can be requested through the PAGER_NAME extra at launch or on a later
 * intent, and updateCartCount lets other screens set the cart badge.
 */
package com.example.loveamall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BasePager;
import com.example.loveamall.pager.CartPager;
import com.example.loveamall.pager.InformationPager;
import com.example.loveamall.utils.UserManager;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 主界面：资讯、购物车、我的三个标签
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key; when its value equals CART_PAGER, the cart tab opens instead of the
     * information tab.
     */
    public static final String PAGER_NAME = "pagerName";
    public static final String CART_PAGER = "cartPager";

    private BasePager[] pagers;
    private View[] pages;
    private TextView[] tabs;
    /**
     * Index of the visible tab. It stays -1 until the first showTab call, which tells showTab
     * there is no previous pager to hide.
     */
    private int current = -1;
    private FrameLayout pagerFrameLayout;
    private View mineLayout;
    private Badge cartBadge;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * 设置购物车标签上的商品数量，0 时隐藏
     */
    public static void updateCartCount(Activity activity, int count) {
        // Any other Activity is ignored, so callers can pass whatever activity they hold.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).cartBadge.setBadgeNumber(count);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pagerFrameLayout = findViewById(R.id.pager_frame_layout);
        mineLayout = findViewById(R.id.mine_layout);
        tabs = new TextView[]{findViewById(R.id.information_tab), findViewById(R.id.cart_tab), findViewById(R.id.mine_tab)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // The badge is bound to the cart tab, which is index 1 in tabs.
        cartBadge = new QBadgeView(this).bindTarget(tabs[1]);
        findViewById(R.id.login_text_view).setOnClickListener(this);
        findViewById(R.id.account_text_view).setOnClickListener(this);
        findViewById(R.id.plant_guide_text_view).setOnClickListener(this);
        findViewById(R.id.orders_text_view).setOnClickListener(this);
        findViewById(R.id.coupons_text_view).setOnClickListener(this);

        // The third slot is null because the mine tab is a plain layout; showTab checks for null
        // before calling onHide and onShow.
        pagers = new BasePager[]{new InformationPager(this, true), new CartPager(this), null};
        // mineLayout is found in the content view, so only the two pager roots are added to the
        // frame.
        pages = new View[]{pagers[0].rootView, pagers[1].rootView, mineLayout};
        pagerFrameLayout.addView(pages[0]);
        pagerFrameLayout.addView(pages[1]);
        showTab(CART_PAGER.equals(getIntent().getStringExtra(PAGER_NAME)) ? 1 : 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a cart request is acted on; an intent without it leaves the current tab as it is.
        if (CART_PAGER.equals(intent.getStringExtra(PAGER_NAME))) {
            showTab(1);
        }
    }

    /**
     * Going from tab 0 to 1, for example: pagers[0].onHide(), current becomes 1, pages[1] and
     * tabs[1] become visible and selected while 0 and 2 are set GONE and unselected, then
     * pagers[1].onShow(). Going to 2 calls no onShow, since pagers[2] is null. Calling with the
     * current index hides and reshows the same pager.
     */
    private void showTab(int index) {
        if (current >= 0 && pagers[current] != null) {
            pagers[current].onHide();
        }
        current = index;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
        }
        if (pagers[index] != null) {
            pagers[index].onShow();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.information_tab:
                showTab(0);
                break;
            case R.id.cart_tab:
                showTab(1);
                break;
            case R.id.mine_tab:
                showTab(2);
                break;
            case R.id.login_text_view:
                startActivity(LoginActivity.createIntent(this));
                break;
            case R.id.account_text_view:
                // Account, orders and coupons need a logged-in user; otherwise the login screen
                // opens in their place.
                startActivity(UserManager.GETINSTANCE.isLogin() ? AccountManagerActivity.getStartIntent(this) : LoginActivity.createIntent(this));
                break;
            case R.id.plant_guide_text_view:
                startActivity(new Intent(this, PlantGuideActivity.class));
                break;
            case R.id.orders_text_view:
                startActivity(UserManager.GETINSTANCE.isLogin() ? OrderStatusActivity.createIntent(this, 0) : LoginActivity.createIntent(this));
                break;
            case R.id.coupons_text_view:
                startActivity(UserManager.GETINSTANCE.isLogin() ? new Intent(this, MyCouponsActivity.class) : LoginActivity.createIntent(this));
                break;
        }
    }
}
