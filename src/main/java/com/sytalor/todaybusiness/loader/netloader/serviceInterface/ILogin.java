/*
 * Declares the Retrofit endpoints for startup sync, region lists, login, phone and code checks,
 * password reset, registration, reports and exit. Retrofit generates the implementation from the
 * annotations. Every method returns a Call that sends nothing until it is executed or enqueued,
 * and each Call can run only once. Form-encoded methods post their fields in the body, while
 * register posts a multipart body.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.CityBean;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.Call;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ILogin {

    /**
     * rv, iv and uv are posted as form fields; a null argument leaves that field out of the body
     * instead of sending it empty.
     */
    @POST("app/sync")
    @FormUrlEncoded
    Call<AppCacheBean> sync(@Field("rv") String rv, @Field("iv") String iv, @Field("uv") String uv);

    @GET("app/region/datas")
    Call<ArrayList<CityBean>> getAllCity();

    @GET("app/region/hot")
    Call<ArrayList<CityBean>> getHotCity();

    /**
     * All six values travel as form fields in the body; a null push id is omitted, so the server
     * sees that field as absent.
     */
    @POST("app/login")
    @FormUrlEncoded
    Call<LoginBean> login(
            @Field("fuserName") String fuserName,
            @Field("fpassword") String fpassword,
            @Field("fappVersion") String fappVersion,
            @Field("fjpushId") String fjpushId,
            @Field("fhwpushId") String fhwpushId,
            @Field("fmipushId") String fmipushId);


    @POST("app/illegalreport/create")
    @FormUrlEncoded
    Call<HttpResult> illegalReport(
            @Field("firType") String firType,
            @Field("firDesc") String firDesc,
            @Field("busItemOffer") String busItemOffer);


    @POST("app/checkphone")
    @FormUrlEncoded
    Call<HttpResult> checkphone(@Field("fphone") String fphone);


    @POST("app/sendcheckcode")
    @FormUrlEncoded
    Call<HttpResult> sendCheckcode(@Field("fphone") String fphone);


    /**
     * Unlike checkcodepw, this check also posts a zone field.
     */
    @POST("app/checkcode")
    @FormUrlEncoded
    Call<HttpResult> checkcode(
            @Field("fphone") String fphone,
            @Field("code") String code,
            @Field("zone") String zone);


    @POST("app/sendcheckcodepw")
    @FormUrlEncoded
    Call<HttpResult> sendCheckcodePassword(@Field("fphone") String fphone);


    @POST("app/checkcodepw")
    @FormUrlEncoded
    Call<HttpResult> checkcodepw(
            @Field("fphone") String fphone,
            @Field("code") String code
    );

    @POST("app/updatepw")
    @FormUrlEncoded
    Call<HttpResult> findBackPassword(
            @Field("fphone") String fphone,
            @Field("fpassword") String fpassword,
            @Field("code") String code
    );


    /**
     * The unnamed file part must already carry its own form-data name and filename headers, since
     * the annotation supplies none; null parts are skipped.
     */
    @Multipart
    @POST("app/register")
    Call<HttpResult> register(
            @Part("fphone") RequestBody fphone,
            @Part("fpassword") RequestBody fpassword,
            @Part("code") RequestBody phoneCode,
            @Part("fuserAlias") RequestBody fuserAlias,
            @Part MultipartBody.Part file,
            @Part("busRegion") RequestBody busRegion);

    /**
     * With no fields and no body annotation, Retrofit sends this POST with an empty body.
     */
    @POST("app/exit")
    Call<HttpResult> exit();

}
