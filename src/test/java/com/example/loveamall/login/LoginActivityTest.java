/*
 * Drives LoginActivity under Robolectric through password login, SMS-code login, their input
 * checks in the order the screen runs them, the reload and case-1 intents, and the left-edge swipe
 * back. Each test types into views and clicks them through the helpers, answers the captcha dialog
 * with the text the server drew for the phone, then waits for the asynchronous reply to show as a
 * toast, a finishing activity or a changed UserManager. Results are read from the UserManager
 * singleton, SpUtils preferences and the next intent the activity started.
 */
package com.example.loveamall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.loveamall.R;
import com.example.loveamall.activity.LoginActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.utils.SpUtils;
import com.example.loveamall.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends LoginTestBase {

    private LoginActivity open() {
        // setup() runs create, start and resume, so views and listeners exist before any click.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logInWithPassword(Activity activity) throws Exception {
        type(activity, R.id.input_phone_edit_text, PHONE);
        type(activity, R.id.input_password_edit_text, PASSWORD);
        click(activity, R.id.login_text_view);
        // Null as the previous captcha accepts the first one drawn for this dialog, and the exact
        // text is sent back so the server accepts it.
        submitCaptcha(shownCaptcha(PHONE, null));
        // The login reply is asynchronous; finishing is the sign the whole flow ended, so earlier
        // assertions could still see the old state.
        waitUntil(activity::isFinishing);
    }

    @Test
    public void passwordLoginWithCaptchaLogsInAndOpensMain() throws Exception {
        LoginActivity activity = open();
        logInWithPassword(activity);

        UserManager user = UserManager.GETINSTANCE;
        assertTrue(user.isLogin());
        assertFalse(user.getSession().isEmpty());
        assertEquals(1, user.getId());
        assertEquals("张农", user.getName());
        assertEquals(PHONE, user.getAccount());
        assertEquals("370102", user.getRegionId());
        assertEquals("山东省 济南市 历下区", user.getRegionName());
        assertEquals(2, user.getAuthStatus());
        // Only the phone is remembered under user_name; the password entry stays at its empty
        // default.
        assertEquals(PHONE, SpUtils.get(activity, "user_name", ""));
        assertEquals("", SpUtils.get(activity, "password", ""));
        // nextStarted consumes the intent, so asking again in the same test would give null.
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void loginOpenedWithReloadReturnsOk() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntentWithReload(RuntimeEnvironment.getApplication(), true)).setup().get();
        logInWithPassword(activity);
        // With the reload flag the screen reports RESULT_OK to its caller and starts nothing,
        // unlike the plain open, which starts MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(nextStarted(activity));
    }

    @Test
    public void passwordLoginShowsEachCheckAndServerRefusal() throws Exception {
        LoginActivity activity = open();
        // Each click stops at the first unmet check, so the toasts come in order: empty phone,
        // then the seven-digit number rejected as malformed, then the missing password.
        click(activity, R.id.login_text_view);
        assertEquals("手机号不能为空", toast());
        type(activity, R.id.input_phone_edit_text, "1380000");
        click(activity, R.id.login_text_view);
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.login_text_view);
        assertEquals("密码不能为空", toast());

        type(activity, R.id.input_password_edit_text, PASSWORD);
        click(activity, R.id.login_text_view);
        // A blank captcha is refused on the client: the toast shows and the dialog stays open for
        // another try.
        submitCaptcha(" ");
        assertEquals("验证码不能为空！", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Kept so the later request can tell this captcha apart from the next one drawn.
        String first = shownCaptcha(PHONE, null);
        submitCaptcha("0000");
        // "0000" is refused by the server, so the toast is awaited rather than read at once.
        waitUntil(() -> "图形验证码错误".equals(toast()));

        type(activity, R.id.input_password_edit_text, "wrong-password");
        click(activity, R.id.login_text_view);
        // Waiting for a captcha other than first keeps the helper from returning the stale text of
        // the earlier dialog.
        submitCaptcha(shownCaptcha(PHONE, first));
        waitUntil(() -> "账号或密码错误".equals(toast()));
        // A server refusal must leave the user logged out and the screen open.
        assertFalse(UserManager.GETINSTANCE.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeLoginWithSmsCodeLogsIn() throws Exception {
        final LoginActivity activity = open();
        // Switches to SMS-code login, where the button beside the phone field requests a code.
        click(activity, R.id.note_login_layout);
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.get_verification_code_text_view);
        // Lower-cased to show the captcha is matched without regard to case.
        submitCaptcha(shownCaptcha(PHONE, null).toLowerCase());
        waitUntil(() -> server.smsCodeFor(PHONE) != null);
        final Button getCode = (Button) activity.findViewById(R.id.get_verification_code_text_view);
        // The button turns into a countdown once the code is sent; 60 or 59 are both accepted
        // because a tick may pass before the wait sees it.
        waitUntil(() -> getCode.getText().toString().matches("\\((59|60)\\) "));
        assertFalse(getCode.isClickable());

        type(activity, R.id.input_auth_code_edit_text, server.smsCodeFor(PHONE));
        click(activity, R.id.login_text_view);
        // SMS login asks for the phone-state permission first; granting it lets the request go
        // out.
        answerPermissions(activity, true);
        waitUntil(activity::isFinishing);
        assertTrue(UserManager.GETINSTANCE.isLogin());
        assertEquals(PHONE, UserManager.GETINSTANCE.getAccount());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void codeLoginShowsChecksPermissionAndServerRefusals() throws Exception {
        LoginActivity activity = open();
        click(activity, R.id.note_login_layout);
        // The same phone checks run from the code button; the eleven-digit number starting with 2
        // is still rejected.
        click(activity, R.id.get_verification_code_text_view);
        assertEquals("手机号不能为空", toast());
        type(activity, R.id.input_phone_edit_text, "23800000000");
        click(activity, R.id.get_verification_code_text_view);
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.get_verification_code_text_view);
        shownCaptcha(PHONE, null);
        submitCaptcha("0000");
        waitUntil(() -> "图形验证码错误".equals(toast()));
        // A refused captcha means no SMS code is ever recorded for the phone.
        assertNull(server.smsCodeFor(PHONE));

        type(activity, R.id.input_auth_code_edit_text, "123456");
        click(activity, R.id.login_text_view);
        // Denying the permission stops the login with a toast before the code is looked at.
        answerPermissions(activity, false);
        assertEquals("请在权限设置中打开获取手机信息权限", toast());
        grantPhoneState();
        // With the permission granted, the empty-code check comes next, and then the server
        // refuses the made-up 123456.
        type(activity, R.id.input_auth_code_edit_text, "");
        click(activity, R.id.login_text_view);
        assertEquals("验证码不能为空", toast());
        type(activity, R.id.input_auth_code_edit_text, "123456");
        click(activity, R.id.login_text_view);
        waitUntil(() -> "短信验证码错误".equals(toast()));
        assertFalse(UserManager.GETINSTANCE.isLogin());
    }

    @Test
    public void backWithCaseOneClearsLoginAndOpensMain() throws Exception {
        // Logged in first so the test can show that backing out of a case-1 screen logs the user
        // out.
        login();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntentWithCase(RuntimeEnvironment.getApplication(), 1)).setup().get();
        click(activity, R.id.back_image_view);
        assertFalse(UserManager.GETINSTANCE.isLogin());
        assertEquals("", UserManager.GETINSTANCE.getSession());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeFromLeftEdgeGoesBack() throws Exception {
        LoginActivity activity = open();
        // The decor view's first child is the pane that takes the touches for swipe-back.
        ViewGroup pane = (ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The press lands at x = 2, inside the left edge; each move goes 20 pixels further up to
        // the pane's width, so a 480-pixel pane gets 24 moves.
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 20; x <= pane.getWidth(); x += 20) {
            pane.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        pane.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, pane.getWidth(), 300, 0));
        // Releasing at the far edge completes the swipe, which finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
