/*
 * Reuses the ProductCommentActivity screen for a follow-up comment on an order, with its own
 * layout and a send step that posts only the order id and the text. orderId is the inherited
 * field; newIntent puts orderId and position into the extras.
 */
package com.example.loveamall.activity;

import android.content.Context;
import android.content.Intent;

import com.example.loveamall.R;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.utils.ServiceFactory;
import com.example.loveamall.utils.UserManager;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 追加评价：同评价页，只提交内容
 */
public class AddCommentActivity extends ProductCommentActivity {

    public interface AddCommentService {
        @FormUrlEncoded
        @POST("agricultural200/addcomment")
        Observable<CommonResult> addComment(@Field("orderId") int orderId, @Field("content") String content);
    }

    public static Intent newIntent(Context context, int orderId, int position) {
        return new Intent(context, AddCommentActivity.class).putExtra("orderId", orderId).putExtra("position", position);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_comment;
    }

    @Override
    protected Observable<CommonResult> send(String content) {
        // The current session from UserManager is handed to ServiceFactory together with the
        // service interface, and the inherited orderId is sent with the text.
        return ServiceFactory.create(AddCommentService.class, UserManager.GETINSTANCE.getSession()).addComment(orderId, content);
    }
}
