// Stand-in for the IM SDK (in-memory hub): the IM server's stand-in, in process. It holds, per user id, that
// user's conversations (one per peer). Delivering a message stores it in the sender's conversation with the
// recipient (as sent, read) and in the recipient's conversation with the sender (unread + 1); when the
// recipient is the user logged in through EMClient, the message listeners get it on the hub's background
// thread, as the real SDK calls back off the UI thread.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class EMHub {
    private static final Map<String, Map<String, EMConversation>> users = new HashMap<String, Map<String, EMConversation>>();

    private static final ExecutorService callbacks = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMHub-callbacks");
            thread.setDaemon(true);
            return thread;
        }
    });

    private EMHub() {
    }

    /**
     * Sends a text message from {@code from} to {@code to} with the given attributes (may be null), e.g. a
     * system notice from "admin" with its one-letter type attribute. Returns the sender's copy.
     */
    public static EMMessage send(String from, String to, String text, Map<String, String> attributes) {
        EMMessage message = EMMessage.newTextMessage(from, to, text);
        if (attributes != null) {
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                message.setAttribute(attribute.getKey(), attribute.getValue());
            }
        }
        return deliver(message);
    }

    /** Waits until every listener call posted so far has run (for tests). */
    public static void flush() {
        try {
            callbacks.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets every conversation, logs out and drops all listeners (for tests). */
    public static void reset() {
        flush();
        synchronized (users) {
            users.clear();
        }
        EMClient.getInstance().reset();
    }

    static EMMessage deliver(EMMessage sent) {
        EMMessage received = sent.receivedCopy();
        sent.setStatus(EMMessage.Status.SUCCESS);
        conversation(sent.getFrom(), sent.getTo(), true).add(sent, false);
        conversation(sent.getTo(), sent.getFrom(), true).add(received, true);
        if (sent.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            final List<EMMessage> messages = new ArrayList<EMMessage>();
            messages.add(received);
            post(new Runnable() {
                @Override
                public void run() {
                    EMClient.getInstance().chatManager().notifyReceived(messages);
                }
            });
        }
        return sent;
    }

    /** The user's live map of conversations by peer; an empty one, not kept, for no user. */
    static Map<String, EMConversation> conversationsOf(String user) {
        if (user == null) {
            return Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
        }
        synchronized (users) {
            Map<String, EMConversation> conversations = users.get(user);
            if (conversations == null) {
                conversations = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
                users.put(user, conversations);
            }
            return conversations;
        }
    }

    static EMConversation conversation(String user, String peer, boolean create) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        synchronized (conversations) {
            EMConversation conversation = conversations.get(peer);
            if (conversation == null && create) {
                conversation = new EMConversation(peer);
                conversations.put(peer, conversation);
            }
            return conversation;
        }
    }

    /** Runs the task on the hub's thread; a listener's exception is printed and does not stop the hub. */
    static void post(final Runnable task) {
        callbacks.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
