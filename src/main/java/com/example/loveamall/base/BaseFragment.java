/*
 * A fragment base with a subscription set that is cancelled when the fragment is destroyed;
 * subclasses add their requests to it.
 */
package com.example.loveamall.base;

import android.support.v4.app.Fragment;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment {

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void onDestroy() {
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
