/*
 * Checks password reset in ForgetPasswordActivity against the test server from LoginTestBase. It
 * follows the path from the login screen through the SMS code and confirmation, then logs in with
 * the new and old passwords, and checks the order in which the form's checks report problems.
 */
package com.example.loveamall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.loveamall.R;
import com.example.loveamall.activity.ForgetPasswordActivity;
import com.example.loveamall.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordActivityTest extends LoginTestBase {

    @Test
    public void resetFromLoginThenPasswordLoginWorksWithNewPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password_text_view);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.get_verification_code_text_view);
        // The code typed next exists only once the server has sent it, so the wait on this toast
        // must come first.
        waitUntil(() -> "验证码已发送".equals(toast()));
        // Uses the code the test server issued for this phone.
        type(activity, R.id.input_auth_code_edit_text, server.smsCodeFor(PHONE));
        type(activity, R.id.input_password_edit_text, "654321");
        click(activity, R.id.confirm_text_view);
        waitUntil(activity::isFinishing);
        assertEquals("密码已重置", toast());

        // The new password logs in and the old one is refused.
        assertNotNull(logIn(PHONE, "654321"));
        assertNull(logIn(PHONE, PASSWORD));
    }

    @Test
    public void resetShowsEachCheckAndTheServersRefusal() throws Exception {
        Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // Each click shows the first failing check, so filling the fields one by one walks through
        // the checks in order; the code button checks the phone first.
        click(activity, R.id.get_verification_code_text_view);
        assertEquals("手机号不能为空", toast());
        type(activity, R.id.input_phone_edit_text, "1380000000a");
        click(activity, R.id.confirm_text_view);
        assertEquals("请输入正确的手机号", toast());
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.confirm_text_view);
        assertEquals("验证码不能为空", toast());
        type(activity, R.id.input_auth_code_edit_text, "123456");
        click(activity, R.id.confirm_text_view);
        assertEquals("密码不能为空", toast());
        type(activity, R.id.input_password_edit_text, "12345");
        click(activity, R.id.confirm_text_view);
        assertEquals("密码不能小于6位，请重新输入", toast());
        // No code was sent, because every click so far failed a local check.
        assertNull(server.smsCodeFor(PHONE));

        type(activity, R.id.input_password_edit_text, "654321");
        click(activity, R.id.confirm_text_view);
        // A code the server never issued is refused, the activity stays open, and the old password
        // still works.
        waitUntil(() -> "短信验证码错误".equals(toast()));
        assertFalse(activity.isFinishing());
        assertNotNull(logIn(PHONE, PASSWORD));
    }
}
