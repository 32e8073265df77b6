package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.loveamall.R;
import com.example.loveamall.base.BaseActivity;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.dialog.LoadingDialog;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.ToastUtils;
import com.example.loveamall.utils.UserManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 追加评价：提交成功后带 RESULT_OK 返回
 */
public class AddCommentActivity extends BaseActivity {

    public interface AddCommentService {
        @FormUrlEncoded
        @POST("agricultural200/addcomment")
        Observable<CommonResult> addComment(@Field("orderId") int orderId, @Field("content") String content);
    }

    private int orderId;
    private EditText contentEdit;

    public static Intent newIntent(Context context, int orderId, int position) {
        return new Intent(context, AddCommentActivity.class).putExtra("orderId", orderId).putExtra("position", position);
    }

    @Override
    protected void readIntentExtras() {
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_comment);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.content_edit_text);
        findViewById(R.id.submit_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        LoadingDialog.show(this);
        subscriptions.add(ServiceFactory.create(AddCommentService.class, UserManager.GETINSTANCE.getSession())
                .addComment(orderId, contentEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResult>() {
                    @Override
                    public void onNext(CommonResult result) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(AddCommentActivity.this, result.getResult().getMessage());
                        if ("200".equals(result.getResult().getCode())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                    }
                }));
    }
}
