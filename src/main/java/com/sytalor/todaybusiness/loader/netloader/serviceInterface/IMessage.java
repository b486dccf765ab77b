package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.bean.OnLineBean;
import com.sytalor.todaybusiness.bean.SECMessage;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.o;
import d.b.t;
import d.b_2;

import java.util.ArrayList;

public interface IMessage {

    @f(a = "app/msg/medata")
    b_2<ArrayList<SECMessage>> getSECMessage();

    /**
     * The ints go limit, then page; the IOffer list calls take page before limit, and a swap still
     * compiles.
     */
    @f(a = "app/querynewuser")
    b_2<ArrayList<MyFansBean>> searchNewUser(@t(a = "keyword") String keyword, @t(a = "limit") int limit, @t(a = "page") int page);

    @o(a = "app/msg/notifymsgg")
    @e
    b_2<HttpResult> notifymsgg(@c_2(a = "fuserId") String fuserId);

    /**
     * Returns an OnLineBean rather than HttpResult, so callers read the answer from that bean.
     */
    @o(a = "app/user/easemobonline")
    @e
    b_2<OnLineBean> isEaseOnline(@c_2(a = "fuserId") String fuserId);

}
