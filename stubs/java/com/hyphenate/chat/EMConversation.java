// Stand-in for the IM SDK (in-memory hub): one user's conversation with one peer, its messages in arrival
// order and its unread count.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    public enum EMSearchDirection { DOWN }

    private final String peer;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadCount;

    EMConversation(String peer) {
        this.peer = peer;
    }

    synchronized void add(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadCount++;
        }
    }

    public String getUserName() {
        return peer;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadCount;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A copy, safe to walk while the hub adds messages. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    /**
     * The earliest {@code maxCount} text messages after {@code timeStamp} containing {@code keyword} (null: any),
     * sent by {@code from} (null: anyone), in time order (DOWN, the one direction the callers search).
     */
    public synchronized List<EMMessage> searchMsgFromDB(String keyword, long timeStamp, int maxCount, String from,
                                                        EMSearchDirection direction) {
        // The direction argument is never read here; the SDK can also search UP, toward earlier
        // messages, which this stub cannot do.
        List<EMMessage> found = new ArrayList<EMMessage>();
        for (EMMessage m : messages) {
            if (found.size() < maxCount && m.getType() == EMMessage.Type.TXT && m.getMsgTime() > timeStamp
                    && (keyword == null || ((EMTextMessageBody) m.getBody()).getMessage().contains(keyword))
                    && (from == null || from.equals(m.getFrom()))) {
                found.add(m);
            }
        }
        return found;
    }
}
