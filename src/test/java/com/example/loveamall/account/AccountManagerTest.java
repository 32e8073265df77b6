/*
 * Tests the account settings screen: the loaded profile, the avatar flow from permission prompt
 * through camera or gallery, crop and upload, plus cache clearing, the privacy dialog and logout.
 * No other app really runs. Each step reads the Intent the screen started and feeds a result back
 * with receiveResult, so the test plays the camera, gallery and crop apps itself. Server state is
 * read back after each flow to show what was or was not saved. Asynchronous work is awaited with
 * waitUntil or settle, and dialogs are confirmed through their positive button.
 */
package com.example.loveamall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.activity.AccountManagerActivity;
import com.example.loveamall.activity.LoginActivity;
import com.example.loveamall.activity.MainActivity;
import com.example.loveamall.bean.ReloadIconBean;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;
import rx.functions.Action1;

public class AccountManagerTest extends AccountTestBase {

    /**
     * The action on the screen's crop Intent, checked on both the camera and the gallery path.
     */
    private static final String CROP = "com.android.camera.action.CROP";
    /**
     * The fragment tag the tests probe to show that no chooser exists before permission is granted
     * or after it is refused.
     */
    private static final String ICON_DIALOG = "CustomerProfileActivity.dialog_icon";

    @Test
    public void profileOpensFromMainAndShowsTheUser() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The profile is opened the way a user would, from the main screen, and the started Intent
        // is reused to build the account screen.
        main.findViewById(R.id.account_text_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), intent.getComponent().getClassName());
        AccountManagerActivity activity = openAccount(intent);

        assertEquals("张农", text(activity, R.id.name_text_view));
        assertEquals("13800000000", text(activity, R.id.phone_text_view));
        // On first load the address row joins region and street.
        assertEquals("山东省 济南市 历下区文化东路12号", text(activity, R.id.detail_address_text_view));
        // An authenticated user gets a fixed real-name row: arrow hidden and not clickable.
        assertEquals("已认证", text(activity, R.id.auth_text_view));
        assertEquals(View.GONE, activity.findViewById(R.id.more_image_view).getVisibility());
        assertFalse(activity.findViewById(R.id.real_name_layout).isClickable());
    }

    @Test
    public void unauthenticatedUserGetsAClickableRealNameRow() throws Exception {
        loginSecondUser();
        AccountManagerActivity activity = openAccount();

        assertEquals("未认证", text(activity, R.id.auth_text_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_image_view).getVisibility());
        assertTrue(activity.findViewById(R.id.real_name_layout).isClickable());
    }

    @Test
    public void expiredSessionShowsTheServerMessage() throws Exception {
        // The server does not know this session, so the profile request is answered with a
        // login-required message that the screen shows as a toast.
        UserManager.GETINSTANCE.setSession("GONE");
        Robolectric.buildActivity(AccountManagerActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void cameraAvatarIsCroppedUploadedAndAnnounced() throws Exception {
        login();
        AccountManagerActivity activity = openAccount();
        final List<String> posted = new ArrayList<>();
        // Collects every avatar-reload event posted on the bus; it is unsubscribed at the end so
        // it does not reach into later tests.
        Subscription bus = RxBus.getInstance().toObservable(ReloadIconBean.class).subscribe(new Action1<ReloadIconBean>() {
            @Override
            public void call(ReloadIconBean bean) {
                posted.add(bean.getUrl());
            }
        });

        // Registers MediaScanner under the media authority, which the camera Intent with a file
        // Uri needs under Robolectric.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Item 0 of the chooser is the camera.
        openIconDialog(activity).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri avatar = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write straight into userIcon.jpg in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "userIcon.jpg").getPath(), avatar.getPath());
        // No camera runs, so the test writes a real JPEG to that file itself; the screen later
        // reads and uploads it.
        writeJpeg(new File(avatar.getPath()));
        // Null data fits a camera result: the image is in the output file, not in the Intent.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CROP, crop.getAction());
        // The crop reads the same file the camera wrote.
        assertEquals(avatar, crop.getData());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is asynchronous; the first posted event marks its end.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !posted.isEmpty();
            }
        });
        bus.unsubscribe();

        // The posted URL ends with the path the server stored, which is checked next.
        assertEquals("https://img.shop.example/head/1_1.jpg", posted.get(0));
        assertEquals("head/1_1.jpg", serverUser().getHeadPortrait());
    }

    @Test
    public void galleryAvatarCropsThePickedImageIntoTheAvatarFile() throws Exception {
        login();
        AccountManagerActivity activity = openAccount();
        // Item 1 of the chooser is the gallery.
        openIconDialog(activity).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery hands back a content Uri, which goes to the crop unchanged as its input.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CROP, crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop output is the same avatar file the camera path uses, so both paths upload from
        // one place.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userIcon.jpg")),
                crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void refusedPermissionShowsItsMessage() throws Exception {
        login();
        AccountManagerActivity activity = openAccount();
        activity.findViewById(R.id.upload_image_layout).performClick();
        // Tapping only raises the permission prompt; nothing is shown until it is answered.
        assertNull(ShadowToast.getTextOfLatestToast());
        answerPermissions(activity, false);

        assertEquals("请在权限设置中打开相机权限和读取外部存储权限", ShadowToast.getTextOfLatestToast());
        // With permission refused, no chooser is ever shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ICON_DIALOG));
    }

    @Test
    public void backWithoutANewAvatarKeepsTheOldOne() throws Exception {
        login();
        AccountManagerActivity activity = openAccount();
        // The screen is left without a new avatar; settle lets any pending work run before the
        // server is read.
        activity.findViewById(R.id.back_text_view).performClick();
        assertTrue(activity.isFinishing());
        settle();
        // The seed avatar path is unchanged.
        assertEquals("head/1.jpg", serverUser().getHeadPortrait());
    }

    @Test
    public void cropThatCannotBeReadUploadsNothing() throws Exception {
        // With invalid image data disallowed, decoding anything that is not a real image gives no
        // bitmap; this test writes no JPEG before the crop result, so reading the avatar fails.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        login();
        AccountManagerActivity activity = openAccount();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        openIconDialog(activity).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        // The read failure is shown as a toast, and nothing is uploaded, so the seed avatar path
        // stays.
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals("head/1.jpg", serverUser().getHeadPortrait());
    }

    @Test
    public void rowsThatNeedTheProfileWaitForIt() throws Exception {
        login();
        // The server is stopped after login, so the profile never arrives.
        server.stop();
        AccountManagerActivity activity = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        settle();
        // The phone and address rows open their screens only once a profile is loaded; without
        // one, neither click starts anything.
        activity.findViewById(R.id.edit_phone_layout).performClick();
        activity.findViewById(R.id.edit_address_layout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearCacheEmptiesTheCacheAfterConfirming() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 × 1024 = 3072 bytes, which the screen shows as 3.0KB.
            out.write(new byte[3 * 1024]);
        }
        login();
        AccountManagerActivity activity = openAccount();
        assertEquals("3.0KB", text(activity, R.id.cache_num_text_view));

        activity.findViewById(R.id.clear_cache_layout).performClick();
        // Clearing runs only after the confirm dialog's positive button is pressed.
        confirm();

        // An emptied cache shows the no-cache label instead of a size, and the file is gone from
        // disk.
        assertEquals("暂无缓存", text(activity, R.id.cache_num_text_view));
        assertFalse(cached.exists());
    }

    @Test
    public void privacyPolicyShowsTheAssetText() throws Exception {
        login();
        AccountManagerActivity activity = openAccount();
        activity.findViewById(R.id.settings_policy_text).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        String policy;
        try (InputStream in = activity.getAssets().open("yszc.txt")) {
            policy = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // A blank asset would let the comparison below pass trivially, so it must have content.
        assertTrue(policy.trim().length() > 0);
        // Both sides are trimmed, so leading or trailing whitespace does not affect the match.
        assertEquals(policy.trim(), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().trim());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        login();
        // Kept so that, after logout, the old session can be shown to be dead on the server.
        String session = UserManager.GETINSTANCE.getSession();
        final AccountManagerActivity activity = openAccount();
        activity.findViewById(R.id.cancel_text_view).performClick();
        confirm();
        final Intent[] started = new Intent[1];
        // The login screen starts only after the logout work finishes, so started Intents are
        // polled and the first one is kept.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });

        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // The login screen is opened with currentCase 1 and as a new task.
        assertEquals(1, started[0].getIntExtra("currentCase", 0));
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(UserManager.GETINSTANCE.isLogin());
        // The old session now gets code -1 from the server, so the logout ended it there and not
        // only locally.
        assertEquals("-1", serverAnswer(session).getResult().getCode());
    }

    /**
     * Presses the positive button of the latest AlertDialog, then idles the main looper so work
     * the click posted runs before the test goes on.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the avatar row for the first time, allows the system prompt and returns the chooser shown on the resume. */
    private AlertDialog openIconDialog(AccountManagerActivity activity) throws Exception {
        activity.findViewById(R.id.upload_image_layout).performClick();
        // Before the prompt is answered, no chooser fragment exists.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ICON_DIALOG));
        answerPermissions(activity, true);
        // The chooser appears when the screen resumes after the permission answer, so pending work
        // has to run first.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Camera comes first and gallery second; the tests click items by these positions.
        assertEquals("拍照", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("相册", dialog.getListView().getAdapter().getItem(1).toString());
        return dialog;
    }

    /**
     * The media scanner that a camera intent with a file Uri passes through (targetSdk 28); Robolectric has none.
     * It answers with the scanned file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a Bundle holding, under EXTRA_STREAM, a file Uri for the path
         * given in arg.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the query and write methods below
            // answer with null or zero.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void writeJpeg(File file) throws Exception {
        // A 64 by 64 solid-color bitmap compressed as JPEG at quality 90 gives a small file that
        // decodes as a real image.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4EB84A);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
