/*
 * Shows two pages of comments in a ViewPager with two text tabs above it that follow the pager.
 * initViews fixes the page order and highlights the first tab. A tab click moves the pager, and
 * the pager's page-change callback recolors the tabs, so both paths end in selectTab.
 */
package com.sytalor.todaybusiness.message.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.message.adapter.TabPagerAdapter;
import com.sytalor.todaybusiness.message.fragment.CommentFragment;
import com.sytalor.todaybusiness.message.fragment.OfferCommentsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论: the replies others left on my offers (CommentFragment) and my own comments
 * (OfferCommentsFragment), one tab each.
 */
public class OfferCommentActivity extends SlideLeftRightBaseActivity {
    private ViewPager pager;
    private TextView replyTab;
    private TextView myCommentTab;

    @Override
    public int getLayoutId() {
        return R.layout.message_offer_comment_activity;
    }

    @Override
    public void initViews() {
        replyTab = (TextView) findViewById(R.id.tv_reply_tab);
        myCommentTab = (TextView) findViewById(R.id.tv_my_comment_tab);
        pager = (ViewPager) findViewById(R.id.vp_comment);
        // The order of this list fixes the indices that selectTab and onClick use: 0 is
        // CommentFragment and 1 is OfferCommentsFragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new CommentFragment());
        fragments.add(new OfferCommentsFragment());
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // The pager opens on page 0 without calling onPageSelected, so the first tab is colored
        // here.
        selectTab(0);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        replyTab.setOnClickListener(this);
        myCommentTab.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * A tab takes the first color only when its index matches. Any position other than 0 or 1
     * leaves both tabs in the plain color.
     */
    private void selectTab(int position) {
        replyTab.setTextColor(position == 0 ? 0xffcc3d3d : 0xff222627);
        myCommentTab.setTextColor(position == 1 ? 0xffcc3d3d : 0xff222627);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_reply_tab) {
            // A change of page calls onPageSelected, which recolors the tabs, so no direct
            // selectTab call is needed here.
            pager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_my_comment_tab) {
            pager.setCurrentItem(1);
        }
    }
}
