/*
 * Hosts five information tabs, each a BasePager, in a ViewPager whose tab strip comes from a
 * TabLayout. initView builds the pages and their titles in matching order, and TabPagerAdapter
 * puts each page's own rootView into the ViewPager and calls that page's onHide when its view is
 * removed. onShow is passed only to the tab currently selected, so only that page's onShow runs,
 * e.g. for the industry tab it reloads page 1. The class also carries a paged list fetch and a row
 * adapter for a single XRecyclerView, built like those of the industry tab.
 */
package com.example.loveamall.pager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.base.BasePager;
import com.example.loveamall.bean.InformationResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.example.loveamall.x5webview.TencentBrowserActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯界面
 */
public class InformationPager extends BasePager {

    /**
     * Tab pages, indexed like tabTitles: position i in both lists describes the same tab.
     */
    private List<BasePager> pages;
    private List<Fragment> fragments;
    private MyRecyclerViewAdapter adapter;
    private XRecyclerView recyclerView;
    private List<InformationResult.Data.MList> dataList = new ArrayList<>();

    private int categoryId = 21;
    private int subCategoryId = 22;
    private int pageNo = 1;
    private int pageSize = 10;
    private RelativeLayout emptyLayout;
    private TabLayout tabLayout;
    /**
     * Tab labels, read by getPageTitle in the same order as pages.
     */
    private ArrayList<String> tabTitles;
    private TextView industryTab;
    private TextView lawsTab;
    private TextView localTab;
    private TextView vendorTab;
    private TextView insuranceTab;
    private ViewPager viewPager;

    public InformationPager(Activity activity, Boolean first) {
        super(activity);
        // firstLoad is inherited from BasePager; onShow clears it after the first show.
        firstLoad = first;
    }

    @Override
    public View createView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_information, null);
        initView(rootView);
        // The tab pages load their first page when built here; onShow is passed on to the current tab.
        return rootView;
    }

    private void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);

        pages = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("行业资讯");
        tabTitles.add("政策法规");
        tabTitles.add("本站资讯");
        tabTitles.add("厂商动态");
        tabTitles.add("农业保险");

        // This order must match tabTitles above, since both lists are read by the same adapter
        // position.
        pages.add(new IndustryInformationPager(activity));
        pages.add(new LawsAndRegulationsPager(activity));
        pages.add(new LocalInformationPager(activity));
        pages.add(new VendorDynamicsPager(activity));
        pages.add(new AgriculturalInsurancePager(activity));

        // The tab strip takes its titles from the ViewPager's adapter through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(new TabPagerAdapter());
    }


    @Override
    public void onHide() {
        // Only passes to BasePager; unlike onShow, no tab page is told here.
        super.onHide();
    }

    private void resetTabs() {
        industryTab.setSelected(false);
        lawsTab.setSelected(false);
        localTab.setSelected(false);
        vendorTab.setSelected(false);
        insuranceTab.setSelected(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        // getCurrentItem is an adapter position, which indexes pages because the adapter serves
        // pages in list order.
        pages.get(viewPager.getCurrentItem()).onShow();
        firstLoad = false;
    }


    /**
     * Requests the current pageNo without changing it and appends the result to dataList; a
     * failure leaves pageNo as it was, and a non-200 code shows the server message.
     */
    private void loadMore() {
        Subscription subscription = ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession()).getInformationList(categoryId, subCategoryId, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        recyclerView.loadMoreComplete();
                        if (result.getResult().getCode().equals("200")) {
                            List<InformationResult.Data.MList> list = result.getData().getList();
                            if (list != null && list.size() > 0) {
                                dataList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty or null page marks the list as having no more pages.
                                recyclerView.setNoMore(true);
                            }

                        } else {
                            ToastUtils.show(activity, result.getResult().getMessage());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Resets paging to page 1; on code 200 it refills dataList and installs a new adapter, and
     * setAdapter makes the list rebuild from it without a separate notify.
     */
    private void loadData() {
        pageNo = 1;
        pageSize = 10;

        Subscription subscription = ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession()).getInformationList(categoryId, subCategoryId, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only ends the refresh indicator; the current rows stay.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        recyclerView.refreshComplete();
                        if (result.getResult().getCode().equals("200")) {
                            dataList.clear();
                            dataList.addAll(result.getData().getList());
                            adapter = new MyRecyclerViewAdapter(dataList);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Binds rows like the industry tab's adapter but without a description and with a different
     * image base; here the publish time is always parsed, so it must be numeric text.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter {

        private final List<InformationResult.Data.MList> data;

        public MyRecyclerViewAdapter(List<InformationResult.Data.MList> data) {
            this.data = data;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((MyHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public MyHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_plant_guide_details, parent, false);
            return new MyHolder(view);
        }

        public void bindHolder(@NonNull MyHolder holder, final int position) {
            holder.titleText.setText(data.get(position).getTitle());
            holder.sourceText.setText(data.get(position).getSource());
            String attachUrl = "https://img.portal.example/";
            String imageUrl = attachUrl + data.get(position).getDefaultImg();

            //展示时间
            double time = Double.parseDouble(data.get(position).getPublishTime().getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            String timeText = sdf.format((time));
            holder.timeText.setText(timeText);

            // Rows with an empty defaultImg hide the image; it is set either way because rows are
            // recycled.
            if (!data.get(position).getDefaultImg().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(imageUrl).error(R.drawable.error).centerCrop().crossFade().into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            // 除最后一项外显示分隔线
            if (data.size() - 1 != position) {
                holder.lineLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineLayout.setVisibility(View.GONE);
            }
            // The listener captures the bound position and is replaced on each bind, so a recycled
            // row opens its current article.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //新的详情页面
                    String url = "http://service.portal.example/news/detail?articleId="
                            + data.get(position).getId()
                            + "&iswebview=1";
                    Intent intent = TencentBrowserActivity.newIntent(activity, url, "service.portal.example");
                    activity.startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Here titleText comes from R.id.title, and there is no description view.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            TextView timeText;
            private final TextView sourceText;
            private final ImageView imageView;
            private final LinearLayout lineLayout;

            public MyHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.title);
                sourceText = view.findViewById(R.id.source);
                imageView = view.findViewById(R.id.image_view);
                lineLayout = view.findViewById(R.id.line_layout);
                timeText = view.findViewById(R.id.tv_time);
            }
        }
    }

    /**
     * Serves each tab page's prebuilt rootView as the ViewPager item, so every page builds its
     * view only once.
     */
    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the key, so an identity check is enough.
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added each time the tab comes into range; destroyItem
            // removes it first, since a view that still has a parent cannot be added again.
            View rootView = pages.get(position).rootView;
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is told it is hidden when the ViewPager drops its view, e.g. when it moves
            // beyond the offscreen range.
            pages.get(position).onHide();
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-add every tab on
            // notifyDataSetChanged, instead of keeping items it already holds.
            return POSITION_NONE;
        }
    }
}
