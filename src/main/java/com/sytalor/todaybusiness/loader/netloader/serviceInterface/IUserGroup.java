/*
 * Declares Retrofit calls to list, create, delete and update user groups and to add a user to
 * groups, with ids sent as single string form fields.
 */
package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.Call;

import java.util.ArrayList;

public interface IUserGroup {
    @GET("app/usergroup/data")
    Call<ArrayList<LabelBean>> getTagData();

    @POST("app/usergroup/create")
    @FormUrlEncoded
    Call<HttpResult> createTag(@Field("fuserGroupName") String fuserGroupName, @Field("fuserIds") String fuserIds);

    @POST("app/usergroup/destroy")
    @FormUrlEncoded
    Call<HttpResult> deleteTag(@Field("key") String key);

    @POST("app/user/addgroup")
    @FormUrlEncoded
    Call<HttpResult> addNewToGroup(@Field("fuserId") String fuserId,@Field("fgroupIds") String fgroupIds);

    /**
     * updateTag repeats createTag's two fields and adds fuserGroupId; one String carries all
     * member ids, so several ids must be joined before the call.
     */
    @POST("app/usergroup/update")
    @FormUrlEncoded
    Call<HttpResult> updateTag(@Field("fuserGroupName") String fuserGroupName, @Field("fuserIds") String fuserIds, @Field("fuserGroupId") String fuserGroupId);
}
