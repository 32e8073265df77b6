/*
 * Edits the detail part of a shipping address. region and address arrive as extras; region is
 * shown read-only and address fills the edit box. Saving posts the edited text with the user's
 * session through the inherited submitForm. The Action0 given to submitForm sets RESULT_OK with
 * the new address for the caller.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 修改详细地址：显示 "region" 和 "address"，保存后返回 "address"
 */
public class ModifyAddressActivity extends BaseActivity {

    public interface ModifyAddressService {
        @FormUrlEncoded
        @POST("agricultural200/modifyaddress")
        Observable<CommonResult> modifyAddress(@Field("address") String address);
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, ModifyAddressActivity.class);
    }

    private String region, address;
    private EditText addressEdit;

    /**
     * initLayout shows these fields. A missing extra leaves a field null, and its view then shows
     * empty.
     */
    @Override
    protected void readIntentExtras() {
        region = getIntent().getStringExtra("region");
        address = getIntent().getStringExtra("address");
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_address);
        findViewById(R.id.back_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.region_text_view)).setText(region);
        addressEdit = findViewById(R.id.address_edit_text);
        addressEdit.setText(address);
        findViewById(R.id.save_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        // Captured as final before the request, so the callback returns exactly the text that was
        // sent, even if the box is edited in the meantime.
        final String newAddress = addressEdit.getText().toString();
        submitForm(ServiceFactory.create(ModifyAddressService.class, UserManager.GETINSTANCE.getSession())
                .modifyAddress(newAddress), new Action0() {
            @Override
            public void call() {
                // Only the result is set here; nothing in this action closes the screen.
                setResult(RESULT_OK, new Intent().putExtra("address", newAddress));
            }
        });
    }
}
