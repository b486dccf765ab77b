package com.sytalor.todaybusiness.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.EaseUser;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.view.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * conversation list fragment
 */
public class NotConcernedConversationListFragment extends BaseListFragment {

    protected EaseConversationList conversationList;
    protected EditText searchEditText;
    protected boolean isConflict;
    protected boolean hidden;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String currentUserId;
    private EmptyStateListener emptyStateListener;
    private ConversationClickListener conversationClickListener;
    private static final int MSG_REFRESH_CONVERSATIONS = 2;
    protected ImageButton clearButton;

    private RefreshNotConcernedReceiver refreshReceiver;
    private static final String ACTION_REFRESH_NOT_CONCERNED_MSG = "action.refreshNotConcernedMsg";

    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    private UserModel userModel = null;//本地联系人
    protected EMConversationListener conversationListener = new EMConversationListener() {

        @Override
        public void onCoversationUpdate() {
            requestRefresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_notconcerned_conversation_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {

        registerRefreshReceiver();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        preferences = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        editor = preferences.edit();
        currentUserId = preferences.getString("curUserId", "");

        conversationList = (EaseConversationList) getView().findViewById(R.id.list);
        userModel = new UserModel(getActivity());//本地联系人
        MessageManager.getInstance().setReplyListener(this);
    }

    @Override
    protected void setUpView() {
        List<EMConversation> tmpList = loadNotConcernedConversations();
        if (tmpList.isEmpty()) {
            emptyStateListener.onEmptyStateChanged(true);
            editor.putBoolean(currentUserId + "isNotConcernedMsg", false);
            editor.putInt(currentUserId + "isUnRead", 0);
            editor.apply();
        } else {
            conversations.addAll(tmpList);
            updateUnreadState(100000);
            emptyStateListener.onEmptyStateChanged(false);
        }
        conversationList.init(conversations);
        if (conversationClickListener != null) {
            conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSEventTraceEngine.onItemClickEnter(view, position, this);
                    EMConversation conversation = conversationList.getItem(position);
                    conversation.markAllMessagesAsRead();
                    conversationClickListener.onConversationClicked(conversation);
                    // update unread count
                    updateUnreadState(position);
                    NBSEventTraceEngine.onItemClickExit();
                }
            });

        }
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    private void updateUnreadState(int position){
        int unReadCount = 0;
        for (int i = 0; i < conversations.size(); i++) {
            EMConversation conversation = conversations.get(i);
            if (position != i) {
                unReadCount += conversation.getUnreadMsgCount();
            }
        }
        if (unReadCount == 0) {
            editor.putBoolean(currentUserId + "isNotConcernedMsg", false);
        } else {
            editor.putBoolean(currentUserId + "isNotConcernedMsg", true);
        }
        editor.putInt(currentUserId + "isUnRead", unReadCount);
        editor.apply();
    }

    public void requestRefresh() {
        if (!handler.hasMessages(MSG_REFRESH_CONVERSATIONS)) {
            handler.sendEmptyMessage(MSG_REFRESH_CONVERSATIONS);
        }
    }

    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            if (error == 207 || error == 206) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };

    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_CONVERSATIONS:
                    conversations.clear();
                    conversations.addAll(loadNotConcernedConversations());
                    conversationList.refresh();
                    emptyStateListener.onEmptyStateChanged(conversations.isEmpty());
                    break;
                default:
                    break;
            }
        }
    };


    protected List<EMConversation> loadNotConcernedConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
        Map<String, EMConversation> list = EMClient.getInstance().chatManager().getAllConversations();
        // 排序


        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (list) {
            for (EMConversation conversation : list.values()) {
                // keep only conversations with users that are not followed
                String usernameTarget = conversation.getUserName();
                EaseUser user = userModel.findUserById(usernameTarget);
                String fmeFollow = "";
                if (user != null) {
                    fmeFollow = user.getFmeFollow();
                }
                if ("N".equals(fmeFollow)) {
                    long lastMsgTime = 0;
                    if (conversation.getLastMessage() != null) {
                        lastMsgTime = conversation.getLastMessage().getMsgTime();
                    }
                    sortList.add(new Pair<Long, EMConversation>(lastMsgTime, conversation));
                }

            }
        }
        try {
            sortByLastMessageTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            conversationList.add(sortItem.second);
        }
        return conversationList;
    }


    private void sortByLastMessageTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        getActivity().unregisterReceiver(refreshReceiver);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(isConflict){
            outState.putBoolean("isConflict", true);
        }
    }

    public void setOnConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        emptyStateListener = listener;
    }

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean empty);
    }

    public interface ConversationClickListener {
        void onConversationClicked(EMConversation conversation);
    }

    @Override
    public void release() {
        super.release();
        requestRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!hidden) {
            requestRefresh();
        }

    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshNotConcernedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_NOT_CONCERNED_MSG);
        MessageManager.registerReceiver(getActivity(), refreshReceiver, filter);
    }

    public class RefreshNotConcernedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFRESH_NOT_CONCERNED_MSG.equals(intent.getAction())) {
                requestRefresh();
            }
        }
    }
}
