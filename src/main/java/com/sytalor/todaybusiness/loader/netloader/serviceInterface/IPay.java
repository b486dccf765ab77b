/*
 * Declares a Retrofit order-creation POST that returns an OrderFormBean and two GET calls that
 * each send an order id as fordId.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.OrderFormBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.Call;

public interface IPay {

    /**
     * flevel, fip and ftarget go as form fields; null ones are omitted.
     */
    @POST("app/uservipee/createord")
    @FormUrlEncoded
    Call<OrderFormBean> createVipEEOrder(@Field("flevel") String flevel,@Field("fip") String fip, @Field("ftarget") String ftarget);

    @GET("app/pay/zfbinnernotify")
    Call<HttpResult> zfbinnernotify(@Query("fordId") String fordId);

    @GET("app/pay/wxinnernotify")
    Call<HttpResult> wxinnernotify(@Query("fordId") String fordId);

}
