/*
 * Shows one category of information articles as a pull-to-refresh, load-more list, fetched page by
 * page from ApiServices.InformationApi with the user's session and kept in dataList. loadData
 * always asks for page 1, clears and refills dataList and installs a new adapter around it.
 * loadMore asks for the page that the load-more callback has just advanced pageNo to and appends
 * to the same list, so it relies on an adapter left by an earlier successful loadData. Both
 * requests run on the IO scheduler, deliver on the main thread and are added to BasePager's
 * subscriptions, and each row opens its article in TencentBrowserActivity.
 */
package com.example.loveamall.pager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.example.loveamall.utils.HPLinearLayoutManager;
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
 * 资讯版块界面
 */
public class IndustryInformationPager extends BasePager {

    /**
     * Replaced by a new instance on each successful loadData; loadMore notifies whichever instance
     * is current.
     */
    private MyRecyclerViewAdapter adapter;
    private XRecyclerView recyclerView;
    /**
     * The one list every adapter instance reads: loadData clears and refills it, loadMore appends
     * to it.
     */
    private List<InformationResult.Data.MList> dataList = new ArrayList<>();
    // Final so javac inlines them: createView runs in BasePager's constructor, before initialisers.
    private final int categoryId = 21;
    private final int subCategoryId = 22;
    /**
     * 1-based page sent to the server; onLoadMore raises it before requesting, so after two
     * successful load-mores it is 3.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private RelativeLayout emptyLayout;


    public IndustryInformationPager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        // Inflated without a parent, so the root's layout_ attributes are not applied here; the
        // view is returned for the host to attach.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_industry_information, null);
        initView(rootView);
        // recyclerView must already be assigned by initView, because the request callbacks call
        // refreshComplete on it.
        loadData();
        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.xrecycler_view);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        recyclerView.setLoadingMoreProgressStyle(5);
        recyclerView.setRefreshProgressStyle(5);//设置上下拉动画
        recyclerView.setPullRefreshEnabled(true);//设置是否具有下拉刷新功能
        recyclerView.setLoadingMoreEnabled(true);//设置运滑动加载更多

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // XRecyclerView shows this layout in place of the rows when the adapter has no items.
        recyclerView.setEmptyView(emptyLayout);

        // This replaces the LinearLayoutManager set above, so the smooth-scrollbar and
        // auto-measure settings made on that manager no longer apply.
        recyclerView.setLayoutManager(new HPLinearLayoutManager(activity));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through onShow, which calls loadData; that resets paging
                // again and requests page 1.
                pageNo = 1;
                pageSize = 10;
                onShow();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request so loadMore sends the next page, e.g. from 1 it asks
                // for page 2.
                pageNo++;
                loadMore();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();
        // Every show requests page 1 and replaces the rows, so items appended by earlier
        // load-mores are dropped.
        loadData();
    }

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
                        // Only ends the refresh indicator; dataList and the adapter keep their
                        // previous contents.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        // Ended before the code check so the indicator also stops for non-200
                        // responses.
                        recyclerView.refreshComplete();

                        // Any other code leaves the rows untouched and shows nothing to the user.
                        if (result.getResult().getCode().equals("200")) {
                            dataList.clear();
                            // A null list still clears the rows and installs an adapter, so the
                            // list ends empty and the empty layout shows.
                            if (result.getData().getList() != null) {
                                dataList.addAll(result.getData().getList());
                                Log.i("industry_msg", result.getData().getList().toString());
                            }
                            // The new adapter wraps the same dataList object, so later appends
                            // from loadMore reach it through notifyDataSetChanged.
                            adapter = new MyRecyclerViewAdapter(dataList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Sends the pageNo already advanced by the load-more callback and appends the result to the
     * existing items; a failed request steps pageNo back, so the next load-more asks for it again.
     */
    private void loadMore() {
        Subscription subscription = ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession()).getInformationList(categoryId, subCategoryId, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        pageNo--;
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        // Ended first so the load-more footer stops for every response, whatever
                        // its code.
                        recyclerView.loadMoreComplete();
                        if (result.getResult().getCode().equals("200")) {
                            List<InformationResult.Data.MList> list = result.getData().getList();
                            // An empty or null page counts as the end of the data: setNoMore marks
                            // the list as finished and pageNo stays at that page.
                            if (list != null && list.size() > 0) {
                                dataList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setNoMore(true);
                            }

                        } else {
                            // A non-200 code is undone like a network error for paging, and the
                            // server's message is shown as a toast.
                            pageNo--;
                            ToastUtils.show(activity, result.getResult().getMessage());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Binds each MList item to an item_plant_guide_details row; it keeps the list passed in rather
     * than a copy, so changes to dataList appear after a notify.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter {
        private final List<InformationResult.Data.MList> data;

        public MyRecyclerViewAdapter(List<InformationResult.Data.MList> data) {
            this.data = data;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever returns MyHolder.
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
            holder.descriptionText.setText(data.get(position).getDescription());
            holder.titleText.setText(data.get(position).getTitle());
            holder.sourceText.setText(data.get(position).getSource());
            // getTime holds a number as text; an empty string blanks the field, which also clears
            // text left over from a recycled row.
            if (!data.get(position).getPublishTime().getTime().equals("")){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                // DateFormat.format reads a Number as epoch milliseconds, so "86400000" shows as
                // 1970年01月02日 in a UTC time zone.
                double time = Double.parseDouble(data.get(position).getPublishTime().getTime());
                String timeText = sdf.format((time));
                holder.timeText.setText(timeText);
            } else {
                holder.timeText.setText("");
            }

            //拼接图片的URL路径
            String attachUrl = "https://www.portal.example/article/";
            String imageUrl = attachUrl + data.get(position).getDefaultImg();

            // The URL is built for every row, but only loaded when defaultImg is not empty; Glide
            // shows the error drawable if loading fails.
            if (!data.get(position).getDefaultImg().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(imageUrl).error(R.drawable.error).centerCrop().crossFade().into(holder.imageView);
            } else {
                // GONE removes the image's space; it is set on every bind because a recycled row
                // may still show an earlier image.
                holder.imageView.setVisibility(View.GONE);
            }

            // 除最后一项外显示分隔线
            if (data.size() - 1 != position) {
                holder.lineLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineLayout.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row opens the article it now
            // shows, by the position captured here.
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
         * Looks up the row's views once per inflated row; in this layout titleText comes from
         * tv_title and descriptionText from title.
         */
        public class MyHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            private final TextView descriptionText;
            private final TextView sourceText;
            private final ImageView imageView;
            private final LinearLayout lineLayout;
            TextView timeText;

            public MyHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.tv_title);
                descriptionText = view.findViewById(R.id.title);
                sourceText = view.findViewById(R.id.source);
                imageView = view.findViewById(R.id.image_view);
                lineLayout = view.findViewById(R.id.line_layout);
                timeText = view.findViewById(R.id.tv_time);
            }
        }
    }


}
