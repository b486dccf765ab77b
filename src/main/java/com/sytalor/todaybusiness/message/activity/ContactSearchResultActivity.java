/*
 * Shows two independent result lists for one keyword. Contacts passed in by the caller are
 * filtered locally once, in initViews, and bound to a RecyclerView. New users come from one server
 * search in initData and fill a ListView. Both kinds of row lead to openUser, which opens
 * OtherInformationActivity with a fuserId.
 */
package com.sytalor.todaybusiness.message.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.NewFriendsSearchAdapter;
import com.sytalor.todaybusiness.message.adapter.SearchContactAdapter;
import com.sytalor.todaybusiness.opportunity.ItemClickTouchListener;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results for the keywords typed in the contact list: my contacts (extra "contactList",
 * may be absent) whose nick, id or company contains them, and new users the server finds.
 * A row opens the user's page.
 */
public class ContactSearchResultActivity extends SlideLeftRightBaseActivity {
    private RecyclerView contactsView;
    private ListView newUsersView;
    private SearchContactAdapter contactAdapter;
    private NewFriendsSearchAdapter newUserAdapter;
    private String keywords;

    @Override
    public int getLayoutId() {
        return R.layout.message_contact_search_result_activity;
    }

    @Override
    public void initViews() {
        // A missing extra becomes the empty string, which every contact contains, so all passed
        // contacts are then listed.
        keywords = getIntent().getStringExtra("keywords") == null ? "" : getIntent().getStringExtra("keywords");
        ((TextView) findViewById(R.id.tv_search_keywords)).setText(keywords);
        List<EaseUser> found = new ArrayList<>();
        ArrayList<EaseUser> contacts = getIntent().getParcelableArrayListExtra("contactList");
        if (contacts != null) {
            for (EaseUser user : contacts) {
                String company = user.getBusUserVipEEName();
                // These are plain case-sensitive substring tests, e.g. keyword "ab" matches nick
                // "Zabc". Nick and username are called without a null check, while a null company
                // just fails to match.
                if (user.getNick().contains(keywords) || user.getUsername().contains(keywords)
                        || company != null && company.contains(keywords)) {
                    found.add(user);
                }
            }
        }
        contactsView = (RecyclerView) findViewById(R.id.rv_search_contacts);
        contactsView.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new SearchContactAdapter(this, found);
        contactsView.setAdapter(contactAdapter);
        newUsersView = (ListView) findViewById(R.id.lv_search_new_user);
        newUserAdapter = new NewFriendsSearchAdapter(this);
        newUsersView.setAdapter(newUserAdapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        // RecyclerView has no item-click listener of its own, so clicks come through this touch
        // listener.
        contactsView.addOnItemTouchListener(new ItemClickTouchListener(this, new ItemClickTouchListener.OnItemGestureListener() {
            @Override
            public void onItemClick(View childView, int position) {
                // A negative position means no row was hit, so nothing opens.
                if (position >= 0) {
                    // A contact's username is used as the fuserId the user page expects.
                    openUser(((EaseUser) contactAdapter.getItem(position)).getUsername());
                }
            }

            @Override
            public void onItemLongClick(View childView, int position) {
            }
        }));
        newUsersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the fans list last set on the adapter.
                openUser(newUserAdapter.getFans().get(position).getFuserId());
            }
        });
    }

    @Override
    public void initData() {
        // The keyword is sent as found, even when empty, with the fixed arguments 20 and 1, so
        // only that one batch is shown.
        request(NetLoader.start().getIMessage().searchNewUser(keywords, 20, 1), new Done<ArrayList<MyFansBean>>() {
            @Override
            public void run(ArrayList<MyFansBean> users) {
                // Replaces the adapter's list whole with the answer.
                newUserAdapter.setFans(users);
                newUserAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared by both lists, so contacts and new users open the same page with the same slide
     * animation.
     */
    private void openUser(String fuserId) {
        Intent intent = new Intent(this, OtherInformationActivity.class);
        intent.putExtra("fuserId", fuserId);
        ActivityNavigator.startActivityWithSlideAnim(this, intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }
}
