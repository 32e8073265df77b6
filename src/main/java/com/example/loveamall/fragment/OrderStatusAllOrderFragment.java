/*
 * Shows the signed-in user's orders for one status filter as a paged list of order cards, each
 * with its own product list and status-specific actions. newInstance puts the filter in the
 * fragment arguments and onCreate reads it back. onCreateView builds the XRecyclerView and calls
 * requestOrders, which loads page 1 into a new OrderStatusAdapter; each load-more raises page and
 * appends that page through loadMoreOrders. OrderStatusAdapter turns each order's numeric status,
 * and at status 100 its commentStatus, into a view type that chooses a holder class, and
 * OrderProductAdapter fills each card's nested product list. Cancel, refund and confirm-receipt
 * remove the card on success, pay opens a payment screen, and comment screens return through
 * onActivityResult, which reloads from page 1.
 */
package com.example.loveamall.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.loveamall.R;
import com.example.loveamall.activity.AddCommentActivity;
import com.example.loveamall.activity.BankAndPostOfficePayActivtiy;
import com.example.loveamall.activity.LocalShopDetailInfoActivity;
import com.example.loveamall.activity.OnlinePaymentActivity;
import com.example.loveamall.activity.OrderDetailsActivity;
import com.example.loveamall.activity.ProductCommentActivity;
import com.example.loveamall.activity.ShopDetailInfoActivity;
import com.example.loveamall.base.BaseFragment;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.GetPayNumberResult;
import com.example.loveamall.bean.OrderListResult;
import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.HPLinearLayoutManager;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.PriceUtils;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderStatusAllOrderFragment extends BaseFragment {
    /**
     * Bundle key shared by newInstance, which writes the status filter, and onCreate, which reads
     * it back.
     */
    private static final String ORDER_STATUS = "orderStatus";//订单状态
    /**
     * Status filter read once in onCreate and sent as the last argument of every getOrderList
     * call, for the first page and for every later page alike.
     */
    private int orderStatus;
    /**
     * The adapter keeps this same list object rather than a copy, so pages appended by addOrders
     * and cards removed after a cancel, refund or confirm also change this list. Each successful
     * requestOrders replaces it with the new first page.
     */
    private List<OrderListResult.DataBean.ListBean> orderList;

    /**
     * Card for view type 201, which getItemViewType gives to statuses 10 to 23; onBindViewHolder
     * wires its pay and cancel buttons to server requests.
     */
    public class WaitPaymentViewHolder extends RecyclerView.ViewHolder {
        private TextView shopNameView;//店铺名字
        private TextView statusInfoView;//订单状态
        TextView countView;//商品数量
        private RecyclerView productList;//商品图片列表
        private TextView priceView;//商品总价
        private RelativeLayout goShopLayout;//进入店铺
        private TextView promptPayButton;//立即付款按钮
        private TextView cancelButton;//取消订单按钮

        public WaitPaymentViewHolder(View itemView) {
            super(itemView);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            countView = itemView.findViewById(R.id.tv_count);
            productList = itemView.findViewById(R.id.recycler_view);
            // The layout manager is set once when the holder is made, while onBindViewHolder swaps
            // in a new product adapter on every bind. getActivity() is read here, so holders are
            // expected to be created while the fragment is attached.
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            priceView = itemView.findViewById(R.id.price_text_view);
            promptPayButton = itemView.findViewById(R.id.promptly_pay_text_view);
            cancelButton = itemView.findViewById(R.id.cancel_order_text_view);
        }
    }

    /**
     * Card for view type 30, which getItemViewType gives only to statuses 30 and 31; its one
     * button sends a refund request.
     */
    public class WaitDeliverViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout goShopLayout;
        private TextView shopNameView;
        private TextView statusInfoView;
        private RecyclerView productList;
        TextView countView;
        private TextView priceView;
        private TextView refundButton;

        public WaitDeliverViewHolder(View itemView) {
            super(itemView);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            countView = itemView.findViewById(R.id.tv_count);
            priceView = itemView.findViewById(R.id.price_text_view);
            // The refund button is looked up under confirm_text_view, the same id
            // WaitReceiverViewHolder uses for its confirm button; each holder inflates its own
            // layout, so the two lookups do not clash.
            refundButton = itemView.findViewById(R.id.confirm_text_view);
        }
    }

    /**
     * Card for view type 40, which getItemViewType gives to statuses 40 to 99; its button confirms
     * receipt after a dialog.
     */
    public class WaitReceiverViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout goShopLayout;
        private TextView shopNameView;
        private TextView statusInfoView;
        TextView countView;
        private RecyclerView productList;
        private TextView priceView;
        private TextView confirmButton;

        public WaitReceiverViewHolder(View itemView) {
            super(itemView);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            countView = itemView.findViewById(R.id.tv_count);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            priceView = itemView.findViewById(R.id.price_text_view);
            confirmButton = itemView.findViewById(R.id.confirm_text_view);
        }
    }

    /**
     * Same display fields as CommonViewHolder with no action button; onBindViewHolder has its own
     * branch for it that sets a fixed status label.
     */
    public class RefundingViewHolder extends RecyclerView.ViewHolder {
        private TextView shopNameView;
        private TextView statusInfoView;
        private RecyclerView productList;
        TextView countView;
        private TextView priceView;
        private RelativeLayout goShopLayout;

        public RefundingViewHolder(View itemView) {
            super(itemView);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            countView = itemView.findViewById(R.id.tv_count);
            priceView = itemView.findViewById(R.id.price_text_view);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
        }
    }

    /**
     * Row for view types 100 and 102, that is status 100 with commentStatus 0, 2 or an unknown value.
     */
    public class WaitCommentHolder extends RecyclerView.ViewHolder {
        private TextView shopNameView;
        private TextView statusInfoView;
        private RecyclerView productList;
        TextView countView;
        private TextView priceView;
        private RelativeLayout goShopLayout;
        private TextView commentButton;

        public WaitCommentHolder(View itemView) {
            super(itemView);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            countView = itemView.findViewById(R.id.tv_count);
            priceView = itemView.findViewById(R.id.price_text_view);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
            // The text and click action of this button depend on the order's commentStatus and are
            // set in onBindViewHolder, not here.
            commentButton = itemView.findViewById(R.id.comment_text_view);
        }
    }

    /**
     * Card for view type 101, which getItemViewType gives only to status 100 with commentStatus 1;
     * its button opens AddCommentActivity for a result.
     */
    public class AddCommentHolder extends RecyclerView.ViewHolder {
        private TextView shopNameView;
        private TextView statusInfoView;
        private RecyclerView productList;
        private TextView priceView;
        TextView countView;
        private RelativeLayout goShopLayout;
        private TextView commentButton;

        public AddCommentHolder(View itemView) {
            super(itemView);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            priceView = itemView.findViewById(R.id.price_text_view);
            countView = itemView.findViewById(R.id.tv_count);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
            commentButton = itemView.findViewById(R.id.comment_text_view);
        }
    }

    /**
     * Card with no action button, created for view type 1, for every negative view type and for
     * any view type onCreateViewHolder does not list, which includes -1000.
     */
    public class CommonViewHolder extends RecyclerView.ViewHolder {
        private TextView shopNameView;
        private TextView statusInfoView;
        TextView countView;
        private RecyclerView productList;
        private TextView priceView;
        private RelativeLayout goShopLayout;

        public CommonViewHolder(View itemView) {
            super(itemView);
            shopNameView = itemView.findViewById(R.id.shop_name_text_view);
            statusInfoView = itemView.findViewById(R.id.status_info_text_view);
            countView = itemView.findViewById(R.id.tv_count);
            productList = itemView.findViewById(R.id.recycler_view);
            productList.setLayoutManager(new HPLinearLayoutManager(getActivity()));
            priceView = itemView.findViewById(R.id.price_text_view);
            goShopLayout = itemView.findViewById(R.id.go_shop_layout);
        }
    }

    /**
     * Fills one card's nested product list with one row per item of the order; it reads the item
     * list passed in at construction and keeps no other state.
     */
    class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.ViewHolder> {
        private List<OrderListResult.DataBean.ListBean.ItemBean> items;

        public OrderProductAdapter(List<OrderListResult.DataBean.ListBean.ItemBean> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, so the parent supplies layout params while
            // RecyclerView adds the view itself when it lays out the row.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_order_status_recycler_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            OrderListResult.DataBean.ListBean.ItemBean item = items.get(position);
            // The name is the brand in square brackets followed by the item name; for example
            // brand "A" and name "Tea" give "[A]Tea". The quantity is shown after an "x", so 3
            // shows as "x3".
            holder.nameView.setText("[" + item.getBrand() + "]" + item.getItemName());
            holder.countView.setText("x" + item.getQty());
            holder.standardView.setText("规格:  " + item.getNorm());
            // The price arrives as a string and is parsed here, so a value that is not a number
            // throws NumberFormatException during the bind, and Double.parseDouble throws
            // NullPointerException on null.
            double price = Double.parseDouble(item.getPrice());
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // The pattern groups thousands with commas and always keeps two decimals, so a price
            // of "1234.5" shows as "¥1,234.50" and "3" shows as "¥3.00".
            holder.priceView.setText("¥" + df.format(price));
            String imageUrl;
            String img = item.getImg();
            // An image name with a file type gets a 220x220 variant built from it plus the text
            // after its last dot. For example, "p/a.jpg" becomes "p/a.jpg.220x220.jpg" under the
            // image host. Any other name skips the size suffix.
            if(!TextUtils.isEmpty(img) && img.contains(".")) {
                imageUrl = "https://img.shop.example/"+img+".220x220."+img.substring(img.lastIndexOf(".") + 1);
            } else {
                imageUrl = "https://img.shop.example/"+img;
            }
            // Glide is tied to the fragment's activity, and dontAnimate turns off the load
            // animation, so a recycled row shows its new image without a transition.
            Glide.with(OrderStatusAllOrderFragment.this.getActivity())
                    .load(imageUrl)
                    .dontAnimate()
                    .into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // One row per item entry; an order with an empty item list shows an empty nested list.
            return items.size();
        }

        /**
         * Holds the five views of one product row, looked up once when the row is inflated and
         * reused on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView priceView;
            TextView standardView;
            TextView countView;
            private ImageView imageView;
            private TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);
                priceView = itemView.findViewById(R.id.product_price);
                standardView = itemView.findViewById(R.id.standard_text_view);
                countView = itemView.findViewById(R.id.product_count);
                imageView = itemView.findViewById(R.id.product_image_view);
                nameView = itemView.findViewById(R.id.product_name_text_view);
            }
        }
    }

    /**
     * 全部订单
     * @param orderStatus 订单状态
     * @return OrderStatusAllOrderFragment
     */
    public static OrderStatusAllOrderFragment newInstance(int orderStatus) {
        // Storing the filter in the arguments Bundle rather than a field lets it survive when the
        // framework recreates the fragment from its arguments.
        OrderStatusAllOrderFragment fragment = new OrderStatusAllOrderFragment();
        Bundle args = new Bundle();
        args.putInt(ORDER_STATUS, orderStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, so this line
        // needs that Bundle; a Bundle without the key gives 0.
        orderStatus = getArguments().getInt(ORDER_STATUS);
    }

    /**
     * Set in onCreateView before requestOrders runs; both request handlers call into it on the
     * main thread.
     */
    private XRecyclerView recyclerView;
    /**
     * Created anew by each successful requestOrders; loadMoreOrders appends through it, so a
     * load-more depends on an earlier first load having succeeded.
     */
    private OrderStatusAdapter adapter;
    /**
     * Shown by XRecyclerView in place of the list when the adapter has no rows, for example when
     * the first page comes back with zero orders.
     */
    private TextView emptyTextView;
    /**
     * Page number for the next request: requestOrders sets it to 1, onLoadMore raises it before
     * loadMoreOrders, and a failed load-more lowers it again.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_status_all_order, container, false);
        emptyTextView = view.findViewById(R.id.empty_text_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Both progress styles are kept as string resources and parsed to int, so each resource
        // must hold plain digits or Integer.parseInt throws.
        recyclerView.setLoadingMoreProgressStyle(Integer.parseInt(getString(R.string.load_more_style)));
        recyclerView.setRefreshProgressStyle(Integer.parseInt(getString(R.string.refresh_style)));
        recyclerView.setEmptyView(emptyTextView);
        recyclerView.setLayoutManager(new HPLinearLayoutManager(getActivity()));
        // Pull-to-refresh is turned off, which is why onRefresh below is empty; the list reloads
        // only when the view is created and in onActivityResult.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number rises before the request, so after page 1 the first load-more
                // asks for page 2, the next for page 3, and so on.
                page++;
                loadMoreOrders();
            }
        });
        // The first page is requested as the view is built; the response arrives later on the main
        // thread and sets the adapter on recyclerView.
        requestOrders();
        return view;
    }

    /**
     * 加载订单
     */
    private void requestOrders() {
        // This dialog is closed in handleResult or in onError, so it is dismissed whether the
        // request succeeds, fails at the server or fails in transport.
        LoadingDialog.showLoading(getActivity());
        page = 1;
        ApiServices.OrderListService orderService =
                ServiceFactory.createService(ApiServices.OrderListService.class, UserManager.GETINSTANCE.getSession());
        // The first, third and fourth arguments are always an empty string, an empty string and 0;
        // only page and orderStatus differ between the first load and later pages.
        Subscription subscription = orderService.getOrderList("", page, "", 0,orderStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderListResult>() {
                    @Override
                    public void onNext(OrderListResult orderListResult) {
                        handleResult(orderListResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse error only closes the dialog; the list keeps
                        // whatever it showed before and no message is shown.
                        LoadingDialog.dismissLoading();
                    }

                    private void handleResult(OrderListResult orderListResult) {
                        LoadingDialog.dismissLoading();
                        // Success is the string code "200"; calling equals on the literal means a
                        // null code counts as failure instead of throwing. Any other code shows
                        // the server's message and leaves the list unchanged.
                        if ("200".equals(orderListResult.getResult().getCode())) {
                            orderList = orderListResult.getData().getList();
                            // A new adapter is built instead of updating the old one, so a reload
                            // drops every page appended earlier and shows only page 1.
                            adapter = new OrderStatusAdapter(orderList);
                            recyclerView.setAdapter(adapter);
                            // A reload starts paging again, so later pages can load once more.
                            recyclerView.setNoMore(false);
                        } else {
                            ToastUtils.show(getActivity(), orderListResult.getResult().getMessage());
                        }
                    }
                });
        // Registered with compositeSubscription from BaseFragment, like every other request in
        // this class.
        compositeSubscription.add(subscription);
    }

    /**
     * Unlike requestOrders, this shows no loading dialog and keeps page as the caller set it; a
     * failed request steps page back, so the next load-more asks for the same page.
     */
    private void loadMoreOrders() {
        ApiServices.OrderListService orderService =
                ServiceFactory.createService(ApiServices.OrderListService.class, UserManager.GETINSTANCE.getSession());
        // Same service and arguments as requestOrders; only the current value of page makes this a
        // later page.
        Subscription subscription = orderService.getOrderList("", page, "", 0,orderStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderListResult>() {
                    @Override
                    public void onNext(OrderListResult orderListResult) {
                        handleResult(orderListResult);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        page--;
                        // loadMoreComplete still has to run on error, or XRecyclerView stays in
                        // its loading state and will not start another load-more.
                        recyclerView.loadMoreComplete();
                    }

                    private void handleResult(OrderListResult orderListResult) {
                        // Runs before the code check so the loading footer ends on every response,
                        // whether the code is "200" or not.
                        recyclerView.loadMoreComplete();
                        if ("200".equals(orderListResult.getResult().getCode())) {
                            List<OrderListResult.DataBean.ListBean> beans = orderListResult.getData().getList();
                            // An empty page marks the end: setNoMore(true) stops further load-more
                            // until requestOrders turns it back off. For example, with two pages
                            // of orders the request for page 3 returns an empty list, and page
                            // stays at 3.
                            if (beans.size() > 0) {
                                adapter.addOrders(beans);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        } else {
                            page--;
                            ToastUtils.show(getActivity(), orderListResult.getResult().getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    class OrderStatusAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same list object the fragment holds in orderList; appends and removals here change that
         * list directly.
         */
        private List<OrderListResult.DataBean.ListBean> orders;

        public OrderStatusAdapter(List<OrderListResult.DataBean.ListBean> orders) {
            this.orders = orders;
        }

        /**
         * A null list is ignored; otherwise the new orders go after the existing ones and every
         * row is rebound, since notifyDataSetChanged does not say which rows changed.
         */
        public void addOrders(List<OrderListResult.DataBean.ListBean> items) {
            if (items != null) {
                orders.addAll(orders.size(), items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The status string is parsed on every call, so a status that is not a number throws
            // NumberFormatException. The checks run in order: ranges and exact values first, then
            // any other negative, then everything else. For example "55" gives 40, "-3" gives -2,
            // "-7" gives -1, and "25" or "0" gives -1000.
            int status = Integer.parseInt(orders.get(position).getStatus());
            int viewType;
            if (1<=status&&status<=9){
                viewType = 1;
            } else if (10<=status&&status<=23){
                viewType = 201;
            } else if (status==30||status==31){
                viewType = 30;
            } else if (status>=40&&status<=99){
                viewType = 40;
            } else if (status==100){
                // Status 100 is split by commentStatus: 1 gives 101 and so AddCommentHolder, 2
                // gives 102, and 0 or any other value gives 100; both 100 and 102 build a
                // WaitCommentHolder.
                switch (orders.get(position).getCommentStatus()) {
                    case 0:
                        viewType = 100;
                        break;
                    case 1:
                        viewType = 101;
                        break;
                    case 2:
                        viewType = 102;
                        break;
                    default:
                        viewType = 100;
                        break;
                }
            } else if(status==-99) {
                viewType = -99;
            } else if(status==-4) {
                viewType = -4;
            }else if(status==-2||status==-3) {
                viewType = -2;
            }else if(status==-5) {
                viewType = -5;
            } else if(status<0) {
                viewType = -1;
            }
            else {
                // Covers 0, 24 to 29, 32 to 39 and anything above 100; onCreateViewHolder sends
                // this to its default case.
                viewType = -1000;
            }
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every case below inflates with parent and attachToRoot false, so RecyclerView sizes
            // the card from its parent and attaches it itself.
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                case 30:
                    holder = new WaitDeliverViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_wait_deliver_item, parent, false));
                    break;
                case 100:
                    holder = new WaitCommentHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_wait_comment_item, parent, false));
                    break;
                case 102:
                    holder = new WaitCommentHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_wait_comment_item, parent, false));
                    break;
                case 201:
                    holder = new WaitPaymentViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_wait_payment_item, parent, false));
                    break;
                case 40:
                    holder = new WaitReceiverViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_wait_receiver_item, parent, false));
                    break;
                case 101:
                    holder = new AddCommentHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.fragment_order_status_add_comment_item, parent, false));
                    break;
                // The negative types and the default build the same holder from the same layout;
                // keeping them as distinct view types lets the last branch of onBindViewHolder
                // choose a status label from getItemViewType.
                case -1:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                case -99:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                case -4:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                case -2:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                case -5:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
                default:
                    holder = new CommonViewHolder(LayoutInflater.from(getActivity())
                            .inflate(R.layout.include_order_status_item, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The order and the final position are captured by every listener set in this bind, so
            // later clicks act on the order and position as they were at bind time.
            OrderListResult.DataBean.ListBean order = orders.get(position);
            // A tap on the card opens OrderDetailsActivity with the order id and this row's view
            // type, so the details screen gets the same classification the list used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                            getItemViewType(position));
                    startActivity(intent);
                }
            });
            // The branches pick a binding by holder class; onCreateViewHolder builds only the
            // holder classes listed here, so the final else always receives a CommonViewHolder.
            if (holder instanceof WaitPaymentViewHolder) {
                WaitPaymentViewHolder viewHolder = (WaitPaymentViewHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                // A tap on the shop name opens ShopDetailInfoActivity for saleType 1 and
                // LocalShopDetailInfoActivity for saleType 2, passing the seller turned into a
                // string; any other saleType does nothing. The other branches route the shop name
                // the same way.
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });
                viewHolder.statusInfoView.setText("待付款");
                // The count is the number of item entries, not the sum of quantities: an order
                // with two items of quantity 3 each shows 2.
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                // The order amount is formatted by PriceUtils with the activity as context; every
                // branch formats the total the same way.
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                // A new product adapter is made on each bind, since a recycled holder may have
                // shown another order's items before.
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                // Touches on the nested product list open the same details screen when the finger
                // lifts; returning false leaves the event unconsumed so the nested list still gets
                // it.
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });
                viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cancel request is sent only from the positive button; the negative
                        // button has no listener and the dialog just closes.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(true)
                                .setMessage("确定要取消订单？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LoadingDialog.showLoading(getActivity());
                                        ApiServices.CancelOrderService canceledService =
                                                ServiceFactory.createService(ApiServices.CancelOrderService.class,
                                                        UserManager.GETINSTANCE.getSession());
                                        // The order is cancelled by its id; the loading dialog
                                        // shown just above is closed in handleResult or in
                                        // onError.
                                        Subscription subscription = canceledService.cancelOrder(order.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<CommonResult>() {
                                                    @Override
                                                    public void onNext(CommonResult synCanceledInfoResult) {
                                                        handleResult(synCanceledInfoResult);
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        LoadingDialog.dismissLoading();
                                                    }

                                                    private void handleResult(CommonResult synCanceledInfoResult) {
                                                        LoadingDialog.dismissLoading();
                                                        if ("200".equals(synCanceledInfoResult.getResult().getCode())) {
                                                            //清除需要取消订单列表里面的数据
                                                            orders.remove(position);
                                                            //更新页面
                                                            notifyDataSetChanged();
                                                        }
                                                        // The toast runs for any code, so the server's
                                                        // message is shown whether or not the cancel
                                                        // succeeded; a transport error shows nothing.
                                                        ToastUtils.show(getActivity(),synCanceledInfoResult.getResult().getMessage());
                                                    }
                                                });
                                        compositeSubscription.add(subscription);
                                        // The confirmation dialog closes as soon as the request
                                        // starts, not when it finishes; the loading dialog covers
                                        // the wait.
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                });
                viewHolder.promptPayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // No confirmation here: the pay number is requested right away, with the
                        // loading dialog shown until the response or an error.
                        LoadingDialog.showLoading(getActivity());
                        ApiServices.RepeatPaymentService repetitionPaymentService =
                                ServiceFactory.createService(ApiServices.RepeatPaymentService.class, UserManager.GETINSTANCE.
                                        getSession());
                        // The pay number is requested for this order's id with the fixed second
                        // argument "3", whatever the order's own payMode is.
                        Subscription subscription =
                                repetitionPaymentService.getPayNumber(order.getId(), "3")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<GetPayNumberResult>() {
                                            @Override
                                            public void onNext(GetPayNumberResult getPayNumberResult) {
                                                handleResult(getPayNumberResult);
                                            }

                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                LoadingDialog.dismissLoading();
                                            }

                                            private void handleResult(GetPayNumberResult getPayNumberResult) {
                                                LoadingDialog.dismissLoading();
                                                if ("200".equals(getPayNumberResult.getResult().
                                                        getCode())) {
                                                    // The pay-number response is repackaged into a
                                                    // SaveOrderResult.DataBean holding the amount, the
                                                    // pay number and a one-entry order list, so the same
                                                    // object feeds OnlinePaymentActivity and the extras
                                                    // for the bank and post office screen.
                                                    SaveOrderResult.DataBean dataBean = new SaveOrderResult.DataBean();
                                                    GetPayNumberResult.DataBean data = getPayNumberResult.getData();
                                                    dataBean.setAmount(data.getPayAmount());
                                                    dataBean.setPayNumberid(data.getPayNumber());
                                                    SaveOrderResult.DataBean.OrdersBean ordersBean = new SaveOrderResult.DataBean.OrdersBean();
                                                    ordersBean.setId(data.getOrderId());
                                                    List<SaveOrderResult.DataBean.OrdersBean> ordersBeanList = new ArrayList<>();
                                                    ordersBeanList.add(ordersBean);
                                                    dataBean.setOrders(ordersBeanList);
                                                    // payMode "1" opens OnlinePaymentActivity; "2" and
                                                    // "3" open BankAndPostOfficePayActivtiy with payMode
                                                    // passed as the int 2 or 3; any other value closes
                                                    // the loading dialog and starts nothing.
                                                    switch(order.getPayMode()) {
                                                        case "1":
                                                            Intent intent1 = OnlinePaymentActivity.newIntent(getActivity(), dataBean);
                                                            startActivity(intent1);
                                                            break;

                                                        case "2":
                                                            Intent intent2 = new Intent(getActivity(), BankAndPostOfficePayActivtiy.class);
                                                            intent2.putExtra("payNumber", dataBean.getPayNumberid());
                                                            intent2.putExtra("num_price", dataBean.getAmount());
                                                            // The order list built above always has exactly one
                                                            // entry, so get(0) is the order id taken from the
                                                            // pay-number response.
                                                            intent2.putExtra("order_id", dataBean.getOrders().get(0).getId());
                                                            intent2.putExtra("payMode", 2);
                                                            startActivity(intent2);
                                                            break;

                                                        case "3":
                                                            Intent intent3 = new Intent(getActivity(), BankAndPostOfficePayActivtiy.class);
                                                            intent3.putExtra("payNumber", dataBean.getPayNumberid());
                                                            intent3.putExtra("num_price", dataBean.getAmount());
                                                            intent3.putExtra("order_id", dataBean.getOrders().get(0).getId());
                                                            intent3.putExtra("payMode", 3);
                                                            startActivity(intent3);
                                                            break;
                                                    }

                                                } else {
                                                    // A code other than "200" shows the server's message
                                                    // and opens no payment screen.
                                                    ToastUtils.show(getActivity(), getPayNumberResult.getResult().getMessage());
                                                }
                                            }
                                        });
                        compositeSubscription.add(subscription);
                    }
                });
            } else if (holder instanceof WaitDeliverViewHolder) {
                WaitDeliverViewHolder viewHolder = (WaitDeliverViewHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });

                // View type 30 comes only from statuses 30 and 31, so both are covered and the
                // title is not left empty for this holder.
                int status = Integer.parseInt(order.getStatus());
                String title = "";
                switch (status) {
                    case 30:
                        title = "待发货";
                        break;
                    case 31:
                        title = "备货中";
                        break;
                }
                viewHolder.statusInfoView.setText(title);
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });

                // Refund follows the same pattern as cancel: a confirmation dialog, an applyRefund
                // request by order id, removal of this card on code "200", and a toast with the
                // server's message for any code.
                viewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(true)
                                .setMessage("确定退款？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LoadingDialog.showLoading(getActivity());
                                        ApiServices.ApplyRefundService refundService =
                                                ServiceFactory.createService(ApiServices.ApplyRefundService.class,
                                                        UserManager.GETINSTANCE.getSession());
                                        // The loading dialog shown just above is closed in
                                        // handleResult or in onError, so it does not stay open
                                        // after a failed refund request.
                                        Subscription subscription = refundService.applyRefund(order.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<CommonResult>() {
                                                    @Override
                                                    public void onNext(CommonResult refundResult) {
                                                        handleResult(refundResult);
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        LoadingDialog.dismissLoading();
                                                    }

                                                    private void handleResult(CommonResult refundResult) {
                                                        LoadingDialog.dismissLoading();
                                                        if ("200".equals(refundResult.getResult().getCode())) {
                                                            //清除已申请退款的订单数据
                                                            orders.remove(position);
                                                            //更新页面
                                                            notifyDataSetChanged();
                                                        }
                                                        ToastUtils.show(getActivity(),refundResult.getResult().getMessage());
                                                    }
                                                });
                                        compositeSubscription.add(subscription);
                                        // The dialog closes once the request is started; the card
                                        // is removed later, only when the response reports
                                        // success.
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    }
                });
            } else if (holder instanceof WaitReceiverViewHolder) {
                WaitReceiverViewHolder viewHolder = (WaitReceiverViewHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });
                // The label is fixed for this holder, since view type 40 covers statuses 40 to 99
                // with no finer split.
                viewHolder.statusInfoView.setText("待收货");
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });
                // Confirm-receipt uses the same flow as cancel and refund: a dialog, a
                // confirmReceipt request by order id, removal on code "200", and a toast for any
                // code.
                viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(true)
                                .setMessage("确定收货？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        LoadingDialog.showLoading(getActivity());
                                        ApiServices.ConfirmReceiptService confirmReceiptService =
                                                ServiceFactory.createService(ApiServices.ConfirmReceiptService.class,
                                                        UserManager.GETINSTANCE.getSession());
                                        // As in the other actions, the loading dialog is closed in
                                        // both handleResult and onError.
                                        Subscription subscription = confirmReceiptService.confirmReceipt(order.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Subscriber<CommonResult>() {
                                                    @Override
                                                    public void onNext(CommonResult confirmReceiptResult) {
                                                        handleResult(confirmReceiptResult);
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        LoadingDialog.dismissLoading();
                                                    }

                                                    private void handleResult(CommonResult confirmReceiptResult) {
                                                        LoadingDialog.dismissLoading();
                                                        if ("200".equals(confirmReceiptResult.getResult().getCode())) {
                                                            //清除需要确认收货的列表里面的数据
                                                            orders.remove(position);
                                                            //更新页面
                                                            notifyDataSetChanged();
                                                        }
                                                        ToastUtils.show(getActivity(),
                                                                confirmReceiptResult.getResult().
                                                                        getMessage());
                                                    }
                                                });
                                        compositeSubscription.add(subscription);
                                        dialogInterface.dismiss();
                                    }
                                }).show();
                    }
                });
            } else if (holder instanceof RefundingViewHolder) {
                RefundingViewHolder viewHolder = (RefundingViewHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });
                // The status label is fixed for this holder, and it has no action button, so only
                // the shop name and the details taps are wired.
                viewHolder.statusInfoView.setText("已退款");
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });
            } else if (holder instanceof WaitCommentHolder) {
                final WaitCommentHolder viewHolder = (WaitCommentHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                // The status label and the button text both follow commentStatus; the click action
                // is chosen separately further down.
                if (order.getCommentStatus() == 0) {
                    viewHolder.statusInfoView.setText("待评价");
                    viewHolder.commentButton.setText("评价");
                }
                if (order.getCommentStatus() == 1) {
                    viewHolder.statusInfoView.setText("已完成");
                    viewHolder.commentButton.setText("追加评价");
                }
                if (order.getCommentStatus() == 2) {
                    viewHolder.statusInfoView.setText("已完成");
                    viewHolder.commentButton.setText("已追评");
                }

                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });
                // Count, price and nested list are filled the same way as in the other branches.
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });

                // Any commentStatus other than 2 opens ProductCommentActivity with the order id
                // and position under request code 1; when it returns, onActivityResult reloads the
                // list from page 1. With commentStatus 2 the button only shows a toast.
                if (order.getCommentStatus() != 2) {
                    viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = ProductCommentActivity.newIntent(getActivity(),order.getId(),
                                    position);
                            startActivityForResult(intent,1);
                        }
                    });
                } else {
                    viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtils.show(getActivity(),"已评价不能再评价!");
                        }
                    });
                }
            } else if (holder instanceof AddCommentHolder) {
                AddCommentHolder viewHolder = (AddCommentHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });
                // View type 101 comes only from commentStatus 1, so this label is set for every
                // order that reaches this holder.
                if (order.getCommentStatus() == 1) {
                    viewHolder.statusInfoView.setText("已完成");
                }
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });
                // AddCommentActivity opens for request code 1 with the order id and position; its
                // return also triggers the reload in onActivityResult.
                viewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = AddCommentActivity.newIntent(getActivity(), order.getId(),
                                position);
                        startActivityForResult(intent, 1);
                    }
                });
            } else {
                // Reached for view type 1, every negative view type and -1000, all of which
                // onCreateViewHolder builds as CommonViewHolder.
                CommonViewHolder viewHolder = (CommonViewHolder) holder;
                viewHolder.shopNameView.setText(order.getSaleName());
                viewHolder.shopNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int saleType = order.getSaleType();
                        if(saleType==1) {
                            Intent intent = ShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }else if(saleType==2) {
                            Intent intent = LocalShopDetailInfoActivity.newIntent(getActivity(), ""+order.getSeller());
                            startActivity(intent);
                        }
                    }
                });

                // The label comes from the view type, not the raw status; -1000 matches no case,
                // so a status such as 25 shows an empty label, and -1 covers any negative status
                // without its own type, such as -7.
                int itemViewType = getItemViewType(position);
                String title = "";
                switch (itemViewType) {
                    case 1:
                        title = "审核中";
                        break;
                    case 102:
                        title = "交易成功";
                        break;
                    case 100:
                        title = "交易成功";
                        break;
                    case -1:
                        title = "已取消";
                        break;
                    case -99:
                        title = "超时关闭";
                        break;
                    case -4:
                        title = "已申请退款";
                        break;
                    case -2:
                    case -3:
                        title = "已拒绝";
                        break;
                    case -5:
                        title = "线下已退款";
                        break;
                }
                // commentStatus 2 overrides the view-type title.
                if (order.getCommentStatus() == 2) {
                    viewHolder.statusInfoView.setText("已完成");
                } else {
                    // For any other commentStatus the view-type title is used, which may be the
                    // empty string set above.
                    viewHolder.statusInfoView.setText(title);
                }
                // Count, price and nested list follow the same rules as the other branches.
                viewHolder.countView.setText("共" + order.getItem().size() + "件商品");
                viewHolder.priceView.setText(PriceUtils.formatPrice(getActivity(), order.getAmount(), 12));
                viewHolder.productList.setAdapter(new OrderProductAdapter(order.getItem()));
                viewHolder.productList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            Intent intent = OrderDetailsActivity.newIntent(getActivity(),order.getId(),
                                    getItemViewType(position));
                            startActivity(intent);
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, whatever the request or result code, reloads page 1 with the loading dialog,
        // replaces the adapter and turns no-more back off.
        requestOrders();
    }
}
