/*
 * Carries one boolean flag, set once in the constructor and read through isInitData; nothing can
 * change it afterwards.
 */
package com.example.loveamall.bean;

public class CartNotifyRxBean {
    private boolean initData;

    public CartNotifyRxBean(boolean initData) {
        this.initData = initData;
    }

    public boolean isInitData() {
        return initData;
    }
}
