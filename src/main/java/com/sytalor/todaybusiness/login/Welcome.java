/*
 * Shows the splash layout, then after SPLASH_MILLIS replaces itself with the next screen. onCreate
 * posts a SplashDone to the shared handler. When it fires, it posts runnable to the same handler,
 * and runnable reads the private "UDID" preferences to pick the screen, starts it and finishes
 * this one. onDestroy empties the handler's queue, so leaving during the delay starts nothing.
 */
package com.sytalor.todaybusiness.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;

/**
 * The launcher: a short splash, then the guide pages on the first run, the sign-in screen when
 * signed out, else the main screen.
 */
public class Welcome extends Activity {

    private static final long SPLASH_MILLIS = 1500;

    final Handler handler = new Handler();

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            SharedPreferences prefs = getSharedPreferences("UDID", MODE_PRIVATE);
            Class<?> next;
            // The guide flag is checked first: until it is set, the guide opens even for a
            // signed-in user.
            if (!prefs.getBoolean(GuidePageActivity.GUIDE_SHOWN, false)) {
                next = GuidePageActivity.class;
            } else {
                next = isSignedIn(prefs) ? MainActivity.class : SignInActivity.class;
            }
            startActivity(new Intent(Welcome.this, next));
            finish();
        }
    };

    static boolean isSignedIn(SharedPreferences prefs) {
        // A missing token reads as the empty string, so the online flag alone is not enough to
        // count as signed in.
        return prefs.getBoolean("isZaiXian", false) && !prefs.getString("ftoken", "").isEmpty();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        handler.postDelayed(new SplashDone(this), SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    static class SplashDone implements Runnable {
        final Welcome welcome;

        SplashDone(Welcome welcome) {
            this.welcome = welcome;
        }

        @Override
        public void run() {
            this.welcome.handler.post(this.welcome.runnable);
        }
    }
}
