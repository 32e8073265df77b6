/*
 * Resets a forgotten password in two steps. The verification-code button checks the phone number
 * and asks the server to send an SMS code, and the confirm button validates phone, code and new
 * password before posting them to the reset endpoint. Both requests run on the io scheduler,
 * deliver on the main thread and are added to the inherited subscriptions. The server's message is
 * always toasted, and the screen closes only when the reset returns code "200".
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.LoginvcodeResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.RegexUtils;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.view.ClearEditText;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码：手机号、短信验证码、新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Retrofit form POST: the three arguments become the phone, code and password form fields. No
     * session is passed to ServiceFactory for it, unlike the screens for a logged-in user.
     */
    public interface ResetPasswordService {
        @FormUrlEncoded
        @POST("agricultural200/resetpassword")
        Observable<CommonResult> resetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);
    }

    private ClearEditText phoneEditText;
    private ClearEditText codeEditText;
    private ClearEditText passwordEditText;

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgetPasswordActivity.class);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_password);
        phoneEditText = findViewById(R.id.input_phone_edit_text);
        codeEditText = findViewById(R.id.input_auth_code_edit_text);
        passwordEditText = findViewById(R.id.input_password_edit_text);
        findViewById(R.id.back_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.get_verification_code_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed, so surrounding spaces neither fail the format check nor
                // reach the server.
                String phone = phoneEditText.getText().toString().trim();
                // checkPhone returns an empty string when the number is acceptable, so a non-empty
                // tip means stop and show it.
                String tip = checkPhone(phone);
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.show(ForgetPasswordActivity.this, tip);
                    return;
                }
                subscriptions.add(ServiceFactory.create(ApiServices.LoginCodeService.class).sendLoginCode(phone)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginvcodeResult>() {
                            @Override
                            public void onCompleted() {
                            }

                            // A failed request leaves the screen unchanged and shows no message.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(LoginvcodeResult result) {
                                ToastUtils.show(ForgetPasswordActivity.this, result.getResult().getMessage());
                            }
                        }));
            }
        });
        findViewById(R.id.confirm_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Returns the first problem with the phone number as a user-facing message, or "" when it is
     * non-empty and passes RegexUtils.isMobileNumber. The empty check runs first, so the regex
     * never sees an empty string.
     */
    private static String checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号不能为空";
        } else if (!RegexUtils.isMobileNumber(phone)) {
            return "请输入正确的手机号";
        }
        return "";
    }

    private void resetPassword() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String tip = checkPhone(phone);
        // Code and password are checked only once the phone passes, and checking stops at the
        // first failure. For example, a valid phone, code "1234" and password "abc12" (5
        // characters) give the minimum-length tip, while an empty code hides any password problem.
        if (TextUtils.isEmpty(tip)) {
            if (TextUtils.isEmpty(code)) {
                tip = "验证码不能为空";
            } else if (TextUtils.isEmpty(password)) {
                tip = "密码不能为空";
            } else if (password.length() < 6) {
                tip = "密码不能小于6位，请重新输入";
            }
        }
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(this, tip);
            return;
        }
        // Reached only when all four checks pass; the trimmed values are what get sent.
        subscriptions.add(ServiceFactory.create(ResetPasswordService.class).resetPassword(phone, code, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CommonResult result) {
                        ToastUtils.show(ForgetPasswordActivity.this, result.getResult().getMessage());
                        // Success is judged by the result code string in the body. Any other code
                        // keeps the form open so the user can correct it after reading the toast.
                        if ("200".equals(result.getResult().getCode())) {
                            finish();
                        }
                    }
                }));
    }
}
