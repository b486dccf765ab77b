/*
 * Adapts Retrofit's callback into three simpler outcomes for subclasses: converted data, a
 * readable error message, or a token error. Both Retrofit entry points ignore cancelled calls, and
 * the token and message cases come from exceptions thrown while the body is converted.
 */
package com.sytalor.todaybusiness.loader.netloader.callback;

import com.sytalor.todaybusiness.loader.netloader.exception.NetLoaderException;
import com.sytalor.todaybusiness.loader.netloader.exception.TokenErrorException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 返回结果回调封装类
 */
public abstract class HttpResultCallback<T> implements Callback<T> {
    /**
     * 获取返回数据成功
     *
     * @param call
     * @param response
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!call.isCanceled()) {
            // Only a 2xx status passes the converted body on; a 404 or 500, for example, reaches
            // onFailure with the generic message.
            if (response.code() >= 200 && response.code() < 300) {
                onResponse(call, response.body());
            } else {
                onFailure("网络错误");
            }
        }
    }

    /**
     * 获取返回数据失败
     *
     * @param call
     * @param throwable
     */
    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        throwable.printStackTrace();
        if (!call.isCanceled()) {
            if (throwable instanceof TokenErrorException) {
                onTokenError();
            } else {
                onFailure(throwable instanceof NetLoaderException ? throwable.getMessage() : "网络错误");
            }
        }
    }

    public abstract void onResponse(Call<T> call, T t);

    public abstract void onFailure(String error);

    public abstract void onTokenError();

}
