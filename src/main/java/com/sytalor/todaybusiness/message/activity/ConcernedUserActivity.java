/*
 * Loads the followed users once in initData into the adapter. The row click reads the same adapter
 * list by position and opens OtherInformationActivity with that user's fuserId and the slide
 * animation.
 */
package com.sytalor.todaybusiness.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.ConcernedUserAdapter;
import com.sytalor.todaybusiness.vip.activity.OtherInformationActivity;

import java.util.ArrayList;

/**
 * The users I follow, from the server; a row opens the user's page.
 */
public class ConcernedUserActivity extends SlideLeftRightBaseActivity {
    private ListView listView;
    private ConcernedUserAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.message_concerned_user_activity;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv_concerned_user);
        adapter = new ConcernedUserAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ConcernedUserActivity.this, OtherInformationActivity.class);
                // Position indexes the adapter's list directly, so it must be the list the rows
                // were drawn from.
                intent.putExtra("fuserId", adapter.getUsers().get(position).getFuserId());
                ActivityNavigator.startActivityWithSlideAnim(ConcernedUserActivity.this, intent);
            }
        });
    }

    @Override
    public void initData() {
        request(NetLoader.start().getIUser().getMeFollow(), new Done<ArrayList<ConcernedUserBean>>() {
            @Override
            public void run(ArrayList<ConcernedUserBean> users) {
                // Replaces the adapter's list whole with the server's answer; nothing is paged or
                // merged.
                adapter.setUsers(users);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener.
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }
}
