package com.sytalor.todaybusiness.login;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapts the activity's pageViews list. Each page object is the page View itself.
 */
class GuidePageActivity$1 extends PagerAdapter {
    final GuidePageActivity activity;

    GuidePageActivity$1(GuidePageActivity activity) {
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
        return this.activity.pageViews.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object object) {
        // Removes the View that instantiateItem added for this index.
        viewGroup.removeView((View) this.activity.pageViews.get(i));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        viewGroup.addView((View) this.activity.pageViews.get(i));
        return this.activity.pageViews.get(i);
    }
}
