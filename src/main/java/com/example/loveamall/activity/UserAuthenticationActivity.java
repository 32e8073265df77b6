/*
 * Collects a real name and an ID number and posts them to the authenticate endpoint. It goes
 * through BaseActivity.submitForm, which handles the loading dialog, the server message and
 * closing on success.
 */
package com.example.loveamall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Action0;

/**
 * 实名认证：提交姓名和身份证号，成功后 RESULT_OK
 */
public class UserAuthenticationActivity extends BaseActivity {

    public interface AuthenticateService {
        @FormUrlEncoded
        @POST("agricultural200/authenticate")
        Observable<CommonResult> authenticate(@Field("realName") String realName, @Field("idNumber") String idNumber);
    }

    /**
     * Bound in initLayout and read only when the submit button is tapped.
     */
    private EditText realNameEdit, idNumberEdit;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_authentication);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        realNameEdit = findViewById(R.id.real_name_edit_text);
        idNumberEdit = findViewById(R.id.id_number_edit_text);
        findViewById(R.id.submit_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticate();
            }
        });
    }

    private void authenticate() {
        // Text is sent as typed, with no local checks, so empty fields are posted as empty
        // strings.
        submitForm(ServiceFactory.create(AuthenticateService.class, UserManager.GETINSTANCE.getSession())
                .authenticate(realNameEdit.getText().toString(), idNumberEdit.getText().toString()), new Action0() {
            @Override
            public void call() {
                // Runs before submitForm calls finish, so the caller sees RESULT_OK. A failure
                // leaves the result unset and the screen open.
                setResult(RESULT_OK);
            }
        });
    }
}
