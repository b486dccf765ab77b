package com.sytalor.todaybusiness.message.fragment;

import com.hyphenate.chat.EMConversation;

/**
 * The conversation list page of the message tab.
 */
public class EaseConversationListFragment extends BaseListFragment {
    private ResumeListener resumeListener;
    private ItemClickListener itemClickListener;

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void resetSearch() {
    }

    public interface ResumeListener {
        void logout();
    }

    public interface ItemClickListener {
        void onConversationSelected(EMConversation conversation);
    }
}
