/*
 * Declares the Retrofit endpoints for user lookups, following, blacklists, profile and vip
 * updates, feedback, invitations and company member management. Form-encoded calls post plain
 * string fields, while the profile, vip and feedback calls post multipart bodies whose file parts
 * carry their own names. Several paths are shared: app/query with IOffer.searchOffer, and
 * app/uservipee/update between two methods here.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.Appbean;
import com.sytalor.todaybusiness.bean.BlackUserBean;
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.ShowMsgBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.bean.UserVipDataBean;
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

public interface IUser {

    /**
     * Posts a single field named key and parses the reply as a list of User.
     */
    @POST("app/user/checkuse")
    @FormUrlEncoded
    Call<ArrayList<User>> getAddressFriends(@Field("key") String key);

    @GET("app/user/followmedata")
    Call<ArrayList<MyFansBean>> getFollowMe();

    @GET("app/user/mefollowdata")
    Call<ArrayList<ConcernedUserBean>> getMeFollow();

    /**
     * Same path and keys as IOffer.searchOffer; the declared return type alone makes the response
     * convert to User items instead of offers.
     */
    @GET("app/query")
    Call<ArrayList<User>> searchUser(@Query("target") String target, @Query("keyword") String keyword, @Query("page") int page, @Query("limit") int limit);

    /**
     * With no parameters and no body annotation, Retrofit sends this POST with an empty body.
     */
    @POST("app/itemoffer/showmsg")
    Call<ShowMsgBean> showMsg();

    @POST("app/user/follow")
    @FormUrlEncoded
    Call<HttpResult> follow(@Field("ffollowId") String ffollowId);

    @POST("app/user/unfollow")
    @FormUrlEncoded
    Call<HttpResult> unFollow(@Field("ffollowId") String ffollowId);

    @GET("app/user/blacklistdata")
    Call<ArrayList<BlackUserBean>> getBlackListData();

    @POST("app/user/blacklist")
    @FormUrlEncoded
    Call<HttpResult> addUserToBlackList(@Field("fblackId") String fblackId);

    @POST("app/user/unblacklist")
    @FormUrlEncoded
    Call<HttpResult> removeUserFromBlackList(@Field("fblackId") String fblackId);


    /**
     * The unnamed file part must bring its own form-data headers; a null file or null text part is
     * skipped, so the request can go without the file.
     */
    @Multipart
    @POST("app/user/update")
    Call<HttpResult> userInfoUpdate(
            @Part("fuserAlias") RequestBody fuserAlias,
            @Part("busRegion") RequestBody busRegion,
            @Part("fprofile") RequestBody fprofile,
            @Part MultipartBody.Part file,
            @Part("fuserType") RequestBody fuserType,
            @Part("fadress") RequestBody fadress
    );

    /**
     * fuserId goes in the query string; a null id drops the parameter and requests the path bare.
     */
    @GET("app/user/data")
    Call<User> getUserData(@Query("fuserId") String fuserId);

    @GET("app/version/current")
    Call<Appbean> getAppData();

    @GET("app/user/groupdata")
    Call<ArrayList<User>> getUserFromTag(@Query("fuserGroupId") String fuserGroupId);


    /**
     * file1 and file2 are both unnamed in the annotations, so their names come only from the parts
     * passed in; the same holds for updateUserVip, which adds fuserVipId.
     */
    @Multipart
    @POST("app/uservip/create")
    Call<HttpResult> createUserVip(
            @Part("frealName") RequestBody frealName,
            @Part("fidCardNo") RequestBody fidCardNo,
            @Part MultipartBody.Part file1,
            @Part MultipartBody.Part file2
    );

    @Multipart
    @POST("app/uservip/update")
    Call<HttpResult> updateUserVip(
            @Part("frealName") RequestBody frealName,
            @Part("fidCardNo") RequestBody fidCardNo,
            @Part MultipartBody.Part file1,
            @Part MultipartBody.Part file2,
            @Part("fuserVipId") RequestBody fuserVipId
    );

    @GET("app/uservip/medata")
    Call<ArrayList<UserVipDataBean>> getUserVipData();


    @Multipart
    @POST("app/uservipee/create")
    Call<HttpResult> createUserEEVip(
            @Part("ffullName") RequestBody ffullName,
            @Part("fshortName") RequestBody fshortName,
            @Part("fadress") RequestBody fadress,
            @Part("fpersion") RequestBody fpersion,
            @Part("fphone") RequestBody fphone,
            @Part MultipartBody.Part file
    );

    /**
     * Both this and updateUserEEVip2 post to app/uservipee/update; this one sends files as a list
     * of parts, while the other sends an fpics text part in their place.
     */
    @Multipart
    @POST("app/uservipee/update")
    Call<HttpResult> updateUserEEVip(
            @Part("ffullName") RequestBody ffullName,
            @Part("fshortName") RequestBody fshortName,
            @Part("fadress") RequestBody fadress,
            @Part("fshortDesc") RequestBody fshortDesc,
            @Part("femail") RequestBody femail,
            @Part("fphone") RequestBody fphone,
            @Part("fwebSite") RequestBody fwebSite,
            @Part("fuserVipEEId") RequestBody fuserVipEEId,
            @Part("fpersion") RequestBody fpersion,
            @Part List<MultipartBody.Part> files,
            @Part MultipartBody.Part file
    );

    @Multipart
    @POST("app/uservipee/update")
    Call<HttpResult> updateUserEEVip2(
            @Part("ffullName") RequestBody ffullName,
            @Part("fshortName") RequestBody fshortName,
            @Part("fadress") RequestBody fadress,
            @Part("fshortDesc") RequestBody fshortDesc,
            @Part("femail") RequestBody femail,
            @Part("fphone") RequestBody fphone,
            @Part("fwebSite") RequestBody fwebSite,
            @Part("fuserVipEEId") RequestBody fuserVipEEId,
            @Part("fpersion") RequestBody fpersion,
            @Part("fpics") RequestBody fpics,
            @Part MultipartBody.Part file
    );

    /**
     * busUserVipEE is the only query key; a null argument omits it.
     */
    @GET("app/uservipee/medata")
    Call<ArrayList<CommpanyBean>> getUserVipEEData(@Query("busUserVipEE") String busUserVipEE);

    /**
     * Each element of files becomes its own part; an empty list sends only fideaContent.
     */
    @Multipart
    @POST("app/useridea/create")
    Call<HttpResult> createUserIdea(
            @Part("fideaContent") RequestBody fideaContent,
            @Part List<MultipartBody.Part> files
    );

    @FormUrlEncoded
    @POST("app/user/invite")
    Call<HttpResult> inviteNewUser(@Field("fphone") String fphone);

    /**
     * Posts fphone and fjob; updateMember posts fjob again with a fuserVipEEMemberId instead of a
     * phone.
     */
    @FormUrlEncoded
    @POST("app/user/member/create")
    Call<HttpResult> addNewMember(@Field("fphone") String fphone, @Field("fjob") String fjob);


    @FormUrlEncoded
    @POST("app/user/member/destroy")
    Call<HttpResult> removeMember(@Field("fuserVipEEMemberId") String fuserVipEEMemberId);

    @FormUrlEncoded
    @POST("app/user/member/update")
    Call<HttpResult> updateMember(
            @Field("fuserVipEEMemberId") String fuserVipEEMemberId,
            @Field("fjob") String fjob
    );

    /**
     * memberAck takes fmsgId first, memberUnack takes fuserVipEEBossId first; both are Strings, so
     * swapped arguments compile and send each id under the other's key.
     */
    @FormUrlEncoded
    @POST("app/user/member/ack")
    Call<HttpResult> memberAck(
            @Field("fmsgId") String fmsgId,
            @Field("fuserVipEEBossId") String fuserVipEEBossId
    );

    @FormUrlEncoded
    @POST("app/user/member/unack")
    Call<HttpResult> memberUnack(
            @Field("fuserVipEEBossId") String fuserVipEEBossId,
            @Field("fmsgId") String fmsgId
    );

    /**
     * targetId is a query parameter; a null value requests the path with no parameter.
     */
    @GET("app/user/member/datas")
    Call<ArrayList<User>> getMemberData(@Query("targetId") String targetId);
}
