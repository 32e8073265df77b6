/*
 * Lets the user score an order and write a comment, then posts orderId, the whole-number rating
 * and the text to the comment endpoint. layoutId and send are protected hooks, so a subclass can
 * swap the layout or the request and still keep the submit flow. That flow shows a loading dialog,
 * toasts the server message, and finishes with RESULT_OK only when the code is "200".
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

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
 * 评价订单：打分和内容，提交成功后带 RESULT_OK 返回
 */
public class ProductCommentActivity extends BaseActivity {

    /**
     * A Retrofit interface that ServiceFactory builds with the current session; its fields are
     * sent form-encoded.
     */
    public interface CommentService {
        @FormUrlEncoded
        @POST("agricultural200/comment")
        Observable<CommonResult> comment(@Field("orderId") int orderId, @Field("score") int score, @Field("content") String content);
    }

    /**
     * Protected so that a subclass's send override can use it; it is 0 when the Intent carried no
     * orderId.
     */
    protected int orderId;
    private RatingBar ratingBar;
    private EditText contentEdit;

    public static Intent newIntent(Context context, int orderId, int position) {
        return new Intent(context, ProductCommentActivity.class).putExtra("orderId", orderId).putExtra("position", position);
    }

    @Override
    protected void readIntentExtras() {
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        // The layout comes from the overridable hook, so any layout a subclass returns must
        // contain the back, rating_bar, content_edit_text and submit_text_view ids used below.
        setContentView(layoutId());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ratingBar = findViewById(R.id.rating_bar);
        contentEdit = findViewById(R.id.content_edit_text);
        findViewById(R.id.submit_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    protected int layoutId() {
        return R.layout.activity_product_comment;
    }

    /**
     * The cast to int drops the fraction, so a rating of 3.5 is sent as 3. It reads ratingBar, so
     * it can only run after initLayout.
     */
    protected Observable<CommonResult> send(String content) {
        return ServiceFactory.create(CommentService.class, UserManager.GETINSTANCE.getSession())
                .comment(orderId, (int) ratingBar.getRating(), content);
    }

    private void submit() {
        LoadingDialog.show(this);
        // Added to the shared set that BaseActivity unsubscribes in onDestroy, so a reply that
        // arrives after the screen is destroyed reaches no callback.
        subscriptions.add(send(contentEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResult>() {
                    @Override
                    public void onNext(CommonResult result) {
                        LoadingDialog.dismiss();
                        ToastUtils.show(ProductCommentActivity.this, result.getResult().getMessage());
                        // Any other code leaves the screen open so the user can edit and submit
                        // again; the message is toasted in both cases.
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
                        // An error only closes the dialog: no message is shown and the screen
                        // stays open.
                        LoadingDialog.dismiss();
                    }
                }));
    }
}
