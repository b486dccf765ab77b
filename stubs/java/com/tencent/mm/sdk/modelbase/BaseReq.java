// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the base of every request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, whereas the SDK's BaseReq carries transaction and openId fields and an abstract
 * getType.
 */
public abstract class BaseReq {
}
