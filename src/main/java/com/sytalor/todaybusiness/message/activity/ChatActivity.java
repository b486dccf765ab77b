/*
 * Binds one Hyphenate conversation to a list that is always reloaded whole. initViews fixes userId
 * and the conversation, and initListeners registers receiver for the refresh action. initData,
 * each received broadcast and each send all go through showMessages, which marks everything read,
 * hands the adapter every message and scrolls to the end. A send also starts an online check whose
 * answer may start a second request.
 */
package com.sytalor.todaybusiness.message.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.OnLineBean;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.message.adapter.ChatMessageAdapter;

/**
 * 单聊: the conversation with one user (extra "userId"; "nick" names him when the caller knows it;
 * "chatType" is always a single chat). Its messages are marked read while shown; a text sent to a
 * user who is not online also asks the server to notify him.
 */
public class ChatActivity extends SlideLeftRightBaseActivity {
    private static final String ACTION_REFRESH_CONVERSATION = "action.refreshConversation";

    private String userId;
    private EMConversation conversation;
    private ChatMessageAdapter adapter;
    private ListView messageList;
    private EditText inputView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessages();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.message_chat_activity;
    }

    @Override
    public void initViews() {
        userId = getIntent().getStringExtra("userId");
        String nick = getIntent().getStringExtra("nick");
        if (nick == null) {
            EaseUser user = new UserModel(this).findUserById(userId);
            // Falls back to the stored contact's nick, then to the bare id when he is not stored
            // locally.
            nick = user != null ? user.getNick() : userId;
        }
        ((TextView) findViewById(R.id.tv_title_name)).setText(nick);
        messageList = (ListView) findViewById(R.id.lv_chat);
        inputView = (EditText) findViewById(R.id.et_chat_input);
        adapter = new ChatMessageAdapter(this);
        messageList.setAdapter(adapter);
        // The true argument asks the SDK to create the conversation when none exists, so a first
        // chat still gets a conversation to read and mark.
        conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        MessageManager.registerReceiver(this, receiver, new IntentFilter(ACTION_REFRESH_CONVERSATION));
    }

    @Override
    public void initData() {
        showMessages();
    }

    private void showMessages() {
        // Marking on every refresh keeps messages that arrive while the screen is open from
        // counting as unread.
        conversation.markAllMessagesAsRead();
        adapter.setMessages(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        // Selects the last row, so the newest message is in view.
        messageList.setSelection(adapter.getCount() - 1);
    }

    private void send() {
        String text = inputView.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the box as it is.
        if (text.isEmpty()) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
        inputView.setText("");
        // Reloads right after handing the message to the SDK, so the outgoing text shows at once.
        showMessages();
        // Runs once per sent text, so each message costs one online check.
        notifyIfOffline();
    }

    /**
     * 对方不在线时通知对方有新消息
     */
    private void notifyIfOffline() {
        request(NetLoader.start().getIMessage().isEaseOnline(userId), new Done<OnLineBean>() {
            @Override
            public void run(OnLineBean onLine) {
                // A null answer sends no notice; only an explicit not-online answer sends
                // notifymsgg, whose result is ignored.
                if (onLine != null && !onLine.isOnline) {
                    request(NetLoader.start().getIMessage().notifymsgg(userId), new Done<HttpResult>() {
                        @Override
                        public void run(HttpResult result) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_send) {
            send();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops refresh broadcasts from reaching a destroyed screen.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
