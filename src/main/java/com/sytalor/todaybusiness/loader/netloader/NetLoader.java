/*
 * Builds one Retrofit instance behind a lazily created singleton and hands out service interfaces,
 * plus helpers that turn strings and files into multipart request parts. Every request made
 * through it passes an OkHttp interceptor that adds headers and rewrites the URL with a token, a
 * server timestamp and a signature computed over the URL built so far. Each service interface is
 * created on first use and then reused. Retrofit tries converter factories in the order they were
 * added, so HttpResultConverterFactory is offered each body before Gson. shutDown drops the
 * singleton, so the next start builds a fresh Retrofit and client.
 */
package com.sytalor.todaybusiness.loader.netloader;

import android.util.Log;

import com.sytalor.sign.jni.Jni;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.config.ServerHosts;
import com.sytalor.todaybusiness.loader.cache.ServerTimeStamp;
import com.sytalor.todaybusiness.loader.netloader.converter.HttpResultConverterFactory;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.ILogin;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IMessage;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IOffer;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IPay;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IUser;
import com.sytalor.todaybusiness.loader.netloader.serviceInterface.IUserGroup;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetLoader {

    /**
     * volatile makes sure the double-checked locking in start hands other threads a fully
     * constructed instance.
     */
    private volatile static NetLoader mNetLoader;
    private Retrofit mRetrofit;

    /**
     * Filled lazily by the getters and by createOffer and createIdea; once set, each proxy is
     * reused for later calls.
     */
    private IUser iUser;
    private IOffer iOffer;
    private ILogin iLogin;
    private IMessage iMessage;
    private IPay iPay;
    private IUserGroup iUserGroup;

    public static NetLoader start(){
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (mNetLoader == null) {
            synchronized (NetLoader.class) {
                if (mNetLoader == null) {
                    mNetLoader = new NetLoader();
                }
            }
        }
        return mNetLoader;
    }

    private NetLoader(){
        initRetrofit();
    }

    private void initRetrofit(){
        Log.d("flag","----------------->initRetrofit: https://api.example/");
        // The base URL is resolved through ServerHosts, and the client from generateClient signs
        // every call.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServerHosts.of("https://api.example/"))
                .client(generateClient())
                .addConverterFactory(HttpResultConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static OkHttpClient generateClient() {
        // Connecting gets 10 s; reading and writing get 20 s each.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // The rebuilt request keeps the method and body of the original and
                        // replaces only the URL with the signed one.
                        Request request = original.newBuilder()
                                .addHeader("User-Agent", System.getProperty("http.agent"))
                                .addHeader("Accept-Language", Locale.getDefault().getLanguage())
                                .addHeader("Referer", "https://api.example/")
                                .url(generateUrl(chain.request().url()))
                                .build();
                        // the signed url carries the user token, so only the original url is logged
                        Log.d("lujing", "https://api.example/+++" + original.url());
                        // Only the rewritten request is sent on, so the server sees the token,
                        // timestamp and signature parameters.
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /**
     * Order matters here. ftoken and ftimestamp are added first and the URL is built. fsign is
     * then computed from that full string and appended last, so it is not part of its own input.
     * Example: a/b?x=1 becomes a/b?x=1&ftoken=T&ftimestamp=S, and then &fsign= plus the value
     * Jni.getCustomInfoMD5 returns for that string.
     */
    private static HttpUrl generateUrl(HttpUrl url) {
        HttpUrl.Builder httpBuilder = url.newBuilder()
                .addQueryParameter("ftoken", CommonUtils.getToken())
                .addQueryParameter("ftimestamp", String.valueOf(ServerTimeStamp.getServerTimeStamp()));
        url = httpBuilder.build();
        return (url.newBuilder().addQueryParameter("fsign", Jni.getCustomInfoMD5(null, url.toString())))
                .build();
    }
    
  
   
    /**
     * Each string becomes a plain text part and the icon becomes a file part named fuserIcon; a
     * null input yields a null part.
     */
    public Call<HttpResult> register(String fphone, String fpassword, String code, String fuserAlias, File fuserIcon, String busRegion) {
        iLogin = getILogin();
        return iLogin.register(generateRequestBody(fphone), generateRequestBody(fpassword), generateRequestBody(code),
                generateRequestBody(fuserAlias), generateMultipartBody("fuserIcon", fuserIcon), generateRequestBody(busRegion));
    }

    /**
     * fioPics must not be null: the loop throws on a null list. Each file becomes its own "fioPics"
     * part.
     */
    public Call<HttpResult> createOffer(String fioDesc, List<File> fioPics, String ftype, String busItemType, String fioPriv, String fendDate, String fqty, String busUnit, String fuserGroupIds, String fdealDate, String fioTagIds) {
        if (iOffer == null) {
            iOffer = mRetrofit.create(IOffer.class);
        }

        // Three files, for example, give three parts that all share the name fioPics, each with
        // its own file name.
        List<MultipartBody.Part> picPartList = new ArrayList<>();
        for (File file : fioPics) {
            picPartList.add(generateMultipartBody("fioPics", file));
        }
        return iOffer.createOffer(generateRequestBody(fioDesc), generateRequestBody(ftype), generateRequestBody(busItemType), picPartList,
                generateRequestBody(fioPriv), generateRequestBody(fendDate), generateRequestBody(fqty), generateRequestBody(busUnit),
                generateRequestBody(fuserGroupIds), generateRequestBody(fdealDate), generateRequestBody(fioTagIds));
    }

    /**
     * pic must not be null, since the loop iterates it directly; each file goes as its own "fpics"
     * part.
     */
    public Call<HttpResult> createIdea(String content, List<File> pic) {
        if (iUser == null) {
            iUser = mRetrofit.create(IUser.class);
        }
        List<MultipartBody.Part> picPartList = new ArrayList<>();
        for (File file : pic) {
            picPartList.add(generateMultipartBody("fpics", file));
        }
        return iUser.createUserIdea(generateRequestBody(content), picPartList);
    }

    /**
     * The two ID card images go as separate file parts; a null File yields a null part for that
     * field.
     */
    public Call<HttpResult> createUserVip(String frealName, String fidCardNo, File fidCardFace, File fidCardBack) {
        iUser = getIUser();
        return iUser.createUserVip(generateRequestBody(frealName), generateRequestBody(fidCardNo), generateMultipartBody("fidCardFace", fidCardFace), generateMultipartBody("fidCardBack", fidCardBack));
    }

    public Call<HttpResult> updateUserVip(String frealName, String fidCardNo, File fidCardFace, File fidCardBack,String fuserVipId) {
        iUser = getIUser();
        return iUser.updateUserVip(generateRequestBody(frealName), generateRequestBody(fidCardNo), generateMultipartBody("fidCardFace", fidCardFace), generateMultipartBody("fidCardBack", fidCardBack), generateRequestBody(fuserVipId));
    }

    public Call<HttpResult> createUserEEVip(String ffullName, String fshortName, String fadress, String fpersion, String fphone, File fcer) {
        iUser = getIUser();
        return iUser.createUserEEVip(
                generateRequestBody(ffullName), generateRequestBody(fshortName)
                , generateRequestBody(fadress), generateRequestBody(fpersion)
                , generateRequestBody(fphone), generateMultipartBody("fcer", fcer));
    }

    public Call<HttpResult> updateUserEEVip(String ffullName, String fshortName, String fadress, String fshortDesc, String femail, String fphone, String fwebSite, String fuserVipEEId, String fpersion, File fcer, List<File> fpics) {
        iUser = getIUser();
        List<MultipartBody.Part> picPartList = new ArrayList<>();
        // A null fpics gives an empty part list rather than null.
        if (null != fpics) {
            for (int i = 0; i < fpics.size(); i++) {
                picPartList.add(generateMultipartBody("fpics", fpics.get(i)));
            }
        }

        return iUser.updateUserEEVip(generateRequestBody(ffullName), generateRequestBody(fshortName)
                , generateRequestBody(fadress), generateRequestBody(fshortDesc)
                , generateRequestBody(femail), generateRequestBody(fphone)
                , generateRequestBody(fwebSite), generateRequestBody(fuserVipEEId)
                , generateRequestBody(fpersion),picPartList, generateMultipartBody("fcer", fcer)
        );
    }

    /**
     * Unlike updateUserEEVip, fpics is sent here as a single text part rather than as file parts.
     */
    public Call<HttpResult> updateUserEEVip2(String ffullName, String fshortName, String fadress, String fshortDesc, String femail, String fphone, String fwebSite, String fuserVipEEId, String fpersion, File fcer, String fpics) {
        iUser = getIUser();

        return iUser.updateUserEEVip2(generateRequestBody(ffullName), generateRequestBody(fshortName)
                , generateRequestBody(fadress), generateRequestBody(fshortDesc)
                , generateRequestBody(femail), generateRequestBody(fphone)
                , generateRequestBody(fwebSite), generateRequestBody(fuserVipEEId)
                , generateRequestBody(fpersion),generateRequestBody(fpics), generateMultipartBody("fcer", fcer)
        );
    }

    /**
     * Same pattern: text fields as plain bodies, with the icon as an optional fuserIcon file part.
     */
    public Call<HttpResult> userInfoUpdate(String fuserAlias, String busRegion, String fprofile, File fuserIcon, String fuserType,String fadress){
        iUser = getIUser();
        return iUser.userInfoUpdate(generateRequestBody(fuserAlias),generateRequestBody(busRegion),generateRequestBody(fprofile)
                ,generateMultipartBody("fuserIcon",fuserIcon),generateRequestBody(fuserType),generateRequestBody(fadress));
    }


    /**
     * Null stays null so optional fields can be left out. Non-null strings become bodies with no
     * media type.
     */
    private RequestBody generateRequestBody(String bodyStr) {
        return null == bodyStr ? null : RequestBody.create(null, bodyStr);
    }

    /**
     * The part's filename is the file's own name, and its body streams the file's contents.
     */
    private MultipartBody.Part generateMultipartBody(String bodyName, File file) {
        if (file == null) {
            return null;
        }
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        return MultipartBody.Part.createFormData(bodyName, file.getName(), fileBody);
    }

    /**
     * The string serves as both the part's filename and its body content.
     */
    private MultipartBody.Part generateMultipartBody(String bodyName, String bodyValue) {
        if (null == bodyValue) {
            return null;
        }
        RequestBody bodyBody = RequestBody.create(MediaType.parse("application/otcet-stream"), bodyValue);
        return MultipartBody.Part.createFormData(bodyName, bodyValue, bodyBody);
    }

    /////////////////////其他请求

    public IUser getIUser() {
        // The proxy is created from mRetrofit on first request and returned on every later call.
        if (iUser == null) {
            iUser = mRetrofit.create(IUser.class);
        }
        return iUser;
    }

    public IOffer getIOffer(){
        if (iOffer == null){
            iOffer = mRetrofit.create(IOffer.class);
        }
        return iOffer;
    }

    public ILogin getILogin(){
        if (iLogin == null){
            iLogin = mRetrofit.create(ILogin.class);
        }
        return iLogin;
    }
    
    public IMessage getIMessage(){
        if (iMessage == null){
            iMessage = mRetrofit.create(IMessage.class);
        }
        return iMessage;
    }
    
    /**
     * Same lazy create-then-reuse pattern as the other getters.
     */
    public IPay getIPay(){
        if (iPay == null){
            iPay = mRetrofit.create(IPay.class);
        }
        return iPay;
    }
    
    /**
     * Same lazy pattern; the proxy is bound to the current mRetrofit, with its signing client.
     */
    public IUserGroup getIUserGroup(){
        if (iUserGroup == null){
            iUserGroup = mRetrofit.create(IUserGroup.class);
        }
        return iUserGroup;
    }

    public static void shutDown(){
        // Clears only the static reference. The next start constructs a new NetLoader with a new
        // Retrofit and client. Instances that callers still hold keep using the old ones.
        mNetLoader = null;
    }

}
