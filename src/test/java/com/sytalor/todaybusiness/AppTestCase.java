/*
 * Base class for the Robolectric app tests. Before each test it resets ApiServer, the IM hub and
 * the app singletons that outlive a test, and after each test it waits for outstanding requests to
 * finish. Tests drive screens with launch, type and click, and they synchronise only through
 * waitUntil, which pumps the main looper in 100 ms steps until a condition holds or 15 s of real
 * time have passed. quiet means that NetLoader's client has no running call and the main looper is
 * idle; settle and drainRequests are built on it. offline changes the server address and shuts
 * NetLoader down so that later requests go elsewhere.
 */
package com.sytalor.todaybusiness;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMHub;
import com.sytalor.todaybusiness.config.ServerHosts;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.loader.db.DBManager;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.login.SignInActivity;
import com.sytalor.todaybusiness.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stub.server.ApiServer;
import stub.start.HostApplication;

/**
 * Runs the app under Robolectric against the API stand-in server, which the host's side
 * (stub.start.HostApplication) starts once in this process before the app's own init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public abstract class AppTestCase {

    /**
     * This is the password of every seeded account, used both by signIn and by direct server
     * logins.
     */
    public static final String PASSWORD = "123456";
    /** Seeded accounts: a certified company owner, a user who follows him, a user with no industries. */
    public static final String ZHANG = "13800000001";
    public static final String LI = "13800000002";
    public static final String WANG = "13800000003";

    /**
     * The server and IM hub back to their seed; the app's singletons that outlive a test's
     * application (the message listener the hub's reset drops, the contacts database, the local
     * broadcast manager holding earlier tests' receivers) made anew.
     */
    @Before
    public void resetWorld() throws ReflectiveOperationException {
        // The server and hub are reset first, so the singletons set up again below start from the
        // seed state.
        ApiServer.reset();
        EMHub.reset();
        // This must run after EMHub.reset, or the app would have no listener for the rest of the
        // test.
        MessageManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The database is closed before its file is deleted, so each test starts with no saved
        // contacts.
        DBManager.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        RuntimeEnvironment.getApplication().deleteDatabase("topnews.db");
        // Setting the static field to null makes the next getInstance create a new manager.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        allowToast();
        // The guide is marked as seen so that Welcome skips it; a test that wants the guide clears
        // the prefs first.
        prefs().edit().putBoolean("guideShown", true).apply();
    }

    /** Lets the requests a test left running answer now, not in the next test. */
    @After
    public void drainRequests() {
        // If a request never finishes, this fails after 15 s instead of letting the request run on
        // into the next test.
        waitUntil(AppTestCase::quiet);
    }

    /**
     * True when the app's client has no request under way and the main looper has nothing due, so
     * every answer has been handed on (a call ends after its answer is posted to the looper).
     */
    protected static boolean quiet() {
        try {
            Field retrofit = NetLoader.class.getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            // The OkHttpClient is the Retrofit call factory, and its dispatcher counts the
            // enqueued calls still running.
            OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(NetLoader.start())).callFactory();
            // Both checks are needed, because a call counts as finished before its posted answer
            // has run on the looper.
            return client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. The tests read the token, the user id, the alias and the guide
        // flag from this file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UDID", 0);
    }

    /**
     * Runs the main looper, its clock going on 100 ms a step, and lets the network threads answer,
     * until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because network threads run on the
        // real clock.
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (true) {
            // The hub is flushed every round together with the looper, so conditions that depend
            // on IM traffic can also be met.
            EMHub.flush();
            // Each step moves the looper clock 100 ms forward and runs whatever becomes due, so
            // delayed posts make progress. The condition is checked afterwards, so waitUntil(() ->
            // true) is exactly one such step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // A short real sleep gives the OkHttp and server threads time to work between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the looper run for a while and the requests under way finish and be handed on (for
     * "nothing happens" checks and counts of requests).
     */
    protected static void settle() {
        long end = System.nanoTime() + Duration.ofMillis(600).toNanos();
        // The 600 ms minimum keeps the loop going even if everything is already quiet, so work
        // that starts late, such as a delayed post that then sends a request, is still caught.
        waitUntil(() -> System.nanoTime() > end && quiet());
    }

    /** Waits for the activity to start another one and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The array slot carries the intent out of the lambda, which can only capture effectively
        // final locals. getNextStartedActivity removes the intent it returns, so a second call
        // waits for a later start.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component, because getComponent returns null for an
            // implicit intent and this line would throw.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible in order.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Signs in through the sign-in screen and returns the main screen it opens. */
    protected static MainActivity signIn(String phone) {
        SignInActivity signIn = launch(SignInActivity.class);
        type(signIn, R.id.et_phone, phone);
        type(signIn, R.id.et_password, PASSWORD);
        click(signIn, R.id.btn_submit);
        // The started intent is launched by hand, because Robolectric only records it and does not
        // start the activity.
        MainActivity main = launch(nextStarted(signIn));
        // One looper step runs the main screen's first posts before the caller inspects it.
        waitUntil(() -> true);
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        // Handlers posted by the click run before this returns; network answers still need
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** ToastUtils drops a toast within 2.5 s (real time) of the last one: lets the next one show. */
    protected static void allowToast() {
        try {
            Field last = ToastUtils.class.getDeclaredField("lastToastTime");
            last.setAccessible(true);
            // A value of zero makes the next toast look far enough from the last one to be shown.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at a closed port (or back at the server). */
    protected static void offline(boolean off) {
        if (off) {
            // Port 1 on the loopback is closed, so every request fails to connect.
            System.setProperty(ServerHosts.PROPERTY, "http://127.0.0.1:1/");
        } else {
            ApiServer.start();
        }
        // NetLoader is shut down in both cases, so no client built for the earlier address keeps
        // serving requests.
        NetLoader.shutDown();
    }

    /** The text of the latest toast the app showed, or null. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read only when a toast exists, so having no toast gives null.
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
