/*
 * Base for the main screen's tab pages. The constructor stores activity and then calls the
 * abstract createView, so createView runs before subclass fields are initialised and may use only
 * activity.
 */
package com.example.loveamall.base;

import android.app.Activity;
import android.view.View;

import rx.subscriptions.CompositeSubscription;

/**
 * 主界面标签页的基类，构造时创建根视图
 */
public abstract class BasePager {

    public Activity activity;
    public View rootView;
    /**
     * firstLoad starts true and needReload starts false; nothing here changes them, so subclasses
     * manage both flags.
     */
    public boolean firstLoad = true;
    public boolean needReload;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePager(Activity activity) {
        this.activity = activity;
        rootView = createView();
    }

    public abstract View createView();

    public void onShow() {
    }

    public void onHide() {
    }

    public void refresh() {
    }
}
