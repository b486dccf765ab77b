/*
 * Lists the user's system notices from the server. Each load first sets the current user's stored
 * unread notice count to zero and broadcasts the change, so the conversation list redraws its
 * badge. It then fetches the notices and replaces the adapter's data. A load runs at start and
 * again each time the list-refresh broadcast arrives. The receiver lives from initListeners until
 * onDestroy.
 */
package com.sytalor.todaybusiness.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.SECMessage;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.SecMessageAdapter;

import java.util.ArrayList;

/**
 * 系统通知: the user's notices from the server through SecMessageAdapter. Showing them clears the
 * unread notice count; a new notice reloads the list.
 */
public class XiTongXiaoxiActivity extends SlideLeftRightBaseActivity {
    /**
     * Sent after the count is cleared; EaseConversationListFragment listens for it and redraws the
     * notice badge.
     */
    private static final String ACTION_REFRESH_SYS_MSG = "action.refreshSysMsg";
    /**
     * The only action this screen listens for; each arrival reruns initData.
     */
    private static final String ACTION_REFRESH_SYS_MSG_LIST = "action.refreshSysMsgList";

    private SecMessageAdapter adapter;

    /**
     * Reloads the whole list on any broadcast it receives, including the clearing of the unread
     * count.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.message_system_notice_activity;
    }

    @Override
    public void initViews() {
        adapter = new SecMessageAdapter(this, this);
        ((ListView) findViewById(R.id.lv_system_notice)).setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        MessageManager.registerReceiver(this, receiver, new IntentFilter(ACTION_REFRESH_SYS_MSG_LIST));
    }

    @Override
    public void initData() {
        // 清除未读系统消息条数
        SharedPreferences prefs = getSharedPreferences("UDID", MODE_PRIVATE);
        // The key is the stored curUserId followed by "sysMsgCount", so each user has a separate
        // count. EaseConversationListFragment reads the same key for its badge.
        prefs.edit().putInt(prefs.getString("curUserId", "") + "sysMsgCount", 0).apply();
        sendBroadcast(new Intent(ACTION_REFRESH_SYS_MSG));

        request(NetLoader.start().getIMessage().getSECMessage(), new Done<ArrayList<SECMessage>>() {
            @Override
            public void run(ArrayList<SECMessage> messages) {
                // The fetched list replaces whatever the adapter held before, and
                // notifyDataSetChanged redraws the rows.
                adapter.setMessages(messages);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initListeners before the activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
