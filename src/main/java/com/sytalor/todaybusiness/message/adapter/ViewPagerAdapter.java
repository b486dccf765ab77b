/*
 * Pages through a fixed list of ready-made views, adding each page's view to the pager when it is
 * shown and removing it when it is destroyed.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *     视图列表的PagerAdapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    // 界面列表
    private List<View> views;

    public ViewPagerAdapter (List<View> views){
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // An identity check, which works because instantiateItem returns the page view itself as
        // its key.
        return arg0==arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(views.get(position));


    }

    // 初始化view
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        try {
            // A view can have only one parent, so a view still attached elsewhere is detached
            // before being added at index 0 of the pager, which must be a ViewPager.
            if (views.get(position).getParent() == null) {
                ((ViewPager) container).addView(views.get(position),0);
            } else {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
                ((ViewPager) container).addView(views.get(position),0);
            }
        }catch (Exception e){
            // If adding fails, the exception is printed and the view is still returned as the page
            // key.
            e.printStackTrace();
        }
        return views.get(position);
    }

}
