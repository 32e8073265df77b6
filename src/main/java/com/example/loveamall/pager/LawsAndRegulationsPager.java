/*
 * Shows a paged list of articles for module 21 and the channel from getChannelId, fetched through
 * the information API, with pull-to-refresh and load-more; tapping a row opens its detail page in
 * the browser activity. createView inflates the layout, sets up the XRecyclerView and its loading
 * listener in initView, then requests page one. A pull calls refresh and then loadData, and
 * reaching the end raises pageIndex and calls loadMore. Each request runs on the io scheduler and
 * delivers on the main thread. The pager's items list is shared with the adapter: loadData clears
 * and refills it behind a new adapter, and loadMore appends to it and notifies the current one.
 */
package com.example.loveamall.pager;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

public class LawsAndRegulationsPager extends BasePager {
    private RelativeLayout emptyView;
    private XRecyclerView recyclerView;
    /**
     * Sent unchanged with every list request. Only pageIndex changes between requests. Final, so
     * javac inlines them: createView runs from BasePager's constructor, before field initialisers.
     */
    private final int moduleId = 21;
    private final int channelId = 23;
    /**
     * One-based page number of the latest request: loadData sets it to 1, and onLoadMore raises it
     * by one before each loadMore.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Null until the first loadData response succeeds, then replaced by a new adapter on every
     * later success.
     */
    private MyRecyclerViewAdapter adapter;
    /**
     * The adapter keeps this same list object rather than a copy, so what loadData and loadMore
     * change here is what the rows show.
     */
    private List<InformationResult.Data.MList> items = new ArrayList<>();

    public LawsAndRegulationsPager(Activity context) {
        super(context);
    }

