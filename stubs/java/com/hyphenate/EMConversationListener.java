// Stand-in for the IM SDK (in-memory hub): told when the conversation list changes (the name's typo is the callers').
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();
}
