/*
 * Shows orders in a tabbed pager, with one OrderStatusAllOrderFragment per entry of STATUSES and
 * the tab title taken from TITLES at the same index. The status read from the Intent picks the tab
 * shown first. BaseActivity runs readIntentExtras before initLayout, so status is already set when
 * the pager is built.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.loveamall.R;
import com.example.loveamall.adapter.MyFragmentStatePagerAdapter;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.fragment.OrderStatusAllOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：每个标签是一个状态的订单列表，打开时停在传入状态的标签上
 */
public class OrderStatusActivity extends BaseActivity {

    /**
     * TITLES and STATUSES are parallel arrays and must keep the same length and order, because tab
     * i gets the title TITLES[i] and shows the fragment for STATUSES[i].
     */
    private static final String[] TITLES = {"全部", "待付款", "待发货", "待收货", "待评价"};
    private static final int[] STATUSES = {0, 10, 30, 40, 100};

    private int status;

    public static Intent createIntent(Context context, int status) {
        return new Intent(context, OrderStatusActivity.class).putExtra("status", status);
    }

    @Override
    protected void readIntentExtras() {
        // A missing extra gives 0, the first entry of STATUSES.
        status = getIntent().getIntExtra("status", 0);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_status);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        // Stays 0 when status matches no entry, so an unknown status opens the first tab. For
        // example, status 30 matches index 2 and opens the third tab.
        int current = 0;
        for (int i = 0; i < STATUSES.length; i++) {
            fragments.add(OrderStatusAllOrderFragment.newInstance(STATUSES[i]));
            if (STATUSES[i] == status) {
                current = i;
            }
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentStatePagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Titles are set only after setupWithViewPager has created the tabs, because getTabAt
        // returns null for a tab that does not exist yet.
        for (int i = 0; i < TITLES.length; i++) {
            tabLayout.getTabAt(i).setText(TITLES[i]);
        }
        // Selecting the page after the tabs exist also moves the tab indicator to it.
        viewPager.setCurrentItem(current);
    }
}
