/*
 * Base for screens. onCreate calls a fixed series of empty hooks in order, so a subclass overrides
 * whichever names it uses and can rely on intent data being read before views are built, and on
 * views existing before data loads. After the content view is set, the window is wrapped in a
 * SlidingPaneLayout, so a swipe from the left edge finishes the screen. The class owns one
 * subscription set, reachable under three field names and cancelled in onDestroy, and submitForm
 * gives form screens a shared submit flow.
 */
package com.example.loveamall.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ToastUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 界面基类：onCreate 依次读取 Intent、建立视图、加载数据；从左边缘右滑关闭界面
 */
public abstract class BaseActivity extends AppCompatActivity implements SlidingPaneLayout.PanelSlideListener {

    /**
     * The three fields refer to one object, so adding to any of them adds to the set that
     * onDestroy cancels.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    protected CompositeSubscription subscriptions = compositeSubscription;
    protected CompositeSubscription mSubscriptions = compositeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent hooks run first, so the fields they set are ready for the view and data hooks
        // below.
        readIntentExtras();
        initIntentData();
        parseIntentData();
        initViews(savedInstanceState);
        initView(savedInstanceState);
        initLayout(savedInstanceState);
        initContentView(savedInstanceState);
        // Must come after the view hooks: it moves the decor's existing child, so setContentView
        // must already have run.
        initSwipeBack();
        initData();
        initContent();
        // The data hooks run last, after the views exist, so their callbacks can touch views.
        loadData();
        refreshData();
    }

    protected void readIntentExtras() {
    }

    protected void initIntentData() {
    }

    protected void parseIntentData() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initLayout(Bundle savedInstanceState) {
    }

    protected void initContentView(Bundle savedInstanceState) {
    }

    protected void initData() {
    }

    protected void initContent() {
    }

    protected void loadData() {
    }

    protected void refreshData() {
    }

    /**
     * 提交表单：加载框显示到服务器回答，提示服务器的消息；成功（200）时先执行 onSuccess（可为 null），再关闭界面
     */
    protected void submitForm(Observable<CommonResult> request, final Action0 onSuccess) {
        LoadingDialog.show(this);
        // The request runs on io, and the callbacks run on the main thread, where the dialog,
        // toast and finish are used. It is added to subscriptions, so it is cancelled if the
        // screen is destroyed first.
        subscriptions.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // An error only dismisses the dialog: no message is shown and the screen stays
                // open.
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(CommonResult result) {
                LoadingDialog.dismiss();
                ToastUtils.show(BaseActivity.this, result.getResult().getMessage());
                if ("200".equals(result.getResult().getCode())) {
                    if (onSuccess != null) {
                        onSuccess.call();
                    }
                    finish();
                }
            }
        }));
    }

    /**
     * 把内容放进 SlidingPaneLayout 的右侧面板，左侧是透明的空白面板；面板被拉开时关闭界面
     */
    private void initSwipeBack() {
        // The window content becomes the right pane. Dragging it right until the empty left pane
        // is fully shown opens the panel, and onPanelOpened then finishes the screen.
        SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade colour means no dimming is drawn over the content while it slides.
        slidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
        View leftView = new View(this);
        leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 is the left pane, which is an empty, full-size view.
        slidingPaneLayout.addView(leftView, 0);

        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        // Gives the content an opaque background, so it does not show through while it slides.
        decorChild.setBackgroundColor(Color.WHITE);
        // The child must leave the decor before it can join the sliding layout, because a view can
        // have only one parent.
        decor.removeView(decorChild);
        decor.addView(slidingPaneLayout);
        slidingPaneLayout.addView(decorChild, 1);
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // A fully opened panel means the user has swiped the content away.
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    @Override
    protected void onDestroy() {
        // Cancels every subscription, so no callback touches the views after the screen is
        // destroyed.
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
