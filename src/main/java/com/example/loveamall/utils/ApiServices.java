/*
 * Groups the Retrofit service interfaces for the mall's cart, articles, freight, addresses,
 * orders, coupons, login, registration, user info and image upload. Callers pass an interface to
 * ServiceFactory.create together with the session, as the fragments here do, and get back an
 * RxJava 1 Observable of a result bean. Paths are relative and resolve against the Retrofit
 * instance's base URL. FormUrlEncoded methods send their Field values as a form body. Body methods
 * serialize a whole object through the converter. Multipart methods send file parts.
 */
package com.example.loveamall.utils;

import com.example.loveamall.bean.AddressListResult;
import com.example.loveamall.bean.AddressResult;
import com.example.loveamall.bean.CartListResult;
import com.example.loveamall.bean.CommonResult;
import com.example.loveamall.bean.FreightAndPromResult;
import com.example.loveamall.bean.FreightBean;
import com.example.loveamall.bean.GetPayNumberResult;
import com.example.loveamall.bean.InformationResult;
import com.example.loveamall.bean.LoginResult;
import com.example.loveamall.bean.LoginvcodeResult;
import com.example.loveamall.bean.OrderListResult;
import com.example.loveamall.bean.RegisterResult;
import com.example.loveamall.bean.RequestSaveOrderBean;
import com.example.loveamall.bean.Result;
import com.example.loveamall.bean.SaveOrderResult;
import com.example.loveamall.bean.SkillhelpListResult;
import com.example.loveamall.bean.UpLoadImgResult;
import com.example.loveamall.bean.UserInfoResult;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 商城接口
 */
public class ApiServices {

    /**
     * Takes no parameters, so which cart is returned depends only on the session the service was
     * created with.
     */
    public interface CartListService {
        @GET("agricultural200/cartlist")
        Observable<CartListResult> getCartList();
    }

    /**
     * Swaps the SKU on one cart line within a company, from oldSkuId to newSkuId.
     */
    public interface ChangeSkuService {
        @FormUrlEncoded
        @POST("agricultural200/changesku")
        Observable<CommonResult> changeSku(@Field("companyId") int companyId, @Field("oldSkuId") int oldSkuId, @Field("newSkuId") int newSkuId);
    }

    /**
     * All keys travel in one string field, so to delete several lines the caller must join the
     * companyIdSkuId keys into that single value.
     */
    public interface CartDeleteService {
        @FormUrlEncoded
        @POST("agricultural200/delcart")
        Observable<CommonResult> deleteItems(@Field("companyIdSkuIds") String companyIdSkuIds);
    }

    /**
     * Sends a qty for one cart line, identified by the same companyIdSkuId key shape used in the
     * buy-now cart.
     */
    public interface UpdateQuantityService {
        @FormUrlEncoded
        @POST("agricultural200/updatecart")
        Observable<CommonResult> updateQuantity(@Field("companyIdSkuId") String companyIdSkuId, @Field("qty") int qty);
    }

    /**
     * moduleId and channelId select which article list is returned; pageNo and pageSize page
     * through it.
     */
    public interface InformationApi {
        @FormUrlEncoded
        @POST("agricultural200/articles")
        Observable<InformationResult> getInformationList(@Field("moduleId") int moduleId, @Field("channelId") int channelId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);
    }

    /**
     * With no form encoding, the map is serialized as a JSON object whose keys map to FreightBean
     * values.
     */
    public interface FreightApi {
        @POST("agricultural200/freight")
        Observable<FreightAndPromResult> getFreight(@Body Map<String, FreightBean> request);
    }

    /**
     * A paged address list; the caller chooses the page number and size.
     */
    public interface AddressListApi {
        @FormUrlEncoded
        @POST("agricultural200/addresslist")
        Observable<AddressListResult> getAddressList(@Field("pageNo") int pageNo, @Field("pageSize") int pageSize);
    }

    /**
     * The whole RequestSaveOrderBean is sent as the request body, not as form fields.
     */
    public interface SaveOrderApi {
        @POST("agricultural200/saveorder")
        Observable<SaveOrderResult> saveOrder(@Body RequestSaveOrderBean request);
    }

    public interface SkillhelpApi {
        @GET("agricultural200/skillhelp")
        Observable<SkillhelpListResult> getSkillhelpList();
    }

    /**
     * Here companyId is a String, while ChangeSkuService takes it as an int; callers must convert
     * to match each interface.
     */
    public interface UseCouponApi {
        @FormUrlEncoded
        @POST("agricultural200/receivecoupon")
        Observable<CommonResult> receiveCoupon(@Field("companyId") String companyId, @Field("couponId") int couponId);
    }

