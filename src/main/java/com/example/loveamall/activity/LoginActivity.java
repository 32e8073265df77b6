/*
 * Runs a login screen with two modes: phone plus password, or phone plus a texted code. Password
 * mode checks the form, then shows a picture-code dialog and sends phone, password and picture
 * code to the password-login service. Text-code mode uses the get-code button to check the phone
 * and show the same kind of dialog; once the server accepts the picture code, a 60-second
 * countdown starts and a text code is requested. On success both modes copy the account into the
 * UserManager singleton, then either report RESULT_OK or open MainActivity, and finish. Every
 * request is added to the inherited compositeSubscription.
 */
package com.example.loveamall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.loveamall.R;
import com.example.loveamall.WindowHelper;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.LoginResult;
import com.example.loveamall.bean.LoginvcodeResult;
import com.example.loveamall.bean.Result;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.SpUtils;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;
import com.example.loveamall.utils.RegexUtils;
import com.example.loveamall.view.ClearEditText;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {
    //申明所需控件变量
    private TextView registerTextView;
    private ImageView backImageView;
    private View passwordLoginView;
    private LinearLayout passwordLoginLayout;
    private View noteLoginView;
    private LinearLayout noteLoginLayout;
    private TextView phoneTextView;
    private ClearEditText phoneEditText;
    private Button getCodeButton;
    private TextView passwordTextView;
    private ClearEditText passwordEditText;
    private RelativeLayout passwordLayout;
    private TextView authCodeTextView;
    private ClearEditText authCodeEditText;
    private RelativeLayout authCodeLayout;
    private TextView forgetPasswordTextView;
    private TextView loginTextView;
    private LinearLayout rootLayout;
    /**
     * Picks which mode's views and login path are active. It starts in password mode and is
     * switched only by the two tab layouts.
     */
    private boolean isPasswordLogin = true;   // 是否是密码登入
    private String verificationCode = "";
    /**
     * Taken from the "reLoadUrl" extra. When true, a successful login returns RESULT_OK to the
     * caller and does not open MainActivity.
     */
    private boolean reloadUrl;
    /**
     * Taken from the "currentCase" extra. Only the value 1 changes behaviour, in onBackPressed.
     */
    private int currentCase;
    /**
     * Shared by both picture-code dialogs. Each dialog reassigns it, so it always points at the
     * image in the most recently opened dialog.
     */
    private ImageView captchaImageView;
    /**
     * Rebuilt each time the get-code button passes validation. Only the newest instance is
     * reachable from this field.
     */
    private AlertDialog codeCaptchaDialog;
    private AlertDialog passwordCaptchaDialog;
    private TextView hintTextView;
    /**
     * Created once in initViews and cancelled in onDestroy. It drives the label and clickability
     * of getCodeButton while a text code is pending.
     */
    private VerificationCountDownTimer timer;

    /**
     * 链接LoginActivity
     *
     * @param context
     * @return
     */
    public static Intent createIntent(Context context) {
        // Sets no extras, so reloadUrl reads as false and currentCase as 0. Login success then
        // opens MainActivity, and back simply closes the screen.
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Passing 1 makes the back button clear the stored login and open MainActivity. Any other
     * value behaves like createIntent.
     */
    public static Intent createIntentWithCase(Context context, int current) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("currentCase", current);
        return intent;
    }

    /**
     * Use this when the caller wants a result rather than a new MainActivity. With true, success
     * calls setResult(RESULT_OK) before finishing.
     */
    public static Intent createIntentWithReload(Context context, boolean reload) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("reLoadUrl", reload);
        return intent;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        // Missing extras fall back to false and 0, so both values always end up defined.
        if (intent != null) {
            reloadUrl = intent.getBooleanExtra("reLoadUrl", false);
            currentCase = intent.getIntExtra("currentCase", 0);
        }
    }

    @Override
    protected void initViews(Bundle saveInstance) {
        setContentView(R.layout.activity_login);
        // Counts down 60,000 ms in 1,000 ms steps. Each tick shows the whole seconds left, e.g.
        // 42,300 ms left gives 42300/1000 = 42 and the label "(42) ".
        timer = new VerificationCountDownTimer(60 * 1000, 1000); //定时器
//获取按钮控件
        registerTextView = findViewById(R.id.register_text_view);
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取注册按钮，跳转注册界面
                Intent intent = RegisterActivity.newIntent(LoginActivity.this);
                startActivity(intent);
            }
        });
        backImageView = findViewById(R.id.back_image_view);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回重写方法
                onBackPressed();
            }
        });
        passwordLoginView = findViewById(R.id.password_login_view);
        passwordLoginLayout = findViewById(R.id.password_login_layout);
        passwordLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //密码登录，赋值使密码显示，验证码关闭
                isPasswordLogin = true;
                // Only the flag changes here. updateLoginModeViews then swaps which input rows and
                // tab indicator are visible.
                updateLoginModeViews();
            }
        });
        noteLoginView = findViewById(R.id.note_login_view);
        noteLoginLayout = findViewById(R.id.note_login_layout);
        noteLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证码登录，赋值使验证码显示，密码关闭
                isPasswordLogin = false;
                updateLoginModeViews();
            }
        });
        phoneTextView = findViewById(R.id.phone_text_view);
        phoneEditText = findViewById(R.id.input_phone_edit_text);
        getCodeButton = findViewById(R.id.get_verification_code_text_view);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed before checking. An empty phone is reported before a badly
                // formatted one, and an empty tip means the number passed both checks.
                final String phone = phoneEditText.getText().toString().trim(); //验证手机格式
                String tip = "";
                if (TextUtils.isEmpty(phone)) {
                    tip = "手机号不能为空";
                } else if (!RegexUtils.isMobileNumber(phone)) {
                    tip = "请输入正确的手机号";
                }
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.show(LoginActivity.this, tip);
                }
                if (TextUtils.isEmpty(tip)) {
                    // A fresh dialog is built on every valid press. It cannot be cancelled by back
                    // or an outside touch, so it closes only through submit or the close image.
                    codeCaptchaDialog = new AlertDialog.Builder(LoginActivity.this).create();
                    LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
                    View dialogView = inflater.inflate(R.layout.login_daiog, null);
                    codeCaptchaDialog.setView(dialogView);
                    codeCaptchaDialog.setCancelable(false);
                    codeCaptchaDialog.show();
                    // These lookups come after show() because an AlertDialog builds its content
                    // views when it is first shown.
                    final ClearEditText captchaEditText = codeCaptchaDialog.findViewById(R.id.input_auth_code_edit_text);
                    captchaImageView = codeCaptchaDialog.findViewById(R.id.yan_img);
                    final TextView submitTextView = codeCaptchaDialog.findViewById(R.id.yan_shi);
                    ImageView closeImageView = codeCaptchaDialog.findViewById(R.id.dailog_img);
                    // The picture code is requested for this phone number with both Glide caches
                    // turned off. Every load therefore fetches a new image rather than reusing the
                    // previous one.
                    Glide.with(LoginActivity.this).load(ServiceFactory.url("https://mall.example/client/verification?phone=" + phone)).skipMemoryCache(true)// 不使用内存缓存
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaImageView);

                    captchaImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the image reloads it the same way, giving the user a new
                            // picture code.
                            Glide.with(LoginActivity.this).load(ServiceFactory.url("https://mall.example/client/verification?phone=" + phone)).skipMemoryCache(true)// 不使用内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaImageView);
                        }
                    });
                    // 提交图形验证码
                    submitTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is upper-cased before sending, so lower-case typing is
                            // accepted. Whitespace-only input is rejected by isBlank.
                            final String authCode = captchaEditText.getText().toString().toUpperCase();
                            if (isBlank(authCode)) {
                                ToastUtils.show(LoginActivity.this, "验证码不能为空！");
                            } else {
                                // The dialog closes before the server answers. If the check fails,
                                // the user must press get-code again to get a new dialog.
                                codeCaptchaDialog.dismiss();
                                // The server check runs on the io scheduler and its callbacks run
                                // on the main thread, so they can touch views and start the timer.
                                Subscription subscription = ServiceFactory.createService(ApiServices.CaptchaCheckService.class, "").checkCaptcha(phone, authCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result>() {
                                    @Override
                                    public void onNext(Result result) {
                                        handleResult(result);
                                    }

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        getCodeButton.setEnabled(true);
                                        ToastUtils.show(LoginActivity.this, "验证码校验失败，请检查网络");
                                    }

                                    void handleResult(Result message) {
                                        // Comparing against the constant means a null code is
                                        // treated as failure and does not throw.
                                        if ("200".equals(message.getResult().getCode())) {
                                            // The countdown starts before the text-code request.
                                            // If sending fails, sendVerificationCode's error
                                            // handler stops the countdown and resets the button.
                                            timer.start();
                                            sendVerificationCode(phone);
                                            codeCaptchaDialog.dismiss();// 关闭对话框
                                        } else {
                                            getCodeButton.setEnabled(true);
                                            ToastUtils.show(LoginActivity.this, message.getResult().getMessage());
                                        }
                                    }
                                });
                                compositeSubscription.add(subscription);
                            }

                        }
                    });

                    closeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hides the keyboard and refits the status bar before closing, so the
                            // screen is restored after the dialog's input.
                            new WindowHelper().hideKeyboard(LoginActivity.this);
                            new WindowHelper().fitStatusBar(LoginActivity.this);
                            codeCaptchaDialog.dismiss();
                        }
                    });
                }
            }
        });
        passwordTextView = findViewById(R.id.password_text_view);
        passwordEditText = findViewById(R.id.input_password_edit_text);
        passwordLayout = findViewById(R.id.input_password_relative_layout);
        authCodeTextView = findViewById(R.id.auth_code_text_view);
        authCodeEditText = findViewById(R.id.input_auth_code_edit_text);
        authCodeLayout = findViewById(R.id.input_auth_code_relative_layout);
        forgetPasswordTextView = findViewById(R.id.forget_password_text_view);
        forgetPasswordTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码 跳转界面
                Intent intent = ForgetPasswordActivity.createIntent(LoginActivity.this);
                startActivity(intent);
            }
        });
        loginTextView = findViewById(R.id.login_text_view);
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录信息
                final String phone = phoneEditText.getText().toString().trim();
                // All three inputs are read and trimmed up front. Only the ones the current mode
                // needs are validated.
                final String password = passwordEditText.getText().toString().trim();    //输入密码
                final String authCode = authCodeEditText.getText().toString().trim();
                String tip = "";
                // Password mode checks phone, then format, then password, and stops at the first
                // problem.
                if (isPasswordLogin) {
                    // 手机登录和密码登录验证格式
                    if (TextUtils.isEmpty(phone)) {
                        tip = "手机号不能为空";
                    } else if (!RegexUtils.isMobileNumber(phone)) {
                        tip = "请输入正确的手机号";
                    } else if (TextUtils.isEmpty(password)) {
                        tip = "密码不能为空";
                    }
                    if (!TextUtils.isEmpty(tip)) {
                        ToastUtils.show(LoginActivity.this, tip);
                    } else {
                        // This path asks for no permission; a valid form goes straight to the
                        // picture-code dialog.
                        showCaptchaDialog(phone, password);
                    }
                } else {
                    if (TextUtils.isEmpty(phone)) {
                        tip = "手机号不能为空";
                    } else if (!RegexUtils.isMobileNumber(phone)) {
                        tip = "请输入正确的手机号";
                    } else if (TextUtils.isEmpty(authCode)) {
                        tip = "验证码不能为空";
                    }
                    // The tip is worked out before the permission request and copied into a final
                    // so the callback can use it. As a result, a bad form is reported only after
                    // permission is granted.
                    final String finalTip = tip;
                    // RxPermissions asks for READ_PHONE_STATE if needed and emits one Boolean that
                    // says whether it was granted.
                    new RxPermissions(LoginActivity.this).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            handleResult(granted);
                        }

                        void handleResult(Boolean isGranted) {
                            if (isGranted) {
                                if (!TextUtils.isEmpty(finalTip)) {
                                    ToastUtils.show(LoginActivity.this, finalTip);
                                } else {
                                    TelephonyManager m = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                    // The device id is read only after the grant is confirmed,
                                    // because reading it needs READ_PHONE_STATE.
                                    String deviceId = m.getDeviceId();
                                    LoadingDialog.show(LoginActivity.this);
                                    // Sends the phone, device id, typed code and the latitude and
                                    // longitude stored in UserManager. The loading dialog stays up
                                    // until one of the callbacks below closes it.
                                    Subscription subscription = ServiceFactory.createService(ApiServices.CodeLoginService.class, "").codeLogin(phone, deviceId, authCode, UserManager.GETINSTANCE.getLatitude(), UserManager.GETINSTANCE.getLongitude()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginResult>() {
                                        @Override
                                        public void onNext(LoginResult result) {
                                            handleLoginResult(result);
                                        }

                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            LoadingDialog.dismiss();
                                            ToastUtils.show(LoginActivity.this, "登录失败，请检查网络");
                                        }

                                        void handleLoginResult(LoginResult info) {
                                            // On code "200" the account data is copied into
                                            // UserManager and the login flag is set. Any other
                                            // code closes the loading dialog and shows the
                                            // server's message.
                                            if ("200".equals(info.getResult().getCode())) {
                                                Log.d("onCreate: ", "验证登录");
                                                LoadingDialog.dismiss();
                                                LoginResult.DataBean dataBean = info.getData();
                                                UserManager.GETINSTANCE.setRegionId(dataBean.getRegionId());
                                                UserManager.GETINSTANCE.setRegionName(dataBean.getRegionName());
                                                UserManager.GETINSTANCE.setSession(dataBean.getJSESSIONID());
                                                UserManager.GETINSTANCE.setLogin(true);
                                                UserManager.GETINSTANCE.setCmakey(dataBean.getCmakey());
                                                UserManager.GETINSTANCE.setId(dataBean.getId());
                                                UserManager.GETINSTANCE.setIsExpert(info.getData().getIsExpert());
                                                UserManager.GETINSTANCE.setName(dataBean.getName());
                                                UserManager.GETINSTANCE.setAccount(dataBean.getAccount());
                                                UserManager.GETINSTANCE.setAuthStatus(dataBean.getAuthStatus());
                                                // A caller that asked for a reload gets RESULT_OK;
                                                // otherwise MainActivity is opened. This screen
                                                // finishes in both cases.
                                                if (reloadUrl) {
                                                    setResult(RESULT_OK);
                                                } else {
                                                    Intent intent = MainActivity.createIntent(LoginActivity.this);
                                                    startActivity(intent);
                                                }
                                                finish();
                                            } else {
                                                LoadingDialog.dismiss();
                                                ToastUtils.show(LoginActivity.this, info.getResult().getMessage());
                                            }
                                        }
                                    });
                                    compositeSubscription.add(subscription);
                                }
                            } else {
                                ToastUtils.show(LoginActivity.this, "请在权限设置中打开获取手机信息权限");
                            }
                        }
                    });
                }
            }
        });
        rootLayout = findViewById(R.id.activity_login);
        updateLoginModeViews();
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode(String phone) {
        // Called only after the picture code is accepted, with the countdown already running.
        compositeSubscription.add(ServiceFactory.createService(ApiServices.LoginCodeService.class, "").sendLoginCode(phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginvcodeResult>() {
            @Override
            public void onNext(LoginvcodeResult result) {
                handleResult(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // cancel only stops further ticks. onFinish is called by hand so the button goes
                // back to its retry label and becomes clickable again.
                timer.cancel();
                timer.onFinish();
                ToastUtils.show(LoginActivity.this, "验证码发送失败，请检查网络");
            }

            void handleResult(LoginvcodeResult message) {
                // A successful send shows nothing, because the running countdown already shows the
                // request went through. Only a non-"200" reply shows the server's message.
                if (!message.getResult().getCode().equals("200")) {
                    // error
                    ToastUtils.show(LoginActivity.this, message.getResult().getMessage());
                }
            }
        }));
    }

    /**
     * 弹出验证码
     *
     * @param phone
     * @param password
     */
    private void showCaptchaDialog(final String phone, final String password) {
        // Used only for password login. It uses the same layout as the text-code dialog, but its
        // submit button logs in directly instead of checking the picture code first.
        passwordCaptchaDialog = new AlertDialog.Builder(LoginActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(LoginActivity.this);
        View dialogView = inflater.inflate(R.layout.login_daiog, null);
        passwordCaptchaDialog.setView(dialogView);
        passwordCaptchaDialog.setCancelable(false);
        passwordCaptchaDialog.show();
        final ClearEditText captchaEditText = passwordCaptchaDialog.findViewById(R.id.input_auth_code_edit_text);
        // Overwrites the shared field, so the refresh listener below reloads the image in this
        // dialog.
        captchaImageView = passwordCaptchaDialog.findViewById(R.id.yan_img);
        final TextView submitTextView = passwordCaptchaDialog.findViewById(R.id.yan_shi);
        ImageView closeImageView = passwordCaptchaDialog.findViewById(R.id.dailog_img);
        Glide.with(this).load(ServiceFactory.url("https://mall.example/client/verification?phone=" + phone)).skipMemoryCache(true)// 不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaImageView);
        captchaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(LoginActivity.this).load(ServiceFactory.url("https://mall.example/client/verification?phone=" + phone)).skipMemoryCache(true)// 不使用内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(captchaImageView);
            }
        });

        // 提交图形验证码
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-cased like the text-code flow. A blank entry keeps the dialog open and
                // shows a toast.
                final String authCode = captchaEditText.getText().toString().toUpperCase();
                if (isBlank(authCode)) {
                    ToastUtils.show(LoginActivity.this, "验证码不能为空！");
                } else {
                    passwordCaptchaDialog.dismiss();
                    // The password and picture code go to the server together; the picture code is
                    // not checked on its own first.
                    loginWithVerificationCode(phone, password, authCode);
                }
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordCaptchaDialog.dismiss();
            }
        });
    }

    /**
     * 登录
     *
     * @param phone
     * @param password
     * @param authCode
     */
    private void loginWithVerificationCode(final String phone, final String password, String authCode) {
        // Held in a final local so the anonymous subscriber can use it.
        final UserManager manager = UserManager.GETINSTANCE;
        LoadingDialog.show(this);
        // Unlike the other services, this one is created with the single-argument createService
        // overload.
        Subscription subscription = ServiceFactory.createService(ApiServices.PasswordLoginService.class).passwordLogin(phone, password, authCode, manager.getLatitude(), manager.getLongitude()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginResult>() {
            @Override
            public void onNext(LoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtils.show(LoginActivity.this, "登录失败，请检查网络");
            }

            void handleLoginResult(LoginResult info) {
                if ("200".equals(info.getResult().getCode())) {
                    Log.d("onCreate: ", "密码登录");
                    LoadingDialog.dismiss();
                    LoginResult.DataBean dataBean = info.getData();
                    manager.setRegionId(dataBean.getRegionId());
                    manager.setRegionName(dataBean.getRegionName());
                    manager.setSession(dataBean.getJSESSIONID());
                    manager.setLogin(true);
                    manager.setCmakey(dataBean.getCmakey());
                    manager.setId(dataBean.getId());
                    manager.setName(dataBean.getName());
                    // Password login also saves the phone number under "user_name" in SpUtils;
                    // text-code login does not.
                    UserManager.GETINSTANCE.setAccount(dataBean.getAccount());
                    manager.setIsExpert(dataBean.getIsExpert());
                    manager.setAuthStatus(dataBean.getAuthStatus());
                    SpUtils.put(LoginActivity.this, "user_name", phone);

                    if (reloadUrl) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = MainActivity.createIntent(LoginActivity.this);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    LoadingDialog.dismiss();
                    ToastUtils.show(LoginActivity.this, info.getResult().getMessage());
                }
            }
        });
        compositeSubscription.add(subscription);
    }

    private static boolean isBlank(String str) {
        // Returns true for null, empty or whitespace-only input. For example, "  " trims to "" and
        // counts as blank.
        return str == null || "".equals(str) || "".equals(str.trim());
    }

    /**
     * Runs once at the end of initViews and again on each tab tap. It keeps exactly one input row,
     * password or code, visible along with its tab indicator.
     */
    public void updateLoginModeViews() {
        if (isPasswordLogin) {
            //显示密码登录
            getCodeButton.setVisibility(View.GONE);
            authCodeLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            passwordLoginView.setVisibility(View.VISIBLE);
            noteLoginView.setVisibility(View.GONE);
        } else {
            //显示验证码登录
            getCodeButton.setVisibility(View.VISIBLE);
            authCodeLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
            passwordLoginView.setVisibility(View.GONE);
            noteLoginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. When currentCase is 1, the stored login is also cleared
        // and MainActivity is opened; otherwise finish is called.
        super.onBackPressed();
        if (currentCase == 1) {
            UserManager.GETINSTANCE.clearLogin();
            Intent i = MainActivity.createIntent(this);
            startActivity(i);
        } else {
            finish();
        }
        new WindowHelper().hideKeyboard(this);
    }

    @Override
    public void onPanelOpened(View v) {
        // Opening the panel is handled exactly like pressing back.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled before the activity is torn down, so no tick tries to update
        // getCodeButton afterwards.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * An inner class, not a static one, so its callbacks can reach getCodeButton on the owning
     * activity.
     */
    class VerificationCountDownTimer extends CountDownTimer {
        public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
            // The button stays unclickable for the whole countdown, so a second text code cannot
            // be requested until onFinish runs.
            getCodeButton.setClickable(false);
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") ");

        }

        @Override
        public void onFinish() {
            // Restores the button so a new code can be requested. This runs when the countdown
            // ends, and also when sendVerificationCode calls it after a failure.
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }

}
