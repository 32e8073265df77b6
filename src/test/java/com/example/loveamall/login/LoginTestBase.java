/*
 * Helpers shared by the login and register tests: the static ones type into and click views, read
 * the latest toast and started intent, grant the phone-state permission and answer the showing
 * captcha dialog. The instance ones use the server inherited from MallTestBase to read the captcha
 * it drew for a phone and to log a phone in directly through the app's password login service,
 * without any screen.
 */
package com.example.loveamall.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.loveamall.MallTestBase;
import com.example.loveamall.R;
import com.example.loveamall.bean.LoginResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the login, code login, forgotten password and register tests share. */
abstract class LoginTestBase extends MallTestBase {

    /**
     * Casting to TextView covers fields and buttons alike; setText fires the field's text watchers
     * as typing would.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously on the test thread.
        activity.findViewById(id).performClick();
    }

    static String toast() {
        // Null when no toast was shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    static String nextStarted(Activity activity) {
        // getNextStartedActivity also removes the intent from the queue, so each start is reported
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Types the text into the captcha dialog that is showing and submits it. */
    static void submitCaptcha(String captcha) {
        // The latest dialog must be the captcha one; yan_shi is its submit button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_auth_code_edit_text)).setText(captcha);
        dialog.findViewById(R.id.yan_shi).performClick();
    }

    /** Waits for the captcha that the showing dialog's own image request made the server draw, other than before. */
    String shownCaptcha(String phone, String before) throws Exception {
        // Both reads ask the server; with before set to an earlier captcha, the wait ignores it
        // and ends only once a new image request has drawn another.
        waitUntil(() -> server.captchaFor(phone) != null && !server.captchaFor(phone).equals(before));
        return server.captchaFor(phone);
    }

    /** Logs the phone in through the app's password login service: the user's data, or null when refused. */
    LoginResult.DataBean logIn(String phone, String password) throws Exception {
        LoginResult result = ServiceFactory.createService(ApiServices.PasswordLoginService.class)
                .passwordLogin(phone, password, captcha(phone), "", "").toBlocking().first();
        // toBlocking().first() waits for the single reply; any code other than "200" counts as
        // refusal and gives null.
        return "200".equals(result.getResult().getCode()) ? result.getData() : null;
    }
}
