package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.CityBean;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.l;
import d.b.o;
import d.b.q;
import d.b_2;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ILogin {

    @o(a = "app/sync")
    @e
    b_2<AppCacheBean> sync(@c_2(a = "rv") String rv, @c_2(a = "iv") String iv, @c_2(a = "uv") String uv);

    @f(a = "app/region/datas")
    b_2<ArrayList<CityBean>> getAllCity();

    @f(a = "app/region/hot")
    b_2<ArrayList<CityBean>> getHotCity();

    /**
     * Three push ids travel with the credentials, each under its own key; all are Strings, so
     * their order is not checked by the compiler.
     */
    @o(a = "app/login")
    @e
    b_2<LoginBean> login(
            @c_2(a = "fuserName") String fuserName,
            @c_2(a = "fpassword") String fpassword,
            @c_2(a = "fappVersion") String fappVersion,
            @c_2(a = "fjpushId") String fjpushId,
            @c_2(a = "fhwpushId") String fhwpushId,
            @c_2(a = "fmipushId") String fmipushId);


    /**
     * The Java parameter femail is bound to the key "firDesc", not to an email key.
     */
    @o(a = "app/illegalreport/create")
    @e
    b_2<HttpResult> illegalReport(
            @c_2(a = "firType") String firType,
            @c_2(a = "firDesc") String femail,
            @c_2(a = "busItemOffer") String busItemOffer);


    @o(a = "app/checkphone")
    @e
    b_2<HttpResult> checkphone(@c_2(a = "fphone") String fphone);


    @o(a = "app/sendcheckcode")
    @e
    b_2<HttpResult> sendCheckcode(@c_2(a = "fphone") String fphone);


    /**
     * Only this check sends a zone; checkcodepw on the password path takes just phone and code.
     */
    @o(a = "app/checkcode")
    @e
    b_2<HttpResult> checkcode(
            @c_2(a = "fphone") String fphone,
            @c_2(a = "code") String code,
            @c_2(a = "zone") String zone);


    @o(a = "app/sendcheckcodepw")
    @e
    b_2<HttpResult> sendCheckcodePassword(@c_2(a = "fphone") String fphone);


    @o(a = "app/checkcodepw")
    @e
    b_2<HttpResult> checkcodepw(
            @c_2(a = "fphone") String fphone,
            @c_2(a = "code") String code
    );

    /**
     * Phone, new password and code are all Strings, so passing them in another order still
     * compiles.
     */
    @o(a = "app/updatepw")
    @e
    b_2<HttpResult> findBackPassword(
            @c_2(a = "fphone") String fphone,
            @c_2(a = "fpassword") String fpassword,
            @c_2(a = "code") String code
    );


    /**
     * The file part is the only one here given no key string; the other five are named RequestBody
     * parts.
     */
    @l
    @o(a = "app/register")
    b_2<HttpResult> register(
            @q(a = "fphone") RequestBody fphone,
            @q(a = "fpassword") RequestBody fpassword,
            @q(a = "code") RequestBody phoneCode,
            @q(a = "fuserAlias") RequestBody fuserAlias,
            @q MultipartBody.Part file,
            @q(a = "busRegion") RequestBody busRegion);

    @o(a = "app/exit")
    b_2<HttpResult> exit();

}
