/*
 * Shows a swipeable guide built from a string array, one inflated page per entry, kept in
 * pageViews for the adapter. Only the last page shows its start button. Tapping it records
 * GUIDE_SHOWN in the "UDID" preferences, then opens the main screen if Welcome.isSignedIn says so,
 * or sign-in otherwise.
 */
package com.sytalor.todaybusiness.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytalor.todaybusiness.MainActivity;
import com.sytalor.todaybusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide pages shown on the first run; the last page's button leads on to sign-in.
 */
public class GuidePageActivity extends Activity {

    /**
     * Preference key written as true once the guide has been gone through.
     */
    static final String GUIDE_SHOWN = "guideShown";

    /**
     * Built once in onCreate; the adapter reads its size and takes pages from it by index.
     */
    List<View> pageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        String[] texts = getResources().getStringArray(R.array.guide_pages);
        LayoutInflater inflater = getLayoutInflater();
        for (String text : texts) {
            View page = inflater.inflate(R.layout.guide_page, null);
            ((TextView) page.findViewById(R.id.tv_guide_text)).setText(text);
            pageViews.add(page);
        }
        // The array must have at least one entry, since the last page is found at size minus one.
        View start = pageViews.get(pageViews.size() - 1).findViewById(R.id.btn_guide_start);
        start.setVisibility(View.VISIBLE);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before moving on, and finish then takes the guide off the
                // back stack.
                getSharedPreferences("UDID", MODE_PRIVATE).edit().putBoolean(GUIDE_SHOWN, true).apply();
                boolean signedIn = Welcome.isSignedIn(getSharedPreferences("UDID", MODE_PRIVATE));
                startActivity(new Intent(GuidePageActivity.this, signedIn ? MainActivity.class : SignInActivity.class));
                finish();
            }
        });
        ((ViewPager) findViewById(R.id.vp_guide)).setAdapter(new GuidePagerAdapter(this));
    }

    /**
     * Adapts the activity's pageViews list. Each page object is the page View itself.
     */
    static class GuidePagerAdapter extends PagerAdapter {
        final GuidePageActivity activity;

        GuidePagerAdapter(GuidePageActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the same View it adds to the
            // container.
            return view == object;
        }

        @Override
        public int getCount() {
            // The page count follows the length of the string array.
            return this.activity.pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            // Removes the View that instantiateItem added for this index.
            viewGroup.removeView(this.activity.pageViews.get(i));
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Pages are made once in onCreate and reused, so the same View is added back each time
            // it scrolls into range.
            viewGroup.addView(this.activity.pageViews.get(i));
            return this.activity.pageViews.get(i);
        }
    }
}
