/*
 * Supplies Retrofit with a response-body converter that unwraps the server's HttpResult envelope;
 * each requested type gets a new HttpResultResponseBodyConverter sharing one Gson instance.
 */
package com.sytalor.todaybusiness.loader.netloader.converter;

import com.google.gson.Gson;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * 返回数据解析工厂类
 */

public final class HttpResultConverterFactory extends Converter.Factory {
    public static HttpResultConverterFactory create() {
        return create(new Gson());
    }

    /**
     * 指定一个 Gson 对象
     */
    public static HttpResultConverterFactory create (Gson gson) {

        return new HttpResultConverterFactory(gson);
    }

    private final Gson gson;

    public HttpResultConverterFactory(Gson gson) {
        // A null Gson fails here, at construction, rather than later when the first response is
        // parsed.
        if(gson == null) {
            throw new NullPointerException("gson == null");
        } else {
            this.gson = gson;
        }
    }

    /**
     * Annotations are ignored; only the requested type decides how the body is parsed.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        return new HttpResultResponseBodyConverter<>(gson, type);
    }
}
