/*
 * Drives a registration screen that collects a phone number, a name, a password entered twice, a
 * region, a customer-source choice with an optional remark, and a verification code, then posts
 * them to one of two register services. The code button opens an image-captcha dialog; submitting
 * a captcha requests a verification code and starts a 60-second VerifyCodeTimer on the same
 * button. The region comes from a bottom address selector that loads each level from
 * AddressService, and onAddressSelected stores the county id in regionId. The source sheet sets
 * sourceType through the activity's onClick. submitRegister checks these shared fields in order
 * and runs only after READ_PHONE_STATE is granted, because it reads the device id. Network calls
 * subscribe on the io scheduler, deliver on the main thread, and are added to the inherited
 * subscriptions collection.
 */
package com.example.loveamall.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.loveamall.R;
import com.example.loveamall.WindowHelper;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.AddressResult;
import com.example.loveamall.bean.LoginvcodeResult;
import com.example.loveamall.bean.RegisterResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.dialog.MyBottomDialog;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.view.ClearEditText;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the source sheet's options and as the address selector's
 * listener, so both dialogs write their results back into this activity's fields.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, OnAddressSelectedListener {

    /**
     * Returns true for null, for the empty string, or for whitespace only; for example "  " trims
     * to empty and counts as blank. It is used to reject an empty captcha entry.
     */
    private static boolean isBlank(String s) {
        return s == null || "".equals(s) || "".equals(s.trim());
    }

    /**
     * Holds the last province and city lists received from the address service. Each new response
     * replaces the list, while the selector itself receives Province and City objects converted
     * from them.
     */
    private List<AddressResult.DataBean> provinceList;
    private List<AddressResult.DataBean> cityList;

    private ClearEditText phoneEditText;
    private ClearEditText nameEditText;
    private ClearEditText passwordEditText;
    private ClearEditText confirmPasswordEditText;
    private TextView regionTextView;
    private TextInputEditText remarkEditText;
    /**
     * Holds the remark field. It is shown only when the source coded 7 is picked and hidden by
     * every other source choice.
     */
    private LinearLayout remarkLayout;
    //if got region id, means user has finished region select
    private String regionId = "";

    /**
     * Builds the explicit intent used to open this screen; no extras are attached.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, RegisterActivity.class);
    }

    /**
     * Binds the views and listeners. The timer is created first because the captcha flow and
     * onDestroy both use it, and initRegionSelector runs here so that regionDialog exists before
     * the region text can be tapped.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);

        // 60 s total with a tick every second. The timer is created once here and used by the
        // captcha listener, so every request restarts the same instance.
        timer = new VerifyCodeTimer(60*1000, 1000);
        // This field is the verification-code box read by submitRegister. The captcha dialog later
        // declares a local variable with the same name that refers to a different view inside the
        // dialog.
        codeEditText = findViewById(R.id.ed_yan);
        // source select
        remarkEditText = findViewById(R.id.beizhu);
        remarkLayout = findViewById(R.id.beizhu_ll);

        policyTextView = findViewById(R.id.register_policy_text);
        policyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPolicy();
            }
        });
        // setFlags replaces the paint's whole flag set with the underline flag, so the policy text
        // is drawn underlined.
        policyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        policyCheckBox = findViewById(R.id.checkBox);
        policyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on each tap, starting from true. submitRegister refuses to send
                // while the flag is false.
                policyAccepted = !policyAccepted;
            }
        });

        codeButton = findViewById(R.id.get_verification_code_text_view);
        codeButton.setOnClickListener(new View.OnClickListener() {
            private ImageView imageView;

            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the phone format is not validated before the
                // captcha dialog opens.
                final String phone = phoneEditText.getText().toString().trim();
                String errorMessage = "";
                if (TextUtils.isEmpty(phone)) {
                    errorMessage = "手机号不能为空";
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(RegisterActivity.this, errorMessage);
                } else {
                    // A new non-cancelable dialog is built on every tap, so the back key cannot
                    // close it. It closes through its close image or after a non-blank captcha is
                    // submitted.
                    captchaDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                    View yanView = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.login_daiog, null);
                    captchaDialog.setView(yanView);
                    captchaDialog.setCancelable(false);
                    captchaDialog.show();
                    ClearEditText codeEditText = captchaDialog.findViewById(R.id.input_auth_code_edit_text);
                    imageView = captchaDialog.findViewById(R.id.yan_img);
                    TextView codeTextView = captchaDialog.findViewById(R.id.yan_shi);
                    ImageView dialogImageView = captchaDialog.findViewById(R.id.dailog_img);
                    // Memory and disk caching are both turned off, so every load requests a new
                    // captcha image for this phone instead of reusing one.
                    Glide.with(RegisterActivity.this)
                            .load(ServiceFactory.url("https://shop.example/client/verification?phone=" + phone))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imageView);

                    // Tapping the image repeats the same uncached request, which replaces the
                    // captcha shown.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Glide.with(RegisterActivity.this)
                                    .load(ServiceFactory.url("https://shop.example/client/verification?phone=" + phone))
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(imageView);
                        }
                    });

                    new WindowHelper().darkenBackground(RegisterActivity.this);
                    new WindowHelper().restoreBackground(RegisterActivity.this);


                    codeTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry is upper-cased before sending, so typing abc sends ABC.
                            String code = codeEditText.getText().toString().toUpperCase();

                            if (isBlank(code)) {
                                ToastUtils.show(RegisterActivity.this, "验证码不能为空！");
                            } else {
                                // The countdown starts as soon as a non-blank captcha is entered,
                                // before the server replies. A failure stops it and makes the
                                // button clickable again.
                                timer.start();
                                captchaDialog.dismiss();
                                // The phone and captcha text go to VerificationCodeService on an
                                // io thread. Results come back on the main thread because the
                                // handlers change the button, the timer and toasts.
                                Subscription subscription = ServiceFactory.create(ApiServices.VerificationCodeService.class, "").verifyCode(phone, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginvcodeResult>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // CountDownTimer.cancel does not run onFinish, so onFinish
                                        // is called directly to restore the retry label and make
                                        // the button clickable again.
                                        codeButton.setEnabled(true);
                                        timer.cancel();
                                        timer.onFinish();
                                        ToastUtils.show(RegisterActivity.this, "验证码发送失败，请检查网络");
                                    }

                                    @Override
                                    public void onNext(LoginvcodeResult result) {
                                        handleVerifyCode(result);
                                    }

                                    public void handleVerifyCode(LoginvcodeResult result) {
                                        // Any code other than "200" counts as a failure: the
                                        // countdown stops, the button is re-enabled and the server
                                        // message is shown.
                                        if (!"200".equals(result.getResult().getCode())) {
                                            // Same recovery as onError. A "200" code sends nothing
                                            // back to the UI and leaves the countdown running
                                            // until it ends.
                                            codeButton.setEnabled(true);
                                            timer.cancel();
                                            timer.onFinish();
                                            ToastUtils.show(RegisterActivity.this, result.getResult().getMessage());
                                        }
                                    }
                                });
                                // Stored with the screen's other requests in the inherited
                                // subscriptions collection.
                                subscriptions.add(subscription);
                            }
                        }
                    });
                    // The close image only dismisses the dialog: no request is sent and the timer
                    // is not started.
                    dialogImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new WindowHelper().darkenBackground(RegisterActivity.this);
                            new WindowHelper().restoreBackground(RegisterActivity.this);
                            captchaDialog.dismiss();
                        }
                    });
                }
            }
        });

        backImageView = findViewById(R.id.go_back_text_view);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneEditText = findViewById(R.id.input_phone_edit_text);

        nameEditText = findViewById(R.id.input_name_edit_text);

        passwordEditText = findViewById(R.id.input_password_edit_text);
        confirmPasswordEditText = findViewById(R.id.input_confirm_password_edit_text);

        regionTextView = findViewById(R.id.click_switch_region_text_view);
        regionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the single dialog built in initRegionSelector. The listener registered
                // there reports the finished choice to onAddressSelected.
                if (regionDialog != null) {
                    regionDialog.show();
                }
            }
        });
        initRegionSelector();

        registerTextView = findViewById(R.id.promptly_register_text_view);
        registerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on every tap because submitRegister reads the device id
                // through TelephonyManager. A refusal shows a toast and sends nothing.
                new RxPermissions(RegisterActivity.this)
                        .request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    submitRegister();
                                } else {
                                    ToastUtils.show(RegisterActivity.this, "请在权限设置中打开获取手机信息权限");
                                }
                            }
                        });
            }
        });

        rootLayout = findViewById(R.id.activity_register);
        sourceTextView = findViewById(R.id.click_switch_source_text_view);
        sourceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSourceDialog();
            }
        });
    }

    private boolean sourceDialogShowing = false;
    private Dialog sourceDialog;
    private TextView sourceTextView;

    /**
     * Builds a new bottom sheet on each call with twelve source options. Every option is routed to
     * this activity's onClick, which records the choice and dismisses the sheet.
     */
    public void showSourceDialog() {
        sourceDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.popu_source_select, null);

        view.findViewById(R.id.tv_baidu).setOnClickListener(this);
        view.findViewById(R.id.tv_recommend).setOnClickListener(this);
        view.findViewById(R.id.tv_member).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_news).setOnClickListener(this);
        view.findViewById(R.id.tv_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_other).setOnClickListener(this);
        view.findViewById(R.id.tv_toutiao).setOnClickListener(this);
        view.findViewById(R.id.tv_360).setOnClickListener(this);
        view.findViewById(R.id.tv_sougou).setOnClickListener(this);
        view.findViewById(R.id.tv_shangdian).setOnClickListener(this);
        view.findViewById(R.id.tv_duanxin).setOnClickListener(this);
        sourceDialog.setContentView(view);
        //获取对话框所在的窗体
        Window dialogWindow = sourceDialog.getWindow();
        if (dialogWindow != null) {
            //设置Dialog从窗体底部弹出
            dialogWindow.setGravity(Gravity.BOTTOM);
            sourceDialog.show();//显示对话框
            // The window is fetched again after show(). Its width is set to the full display width
            // and y to 0, so the sheet spans the screen and sits against the bottom edge.
            dialogWindow = sourceDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();// 设置宽度
            lp.gravity = Gravity.BOTTOM;
            if (lp.gravity == Gravity.BOTTOM) {
                lp.y = 0;//设置Dialog距离底部的距离
            }
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 0 means no source has been chosen, which submitRegister rejects. onClick sets values from 1
     * to 12, and 7 is the only value that requires a remark and switches to the other register
     * service.
     */
    private int sourceType = 0;

    @Override
    public void onClick(View v) {
        // Each option maps to a fixed code and label. Only the option coded 7 shows the remark
        // box, and any other choice hides it again; for example, picking 7 and then 2 hides the
        // box.
        switch (v.getId()) {
            case R.id.tv_baidu:
                sourceType = 1;
                sourceTextView.setText("百度");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_recommend:
                sourceType = 2;
                sourceTextView.setText("种企推荐");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_member:
                sourceType = 3;
                sourceTextView.setText("参加会议");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_wechat:
                sourceType = 4;
                sourceTextView.setText("微信");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_news:
                sourceType = 5;
                sourceTextView.setText("新闻");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_friend:
                sourceType = 6;
                sourceTextView.setText("别人介绍");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_other:
                sourceType = 7;
                sourceTextView.setText("其它");
                showRemarkLayout();
                break;
            case R.id.tv_toutiao:
                sourceType = 8;
                sourceTextView.setText("今日头条");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_360:
                sourceType = 9;
                sourceTextView.setText("360");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_sougou:
                sourceType = 10;
                sourceTextView.setText("搜狗");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_shangdian:
                sourceType = 11;
                sourceTextView.setText("应用商店");
                remarkLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_duanxin:
                sourceType = 12;
                sourceTextView.setText("短信通知");
                remarkLayout.setVisibility(View.GONE);
                break;
        }
        // Runs after any option, so the sheet closes on every choice. sourceDialog is the sheet
        // created by the latest showSourceDialog call.
        sourceDialog.dismiss();

    }

    private void showRemarkLayout() {
        remarkLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the form and then posts it. The loading dialog is shown before the checks, and
     * each failing path dismisses it before returning to the user.
     */
    private void submitRegister() {
        LoadingDialog.show(this);
        String phone = "" + phoneEditText.getText().toString().trim();
        String name = "" + nameEditText.getText().toString().trim();
        String password = "" + passwordEditText.getText().toString().trim();
        String confirmPassword = "" + confirmPasswordEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        String remark = "" + remarkEditText.getText().toString();

        // The checks form one else-if chain, so only the first failing field is reported, in this
        // order: phone, password present, length, match, region, source, code. For example, a
        // 5-character password fails the length check and clears both password boxes.
        String errorMessage = "";
        if (TextUtils.isEmpty(phone)) {
            errorMessage = "手机号不能为空";
        } else if (TextUtils.isEmpty(password)) {
            errorMessage = "密码不能为空";
        } else if (password.length() < 6) {
            errorMessage = "密码不能小于6位，请重新输入";
            passwordEditText.setText("");
            confirmPasswordEditText.setText("");
        } else if (!password.equals(confirmPassword)) {
            errorMessage = "两次输入的密码不一致，请重新输入";
            passwordEditText.setText("");
            confirmPasswordEditText.setText("");
        } else if (TextUtils.isEmpty(regionId)) {
            errorMessage = "请将信息添加完整";
        } else if (sourceType == 0) {
            errorMessage = "请选择客户来源";
        } else if (code.isEmpty()) {
            errorMessage = "请输入验证码";
        }

        // 如果选择其它必须填写备注内容
        if (sourceType == 7 && TextUtils.isEmpty(remark)) {
            errorMessage = "请输入备注";
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(RegisterActivity.this, errorMessage);
            LoadingDialog.dismiss();
            // only do register when error message is empty
        } else {
            // A blank name is replaced by the phone string before sending.
            name = TextUtils.isEmpty(name) ? phone : name;
            // The policy flag is checked only after the form passes, so field errors are reported
            // first.
            if (!policyAccepted) {
                Log.e("sumbit: ", "" + policyAccepted);
                ToastUtils.show(this, "请阅读隐私政策并同意！");
                LoadingDialog.dismiss();
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                // Source 7 goes to RegisterWithSourceService, which also carries the remark and
                // sends 0 as the source value. Every other source goes to RegisterService with
                // sourceType.
                if (sourceType == 7) {
                    LoadingDialog.show(this);
                    Subscription subscription = ServiceFactory.create(ApiServices.RegisterWithSourceService.class)
                            .register(phone, null, imei, name, "", password, regionId, 0, code, remark)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RegisterResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(RegisterActivity.this, "注册失败，请检查网络");
                                }

                                @Override
                                public void onNext(RegisterResult result) {
                                    handleRegisterResult(result);
                                }

                                public void handleRegisterResult(RegisterResult result) {
                                    // A "200" code closes the screen. Any other code clears the
                                    // verification-code box so a new code must be entered. The
                                    // server's message is shown in both cases.
                                    if ("200".equals(result.getResult().getCode())) {
                                        LoadingDialog.dismiss();
                                        finish();
                                    } else {
                                        //重置验证码
                                        LoadingDialog.dismiss();
                                        codeEditText.setText("");
                                    }
                                    ToastUtils.show(RegisterActivity.this, result.getResult().getMessage());
                                    LoadingDialog.dismiss();
                                }
                            });
                    subscriptions.add(subscription);
                } else {
                    LoadingDialog.show(this);
                    Subscription subscription = ServiceFactory.create(ApiServices.RegisterService.class)
                            .register(phone, null, imei, name, "", password, regionId, sourceType, code)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<RegisterResult>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LoadingDialog.dismiss();
                                    ToastUtils.show(RegisterActivity.this, "注册失败，请检查网络");
                                }

                                @Override
                                public void onNext(RegisterResult result) {
                                    handleRegisterResult(result);
                                }

                                public void handleRegisterResult(RegisterResult result) {
                                    // Same handling as the source-7 branch: finish on "200",
                                    // otherwise clear the code box, and always show the server
                                    // message.
                                    if ("200".equals(result.getResult().getCode())) {
                                        LoadingDialog.dismiss();
                                        finish();
                                    } else {
                                        //重置验证码
                                        LoadingDialog.dismiss();
                                        codeEditText.setText("");
                                    }
                                    ToastUtils.show(RegisterActivity.this, result.getResult().getMessage());
                                    LoadingDialog.dismiss();
                                }
                            });
                    subscriptions.add(subscription);
                }
            }
        }
    }

    /**
     * Returns the phone, name and password boxes and the region to their empty states. An empty
     * regionId makes submitRegister ask for a region again. Source, remark and code are left
     * unchanged.
     */
    private void resetForm() {
        phoneEditText.setText("");
        nameEditText.setText("");
        passwordEditText.setText("");
        confirmPasswordEditText.setText("");
        regionId = "";
        regionTextView.setText("点击选择区域");
    }

    // region selector
    private MyBottomDialog regionDialog;

    /**
     * Connects the bottom address dialog to this activity as its listener and to an
     * AddressProvider that fetches each level on demand. Provinces use parent id "0", cities use
     * the chosen province id, and counties use the chosen city id.
     */
    private void initRegionSelector() {
        regionDialog = new MyBottomDialog(this);
        regionDialog.setOnAddressSelectedListener(this);
        regionDialog.setSelectorDAta(new AddressProvider() {
            @Override
            public void provideProvinces(final AddressReceiver<Province> addressReceiver) {
                ServiceFactory.create(ApiServices.AddressService.class).getAddress("0")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AddressResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(RegisterActivity.this, "地区加载失败，请检查网络");
                            }

                            @Override
                            public void onNext(AddressResult result) {
                                handleProvinces(result);
                            }

                            public void handleProvinces(AddressResult result) {
                                // A result without a "200" code sends nothing to the receiver and
                                // shows no message, so that level stays empty.
                                if ("200".equals(result.getResult().getCode())) {
                                    provinceList = result.getData();
                                    List<Province> provinces = new ArrayList<>();
                                    for (int i = 0; i < provinceList.size(); i++) {
                                        AddressResult.DataBean bean = provinceList.get(i);
                                        Province province = new Province();
                                        // Ids arrive as strings and are parsed with
                                        // Integer.parseInt; for example, "12" becomes 12.
                                        province.id = Integer.parseInt(bean.getId());
                                        province.name = bean.getName();
                                        provinces.add(province);
                                    }
                                    addressReceiver.send(provinces);
                                }
                            }
                        });
            }

            @Override
            public void provideCitiesWith(final int provinceId, final AddressReceiver<City> addressReceiver) {
                ServiceFactory.create(ApiServices.AddressService.class).getAddress(String.valueOf(provinceId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AddressResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(RegisterActivity.this, "地区加载失败，请检查网络");
                            }

                            @Override
                            public void onNext(AddressResult result) {
                                handleCities(result);
                            }

                            public void handleCities(AddressResult result) {
                                if ("200".equals(result.getResult().getCode())) {
                                    cityList = result.getData();
                                    List<City> cities = new ArrayList<>();
                                    for (int i = 0; i < cityList.size(); i++) {
                                        AddressResult.DataBean bean = cityList.get(i);
                                        City city = new City();
                                        // Each city keeps the province id its request was made
                                        // with, which links it to the parent level.
                                        city.province_id = provinceId;
                                        city.id = Integer.parseInt(bean.getId());
                                        city.name = bean.getName();
                                        cities.add(city);
                                    }
                                    addressReceiver.send(cities);
                                }
                            }
                        });
            }

            @Override
            public void provideCountiesWith(final int cityId, final AddressReceiver<County> addressReceiver) {
                ServiceFactory.create(ApiServices.AddressService.class).getAddress(String.valueOf(cityId))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AddressResult>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(RegisterActivity.this, "地区加载失败，请检查网络");
                            }

                            @Override
                            public void onNext(AddressResult result) {
                                handleCounties(result);
                            }

                            public void handleCounties(AddressResult result) {
                                if ("200".equals(result.getResult().getCode())) {
                                    // Counties go into a local list; unlike provinces and cities,
                                    // they are not kept in a field.
                                    List<AddressResult.DataBean> countyList = result.getData();
                                    List<County> counties = new ArrayList<>();
                                    for (int i = 0; i < countyList.size(); i++) {
                                        AddressResult.DataBean bean = countyList.get(i);
                                        County county = new County();
                                        county.city_id = cityId;
                                        county.id = Integer.parseInt(bean.getId());
                                        county.name = bean.getName();
                                        counties.add(county);
                                    }
                                    addressReceiver.send(counties);
                                }
                            }
                        });
            }

            @Override
            public void provideStreetsWith(int countyId, AddressReceiver<Street> addressReceiver) {
                // No street level is fetched; null is passed to the receiver instead of a list.
                addressReceiver.send(null);
            }
        });
    }

    /**
     * Only the county id is kept, as regionId. The visible text joins the three names with no
     * separator, so names A, B and C appear as ABC.
     */
    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        //获取到区县就可以进行赋值了
        regionId = county.id + "";
        regionTextView.setText(province.name + city.name + county.name);
        regionDialog.dismiss();
    }