    /**
     * The channel listed here; a pager for another channel of the same kind overrides it.
     */
    protected int getChannelId() {
        return channelId;
    }


    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_laws_regulations, null);
        // initView has to run first because the loadData callbacks call refreshComplete and
        // setAdapter on recyclerView.
        initView(view);
        loadData();
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.xrecycler_view);
        emptyView = view.findViewById(R.id.empty_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreProgressStyle(5);
        recyclerView.setRefreshProgressStyle(5);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // XRecyclerView shows empty_layout in place of rows while the adapter holds none, for
        // example after page one comes back with a null list.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new HPLinearLayoutManager(activity));
        // onRefresh(): pull to refresh, onLoadMore(): load the next page
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                pageSize = 10;
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so loadMore asks for the next page: the first
                // load-more after a refresh sends pageIndex 2.
                pageIndex += 1;
                loadMore();
            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
        loadData();
    }

    private void loadData() {
        // Every reload starts over at page one with 10 rows, whatever load-more reached: after
        // pages 1 to 3 (30 rows), a successful refresh leaves 10.
        pageIndex = 1;
        pageSize = 10;
        // The API proxy is built per request with the session UserManager holds at that moment;
        // the callbacks run on the main thread, where they may update views.
        Subscription subscription = ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession())
                .getInformationList(moduleId, getChannelId(), pageIndex, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error only stops the refresh indicator; rows,
                        // adapter and pageIndex stay as they were.
                        recyclerView.refreshComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        recyclerView.refreshComplete();
                        // refreshComplete has already run, so the indicator stops for any code;
                        // only the string "200" changes the rows, and other codes are dropped
                        // without a message.
                        if (result.getResult().getCode().equals("200")) {
                            items.clear();
                            // A null list leaves items empty, which brings up the empty view.
                            if (result.getData().getList() != null) {
                                items.addAll(result.getData().getList());
                            }
                            // Each success installs a fresh adapter over the same items list, so
                            // every row is bound again.
                            adapter = new MyRecyclerViewAdapter(items);
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Relies on the adapter created by a successful loadData. The caller has already advanced
     * pageIndex; a failed request steps it back, so the next load-more asks for the same page.
     */
    private void loadMore() {
        Subscription subscription = ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession())
                .getInformationList(moduleId, getChannelId(), pageIndex, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        pageIndex -= 1;
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        handleResult(result);
                    }

                    public void handleResult(InformationResult result) {
                        recyclerView.loadMoreComplete();
                        if (result.getResult().getCode().equals("200")) {
                           List<InformationResult.Data.MList> list =  result.getData().getList();
                           // Appending to the shared list and calling notifyDataSetChanged rebinds
                           // every row, so the row that used to be last gets its divider back: 10
                           // rows plus a page of 7 makes 17, and position 9 shows its line again.
                           if (list!=null&&list.size()>0) {
                               items.addAll(list);
                               adapter.notifyDataSetChanged();
                           }else {
                               // A successful page that is null or empty ends loading; pageIndex
                               // keeps its raised value here.
                               recyclerView.setNoMore(true);

                           }

                        }else{
                            // Any code other than "200" steps the page back like a network error
                            // and shows the server's message as a toast.
                            pageIndex -= 1;
                            ToastUtils.show(activity, result.getResult().getMessage());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Builds every row from item_plant_guide_details and takes all its data from the list passed
     * in.
     */
    private class MyRecyclerViewAdapter extends RecyclerView.Adapter{

        private final List<InformationResult.Data.MList> items;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((MyHolder) holder, position);
        }


        public MyRecyclerViewAdapter(List<InformationResult.Data.MList> items) {
            this.items = items;
        }

        @NonNull
        public MyHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent's layout params but not attached; RecyclerView attaches the
            // row itself.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_plant_guide_details, parent, false);
            return new MyHolder(view);
        }

        public void bindHolder(@NonNull MyHolder holder, final int position) {
            holder.descriptionView.setText(items.get(position).getDescription());
            holder.tvTitle.setText(items.get(position).getTitle());
            holder.sourceView.setText(items.get(position).getSource());
            // The publish time arrives as a numeric string; the parsed double is boxed, and
            // DateFormat.format(Object) reads a Number as milliseconds since the epoch. A string
            // that is not a number makes parseDouble throw NumberFormatException while binding.
            double d = Double.parseDouble(items.get(position).getPublishTime().getTime());
            // Four-digit year and two-digit month and day, each followed by 年, 月 or 日, in the
            // default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String str = simpleDateFormat.format(d);
            holder.timeView.setText(str);
            String url = "https://www.shop.example/article/"+items.get(position).getDefaultImg();
            // Both branches set visibility because holders are recycled: an image hidden for one
            // item must be shown again for the next item that has one. getDefaultImg must not be
            // null, and Glide shows R.drawable.error if loading fails.
            if (!items.get(position).getDefaultImg().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(url).error(R.drawable.error).centerCrop().crossFade().into(holder.imageView);
            }else {
                holder.imageView.setVisibility(View.GONE);
            }
            // A divider under every row except the last: with 10 rows, positions 0 to 8 show it
            // and 9 hides it.
            if (items.size() - 1 != position) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
            // Set again on each bind so the click uses the position this holder now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = TencentBrowserActivity.newIntent(activity, "http://service.shop.example/news/detail?articleId=" + items.get(position).getId() + "&iswebview=1", "service.shop.example");
                    activity.startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            /**
             * Child views are found once per inflated row; the description goes into the view with
             * id title and the title into tv_title.
             */
            public MyHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tv_title);
                descriptionView = itemView.findViewById(R.id.title);
                sourceView = itemView.findViewById(R.id.source);
                imageView = itemView.findViewById(R.id.image_view);
                lineView = itemView.findViewById(R.id.line_layout);
                timeView = itemView.findViewById(R.id.tv_time);

            }
            TextView timeView;
            private final TextView tvTitle;
            private final TextView descriptionView;
            private final TextView sourceView;
            private final ImageView imageView;
            private final LinearLayout lineView;
        }
    }
}
