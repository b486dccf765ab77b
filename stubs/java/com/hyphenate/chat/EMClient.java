// Stand-in for the IM SDK (in-memory hub): the client - who is logged in to the hub, connection listeners,
// and the chat manager. Login always succeeds for a non-empty user name; logout succeeds unless a test set an
// error; callbacks run on the hub's thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private volatile String logoutError;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /** The hub writes no log, so there is nothing to switch. */
    public void setDebugMode(boolean debugMode) {
    }

    /**
     * The password is ignored in this stub, so any non-empty user name logs in; the SDK checks the
     * user name and password with the server and can fail on a wrong password.
     */
    public void login(final String user, String password, final EMCallBack callback) {
        if (user == null || user.isEmpty()) {
            EMHub.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(101, "invalid user name");
                    }
                }
            });
            return;
        }
        currentUser = user;
        EMHub.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    /** For tests: later logouts fail with this error (null: they succeed); the hub's reset clears it. */
    public void setLogoutErrorForTest(String error) {
        logoutError = error;
    }

    /**
     * unbindToken is ignored in this stub; in the SDK it chooses whether the device's push token
     * is unbound from the account on logout.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        currentUser = null;
        final String error = logoutError;
        EMHub.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && error != null) {
                    callback.onError(300, error);
                } else if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The logged-in user's id, null when nobody is logged in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    void reset() {
        currentUser = null;
        logoutError = null;
        connectionListeners.clear();
        chatManager.clearListeners();
    }
}
