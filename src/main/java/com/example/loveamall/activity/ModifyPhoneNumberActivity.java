/*
 * Changes the account phone number. The current number arrives as the phone extra and is shown
 * read-only. The user types a new number, requests an SMS code for it and confirms with that code.
 * The code request reuses LoginCodeService without a session and only toasts the server message.
 * The confirm request goes through submitForm with the session, and its action updates
 * UserManager's account and returns newPhone to the caller.
 */
package com.example.loveamall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.LoginvcodeResult;
import com.example.loveamall.utils.ApiServices;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 修改手机号：新手机号收到的短信验证码通过后，返回 "newPhone"
 */
public class ModifyPhoneNumberActivity extends BaseActivity {

    public interface ModifyPhoneService {
        @FormUrlEncoded
        @POST("agricultural200/modifyphone")
        Observable<CommonResult> modifyPhone(@Field("phone") String phone, @Field("code") String code);
    }

    /**
     * Current number from the launching Intent, used only for display; the requests use the new
     * number from phoneEdit.
     */
    private String phone;
    private EditText phoneEdit, codeEdit;

    @Override
    protected void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_phone_number);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.phone_text_view)).setText(phone);
        phoneEdit = findViewById(R.id.input_phone_edit_text);
        codeEdit = findViewById(R.id.input_code_edit_text);
        findViewById(R.id.get_verification_code_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.confirm_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPhone();
            }
        });
    }

    private void sendCode() {
        // The code goes to the number typed in phoneEdit, not to the current phone, and that
        // number is sent untrimmed and unchecked.
        subscriptions.add(ServiceFactory.create(ApiServices.LoginCodeService.class).sendLoginCode(phoneEdit.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginvcodeResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed code request shows no message.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LoginvcodeResult result) {
                        ToastUtils.show(ModifyPhoneNumberActivity.this, result.getResult().getMessage());
                    }
                }));
    }

    private void modifyPhone() {
        // Read once and made final, so the server request, the stored account and the returned
        // extra all use the same string.
        final String newPhone = phoneEdit.getText().toString();
        submitForm(ServiceFactory.create(ModifyPhoneService.class, UserManager.GETINSTANCE.getSession())
                .modifyPhone(newPhone, codeEdit.getText().toString()), new Action0() {
            @Override
            public void call() {
                // The completion action given to submitForm updates the stored account first, then
                // hands newPhone back to the caller.
                UserManager.GETINSTANCE.setAccount(newPhone);
                setResult(RESULT_OK, new Intent().putExtra("newPhone", newPhone));
            }
        });
    }
}
