/*
 * Changes the password of the logged-in user. The two edit boxes are read when confirm is tapped
 * and posted as oldPassword and newPassword through the inherited submitForm, with the current
 * session from UserManager. No result is returned to the caller, so the action passed to
 * submitForm is null.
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

public class ModifyPasswordActivity extends BaseActivity {

    public interface ModifyPasswordService {
        @FormUrlEncoded
        @POST("agricultural200/modifypassword")
        Observable<CommonResult> modifyPassword(@Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);
    }

    private EditText oldPasswordEdit, newPasswordEdit;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_password);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        oldPasswordEdit = findViewById(R.id.old_password_edit_text);
        newPasswordEdit = findViewById(R.id.new_password_edit_text);
        findViewById(R.id.confirm_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
    }

    private void modifyPassword() {
        // Both passwords are sent exactly as typed, with no trimming and no local checks, so any
        // rejection can only come from the server's response.
        submitForm(ServiceFactory.create(ModifyPasswordService.class, UserManager.GETINSTANCE.getSession())
                .modifyPassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString()), null);
    }
}
