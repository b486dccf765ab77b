package com.sytalor.todaybusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.sytalor.todaybusiness.message.adapter.ConversationAdapter;

import java.util.List;

/**
 * A ListView of chat conversations shown with ConversationAdapter. It shows the caller's list
 * itself, so refresh() redraws it after the caller changes it.
 */
public class EaseConversationList extends ListView {

    private ConversationAdapter adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversations) {
        adapter = new ConversationAdapter(getContext(), 0, conversations);
        // The adapter applies these colours on every row; 0 would be transparent.
        adapter.setNameColor(0xFF333333);
        adapter.setMessageColor(0xFF888888);
        adapter.setTimeColor(0xFF888888);
        setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public EMConversation getItem(int position) {
        return adapter.getConversation(position);
    }
}
