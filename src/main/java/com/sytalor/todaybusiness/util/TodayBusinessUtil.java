package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.Map;

public class TodayBusinessUtil {

    /**
     * What the message tab has unread for the signed-in user: system notices and replies (counted
     * in the "UDID" preferences) plus unread chat messages. The "admin" conversation carries the
     * system notices, so it is not counted again.
     */
    public static int getUnreadMessageCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UDID", Context.MODE_PRIVATE);
        String userId = prefs.getString("curUserId", "");
        int count = prefs.getInt(userId + "sysMsgCount", 0) + prefs.getInt(userId + "replyCount", 0);
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (!"admin".equals(conversation.getUserName())) {
                    count += conversation.getUnreadMsgCount();
                }
            }
        }
        return count;
    }
}