//隐私政策

    private LinearLayout rootLayout;
    private ImageView backImageView;
    private Button codeButton;
    private VerifyCodeTimer timer;
    private AlertDialog captchaDialog;
    private ClearEditText codeEditText;
    private TextView registerTextView;
    private TextView policyTextView;
    private CheckBox policyCheckBox;
    /**
     * Read by submitRegister. A false value blocks sending and prompts the user to accept the
     * policy.
     */
    private boolean policyAccepted = true;
    /**
     * Loads the policy text from the assets and shows it in a custom dialog. After show(), the
     * window is resized to fixed pixel values of 800 by 1200 and its background is made
     * transparent.
     */
    private void showPrivacyPolicy() {
        // If the asset cannot be read, content is null and the text view is given null.
        String content = readAssetFile("yszc.txt");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("隐私政策");
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = 800;
        params.height = 1200;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * Returns the asset's full text, or null if opening or reading throws IOException. The stream
     * is closed after reading succeeds.
     */
    public String readAssetFile(String fileName) {
        String result = null;
        try {
            InputStream is = getAssets().open(fileName);
            result = readStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Decodes the stream as UTF-8 line by line and appends "\n" after every line, including the
     * last, so the two lines a and b come back as "a\nb\n". A read error is printed, and the text
     * read up to that point is returned.
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(in);
        StringBuffer data = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                data.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Cancelling stops pending ticks, so the timer does not keep updating the button once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Countdown tied to the code button. While it runs, the button cannot be clicked and shows the
     * seconds left; when it ends, the button becomes clickable with a retry label.
     */
    class VerifyCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42,700 ms left is shown as "(42) ".
            codeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
            codeButton.setClickable(false);
            codeButton.setText("(" + millisUntilFinished / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            // Also called directly by the failure handlers after cancel(), which restores this
            // state without waiting for the countdown to end.
            codeButton.setText("重新获取验证码");
            codeButton.setClickable(true);// 重新获得点击
            codeButton.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }
}
