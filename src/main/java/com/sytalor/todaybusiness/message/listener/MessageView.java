/*
 * Callbacks for a message screen to refresh its counts, icon, conversation and chat views, and
 * unread marker.
 */
package com.sytalor.todaybusiness.message.listener;

public interface MessageView {
    void refreshNotconcernedIcon();
    void refreshReplyCount();
    void refreshSysMsgCount();
    void refreshConversation();
    void refreshChatUI();
    void showUnreadState();
    void hiddenUnreadState();

}