    /**
     * Filters by orderNo, keyword, orderType and status. Only pageNo is sent, so the page size is
     * left to the server.
     */
    public interface OrderListService {
        @FormUrlEncoded
        @POST("agricultural200/orderlist")
        Observable<OrderListResult> getOrderList(@Field("orderNo") String orderNo, @Field("pageNo") int pageNo, @Field("keyword") String keyword, @Field("orderType") int orderType, @Field("status") int status);
    }

    public interface CancelOrderService {
        @FormUrlEncoded
        @POST("agricultural200/cancelorder")
        Observable<CommonResult> cancelOrder(@Field("orderId") int orderId);
    }

    /**
     * Fetches a new payment number for an existing order; terminal is sent as a free-form string.
     */
    public interface RepeatPaymentService {
        @FormUrlEncoded
        @POST("agricultural200/paynumber")
        Observable<GetPayNumberResult> getPayNumber(@Field("orderId") int orderId, @Field("terminal") String terminal);
    }

    public interface ApplyRefundService {
        @FormUrlEncoded
        @POST("agricultural200/refund")
        Observable<CommonResult> applyRefund(@Field("orderId") int orderId);
    }

    public interface ConfirmReceiptService {
        @FormUrlEncoded
        @POST("agricultural200/confirmreceipt")
        Observable<CommonResult> confirmReceipt(@Field("orderId") int orderId);
    }

    /**
     * Returns the plain Result bean, not a Common or Login result.
     */
    public interface CaptchaCheckService {
        @FormUrlEncoded
        @POST("agricultural200/checkcaptcha")
        Observable<Result> checkCaptcha(@Field("phone") String phone, @Field("captcha") String captcha);
    }

    /**
     * Logs in with an SMS code and sends the device id and coordinates as strings.
     */
    public interface CodeLoginService {
        @FormUrlEncoded
        @POST("agricultural200/codelogin")
        Observable<LoginResult> codeLogin(@Field("phone") String phone, @Field("deviceId") String deviceId, @Field("code") String code, @Field("latitude") String latitude, @Field("longitude") String longitude);
    }

    /**
     * Requests a login code for the phone; CodeLoginService then submits it.
     */
    public interface LoginCodeService {
        @FormUrlEncoded
        @POST("agricultural200/logincode")
        Observable<LoginvcodeResult> sendLoginCode(@Field("phone") String phone);
    }

    /**
     * Logs in with a password plus captcha, also sending coordinates as strings.
     */
    public interface PasswordLoginService {
        @FormUrlEncoded
        @POST("agricultural200/login")
        Observable<LoginResult> passwordLogin(@Field("phone") String phone, @Field("password") String password, @Field("captcha") String captcha, @Field("latitude") String latitude, @Field("longitude") String longitude);
    }

    /**
     * Sends the phone and captcha to the register-code endpoint before registering.
     */
    public interface VerificationCodeService {
        @FormUrlEncoded
        @POST("agricultural200/registercode")
        Observable<LoginvcodeResult> verifyCode(@Field("phone") String phone, @Field("captcha") String captcha);
    }

    /**
     * Uses the same path as RegisterService but adds a trailing remark field. The two differ only
     * in that field.
     */
    public interface RegisterWithSourceService {
        @FormUrlEncoded
        @POST("agricultural200/register")
        Observable<RegisterResult> register(@Field("phone") String phone, @Field("email") String email, @Field("imei") String imei, @Field("name") String name, @Field("nickname") String nickname, @Field("password") String password, @Field("regionId") String regionId, @Field("sourceType") int sourceType, @Field("code") String code, @Field("remark") String remark);
    }

    /**
     * The same registration as above without the remark field.
     */
    public interface RegisterService {
        @FormUrlEncoded
        @POST("agricultural200/register")
        Observable<RegisterResult> register(@Field("phone") String phone, @Field("email") String email, @Field("imei") String imei, @Field("name") String name, @Field("nickname") String nickname, @Field("password") String password, @Field("regionId") String regionId, @Field("sourceType") int sourceType, @Field("code") String code);
    }

    /**
     * Returns the regions under parentId, so a full address is built one level at a time.
     */
    public interface AddressService {
        @FormUrlEncoded
        @POST("agricultural200/regions")
        Observable<AddressResult> getAddress(@Field("parentId") String parentId);
    }

    public interface UserInfoService {
        @GET("agricultural200/userinfo")
        Observable<UserInfoResult> getUserInfo();
    }

    public interface LogoutService {
        @GET("agricultural200/logout")
        Observable<CommonResult> logout();
    }

    /**
     * The caller builds the MultipartBody.Part itself, which supplies the form field name, file
     * name and media type.
     */
    public interface UploadImageService {
        @Multipart
        @POST("agricultural200/uploadimg")
        Observable<UpLoadImgResult> uploadImage(@Part MultipartBody.Part file);
    }
}
