package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.BestGroupLableBean;
import com.sytalor.todaybusiness.bean.CommentBean;
import com.sytalor.todaybusiness.bean.CommentListBean;
import com.sytalor.todaybusiness.bean.GroupLabelTagBean1;
import com.sytalor.todaybusiness.bean.LabelTagBean;
import com.sytalor.todaybusiness.bean.LabelTagBean1;
import com.sytalor.todaybusiness.bean.ListOfferBean;
import com.sytalor.todaybusiness.bean.OfferBean;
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

public interface IOffer {
    @f(a = "/app/itemtype/orderdata")
    b_2<ArrayList<AppCacheBean.IitemsBean>> getFollowFirstIndustry();

    @o(a = "/app/itemtype/orderone")
    @e
    b_2<HttpResult> screenSubOne(@c_2(a = "fitemTypeId") String fitemTypeId, @c_2(a = "ftype") String ftype, @c_2(a = "fitemTagIds") String fitemTagIds);

    @f(a = "app/itemtype/orderodata")
    b_2<ArrayList<AppCacheBean.IitemsBean>> getOutputFollowIndustry();

    @f(a = "app/itemtype/orderidata")
    b_2<ArrayList<AppCacheBean.IitemsBean>> getImportFollowIndustry();

    @f(a = "app/itemtype/orderodata2")
    b_2<ArrayList<AppCacheBean.IitemsBean>> getOut2Industry();

    @f(a = "/app/itemtype/orderidata2")
    b_2<ArrayList<AppCacheBean.IitemsBean>> getImport2Industry();

    /**
     * Output and import lists are changed by separate calls that use the same key name,
     * fitemTypeIds.
     */
    @o(a = "app/itemtype/ordero")
    @e
    b_2<HttpResult> updateOutputIndustry(@c_2(a = "fitemTypeIds") String fitemTypeIds);

    @o(a = "/app/itemtype/orderi")
    @e
    b_2<HttpResult> updateImportIndustry(@c_2(a = "fitemTypeIds") String fitemTypeIds);

    /**
     * The input id string binds to "fitemTypeIdsI" and goes first, the output one to
     * "fitemTypeIdsO" second; both are Strings, so a swap still compiles.
     */
    @o(a = "/app/itemtype/orderby2")
    @e
    b_2<HttpResult> subscribe2(@c_2(a = "fitemTypeIdsI") String fitemTypeIdsI, @c_2(a = "fitemTypeIdsO") String fitemTypeIdsO);

    @o(a = "/app/itemtype/order")
    @e
    b_2<HttpResult> subscribeFirst(@c_2(a = "fitemTypeIds") String fitemTypeIds);


    @o(a = "/app/itemtype/destroyo2")
    @e
    b_2<HttpResult> destroyO2(@c_2(a = "fitemTypeIds") String fitemTypeIds);

    @o(a = "/app/itemtype/destroyi2")
    @e
    b_2<HttpResult> destroyI2(@c_2(a = "fitemTypeIds") String fitemTypeIds);

    /**
     * Follows one tag within one item type; deleteLableOne sends the same two keys.
     */
    @o(a = "/app/itemtag/orderone")
    @e
    b_2<HttpResult> attentionLableOne(
            @c_2(a = "fitemTypeId") String fitemTypeId,
            @c_2(a = "fitemTagId") String fitemTagId
    );


    @f(a = "app/itemtag/datahot")
    b_2<ArrayList<LabelTagBean>> getHotLableList(
            @t(a = "fitemTypeId") String fitemTypeId
    );

    @f(a = "app/itemtag/datame")
    b_2<GroupLabelTagBean1> getSubLableList(
            @t(a = "fitemTypeId") String fitemTypeId
    );

    @f(a = "app/itemtag/datait")
    b_2<BestGroupLableBean> getOtherLableList(
            @t(a = "fitemTypeId") String fitemTypeId
    );

    @f(a = "/app/itemtag/query")
    b_2<ArrayList<LabelTagBean>> searchLable(
            @t(a = "fitemTypeId") String fitemTypeId,
            @t(a = "fitemTagName") String fitemTagName
    );


    @o(a = "app/itemtag/destroyone")
    @e
    b_2<HttpResult> deleteLableOne(
            @c_2(a = "fitemTypeId") String fitemTypeId,
            @c_2(a = "fitemTagId") String fitemTagId);

    /**
     * The new tag's type is sent as "busItemType", not the "fitemTypeId" key used by the tag
     * queries.
     */
    @o(a = "/app/itemtag/create")
    @e
    b_2<LabelTagBean1> addSubLable(
            @c_2(a = "fitemTagName") String fitemTagName,
            @c_2(a = "busItemType") String busItemType);

