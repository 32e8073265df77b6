/*
 * Shared setup for the account tests: opening account settings and waiting for the profile,
 * logging in the second seed user, and reading the user back from the server with a given or the
 * current session. openAccount stores its controller in a field, so each call replaces the
 * previous one.
 */
package com.example.loveamall.account;

import android.content.Intent;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.activity.AccountManagerActivity;
import com.example.loveamall.bean.UserInfoResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens account settings for a logged-in user and reads the user back from the server. */
abstract class AccountTestBase extends MallTestBase {

    /**
     * Controller of the latest account screen built by openAccount.
     */
    protected ActivityController<AccountManagerActivity> controller;

    protected AccountManagerActivity openAccount() throws Exception {
        // A null Intent lets Robolectric build its default launch Intent.
        return openAccount(null);
    }

    /** Starts account settings (from the given Intent, if any) and waits until the profile is shown. */
    protected AccountManagerActivity openAccount(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(AccountManagerActivity.class, intent).setup();
        final AccountManagerActivity activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The name row stays empty until the profile request returns, so non-empty text
                // means the profile is on screen.
                return text(activity, R.id.name_text_view).length() > 0;
            }
        });
        return activity;
    }

    /** Logs in the seed user who has not been authenticated yet (authStatus 0). */
    protected void loginSecondUser() throws Exception {
        login("13900000000", "654321");
    }

    protected UserInfoResult serverAnswer(String session) {
        // Queries user info straight from the server with the given session, blocking for the
        // first answer; passing an old session shows whether the server still accepts it.
        return ServiceFactory.create(ApiServices.UserInfoService.class, session).getUserInfo().toBlocking().first();
    }

    protected UserInfoResult.DataBean serverUser() {
        // Uses whatever session is current, so after a change it reflects what the server stored.
        return serverAnswer(UserManager.GETINSTANCE.getSession()).getData();
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
