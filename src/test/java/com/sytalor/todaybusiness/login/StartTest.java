/*
 * Walks through the first-run and sign-in flows with real activities. It covers where Welcome goes
 * depending on the stored prefs, the guide pager, sign-in validation and failure, and registering
 * and resetting a password with codes read from ApiServer. It also covers the way back to sign-in
 * once the server forgets a token. Requests are detected through ApiServer's log, and started
 * screens are launched by hand from the recorded intents.
 */
package com.sytalor.todaybusiness.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.sytalor.todaybusiness.AppTestCase;
import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;

import org.junit.Test;

import stub.server.ApiServer;

/**
 * The start: launcher, guide pages, sign-in, registering, resetting a password, the main screen and
 * the way back to sign-in when the server no longer knows the token.
 */
public class StartTest extends AppTestCase {

    private static boolean requested(String endpoint) {
        // Log lines read "METHOD endpoint -> code". The space before the endpoint and the arrow
        // after it stop "app/login" from matching a longer path.
        return ApiServer.log().stream().anyMatch(line -> line.contains(" " + endpoint + " -> "));
    }

    @Test
    public void newUserSeesGuidePagesThenSignIn() {
        // Clearing the prefs removes the guide flag set in resetWorld, so Welcome treats this as a
        // first start.
        prefs().edit().clear().commit();
        Welcome welcome = launch(Welcome.class);
        GuidePageActivity guide = launch(nextStarted(welcome));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button is on the last page, at index 2.
        pager.setCurrentItem(2);
        guide.pageViews.get(2).findViewById(R.id.btn_guide_start).performClick();
        assertEquals(SignInActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        // the guide is shown once: the next start goes straight to sign-in
        Welcome again = launch(Welcome.class);
        assertEquals(SignInActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void seededAccountSignsInToTheMainScreen() {
        MainActivity main = signIn(ZHANG);
        // Sign-in must store a non-empty token and the seeded user's id and alias.
        assertFalse(prefs().getString("ftoken", "").isEmpty());
        assertEquals("10007", prefs().getString("curUserId", ""));
        assertEquals("张三", prefs().getString("currentUserAlias", ""));
        assertNotNull(main.findViewById(R.id.fl_main_content));

        // signed in, the launcher goes to the main screen
        Welcome welcome = launch(Welcome.class);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefusedBeforeAnyRequest() {
        SignInActivity signIn = launch(SignInActivity.class);
        // Each empty field must be refused with its own toast and no login request. allowToast is
        // called before each later click so that ToastUtils does not drop the second toast.
        click(signIn, R.id.btn_submit);
        assertEquals(signIn.getString(R.string.input_phone), latestToast());
        type(signIn, R.id.et_phone, ZHANG);
        allowToast();
        click(signIn, R.id.btn_submit);
        assertEquals(signIn.getString(R.string.input_password), latestToast());
        assertFalse(requested("app/login"));

        type(signIn, R.id.et_password, "000000");
        allowToast();
        click(signIn, R.id.btn_submit);
        waitUntil(() -> requested("app/login"));
        // settle lets the answer reach the screen, so the toast exists before it is read.
        settle();
        String logged = ApiServer.log().stream().filter(l -> l.contains("app/login")).findFirst().get();
        // The server's log line ends with the message it sent, so the toast must be exactly that
        // message.
        assertTrue(logged, logged.endsWith(latestToast()));
        // No screen may be started after a failed login.
        assertEquals(null, shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void newAccountRegistersWithTheCodeFromTheServerAndSignsIn() {
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.tv_register);
        type(signIn, R.id.et_phone, "13900000009");
        click(signIn, R.id.btn_get_code);
        // The code is read from the server's record, and the wait covers the request still being
        // in flight.
        waitUntil(() -> ApiServer.lastCheckCode("13900000009") != null);
        type(signIn, R.id.et_code, ApiServer.lastCheckCode("13900000009"));
        type(signIn, R.id.et_password, "abc123");
        type(signIn, R.id.et_alias, "赵六");
        ((CheckBox) signIn.findViewById(R.id.cb_agree)).setChecked(true);
        click(signIn, R.id.btn_submit);
        Intent next = nextStarted(signIn);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("赵六", prefs().getString("currentUserAlias", ""));
    }

    @Test
    public void aPasswordResetTakesEffect() {
        SignInActivity signIn = launch(SignInActivity.class);
        click(signIn, R.id.tv_forget);
        type(signIn, R.id.et_phone, LI);
        click(signIn, R.id.btn_get_code);
        waitUntil(() -> ApiServer.lastCheckCode(LI) != null);
        // settle first, so the screen has handled the code request's answer before the code is
        // typed.
        settle();
        type(signIn, R.id.et_code, ApiServer.lastCheckCode(LI));
        type(signIn, R.id.et_password, "654321");
        allowToast();
        click(signIn, R.id.btn_submit);
        waitUntil(() -> requested("app/updatepw"));
        settle();
        assertEquals(signIn.getString(R.string.password_reset), latestToast());

        // The same screen is then used to sign in with the new password, and reaching the main
        // screen shows that the reset took effect.
        type(signIn, R.id.et_password, "654321");
        click(signIn, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLeadsBackToSignIn() {
        MainActivity main = signIn(ZHANG);
        // Resetting the server returns it to its seed, so the token this sign-in created is no
        // longer known when the tab click sends its request.
        ApiServer.reset();
        click(main, R.id.tab_mycenter);
        Intent next = nextStarted(main);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The token is cleared later, so the test waits for it. The default "x" stops a missing
        // key from passing as empty.
        waitUntil(() -> prefs().getString("ftoken", "x").isEmpty());
    }
}
