/*
 * Drives the phone, password, address and real-name edit screens end to end against the test
 * server. Each success flow logs in, opens account settings and taps a row. It then builds the
 * edit screen from the exact Intent the account screen launched, so handing the result back with
 * receiveResult matches that request. Success is judged three ways: the edit screen finishes with
 * RESULT_OK, the account row shows the returned value, and the server reports the change. Failure
 * flows build the screen directly, wait for the error toast, and check that the screen stays open
 * and the server keeps the old value.
 */
package com.example.loveamall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.loveamall.R;
import com.example.loveamall.activity.AccountManagerActivity;
import com.example.loveamall.activity.ModifyAddressActivity;
import com.example.loveamall.activity.ModifyPasswordActivity;
import com.example.loveamall.activity.ModifyPhoneNumberActivity;
import com.example.loveamall.activity.UserAuthenticationActivity;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountEditScreensTest extends AccountTestBase {

    /**
     * Differs from the seed user's phone, so seeing it anywhere can only come from a completed
     * change.
     */
    private static final String NEW_PHONE = "13811112222";

    @Test
    public void phoneChangesWithTheNewPhonesSmsCode() throws Exception {
        login();
        AccountManagerActivity account = openAccount();
        // The returned Intent both launches the edit screen and is the request later passed to
        // receiveResult.
        Intent request = open(account, R.id.edit_phone_layout, ModifyPhoneNumberActivity.class);
        ModifyPhoneNumberActivity screen = Robolectric.buildActivity(ModifyPhoneNumberActivity.class, request).setup().get();
        // The screen starts out showing the phone the profile loaded with.
        assertEquals("13800000000", text(screen, R.id.phone_text_view));

        type(screen, R.id.input_phone_edit_text, NEW_PHONE);
        // The code is requested for the typed new number, not the current one; the wait polls
        // until the server has issued a code for NEW_PHONE.
        screen.findViewById(R.id.get_verification_code_text_view).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.smsCodeFor(NEW_PHONE) != null;
            }
        });
        // The issued code is read back from the server rather than typed as a fixed value.
        type(screen, R.id.input_code_edit_text, server.smsCodeFor(NEW_PHONE));
        Intent result = submit(screen, R.id.confirm_text_view);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivering the result into the account screen runs its result handling, which is what
        // updates the phone row checked below.
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, result);

        assertEquals(NEW_PHONE, result.getStringExtra("newPhone"));
        assertEquals(NEW_PHONE, text(account, R.id.phone_text_view));
        // The server keeps the phone as the account field, so a changed account proves the change
        // went through on the server.
        assertEquals(NEW_PHONE, serverUser().getAccount());
    }

    @Test
    public void wrongSmsCodeKeepsThePhone() throws Exception {
        login();
        // Built without a launch Intent, because no result is delivered back in this flow.
        ModifyPhoneNumberActivity screen = Robolectric.buildActivity(ModifyPhoneNumberActivity.class).setup().get();
        type(screen, R.id.input_phone_edit_text, NEW_PHONE);
        // No code was ever requested, so any value here is wrong.
        type(screen, R.id.input_code_edit_text, "000000");
        screen.findViewById(R.id.confirm_text_view).performClick();
        waitForToast("短信验证码错误");

        // A rejected code must leave the screen open for another try.
        assertFalse(screen.isFinishing());
        assertEquals("13800000000", serverUser().getAccount());
    }

    @Test
    public void passwordChangesOnTheServer() throws Exception {
        login();
        AccountManagerActivity account = openAccount();
        Intent request = open(account, R.id.edit_password_layout, ModifyPasswordActivity.class);
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, request).setup().get();
        type(screen, R.id.old_password_edit_text, PASSWORD);
        type(screen, R.id.new_password_edit_text, "888888");
        // The submit helper waits until the screen finishes, so the toast checked next has already
        // been shown.
        submit(screen, R.id.confirm_text_view);

        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
        // Logging in again with the new password and getting code 200 proves the server stored it,
        // not only that the screen reported success.
        assertEquals("200", ServiceFactory.createService(ApiServices.PasswordLoginService.class)
                .passwordLogin(PHONE, "888888", captcha(PHONE), "", "").toBlocking().first().getResult().getCode());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        login();
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // This is not the seed password, so the server refuses the change.
        type(screen, R.id.old_password_edit_text, "000000");
        type(screen, R.id.new_password_edit_text, "888888");
        screen.findViewById(R.id.confirm_text_view).performClick();
        waitForToast("原密码错误");

        assertFalse(screen.isFinishing());
    }

    @Test
    public void addressIsSavedAndReturned() throws Exception {
        login();
        AccountManagerActivity account = openAccount();
        Intent request = open(account, R.id.edit_address_layout, ModifyAddressActivity.class);
        ModifyAddressActivity screen = Robolectric.buildActivity(ModifyAddressActivity.class, request).setup().get();
        // Region and street are shown in separate views, both prefilled from the profile.
        assertEquals("山东省 济南市 历下区", text(screen, R.id.region_text_view));
        assertEquals("文化东路12号", text(screen, R.id.address_edit_text));

        // Only the street is edited; the region stays as loaded.
        type(screen, R.id.address_edit_text, "文化东路99号");
        Intent result = submit(screen, R.id.save_text_view);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, result);

        assertEquals("文化东路99号", result.getStringExtra("address"));
        // After the result, the account row shows just the returned street, while on first load it
        // shows region and street joined.
        assertEquals("文化东路99号", text(account, R.id.detail_address_text_view));
        assertEquals("文化东路99号", serverUser().getAddress());
    }

    @Test
    public void authenticationSubmitsAndTheProfileShowsUnderReview() throws Exception {
        // The second seed user starts unauthenticated, which is the only state where the real-name
        // row is clickable.
        loginSecondUser();
        final AccountManagerActivity account = openAccount();
        Intent request = open(account, R.id.real_name_layout, UserAuthenticationActivity.class);
        UserAuthenticationActivity screen = Robolectric.buildActivity(UserAuthenticationActivity.class, request).setup().get();
        type(screen, R.id.real_name_edit_text, "王田");
        type(screen, R.id.id_number_edit_text, "410000199001011234");
        Intent result = submit(screen, R.id.submit_text_view);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(account).receiveResult(request, Activity.RESULT_OK, result);
        // The label changes asynchronously after the result is handled, so it is polled rather
        // than read at once.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "审核中".equals(text(account, R.id.auth_text_view));
            }
        });

        // Once under review, the row behaves like an authenticated one: the arrow is hidden and
        // the row no longer clickable.
        assertEquals(View.GONE, account.findViewById(R.id.more_image_view).getVisibility());
        assertFalse(account.findViewById(R.id.real_name_layout).isClickable());
        // The second user starts at auth status 0, so 1 shows the submission reached the server.
        assertEquals(1, serverUser().getAuthStatus());
    }

    /**
     * Clicks a settings row, asserts that it launched the expected screen class, and returns that
     * Intent for building the screen and for receiveResult later.
     */
    private Intent open(Activity account, int row, Class<?> target) {
        account.findViewById(row).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the screen's submit button and returns its result Intent once it closes. */
    private Intent submit(final Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // The screen finishes only after asynchronous work, so the click alone is not enough
        // before reading the result.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        return shadowOf(screen).getResultIntent();
    }

    /**
     * Waits until the latest toast text equals message; an earlier toast with different text does
     * not satisfy it.
     */
    private void waitForToast(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Sets the field text directly instead of going through a keyboard.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
