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

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.l;
import d.b.o;
import d.b.q;
import d.b.t;
import d.b_2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface IUser {

    @o(a = "app/user/checkuse")
    @e
    b_2<ArrayList<User>> getAddressFriends(@c_2(a = "key") String key);

    @f(a = "app/user/followmedata")
    b_2<ArrayList<MyFansBean>> getFollowMe();

    @f(a = "app/user/mefollowdata")
    b_2<ArrayList<ConcernedUserBean>> getMeFollow();

    /**
     * Shares the "app/query" path with IOffer.searchOffer; the target value picks the kind of
     * result, mapped here to User lists.
     */
    @f(a = "app/query")
    b_2<ArrayList<User>> searchUser(@t(a = "target") String target, @t(a = "keyword") String keyword, @t(a = "page") int page, @t(a = "limit") int limit);

    @o(a = "app/itemoffer/showmsg")
    b_2<ShowMsgBean> showMsg();

    /**
     * follow and unFollow send the same key, ffollowId, and differ only in path.
     */
    @o(a = "app/user/follow")
    @e
    b_2<HttpResult> follow(@c_2(a = "ffollowId") String ffollowId);

    @o(a = "app/user/unfollow")
    @e
    b_2<HttpResult> unFollow(@c_2(a = "ffollowId") String ffollowId);

    @f(a = "app/user/blacklistdata")
    b_2<ArrayList<BlackUserBean>> getBackListData();

    @o(a = "app/user/blacklist")
    @e
    b_2<HttpResult> addUserToBackList(@c_2(a = "fblackId") String fblackId);

    @o(a = "app/user/unblacklist")
    @e
    b_2<HttpResult> removeUserFromBackList(@c_2(a = "fblackId") String fblackId);


    /**
     * The file part has no key string; the other five fields are named RequestBody parts.
     */
    @l
    @o(a = "app/user/update")
    b_2<HttpResult> userInfoUpdate(
            @q(a = "fuserAlias") RequestBody fuserAlias,
            @q(a = "busRegion") RequestBody busRegion,
            @q(a = "fprofile") RequestBody fprofile,
            @q MultipartBody.Part file,
            @q(a = "fuserType") RequestBody fuserType,
            @q(a = "fadress") RequestBody fadress
    );

    @f(a = "app/user/data")
    b_2<User> getUserData(@t(a = "fuserId") String fuserId);

    @f(a = "app/version/current")
    b_2<Appbean> getAppData();

    @f(a = "app/user/groupdata")
    b_2<ArrayList<User>> getUserFromTag(@t(a = "fuserGroupId") String fuserGroupId);


    /**
     * Two unnamed image parts follow the name and ID number; updateUserVip sends the same plus
     * fuserVipId last.
     */
    @l
    @o(a = "app/uservip/create")
    b_2<HttpResult> createUserVip(
            @q(a = "frealName") RequestBody frealName,
            @q(a = "fidCardNo") RequestBody fidCardNo,
            @q MultipartBody.Part file1,
            @q MultipartBody.Part file2
    );

    @l
    @o(a = "app/uservip/update")
    b_2<HttpResult> updateUserVip(
            @q(a = "frealName") RequestBody frealName,
            @q(a = "fidCardNo") RequestBody fidCardNo,
            @q MultipartBody.Part file1,
            @q MultipartBody.Part file2,
            @q(a = "fuserVipId") RequestBody fuserVipId
    );

    @f(a = "app/uservip/medata")
    b_2<ArrayList<UserVipDataBean>> getUserVipData();


    @l
    @o(a = "app/uservipee/create")
    b_2<HttpResult> createUserEEVip(
            @q(a = "ffullName") RequestBody ffullName,
            @q(a = "fshortName") RequestBody fshortName,
            @q(a = "fadress") RequestBody fadress,
            @q(a = "fpersion") RequestBody fpersion,
            @q(a = "fphone") RequestBody fphone,
            @q MultipartBody.Part file
    );

    /**
     * Same path as updateUserEEVip2: this one uploads images as a list of parts, the other sends
     * "fpics" as text instead.
     */
    @l
    @o(a = "app/uservipee/update")
    b_2<HttpResult> updateUserEEVip(
            @q(a = "ffullName") RequestBody ffullName,
            @q(a = "fshortName") RequestBody fshortName,
            @q(a = "fadress") RequestBody fadress,
            @q(a = "fshortDesc") RequestBody fshortDesc,
            @q(a = "femail") RequestBody femail,
            @q(a = "fphone") RequestBody fphone,
            @q(a = "fwebSite") RequestBody fwebSite,
            @q(a = "fuserVipEEId") RequestBody fuserVipEEId,
            @q(a = "fpersion") RequestBody fpersion,
            @q List<MultipartBody.Part> files,
            @q MultipartBody.Part file
    );

    /**
     * Differs from updateUserEEVip only in its tenth field, "fpics" text in place of the list of
     * parts.
     */
    @l
    @o(a = "app/uservipee/update")
    b_2<HttpResult> updateUserEEVip2(
            @q(a = "ffullName") RequestBody ffullName,
            @q(a = "fshortName") RequestBody fshortName,
            @q(a = "fadress") RequestBody fadress,
            @q(a = "fshortDesc") RequestBody fshortDesc,
            @q(a = "femail") RequestBody femail,
            @q(a = "fphone") RequestBody fphone,
            @q(a = "fwebSite") RequestBody fwebSite,
            @q(a = "fuserVipEEId") RequestBody fuserVipEEId,
            @q(a = "fpersion") RequestBody fpersion,
            @q(a = "fpics") RequestBody fpics,
            @q MultipartBody.Part file
    );

    @f(a = "app/uservipee/medata")
    b_2<ArrayList<CommpanyBean>> getUerVipEEData(@t(a = "busUserVipEE") String busUserVipEE);

    @l
    @o(a = "app/useridea/create")
    b_2<HttpResult> createUserIdea(
            @q(a = "fideaContent") RequestBody fideaContent,
            @q List<MultipartBody.Part> files
    );

    @e
    @o(a = "app/user/invite")
    b_2<HttpResult> inviteNewUser(@c_2(a = "fphone") String fphone);

    @e
    @o(a = "app/user/member/create")
    b_2<HttpResult> addNewMember(@c_2(a = "fphone") String fphone, @c_2(a = "fjob") String fjob);


    @e
    @o(a = "app/user/member/destroy")
    b_2<HttpResult> removeMember(@c_2(a = "fuserVipEEMemberId") String fuserVipEEMemberId);

    @e
    @o(a = "app/user/member/update")
    b_2<HttpResult> updateMember(
            @c_2(a = "fuserVipEEMemberId") String fuserVipEEMemberId,
            @c_2(a = "fjob") String fjob
    );

    /**
     * memberAck takes the message id first, while memberUnack takes the boss id first; both are
     * Strings, so a mixed order still compiles.
     */
    @e
    @o(a = "app/user/member/ack")
    b_2<HttpResult> memberAck(
            @c_2(a = "fmsgId") String fmsgId,
            @c_2(a = "fuserVipEEBossId") String fuserVipEEBossId
    );

    @e
    @o(a = "app/user/member/unack")
    b_2<HttpResult> memberUnack(
            @c_2(a = "fuserVipEEBossId") String fuserVipEEBossId,
            @c_2(a = "fmsgId") String fmsgId
    );

    @f(a = "app/user/member/datas")
    b_2<ArrayList<User>> getMemberData(@t(a = "targetId") String targetId);
}
