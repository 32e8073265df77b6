/*
 * Shows and edits the signed-in user's account. It fetches the profile from the server into
 * userData, fills the rows from it, and sends taps on phone, address, password and verification to
 * other activities; their results come back through onActivityResult. The avatar path runs from a
 * permission check, through SetIconDialog, then one crop round trip. The cropped image lands in
 * the shared iconFile, is re-encoded, and is posted by uploadIcon. Logout, cache clearing and a
 * privacy text read from assets are handled here too. Network calls run on the io scheduler,
 * deliver on the main thread, and are added to the inherited subscriptions.
 */
package com.example.loveamall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.ReloadIconBean;
import com.example.loveamall.bean.UpLoadImgResult;
import com.example.loveamall.bean.UserInfoResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.dialog.SetIconDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.BitmapUtils;
import com.example.loveamall.utils.CacheUtils;
import com.example.loveamall.utils.CircleTransformation;
import com.example.loveamall.utils.RxBus;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.SpUtils;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AccountManagerActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AccountManagerActivity.class);
    }

    /**
     * Fragment tag for both places that show SetIconDialog, the immediate one and the one deferred
     * to onResume.
     */
    private static final String DIALOG_ICON_TAG = "CustomerProfileActivity.dialog_icon";
    private TextView backText, nicknameText, nameText, phoneText, authText, passwordText, addressText, cacheNumText, logoutText, detailAddressText;
    private RadioGroup sexRadioGroup;
    private RelativeLayout uploadImageLayout, nicknameLayout, nameLayout, sexLayout, phoneLayout, passwordLayout, cropLayout, addressLayout, clearCacheLayout, realNameLayout;
    private ImageView avatarImage, moreImage;
    private TextView policyText;

    /**
     * Target of every crop request and source of every avatar upload. It holds bytes only after a
     * crop result is written during this visit.
     */
    private File iconFile;
    /**
     * Request codes matched in onActivityResult. Each must stay distinct from the others, from
     * DEFAULT_REQUEST_CODE (0), and from the literals 10 and 11 used there.
     */
    public static int REQUEST_ADDRESS = 1;
    public static int REQUEST_PHONE = 2;
    public static int REQUEST_AUTH = 3;
    private static final int DEFAULT_REQUEST_CODE = 0;
    /**
     * Stays null until the first successful profile load. The phone and address click handlers
     * return early while it is null, because they read values from it.
     */
    private UserInfoResult.DataBean userData;
    /**
     * Persisted flag mirrored from preferences. While it is false, the first granted tap defers
     * the icon dialog to onResume.
     */
    private boolean hasPermission;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_manager2);

        initViews();

        // Deleting and recreating the file leaves it zero-length each time the activity is
        // created. The length check on the back button depends on this.
        iconFile = new File(Environment.getExternalStorageDirectory(), "userIcon.jpg");
        try {
            if (iconFile.exists()) {
                iconFile.delete();
            }
            iconFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadUserInfo();
    }

    /**
     * Shows the loading dialog, requests the profile with the current session, and dismisses the
     * dialog on every path. A failed request only shows a toast and leaves the rows as they were.
     */
    private void loadUserInfo() {
        LoadingDialog.show(this);
        Subscription subscription = ServiceFactory.create(ApiServices.UserInfoService.class, UserManager.GETINSTANCE.getSession()).getUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserInfoResult>() {

                    @Override
                    public void onNext(UserInfoResult result) {
                        handleUserInfo(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(AccountManagerActivity.this, "用户信息加载失败，请检查网络");
                    }

                    public void handleUserInfo(UserInfoResult result) {
                        LoadingDialog.dismiss();
                        // The code is compared as a string with the literal first, so a null code
                        // falls into the error branch instead of throwing.
                        if ("200".equals(result.getResult().getCode())) {
                            userData = result.getData();
                            if (!TextUtils.isEmpty(userData.getHeadPortrait())) {

                                // The Glide signature comes from the "user_icon" preference that
                                // uploadIcon rewrites after each successful upload. A new value
                                // changes the cache key, so the same image path is fetched again
                                // instead of served from cache. When the path is empty, the avatar
                                // view is left untouched.
                                Glide.with(AccountManagerActivity.this).load("https://img.shop.example/" + userData.getHeadPortrait()).
                                        bitmapTransform(new CircleTransformation(AccountManagerActivity.this, 2, getApplication().getResources().getColor(R.color.white))).
                                        signature(new StringSignature(SpUtils.get(AccountManagerActivity.this, "user_icon", "111"))).error(R.drawable.head1).dontAnimate().into(avatarImage);
                            }
                            nameText.setText(userData.getName());
                            phoneText.setText(userData.getAccount());
                            // Region and address are joined with no separator; region "A" and
                            // address "B" display as "AB". If either one is null, the text is not
                            // set.
                            if (userData.getRegion() != null && userData.getAddress() != null) {
                                detailAddressText.setText(userData.getRegion() + userData.getAddress());
                            }
                            // Only status 0 leaves the verification row clickable with its arrow
                            // visible; statuses 1 and 2 disable it. Any other value matches no
                            // case, so the row keeps its previous state.
                            switch (userData.getAuthStatus()) {
                                case 0: //未认证
                                    authText.setText("未认证");
                                    moreImage.setVisibility(View.VISIBLE);
                                    realNameLayout.setClickable(true);
                                    break;
                                case 1: //认证中
                                    authText.setText("审核中");
                                    moreImage.setVisibility(View.GONE);
                                    realNameLayout.setClickable(false);
                                    break;
                                case 2: //已认证
                                    authText.setText("已认证");
                                    moreImage.setVisibility(View.GONE);
                                    realNameLayout.setClickable(false);
                                    break;
                            }
                        } else {
                            // On a non-200 code the server's message is shown and userData keeps
                            // its previous value, which may still be null.
                            ToastUtils.show(AccountManagerActivity.this, result.getResult().getMessage());
                        }
                    }
                });
        // Added to the base class's subscriptions collection, like the other requests here.
        subscriptions.add(subscription);
    }

    /**
     * Set on a first-time permission grant so that the next onResume shows the icon dialog.
     * onResume clears it after showing, so the dialog appears only once per deferral.
     */
    private boolean showIconDialogOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (showIconDialogOnResume) {
            FragmentManager fm = getSupportFragmentManager();
            SetIconDialog setIconDialog = new SetIconDialog();
            setIconDialog.show(fm, DIALOG_ICON_TAG);
            showIconDialogOnResume = false;
        }
    }

    private void initViews() {
        // Read before the listeners are wired, so the permission handler sees the stored value on
        // its first tap.
        hasPermission = SpUtils.get(this, "hasPermission", false);
        policyText = findViewById(R.id.settings_policy_text);
        policyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicy();
            }
        });
        detailAddressText = findViewById(R.id.detail_address_text_view);
        moreImage = findViewById(R.id.more_image_view);
        authText = findViewById(R.id.auth_text_view);
        addressText = findViewById(R.id.address_text_view);
        backText = findViewById(R.id.back_text_view);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back uploads iconFile before closing, unless this visit left it empty.
                if (iconFile.length() > 0) {
                    uploadIcon();
                }
                finish();
            }
        });
        uploadImageLayout = findViewById(R.id.upload_image_layout);
        final RxPermissions rxPermissions = new RxPermissions(this);
        // ensure requests both permissions on each click and emits a single Boolean that is true
        // only if both are granted.
        RxView.clicks(uploadImageLayout).compose(rxPermissions.ensure("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                handlePermissionResult(granted);
            }

            public void handlePermissionResult(Boolean granted) {
                if (granted) {
                    // On the first grant while the stored flag is false, the dialog is deferred to
                    // onResume. If a deferral is already pending, or the flag was stored by an
                    // earlier visit, the dialog is shown at once. For example, on a fresh install
                    // the first tap defers; a second tap before resuming hits the else branch
                    // because showIconDialogOnResume is already true.
                    if (!showIconDialogOnResume && !hasPermission) {
                        showIconDialogOnResume = true;
                    } else {
                        FragmentManager fm = getSupportFragmentManager();
                        SetIconDialog setIconDialog = new SetIconDialog();
                        setIconDialog.show(fm, DIALOG_ICON_TAG);
                    }
                    // The flag is written on every grant, so from then on all grants, including
                    // those in later visits, show the dialog immediately.
                    SpUtils.put(AccountManagerActivity.this, "hasPermission", true);
                    hasPermission = true;
                } else {
                    ToastUtils.show(AccountManagerActivity.this, "请在权限设置中打开相机权限和读取外部存储权限");
                }
            }
        });
        avatarImage = findViewById(R.id.image_view);
        nicknameLayout = findViewById(R.id.edit_nickname_layout);
        nicknameText = findViewById(R.id.nickname_text_view);
        nameLayout = findViewById(R.id.edit_name_layout);
        nameText = findViewById(R.id.name_text_view);
        sexLayout = findViewById(R.id.edit_sex_layout);
        sexRadioGroup = findViewById(R.id.sex_radio_group);
        phoneLayout = findViewById(R.id.edit_phone_layout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the profile has loaded do nothing.
                if (userData == null) {
                    return;
                }
                Intent intent = new Intent(AccountManagerActivity.this, ModifyPhoneNumberActivity.class);
                intent.putExtra("phone", userData.getAccount());
                startActivityForResult(intent, REQUEST_PHONE);
            }
        });
        phoneText = findViewById(R.id.phone_text_view);
        passwordLayout = findViewById(R.id.edit_password_layout);
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountManagerActivity.this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        });
        passwordText = findViewById(R.id.password_text_view);
        cropLayout = findViewById(R.id.edit_crop_layout);
        addressLayout = findViewById(R.id.edit_address_layout);
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userData == null) {
                    return;
                }
                // The current region and address are passed in as extras; a RESULT_OK reply is
                // handled under REQUEST_ADDRESS.
                Intent intent = ModifyAddressActivity.getStartIntent(AccountManagerActivity.this);
                intent.putExtra("region", userData.getRegion());
                intent.putExtra("address", userData.getAddress());
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        realNameLayout = findViewById(R.id.real_name_layout);
        realNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountManagerActivity.this, UserAuthenticationActivity.class);
                startActivityForResult(intent, REQUEST_AUTH);
            }
        });
        logoutText = findViewById(R.id.cancel_text_view);
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the positive button is pressed. The dialog is dismissed
                // right after logout starts, while the request is still in flight.
                new AlertDialog.Builder(AccountManagerActivity.this).setCancelable(true).setMessage("确认退出登录？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                        dialogInterface.dismiss();
                    }
                }).show();
            }
        });

        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(AccountManagerActivity.this).setMessage("确定清除本地缓存？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is set to the empty text directly, not recomputed with
                        // getTotalCacheSize.
                        CacheUtils.getInstance().clearAllCache(AccountManagerActivity.this); //清理本地缓存
                        cacheNumText.setText("暂无缓存");
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        cacheNumText = findViewById(R.id.cache_num_text_view);
        // Computed once when the views are set up; it is updated again only by the clear-cache
        // action.
        cacheNumText.setText(CacheUtils.getInstance().getTotalCacheSize(this));
    }

    /**
     * On a 200 code the login is cleared and LoginActivity is started with case 1 and
     * FLAG_ACTIVITY_NEW_TASK. The server message is toasted whatever the code. A network error
     * only dismisses the loading dialog.
     */
    private void logout() {
        LoadingDialog.show(this);
        Subscription subscription = ServiceFactory.create(ApiServices.LogoutService.class, UserManager.GETINSTANCE.getSession()).logout().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {

                    @Override
                    public void onNext(CommonResult result) {
                        handleLogoutResult(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                    }

                    public void handleLogoutResult(CommonResult result) {
                        LoadingDialog.dismiss();
                        if ("200".equals(result.getResult().getCode())) {
                            UserManager.GETINSTANCE.clearLogin();
                            Intent intent = LoginActivity.createIntentWithCase(AccountManagerActivity.this, 1);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        ToastUtils.show(AccountManagerActivity.this, result.getResult().getMessage());
                    }
                });
        subscriptions.add(subscription);
    }


    //对头像进行裁剪
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A file URI for iconFile, used as the crop input for code 10 and as the crop output for
        // codes 10 and 11.
        Uri temp = Uri.fromFile(iconFile);
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            String address = data.getStringExtra("address");
            // The address in userData is updated so that the next tap on the address row passes
            // the new value; region is not changed here.
            userData.setAddress(address);
            detailAddressText.setText(address);
        } else if (requestCode == REQUEST_PHONE && resultCode == RESULT_OK) {
            String newPhone = data.getStringExtra("newPhone");
            phoneText.setText(newPhone);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // Code 10 crops the image already in iconFile and writes the result back over it. The
            // crop result returns under DEFAULT_REQUEST_CODE.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(temp, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, temp);
            startActivityForResult(intent, DEFAULT_REQUEST_CODE);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            //获取图片地址
            Uri uri = data.getData();
            // Code 11 crops the Uri carried in the returned Intent and writes the result into
            // iconFile.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, temp);
            startActivityForResult(intent, DEFAULT_REQUEST_CODE);
        } else if (requestCode == DEFAULT_REQUEST_CODE && resultCode == RESULT_OK) {
            // The cropped file is decoded first; a null bitmap stops the flow here, before the
            // file is rewritten or uploaded.
            Bitmap thumbnail = BitmapUtils.decodeFile(iconFile.getPath());
            if (thumbnail == null) {
                ToastUtils.show(this, "图片读取失败");
                return;
            }
            try {
                // Re-encodes the bitmap as JPEG at quality 100 over the same file it was read
                // from. An IO failure is only logged, and the upload still runs on whatever the
                // file holds.
                FileOutputStream outputStream = new FileOutputStream(iconFile);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cropping ends with an immediate upload; the back button uploads iconFile again if it
            // is non-empty.
            uploadIcon();
        } else if (requestCode == REQUEST_AUTH && resultCode == RESULT_OK) {
            // After verification, the whole profile is reloaded so the status row reflects the new
            // state.
            loadData();
        }
    }

    private void uploadIcon() {
        LoadingDialog.show(this);
        // The whole of iconFile is sent as a multipart part named "file", with the file's own name
        // as the filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), iconFile);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", iconFile.getName(), requestFile);

        Subscription subscription = ServiceFactory.create(ApiServices.UploadImageService.class, UserManager.GETINSTANCE.getSession()).uploadImage(part)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UpLoadImgResult>() {

                    @Override
                    public void onNext(UpLoadImgResult result) {
                        handleUploadResult(result);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                    }

                    public void handleUploadResult(UpLoadImgResult result) {
                        LoadingDialog.dismiss();
                        if ("200".equals(result.getResult().getCode())) {
                            // The current time in milliseconds becomes the new "user_icon"
                            // signature. The reload below and later profile loads then bypass
                            // Glide's cached avatar.
                            SpUtils.put(AccountManagerActivity.this, "user_icon", (System.currentTimeMillis() + ""));
                            Glide.with(AccountManagerActivity.this).load("https://img.shop.example/" + result.getData().getImgUrl()).
                                    bitmapTransform(new CircleTransformation(AccountManagerActivity.this, 2, getApplication().getResources().getColor(R.color.white))).
                                    signature(new StringSignature(SpUtils.get(AccountManagerActivity.this, "user_icon", "111"))).dontAnimate().into(avatarImage);

                            // Other subscribers on RxBus receive the full image URL so they can
                            // refresh their own avatar views.
                            ReloadIconBean reloadIconBean = new ReloadIconBean();
                            reloadIconBean.setUrl("https://img.shop.example/" + result.getData().getImgUrl());
                            RxBus.getInstance().post(reloadIconBean);
                        }
                        // The server message is shown whether or not the upload succeeded; a
                        // network error only dismisses the loading dialog.
                        ToastUtils.show(AccountManagerActivity.this, result.getResult().getMessage());
                    }
                });
        subscriptions.add(subscription);
    }


    /***
     * 显示隐私政策
     */
    private void showPrivacyPolicy() {
        // Null if the asset cannot be opened. The content view then gets a null text.
        String xieyi = readAssetFile("yszc.txt");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_title.setText("隐私政策");
        tv_content.setText(xieyi);
        // The window attributes are changed after show(), using the window of the dialog that is
        // already displayed.
        Dialog dialog = new AlertDialog.Builder(this).setView(view).show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixed sizes in pixels, independent of screen density. The transparent background lets
        // the inflated layout supply the visible frame.
        params.width = 800;
        params.height = 1200;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns null if opening or reading the asset throws an IOException; the stream is closed
     * only on the success path.
     */
    public String readAssetFile(String fileName) {
        InputStream is;
        String result = null;
        try {
            is = getAssets().open(fileName);
            result = readStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the stream as UTF-8, line by line, and appends "\n" after every line. Input "a\r\nb"
     * becomes "a\nb\n", and an empty stream gives "". A read error returns the text gathered so
     * far. The caller closes the stream.
     */
    public static String readStream(InputStream in) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(reader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            while ((line = bufReader.readLine()) != null)
                result.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

}
