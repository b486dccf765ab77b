package com.sytalor.todaybusiness.loader.netloader.serviceInterface;

import com.sytalor.todaybusiness.bean.OrderFormBean;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.o;
import d.b.t;
import d.b_2;

public interface IPay {

    /**
     * Level, fip and target are all Strings, so their order is not checked by the compiler.
     */
    @o(a = "app/uservipee/createord")
    @e
    b_2<OrderFormBean> createVipEEOrder(@c_2(a = "flevel") String flevel,@c_2(a = "fip") String fip, @c_2(a = "ftarget") String ftarget);

    /**
     * The two notify calls share the fordId key and differ only in path.
     */
    @f(a = "app/pay/zfbinnernotify")
    b_2<HttpResult> zfbinnernotify(@t(a = "fordId") String fordId);

    @f(a = "app/pay/wxinnernotify")
    b_2<HttpResult> wxinnernotify(@t(a = "fordId") String fordId);

}
