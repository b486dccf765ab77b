/*
 * Builds two pages, one per presenter, and wires each presenter to its fragment in initViews;
 * initData then starts both. A search action from the keyboard sends the trimmed keyword to both
 * presenters, so both pages refresh from the same query. Tabs and pager stay in step both ways: a
 * tab tap sets the page, and a page change recolours the tabs. On destroy both presenters are
 * stopped, then detached, before the activity's own teardown.
 */
package com.sytalor.todaybusiness.searchOpportunity.view.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.searchOpportunity.presenter.OfferSearchPresenter;
import com.sytalor.todaybusiness.searchOpportunity.presenter.UserSearchPresenter;
import com.sytalor.todaybusiness.searchOpportunity.view.adapter.SearchPagerAdapter;
import com.sytalor.todaybusiness.searchOpportunity.view.fragment.OpportunityListFragment;
import com.sytalor.todaybusiness.searchOpportunity.view.fragment.UserListFragment;

/**
 * 搜索商机和用户: the keyword typed is searched on both pages (商机, 用户) at once. The presenters
 * live from onCreate to onDestroy; a page's scroll-to-top reads the third child of the pager's
 * parent, so the layout keeps the divider there.
 */
public class MainSearchActivity extends SlideLeftRightBaseActivity implements TextView.OnEditorActionListener {

    private EditText keywordEdit;
    private TextView offerTab;
    private TextView userTab;
    private ViewPager viewPager;
    /**
     * Created in initViews and used until onDestroy; initData starts them, so initViews must have
     * run first.
     */
    private OfferSearchPresenter offerPresenter;
    private UserSearchPresenter userPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_search;
    }

    @Override
    protected void initViews() {
        keywordEdit = (EditText) findViewById(R.id.et_search_keyword);
        offerTab = (TextView) findViewById(R.id.tv_search_tab_offer);
        userTab = (TextView) findViewById(R.id.tv_search_tab_user);
        viewPager = (ViewPager) findViewById(R.id.vp_search);

        OpportunityListFragment offerFragment = new OpportunityListFragment();
        UserListFragment userFragment = new UserListFragment();
        // The presenters hand themselves to the pages in their constructors.
        offerPresenter = new OfferSearchPresenter(offerFragment);
        userPresenter = new UserSearchPresenter(userFragment);
        // Page order fixes the tab mapping: offers at 0, users at 1.
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(),
                new Fragment[]{offerFragment, userFragment}));
    }

    @Override
    protected void initListeners() {
        keywordEdit.setOnEditorActionListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        offerTab.setOnClickListener(this);
        userTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected tab's text turns #2D6BC4 and the other's #666666; e.g. position 1
                // makes the users tab blue and the offers tab gray.
                offerTab.setTextColor(position == 0 ? Color.parseColor("#2D6BC4") : Color.parseColor("#666666"));
                userTab.setTextColor(position == 1 ? Color.parseColor("#2D6BC4") : Color.parseColor("#666666"));
            }
        });
    }

    @Override
    protected void initData() {
        offerPresenter.start();
        userPresenter.start();
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes; a tab tap only moves the pager, whose page listener then recolours the
        // tabs.
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.tv_search_tab_offer:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_search_tab_user:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false, so the default handling still runs.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // An empty keyword is still sent to both presenters.
        String keyword = keywordEdit.getText().toString().trim();
        offerPresenter.search(this, keyword, false);
        userPresenter.search(this, keyword, false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Each presenter is stopped before it is detached from its page, and both before
        // super.onDestroy.
        offerPresenter.stop();
        userPresenter.stop();
        offerPresenter.detachView();
        userPresenter.detachView();
        super.onDestroy();
    }
}
