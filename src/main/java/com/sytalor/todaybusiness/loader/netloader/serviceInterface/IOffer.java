/*
 * Declares the Retrofit endpoints for industry subscriptions, item tags, offers, offer replies,
 * favorites and offer search. Subscription and tag calls pass ids as single string fields, list
 * calls page with page and limit ints, and createOffer posts a multipart body with any number of
 * file parts. Paths with a leading slash and paths without one are mixed, and Retrofit resolves
 * the two forms differently.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.BestGroupLableBean;
import com.sytalor.todaybusiness.bean.CommentBean;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.bean.SubLabelListBean;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.bean.SubLabelTagBean;
import com.sytalor.todaybusiness.bean.ListOfferBean;
import com.sytalor.todaybusiness.bean.OfferBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface IOffer {
    /**
     * A leading slash makes Retrofit resolve the path from the host root, discarding any path in
     * the base URL; relative paths such as app/itemtype/orderodata are appended to the base URL
     * instead, so both forms reach the same server path only when the base URL has no path beyond
     * the root.
     */
    @GET("/app/itemtype/orderdata")
    Call<ArrayList<AppCacheBean.IitemsBean>> getFollowFirstIndustry();

    /**
     * Three form fields are posted: one type id, an ftype value, and fitemTagIds as a single
     * string.
     */
    @POST("/app/itemtype/orderone")
    @FormUrlEncoded
    Call<HttpResult> screenSubOne(@Field("fitemTypeId") String fitemTypeId, @Field("ftype") String ftype, @Field("fitemTagIds") String fitemTagIds);

    @GET("app/itemtype/orderodata")
    Call<ArrayList<AppCacheBean.IitemsBean>> getOutputFollowIndustry();

    @GET("app/itemtype/orderidata")
    Call<ArrayList<AppCacheBean.IitemsBean>> getImportFollowIndustry();

    @GET("app/itemtype/orderodata2")
    Call<ArrayList<AppCacheBean.IitemsBean>> getOut2Industry();

    @GET("/app/itemtype/orderidata2")
    Call<ArrayList<AppCacheBean.IitemsBean>> getImport2Industry();

    @POST("app/itemtype/ordero")
    @FormUrlEncoded
    Call<HttpResult> updateOutputIndustry(@Field("fitemTypeIds") String fitemTypeIds);

    @POST("/app/itemtype/orderi")
    @FormUrlEncoded
    Call<HttpResult> updateImportIndustry(@Field("fitemTypeIds") String fitemTypeIds);

    /**
     * The two id strings go in separate fields, fitemTypeIdsI and fitemTypeIdsO, in the same
     * request.
     */
    @POST("/app/itemtype/orderby2")
    @FormUrlEncoded
    Call<HttpResult> subscribe2(@Field("fitemTypeIdsI") String fitemTypeIdsI, @Field("fitemTypeIdsO") String fitemTypeIdsO);

    @POST("/app/itemtype/order")
    @FormUrlEncoded
    Call<HttpResult> subscribeFirst(@Field("fitemTypeIds") String fitemTypeIds);


    @POST("/app/itemtype/destroyo2")
    @FormUrlEncoded
    Call<HttpResult> destroyO2(@Field("fitemTypeIds") String fitemTypeIds);

    @POST("/app/itemtype/destroyi2")
    @FormUrlEncoded
    Call<HttpResult> destroyI2(@Field("fitemTypeIds") String fitemTypeIds);

    /**
     * Posts one type id and one tag id; deleteLableOne posts the same two fields to the destroyone
     * path.
     */
    @POST("/app/itemtag/orderone")
    @FormUrlEncoded
    Call<HttpResult> attentionLableOne(
            @Field("fitemTypeId") String fitemTypeId,
            @Field("fitemTagId") String fitemTagId
    );


    /**
     * The three tag lookups take the same fitemTypeId query but return different shapes: a list of
     * LabelTagBean, a SubLabelListBean and a BestGroupLableBean.
     */
    @GET("app/itemtag/datahot")
    Call<ArrayList<LabelTagBean>> getHotLableList(
            @Query("fitemTypeId") String fitemTypeId
    );

    @GET("app/itemtag/datame")
    Call<SubLabelListBean> getSubLableList(
            @Query("fitemTypeId") String fitemTypeId
    );

    @GET("app/itemtag/datait")
    Call<BestGroupLableBean> getOtherLableList(
            @Query("fitemTypeId") String fitemTypeId
    );

    @GET("/app/itemtag/query")
    Call<ArrayList<LabelTagBean>> searchLable(
            @Query("fitemTypeId") String fitemTypeId,
            @Query("fitemTagName") String fitemTagName
    );


    @POST("app/itemtag/destroyone")
    @FormUrlEncoded
    Call<HttpResult> deleteLableOne(
            @Field("fitemTypeId") String fitemTypeId,
            @Field("fitemTagId") String fitemTagId);

    @POST("/app/itemtag/create")
    @FormUrlEncoded
    Call<SubLabelTagBean> addSubLable(
            @Field("fitemTagName") String fitemTagName,
            @Field("busItemType") String busItemType);

    /**
     * The Java parameter ftype is sent under the query key faction, not ftype.
     */
    @GET("app/itemoffer/datar")
    Call<ListOfferBean> getOfferList(
            @Query("fitemTypeId") String fitemTypeId,
            @Query("faction") String ftype,
            @Query("page") int page,
            @Query("limit") int limit);


    /**
     * fioParentId is sent under the key "fioId". The four Strings come before page and limit.
     */
    @GET("app/itemoffer/data")
    Call<ArrayList<OfferBean>> getOfferData(
            @Query("ftype") String ftype,
            @Query("fioId") String fioParentId,
            @Query("busItemType") String busItemType,
            @Query("fuserId") String fuserId,
            @Query("page") int page,
            @Query("limit") int limit);

    /**
     * Query order here is page, ffirstItemTime, limit, unlike the other paged calls; page and
     * limit are separated by the String, and swapping the two ints still compiles.
     */
    @GET("app/itemoffer/datap")
    Call<ListOfferBean> remindOffer(
            @Query("page") int page,
            @Query("ffirstItemTime") String ffirstItemTime,
            @Query("limit") int limit);

    @GET("app/itemofferreply/data")
    Call<ArrayList<CommentListBean>> getOfferReplyList(
            @Query("ftarget") String ftarget,
            @Query("page") int page,
            @Query("limit") int limit);

    @GET("app/itemofferreply/datas")
    Call<ArrayList<CommentBean>> getOfferCommit(@Query("fioId") String fioId);

    /**
     * Every element of files is added as its own part and must carry its own name headers; an
     * empty list adds no parts, and null RequestBody values are left out.
     */
    @Multipart
    @POST("app/itemoffer/create")
    Call<HttpResult> createOffer(
            @Part("fioDesc") RequestBody fioDesc,
            @Part("ftype") RequestBody ftype,
            @Part("busItemType") RequestBody busItemType,
            @Part List<MultipartBody.Part> files,
            @Part("fioPriv") RequestBody fioPriv,
            @Part("fendDate") RequestBody fendDate,
            @Part("fqty") RequestBody fqty,
            @Part("busUnit") RequestBody busUnit,
            @Part("fuserGroupIds") RequestBody fuserGroupIds,
            @Part("fdealDate") RequestBody fdealDate,
            @Part("fioTagIds") RequestBody fioTagIds
    );

    /**
     * fline1, fline2 and fline3 are three separate form fields, sent together with busItemOffer.
     */
    @POST("app/itemofferreply/create")
    @FormUrlEncoded
    Call<HttpResult> createCommit(
            @Field("ftype") String ftype,
            @Field("fline1") String fline1,
            @Field("fline2") String fline2,
            @Field("fline3") String fline3,
            @Field("busItemOffer") String busItemOffer
    );


    @POST("app/itemofferreply/destroy")
    @FormUrlEncoded
    Call<HttpResult> destroyCommit(
            @Field("fiorId") String fiorId
    );


    /**
     * The offer to delete is identified by a field named key, not fioId as in destroyp.
     */
    @POST("app/itemoffer/destroy")
    @FormUrlEncoded
    Call<HttpResult> deleteOffer(
            @Field("key") String key
    );

    @POST("app/itemoffer/destroyp")
    @FormUrlEncoded
    Call<HttpResult> destroyp(
            @Field("fioId") String fioId
    );


    @POST("app/itemoffer/count")
    @FormUrlEncoded
    Call<HttpResult> setOffercount(
            @Field("fioId") String fioId
    );

    /**
     * Pages with page and limit as ints, so both are always present; a null keyword or busItemType
     * drops that parameter.
     */
    @GET("app/itemoffer/query")
    Call<ArrayList<OfferBean>> getQueryOfferList(
            @Query("busItemType") String busItemType,
            @Query("keyword") String keyword,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @POST("app/itemoffer/favorite")
    @FormUrlEncoded
    Call<HttpResult> favorite(
            @Field("fioId") String fioId
    );

    @POST("app/itemoffer/unfavorite")
    @FormUrlEncoded
    Call<HttpResult> unFavorite(
            @Field("fioId") String fioId
    );

    /**
     * Same path and query keys as IUser.searchUser; only the declared return type differs, so the
     * response is converted to OfferBean items here and to User items there.
     */
    @GET("app/query")
    Call<ArrayList<OfferBean>> searchOffer(@Query("target") String target, @Query("keyword") String keyword, @Query("page") int page, @Query("limit") int limit);

}
