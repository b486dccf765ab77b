// Stand-in for the IM SDK (in-memory hub): the logged-in user's view of the hub - its conversations, sending,
// and the listeners the hub calls (on its background thread) when a message reaches that user.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final CopyOnWriteArrayList<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    /** Nothing to load: the hub holds every conversation in memory. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations by peer: the hub's live map (synchronize on it to walk it). */
    public Map<String, EMConversation> getAllConversations() {
        return EMHub.conversationsOf(EMClient.getInstance().getCurrentUser());
    }

    public EMConversation getConversation(String peer) {
        return getConversation(peer, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String peer, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        // The type argument is not used, so the conversation found or made does not depend on it.
        // The SDK creates a conversation of the type asked for.
        return user == null ? null : EMHub.conversation(user, peer, createIfNotExists);
    }

    /** Delivers the message from the logged-in user to its recipient; FAIL when nobody is logged in. */
    public void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            message.setStatus(EMMessage.Status.FAIL);
            return;
        }
        message.setFrom(user);
        EMHub.deliver(message);
    }

    void notifyReceived(List<EMMessage> messages) {
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(messages);
        }
    }

    void clearListeners() {
        messageListeners.clear();
    }
}
