package com.example.loveamall.pager;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 农业保险：lists its channel the way LawsAndRegulationsPager does.
 */
public class AgriculturalInsurancePager extends BasePager {
    // Final so javac inlines them: createView runs in BasePager's constructor, before initialisers.
    private final int moduleId = 21;
    private final int channelId = 32;
    private XRecyclerView recyclerView;
    private int pageIndex;
    private List<InformationResult.Data.MList> items = new ArrayList<>();

    public AgriculturalInsurancePager(Activity activity) {
        super(activity);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_laws_regulations, null);
        recyclerView = view.findViewById(R.id.xrecycler_view);
        recyclerView.setLayoutManager(new HPLinearLayoutManager(activity));
        recyclerView.setEmptyView(view.findViewById(R.id.empty_layout));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                load(pageIndex + 1);
            }
        });
        load(1);
        return view;
    }

    @Override
    public void refresh() {
        load(1);
    }

    /**
     * Page 1 replaces the list; a later page is appended, an empty one ends paging and a non-200
     * answer shows the server's message.
     */
    private void load(final int page) {
        subscriptions.add(ServiceFactory.create(ApiServices.InformationApi.class, UserManager.GETINSTANCE.getSession())
                .getInformationList(moduleId, channelId, page, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InformationResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        complete();
                    }

                    @Override
                    public void onNext(InformationResult result) {
                        complete();
                        if (!result.getResult().getCode().equals("200")) {
                            if (page > 1) {
                                ToastUtils.show(activity, result.getResult().getMessage());
                            }
                            return;
                        }
                        List<InformationResult.Data.MList> list = result.getData().getList();
                        if (page == 1) {
                            items.clear();
                            items.addAll(list);
                            recyclerView.setAdapter(new MyRecyclerViewAdapter());
                        } else if (list != null && list.size() > 0) {
                            items.addAll(list);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        } else {
                            recyclerView.setNoMore(true);
                            return;
                        }
                        pageIndex = page;
                    }

                    private void complete() {
                        if (page == 1) {
                            recyclerView.refreshComplete();
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                    }
                }));
    }

    private class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyHolder> {

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(activity).inflate(R.layout.item_plant_guide_details, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            final InformationResult.Data.MList item = items.get(position);
            holder.tvTitle.setText(item.getTitle());
            holder.titleView.setText(item.getDescription());
            holder.sourceView.setText(item.getSource());
            holder.timeView.setText(new SimpleDateFormat("yyyy年MM月dd日").format(Double.parseDouble(item.getPublishTime().getTime())));
            if (!item.getDefaultImg().equals("")) {
                holder.imageView.setVisibility(View.VISIBLE);
                Glide.with(activity).load("https://www.shop.example/article/" + item.getDefaultImg()).error(R.drawable.error).centerCrop().crossFade().into(holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            holder.lineView.setVisibility(position < items.size() - 1 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(TencentBrowserActivity.newIntent(activity, "http://service.shop.example/news/detail?articleId=" + item.getId() + "&iswebview=1", "service.shop.example"));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class MyHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView titleView;
        private final TextView sourceView;
        private final TextView timeView;
        private final ImageView imageView;
        private final View lineView;

        MyHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            titleView = itemView.findViewById(R.id.title);
            sourceView = itemView.findViewById(R.id.source);
            timeView = itemView.findViewById(R.id.tv_time);
            imageView = itemView.findViewById(R.id.image_view);
            lineView = itemView.findViewById(R.id.line_layout);
        }
    }
}
