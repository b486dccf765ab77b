/*
 * Declares Retrofit calls that fetch messages, search new users by keyword with paging, post a
 * notify request and check a user's online state.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OnLineBean;
import com.sytalor.todaybusiness.bean.SECMessage;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.ArrayList;

public interface IMessage {

    @GET("app/msg/medata")
    Call<ArrayList<SECMessage>> getSECMessage();

    /**
     * limit and page are ints, so both are always in the URL; a null keyword is dropped from the
     * query string.
     */
    @GET("app/querynewuser")
    Call<ArrayList<MyFansBean>> searchNewUser(@Query("keyword") String keyword, @Query("limit") int limit, @Query("page") int page);

    @POST("app/msg/notifymsgg")
    @FormUrlEncoded
    Call<HttpResult> notifymsgg(@Field("fuserId") String fuserId);

    @POST("app/user/easemobonline")
    @FormUrlEncoded
    Call<OnLineBean> isEaseOnline(@Field("fuserId") String fuserId);

}