    /**
     * The Java parameter ftype is bound to the key "faction", not "ftype"; the ints are page, then
     * limit.
     */
    @f(a = "app/itemoffer/datar")
    b_2<ListOfferBean> getOfferList(
            @t(a = "fitemTypeId") String fitemTypeId,
            @t(a = "faction") String ftype,
            @t(a = "page") int page,
            @t(a = "limit") int limit);


    /**
     * fioPrarentId is sent under the key "fioId". The four Strings come before page and limit.
     */
    @f(a = "app/itemoffer/data")
    b_2<ArrayList<OfferBean>> getOfferData(
            @t(a = "ftype") String ftype,
            @t(a = "fioId") String fioPrarentId,
            @t(a = "busItemType") String busItemType,
            @t(a = "fuserId") String fuserId,
            @t(a = "page") int page,
            @t(a = "limit") int limit);

    /**
     * The time string sits between the two ints, so page and limit are not next to each other
     * here, unlike the other list calls.
     */
    @f(a = "app/itemoffer/datap")
    b_2<ListOfferBean> remindOffer(
            @t(a = "page") int page,
            @t(a = "ffirstItemTime") String ffirstItemTime,
            @t(a = "limit") int limit);

    @f(a = "app/itemofferreply/data")
    b_2<ArrayList<CommentListBean>> getOfferReplyList(
            @t(a = "ftarget") String ftarget,
            @t(a = "page") int page,
            @t(a = "limit") int limit);

    @f(a = "app/itemofferreply/datas")
    b_2<ArrayList<CommentBean>> getOfferCommit(@t(a = "fioId") String fioId);

    /**
     * Images go as one list of parts, between the named text parts; every other field is a
     * RequestBody keyed by name.
     */
    @l
    @o(a = "app/itemoffer/create")
    b_2<HttpResult> createOffer(
            @q(a = "fioDesc") RequestBody fioDesc,
            @q(a = "ftype") RequestBody ftype,
            @q(a = "busItemType") RequestBody busItemType,
            @q List<MultipartBody.Part> files,
            @q(a = "fioPriv") RequestBody fioPriv,
            @q(a = "fendDate") RequestBody fendDate,
            @q(a = "fqty") RequestBody fqty,
            @q(a = "busUnit") RequestBody busUnit,
            @q(a = "fuserGroupIds") RequestBody fuserGroupIds,
            @q(a = "fdealDate") RequestBody fdealDate,
            @q(a = "fioTagIds") RequestBody fioTagIds
    );

    /**
     * The three comment lines are separate keys, fline1 to fline3, before the offer id.
     */
    @o(a = "app/itemofferreply/create")
    @e
    b_2<HttpResult> createCommit(
            @c_2(a = "ftype") String ftype,
            @c_2(a = "fline1") String fline1,
            @c_2(a = "fline2") String fline2,
            @c_2(a = "fline3") String fline3,
            @c_2(a = "busItemOffer") String busItemOffer
    );


    @o(a = "app/itemofferreply/destroy")
    @e
    b_2<HttpResult> destoryCommit(
            @c_2(a = "fiorId") String fiorId
    );


    /**
     * This delete names the offer by "key", while destroyp, favorite and count use "fioId".
     */
    @o(a = "app/itemoffer/destroy")
    @e
    b_2<HttpResult> deleteOffer(
            @c_2(a = "key") String key
    );

    @o(a = "app/itemoffer/destroyp")
    @e
    b_2<HttpResult> destroyp(
            @c_2(a = "fioId") String fioId
    );


    @o(a = "app/itemoffer/count")
    @e
    b_2<HttpResult> setOffercount(
            @c_2(a = "fioId") String fioId
    );

    @f(a = "app/itemoffer/query")
    b_2<ArrayList<OfferBean>> getQueryOfferList(
            @t(a = "busItemType") String busItemType,
            @t(a = "keyword") String keyword,
            @t(a = "page") int page,
            @t(a = "limit") int limit
    );

    @o(a = "app/itemoffer/favorite")
    @e
    b_2<HttpResult> favorite(
            @c_2(a = "fioId") String fioId
    );

    @o(a = "app/itemoffer/unfavorite")
    @e
    b_2<HttpResult> unFavorite(
            @c_2(a = "fioId") String fioId
    );

    /**
     * Same path as IUser.searchUser; the target value picks the kind of result, mapped here to
     * OfferBean lists.
     */
    @f(a = "app/query")
    b_2<ArrayList<OfferBean>> searchOffer(@t(a = "target") String target, @t(a = "keyword") String keyword, @t(a = "page") int page, @t(a = "limit") int limit);

}
