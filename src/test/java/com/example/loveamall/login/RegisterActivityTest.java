/*
 * Drives RegisterActivity: fetching an SMS code through the captcha dialog, walking the province,
 * city and county dialog, picking a customer source, and submitting. Tests follow the checks in
 * the order the screen runs them, the server's refusals, network failure with the server stopped,
 * and the privacy policy dialog. A successful register is proved by logging the new phone in
 * through the base class's direct service call and reading the stored name and region id.
 */
package com.example.loveamall.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.activity.RegisterActivity;
import com.example.loveamall.bean.LoginResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends LoginTestBase {

    /**
     * Not yet registered, unlike PHONE, which getCodeShowsChecksAndServerRefusals shows is refused
     * as already registered.
     */
    private static final String NEW_PHONE = "13900000001";

    private static RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 获取验证码 and the captcha dialog; returns the SMS code the server sent. */
    private String getSmsCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.input_phone_edit_text, phone);
        click(activity, R.id.get_verification_code_text_view);
        submitCaptcha(shownCaptcha(phone, null));
        // The SMS code is recorded after the captcha reply arrives, so it is polled rather than
        // read at once.
        waitUntil(() -> server.smsCodeFor(phone) != null);
        return server.smsCodeFor(phone);
    }

    /** Walks MyBottomDialog province → city → county. */
    private void chooseRegion(Activity activity, String... names) throws Exception {
        click(activity, R.id.click_switch_region_text_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is found by walking the dialog's view tree; the same ListView is expected to
        // show every level.
        final ListView list = listIn(dialog.getWindow().getDecorView());
        for (final String name : names) {
            // Each level loads after the previous click, so the wait holds until the wanted name
            // shows; for example the city appears only after its province is clicked.
            waitUntil(() -> position(list, name) >= 0);
            // A null view is enough for performItemClick, which passes the position to the item
            // click listener.
            list.performItemClick(null, position(list, name), 0);
        }
        // Picking the county closes the dialog.
        assertFalse(dialog.isShowing());
    }

    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared as strings; a non-String item never matches, and a name not found
            // gives -1.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static ListView listIn(View view) {
        // Depth-first search: returns the first ListView in child order, or null when the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void chooseSource(Activity activity, int id) {
        click(activity, R.id.click_switch_source_text_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // The dialog closes as soon as a source is picked.
        assertFalse(dialog.isShowing());
    }

    private void fillForm(Activity activity, String phone) throws Exception {
        // Fetching the code first also starts the countdown the first test checks.
        type(activity, R.id.ed_yan, getSmsCode(activity, phone));
        type(activity, R.id.input_password_edit_text, "abc123");
        type(activity, R.id.input_confirm_password_edit_text, "abc123");
        chooseRegion(activity, "山东省", "济南市", "历下区");
        // The label joins the three names without spaces.
        assertEquals("山东省济南市历下区", text(activity, R.id.click_switch_region_text_view));
    }

    @Test
    public void registerWithSourceThenLogIn() throws Exception {
        final RegisterActivity activity = open();
        fillForm(activity, NEW_PHONE);
        // The countdown is still running after the form was filled.
        assertTrue(text(activity, R.id.get_verification_code_text_view).matches("\\(\\d+\\) "));
        type(activity, R.id.input_name_edit_text, "王禾");
        chooseSource(activity, R.id.tv_baidu);
        assertEquals("百度", text(activity, R.id.click_switch_source_text_view));
        // Granted just before submitting, since the permission is the first check on submit.
        grantPhoneState();
        click(activity, R.id.promptly_register_text_view);
        waitUntil(activity::isFinishing);
        assertEquals("注册成功", toast());

        // Logging in with the new phone and password shows the server stored the typed name and
        // the county's region id 370102.
        LoginResult.DataBean user = logIn(NEW_PHONE, "abc123");
        assertEquals("王禾", user.getName());
        assertEquals("370102", user.getRegionId());
    }

    @Test
    public void otherSourceNeedsRemarkAndRegistersWithIt() throws Exception {
        final RegisterActivity activity = open();
        fillForm(activity, NEW_PHONE);
        chooseSource(activity, R.id.tv_other);
        // Choosing the other source reveals the remark row, which then becomes required.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.beizhu_ll).getVisibility());
        grantPhoneState();
        click(activity, R.id.promptly_register_text_view);
        assertEquals("请输入备注", toast());
        type(activity, R.id.beizhu, "农资展会");
        // Kept so the real code can be restored after the server refuses "12a456".
        String code = text(activity, R.id.ed_yan);
        type(activity, R.id.ed_yan, "12a456");
        click(activity, R.id.promptly_register_text_view);
        waitUntil(() -> "短信验证码错误".equals(toast()));
        type(activity, R.id.ed_yan, code);
        click(activity, R.id.promptly_register_text_view);
        waitUntil(activity::isFinishing);
        assertEquals("注册成功", toast());
        // No name was typed, so the stored name equals the phone.
        assertEquals(NEW_PHONE, logIn(NEW_PHONE, "abc123").getName());
    }

    @Test
    public void registerRunsChecksInOrderAndWrongCodeClearsIt() throws Exception {
        RegisterActivity activity = open();
        click(activity, R.id.promptly_register_text_view);
        // The permission is checked before any field, so denying it gives that toast even on an
        // empty form.
        answerPermissions(activity, false);
        assertEquals("请在权限设置中打开获取手机信息权限", toast());
        grantPhoneState();
        click(activity, R.id.promptly_register_text_view);
        assertEquals("手机号不能为空", toast());
        type(activity, R.id.input_phone_edit_text, NEW_PHONE);
        click(activity, R.id.promptly_register_text_view);
        assertEquals("密码不能为空", toast());
        // "abc12" is five characters, one short of the minimum, and the failed check empties the
        // password field.
        type(activity, R.id.input_password_edit_text, "abc12");
        type(activity, R.id.input_confirm_password_edit_text, "abc12");
        click(activity, R.id.promptly_register_text_view);
        assertEquals("密码不能小于6位，请重新输入", toast());
        assertEquals("", text(activity, R.id.input_password_edit_text));
        type(activity, R.id.input_password_edit_text, "abc123");
        // Mismatched passwords empty only the confirm field.
        type(activity, R.id.input_confirm_password_edit_text, "abc124");
        click(activity, R.id.promptly_register_text_view);
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        assertEquals("", text(activity, R.id.input_confirm_password_edit_text));
        type(activity, R.id.input_password_edit_text, "abc123");
        type(activity, R.id.input_confirm_password_edit_text, "abc123");
        click(activity, R.id.promptly_register_text_view);
        // With the passwords valid, this check fails on the region not yet chosen.
        assertEquals("请将信息添加完整", toast());
        chooseRegion(activity, "河南省", "郑州市", "中牟县");
        click(activity, R.id.promptly_register_text_view);
        assertEquals("请选择客户来源", toast());
        chooseSource(activity, R.id.tv_wechat);
        click(activity, R.id.promptly_register_text_view);
        assertEquals("请输入验证码", toast());
        type(activity, R.id.ed_yan, "11111a");
        // The box starts checked, so this click unchecks it and brings the privacy toast; the
        // click after it checks it again.
        click(activity, R.id.checkBox);
        click(activity, R.id.promptly_register_text_view);
        assertEquals("请阅读隐私政策并同意！", toast());

        click(activity, R.id.checkBox);
        click(activity, R.id.promptly_register_text_view);
        waitUntil(() -> "短信验证码错误".equals(toast()));
        // A refused code empties the code field and leaves the screen open; logIn giving null
        // shows no account was made.
        assertEquals("", text(activity, R.id.ed_yan));
        assertFalse(activity.isFinishing());
        assertNull(logIn(NEW_PHONE, "abc123"));
    }

    @Test
    public void registerFailingOnTheNetworkClosesLoadingAndTellsForEachSource() throws Exception {
        RegisterActivity activity = open();
        fillForm(activity, NEW_PHONE);
        chooseSource(activity, R.id.tv_baidu);
        grantPhoneState();
        // Stopping the server makes the register request fail on the network.
        server.stop();
        click(activity, R.id.promptly_register_text_view);
        waitUntil(() -> "注册失败，请检查网络".equals(toast()));
        // The loading indicator must be dismissed on failure too.
        assertFalse(loadingShown());

        // Clears the earlier toast so the next wait cannot match it.
        ShadowToast.reset();
        // The other source goes through its own register path, checked to fail the same way.
        chooseSource(activity, R.id.tv_other);
        type(activity, R.id.beizhu, "农资展会");
        click(activity, R.id.promptly_register_text_view);
        waitUntil(() -> "注册失败，请检查网络".equals(toast()));
        assertFalse(loadingShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void getCodeShowsChecksAndServerRefusals() throws Exception {
        RegisterActivity activity = open();
        click(activity, R.id.get_verification_code_text_view);
        assertEquals("手机号不能为空", toast());
        type(activity, R.id.input_phone_edit_text, NEW_PHONE);
        click(activity, R.id.get_verification_code_text_view);
        shownCaptcha(NEW_PHONE, null);
        submitCaptcha("0000");
        waitUntil(() -> "图形验证码错误".equals(toast()));
        // PHONE is registered, so even after a correct captcha the server refuses to send it a
        // code.
        type(activity, R.id.input_phone_edit_text, PHONE);
        click(activity, R.id.get_verification_code_text_view);
        submitCaptcha(shownCaptcha(PHONE, null));
        waitUntil(() -> "该手机号已注册".equals(toast()));
        assertNull(server.smsCodeFor(NEW_PHONE));
        assertNull(server.smsCodeFor(PHONE));
    }

    @Test
    public void policyLinkShowsPrivacyPolicy() throws Exception {
        RegisterActivity activity = open();
        click(activity, R.id.register_policy_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(content.contains("本应用尊重并保护您的个人信息"));
    }
}
