/*
 * Tests the networking layers directly, without going through any screen. Outcome records which of
 * the three HttpResultCallback paths a Retrofit call reached, and run enqueues a call and pumps
 * the looper until one of those paths fires. Other tests round-trip the sync bean through Gson and
 * check that Cache2 lookups find nothing for a user with no synced data. The last test drives
 * HttpHelper and HttpRequest at a path the server does not serve.
 */
package com.sytalor.todaybusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.AppSyncBean;
import com.sytalor.todaybusiness.bean.AppSyncBeanCategory;
import com.sytalor.todaybusiness.bean.ItemCategory;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.common.utils.HttpHelper;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.util.HttpRequest;
import com.sytalor.todaybusiness.util.ListResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import retrofit2.Call;
import stub.server.ApiServer;

/**
 * The net stack as the app joins it: NetLoader's client and converter with HttpResultCallback;
 * the sync data and its cache; the older request helpers.
 */
public class NetStackTest extends AppTestCase {

    /** Records which of the three outcomes a call reached. */
    static class Outcome<T> extends HttpResultCallback<T> {
        /**
         * This holds the answer body on success and stays null on the other two paths.
         */
        T items;
        String failure;
        boolean tokenError;
        /**
         * done is set on every path, so run stops waiting whichever way the call ends.
         */
        boolean done;

        @Override
        public void onResponse(Call<T> call, T t) {
            items = t;
            done = true;
        }

        @Override
        public void onFailure(String error) {
            failure = error;
            done = true;
        }

        @Override
        public void onTokenError() {
            tokenError = true;
            done = true;
        }
    }

    private static <T> Outcome<T> run(Call<T> call) {
        Outcome<T> outcome = new Outcome<>();
        // The callbacks are delivered through the main looper, which waitUntil pumps; without that
        // pumping, done would never become true.
        call.enqueue(outcome);
        waitUntil(() -> outcome.done);
        return outcome;
    }

    @Test
    public void successGivesItemsRefusalGivesMessageUnknownTokenGivesTokenError() {
        // Null arguments to sync must still bring back a non-empty item list.
        Outcome<AppCacheBean> sync = run(NetLoader.start().getILogin().sync(null, null, null));
        assertNotNull(sync.items);
        assertTrue(sync.items.iitems.size() > 0);

        // A wrong password must reach onFailure with the server's own message. The server logs its
        // code C100 followed by that message, and the test matches that exact text.
        Outcome<LoginBean> wrong = run(NetLoader.start().getILogin().login(ZHANG, "wrong", "2.0.0", null, null, null));
        assertEquals(null, wrong.items);
        assertNotNull(wrong.failure);
        assertTrue(serverLogHas("app/login -> C100 " + wrong.failure));

        // An unknown token written to the prefs must send the answer to onTokenError, not to
        // onFailure.
        prefs().edit().putString("ftoken", "no-such-token").commit();
        Outcome<User> user = run(NetLoader.start().getIUser().getUserData(null));
        assertTrue(user.tokenError);
    }

    @Test
    public void syncDataWrittenThenReadKeepsItsCategoriesAndVersionAndLookupsBeforeAnySyncFindNothing() {
        // This is a hand-built bean round-tripped through Gson; the version and the second
        // category item's name and id must survive.
        AppSyncBean bean = new AppSyncBean();
        bean.categoryVersion = 7;
        bean.regionList = new ArrayList<>();
        bean.unitList = new ArrayList<>();
        AppSyncBeanCategory category = new AppSyncBeanCategory();
        category.categoryCode = "1";
        category.categoryDetail = new ArrayList<>(Arrays.asList(new ItemCategory("11", null, "Steel", false), new ItemCategory("12", null, "Wood", false)));
        bean.categoryList = new ArrayList<>(Collections.singletonList(category));
        AppSyncBean read = new Gson().fromJson(new Gson().toJson(bean), AppSyncBean.class);
        assertEquals(7, read.categoryVersion);
        // The two fields are joined into one string so that a failure shows both of them.
        assertEquals("Wood 12", read.categoryList.get(0).categoryDetail.get(1).fitemTypeName + " " + read.categoryList.get(0).categoryDetail.get(1).fitemTypeId);

        // This user id has no synced data, so every lookup below must return null rather than
        // throw.
        prefs().edit().putString("curUserId", "no-sync-yet").commit();
        Context app = RuntimeEnvironment.getApplication();
        assertNull(Cache2.findRegionByCode("1", app));
        assertNull(Cache2.findUnitById("1", app));
        assertNull(Cache2.findCategoryByName("Steel", app));
    }

    @Test
    public void olderHelpersEncodeValuesAndAnswerEveryErrorStatus() {
        HashMap<String, Object> params = new HashMap<>();
        // The value mixes a space, an ampersand and non-ASCII text. Each of these must be encoded
        // so that the parsed query gives back the same string.
        params.put("q", "a b&c 中");
        assertEquals("a b&c 中", Uri.parse(HttpHelper.buildApiUrl("list", params)).getQueryParameter("q"));
        // The signed-URL builder gets a full URL and false for its flag; the value must still come
        // back whole.
        assertEquals("a b&c 中", Uri.parse(HttpHelper.buildSignedUrl(false, "https://x.example/list", params)).getQueryParameter("q"));

        int[] answers = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only answers whose result contains the status-error text are counted, so any
                // other answer leaves the wait below to time out.
                answers[0] += msg.getData().getString("result").contains("http状态码错误") ? 1 : 0;
            }
        };
        HttpHelper helper = new HttpHelper();
        // 51 requests go to a path the server does not serve, and every one of them, not just the
        // first few, must be answered with the status error.
        for (int i = 0; i < 51; i++) {
            helper.get(ApiServer.start() + "nowhere", handler, null);
        }
        waitUntil(() -> answers[0] == 51);

        String[] failure = {null};
        // HttpRequest to the same unserved path must end in onFailure; onSuccess does nothing.
        new HttpRequest(RuntimeEnvironment.getApplication(), ApiServer.start() + "nowhere", new HttpRequest.ResponseCallback() {
            @Override
            public void onSuccess(ListResult result) {
            }

            @Override
            public void onFailure(String error) {
                failure[0] = error;
            }
        }).request(params);
        waitUntil(() -> failure[0] != null);
    }

    private static boolean serverLogHas(String text) {
        // Log lines are matched by substring, for example "app/login -> C100 " followed by the
        // server's message.
        return ApiServer.log().stream().anyMatch(line -> line.contains(text));
    }
}
