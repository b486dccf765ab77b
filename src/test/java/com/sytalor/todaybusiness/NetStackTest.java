package com.sytalor.todaybusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.LoginBean;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;

import org.junit.Test;

import retrofit2.Call;
import stub.server.ApiServer;

/**
 * The net stack as the app joins it: NetLoader's client and converter with HttpResultCallback.
 */
public class NetStackTest extends AppTestCase {

    /** Records which of the three outcomes a call reached. */
    static class Outcome<T> extends HttpResultCallback<T> {
        T items;
        String failure;
        boolean tokenError;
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
        call.enqueue(outcome);
        waitUntil(() -> outcome.done);
        return outcome;
    }

    @Test
    public void successGivesItemsRefusalGivesMessageUnknownTokenGivesTokenError() {
        Outcome<AppCacheBean> sync = run(NetLoader.start().getILogin().sync(null, null, null));
        assertNotNull(sync.items);
        assertTrue(sync.items.iitems.size() > 0);

        Outcome<LoginBean> wrong = run(NetLoader.start().getILogin().login(ZHANG, "wrong", "2.0.0", null, null, null));
        assertEquals(null, wrong.items);
        assertNotNull(wrong.failure);
        assertTrue(serverLogHas("app/login -> C100 " + wrong.failure));

        prefs().edit().putString("ftoken", "no-such-token").commit();
        Outcome<User> user = run(NetLoader.start().getIUser().getUserData(null));
        assertTrue(user.tokenError);
    }

    private static boolean serverLogHas(String text) {
        return ApiServer.log().stream().anyMatch(line -> line.contains(text));
    }
}
