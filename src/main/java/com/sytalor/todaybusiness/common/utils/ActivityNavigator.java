/*
 * Starts screens for the rest of the app, each with its transition, the camera with an output file
 * and the photo picker with a limit. The two check methods fetch the signed-in user's
 * certification records through BActivity.request, then choose a screen from the first record and
 * open it with the slide transition. exitApp ends the session through SessionAdapter.
 */
package com.sytalor.todaybusiness.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CommpanyBean;
import com.sytalor.todaybusiness.bean.UserVipDataBean;
import com.sytalor.todaybusiness.global.BActivity;
import com.sytalor.todaybusiness.global.SessionAdapter;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.vip.activity.CompanyRenzhengActivity;
import com.sytalor.todaybusiness.vip.activity.CompanyRenzhengMessageActivity;
import com.sytalor.todaybusiness.vip.activity.MingpianActivity;
import com.sytalor.todaybusiness.vip.activity.UserRenzhengActivity;
import com.sytalor.todaybusiness.vip.activity.UserRenzhengMessageActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Starts screens with the app's transitions, and routes to the certification screens by the
 * signed-in user's certification data.
 */
public class ActivityNavigator {

    /**
     * Every start method here applies its transition right after starting, so it covers that very
     * transition.
     */
    public static void startActivityWithSlideAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // The new screen slides in from the right while the current one slides out to the left.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void startActivityForResultWithSlideAnim(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void startActivityWithBottomAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // An exit animation of 0 leaves the current screen still while the new one rises from the
        // bottom.
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * The one caller opens a SlideBottomBaseActivity, which leaves downwards, so it comes in from
     * the bottom.
     */
    public static void startActivityWithLongSlideAnim(Activity activity, Intent intent) {
        startActivityWithBottomAnim(activity, intent);
    }

    /**
     * Opens the camera with its picture to be written to path; the caller reads that file in
     * onActivityResult.
     */
    public static void startCameraForResult(Activity activity, Intent intent, int requestCode, String path) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the photo picker; it lets the user choose up to maxCount photos (extra "maxCount").
     */
    public static void startImagePickerActivity(Activity activity, Class<?> pickerClass, int requestCode, int maxCount) {
        Intent intent = new Intent(activity, pickerClass);
        intent.putExtra("maxCount", maxCount);
        // Uses the slide transition, like the other screens started for a result.
        startActivityForResultWithSlideAnim(activity, intent, requestCode);
    }

    /**
     * Personal certification of the signed-in user (app/uservip/medata; uid is that user's id):
     * with no application yet the introduction; once certified the business card (extra "user_id");
     * otherwise the application itself, which shows its audit state or lets a refused one be
     * corrected.
     */
    public static void checkUserVipAndNavigate(final BActivity activity, String uid) {
        activity.request(NetLoader.start().getIUser().getUserVipData(), new BActivity.Done<ArrayList<UserVipDataBean>>() {
            @Override
            public void run(ArrayList<UserVipDataBean> list) {
                // No list means the request gave no data, so no screen is opened.
                if (list == null) {
                    return;
                }
                Intent intent;
                if (list.isEmpty()) {
                    intent = new Intent(activity, UserRenzhengActivity.class);
                } else if ("B".equals(list.get(0).getFstatus())) {
                    intent = new Intent(activity, MingpianActivity.class);
                    intent.putExtra("user_id", uid);
                } else {
                    intent = new Intent(activity, UserRenzhengMessageActivity.class);
                    // The record itself travels in the Intent, so the next screen needs no second
                    // request.
                    intent.putExtra("userbean", list.get(0));
                }
                startActivityWithSlideAnim(activity, intent);
            }
        });
    }

    /**
     * Company certification of the signed-in user (app/uservipee/medata): with no application yet
     * the introduction (extras "user_id" = uid, "classname"), otherwise the application form with
     * "commpanybean", which shows its audit state or lets a refused one be corrected.
     */
    public static void checkCompanyAndNavigate(final BActivity activity, final String uid, final String classname) {
        // The argument passed to the request is null.
        activity.request(NetLoader.start().getIUser().getUserVipEEData(null), new BActivity.Done<ArrayList<CommpanyBean>>() {
            @Override
            public void run(ArrayList<CommpanyBean> list) {
                // As above, no list opens nothing.
                if (list == null) {
                    return;
                }
                Intent intent;
                if (list.isEmpty()) {
                    intent = new Intent(activity, CompanyRenzhengActivity.class);
                    intent.putExtra("user_id", uid);
                } else {
                    intent = new Intent(activity, CompanyRenzhengMessageActivity.class);
                    intent.putExtra("commpanybean", list.get(0));
                }
                // Both branches carry classname.
                intent.putExtra("classname", classname);
                startActivityWithSlideAnim(activity, intent);
            }
        });
    }

    /**
     * Ends the session after a refused token: the app's logout back to the sign-in screen. The
     * context must be an Activity, as every caller's is.
     */
    public static void exitApp(Context context) {
        // Any other context is ignored and the session stays as it is.
        if (context instanceof Activity) {
            new SessionAdapter((Activity) context).logout();
        }
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
