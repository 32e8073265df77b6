/*
 * Shows a product's comments in an XRecyclerView, fetching them page by page from the comments
 * endpoint. onCreateView sets up the list and loads page 1. Each load-more scroll advances page
 * and loads again, and onNext appends the new comments to the adapter. Pull-to-refresh is off, so
 * page only moves forward. Each request's subscription is added to compositeSubscription from
 * BaseFragment.
 */
package com.example.loveamall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.adapter.NewProductCommentAdapter;
import com.example.loveamall.base.BaseFragment;
import com.example.loveamall.bean.CommentListResult;
import com.example.loveamall.utils.HPLinearLayoutManager;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商品评价，按页加载
 */
public class ProductCommentFragment extends BaseFragment {

    /**
     * This is both the page size sent to the server and the end-of-data threshold: a page with
     * fewer than 10 comments is treated as the last.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * A Retrofit form POST. itemId is the productId argument and pageNo is 1-based.
     */
    public interface CommentListService {
        @FormUrlEncoded
        @POST("agricultural200/comments")
        Observable<CommentListResult> getComments(@Field("itemId") String itemId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);
    }

    private XRecyclerView recyclerView;
    private NewProductCommentAdapter adapter;
    /**
     * 1-based page counter. It starts at 1 for the first load in onCreateView, and onLoadMore
     * raises it before each further request.
     */
    private int page = 1;

    public static ProductCommentFragment newInstance(String productId) {
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        args.putString("productId", productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_comment, container, false);
        TextView emptyTextView = view.findViewById(R.id.empty_text_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new HPLinearLayoutManager(getActivity()));
        // With refresh disabled, the empty onRefresh is never reached, and the list can only grow
        // through load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                loadComments();
            }
        });
        adapter = new NewProductCommentAdapter(getActivity(), new ArrayList<CommentListResult.DataBean.CommentsBean>());
        recyclerView.setAdapter(adapter);
        // The empty text view appears while the adapter holds no comments, including before page 1
        // arrives.
        recyclerView.setEmptyView(emptyTextView);
        loadComments();
        return view;
    }

    private void loadComments() {
        // The product id is read from the arguments on every call, so the fragment must be created
        // through newInstance.
        Subscription subscription = ServiceFactory.create(CommentListService.class, UserManager.GETINSTANCE.getSession())
                .getComments(getArguments().getString("productId"), page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the error path and the success path call loadMoreComplete, so the
                        // load-more footer stops spinning either way.
                        recyclerView.loadMoreComplete();
                        ToastUtils.show(getActivity(), "评价加载失败");
                    }

                    @Override
                    public void onNext(CommentListResult result) {
                        recyclerView.loadMoreComplete();
                        // Success is the string "200" in the body's result code. Any other code
                        // shows the server's message and appends nothing.
                        if ("200".equals(result.getResult().getCode())) {
                            List<CommentListResult.DataBean.CommentsBean> comments = result.getData().getComments();
                            adapter.addComments(comments);
                            // For example, a full page of 10 leaves load-more on, while a page of
                            // 7 calls setNoMore(true) and stops further loads.
                            recyclerView.setNoMore(comments.size() < PAGE_SIZE);
                        } else {
                            ToastUtils.show(getActivity(), result.getResult().getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
}
