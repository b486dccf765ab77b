/*
 * Builds the message home screen: fixed rows for system notices, comments and strangers, the chat
 * list, and a search box that swaps the list for matching chats. refreshConversation copies every
 * chat from the chat client, sorts the copy newest first into allConversations, and splits it.
 * Chats with users whose follow flag is "N" only feed the strangers' row. The rest go into
 * conversations, the list the chat view was initialised with. Badge counts come from per-user
 * SharedPreferences keys. All three refreshes run on resume and again on MessageManager's
 * broadcasts. Selections from either list go out through ItemClickListener.
 */
package com.sytalor.todaybusiness.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.global.MessageManager;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.message.activity.OfferCommentActivity;
import com.sytalor.todaybusiness.message.activity.XiTongXiaoxiActivity;
import com.sytalor.todaybusiness.message.adapter.ChatMessageAdapter;
import com.sytalor.todaybusiness.message.adapter.ConversationListAdapter;
import com.sytalor.todaybusiness.view.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 会话列表: the system notices and comments rows with their unread counts, the chats with users one
 * does not follow under the strangers' row (NotConcernedConversationListFragment), the other chats
 * newest first, and a keyword search over the messages. Refreshes on MessageManager's broadcasts.
 */
public class EaseConversationListFragment extends BaseListFragment {
    /**
     * The receiver treats any action other than the two below as a request for a full chat
     * refresh.
     */
    private static final String ACTION_REFRESH_CONVERSATION = "action.refreshConversation";
    private static final String ACTION_REFRESH_SYS_MSG = "action.refreshSysMsg";
    private static final String ACTION_REFRESH_REPLY = "action.refreshReply";

    private ResumeListener resumeListener;
    private ItemClickListener itemClickListener;

    // 全部会话（不含系统消息）和其中已关注用户的会话
    private final List<EMConversation> allConversations = new ArrayList<>();
    /**
     * The same list object is handed to conversationList.init. refreshConversation therefore
     * clears and refills it in place and never replaces it.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private EaseConversationList conversationList;
    private ListView searchResultList;
    private View conversationsLayout;
    private View strangerRow;
    private View strangerListLayout;
    private EditText queryView;
    private TextView sysMsgCountView;
    private TextView replyCountView;
    private TextView strangerCountView;
    /**
     * The latest search text. searchMessages reads it, so clicking a result re-queries with the
     * current keyword.
     */
    private String keyword;
    private SharedPreferences prefs;
    private UserModel userModel;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_REFRESH_SYS_MSG.equals(intent.getAction())) {
                refreshSysMsgCount();
            } else if (ACTION_REFRESH_REPLY.equals(intent.getAction())) {
                refreshReplyCount();
            } else {
                refreshConversation();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        View view = getView();
        // prefs is assigned only here; onDestroy uses it being non-null as the sign that setup
        // ran.
        prefs = getActivity().getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userModel = new UserModel(getActivity());
        queryView = (EditText) view.findViewById(R.id.et_search_message);
        searchResultList = (ListView) view.findViewById(R.id.lv_search_result);
        conversationsLayout = view.findViewById(R.id.ll_conversations);
        sysMsgCountView = (TextView) view.findViewById(R.id.tv_system_notice_count);
        replyCountView = (TextView) view.findViewById(R.id.tv_offer_comment_count);
        strangerRow = view.findViewById(R.id.rl_stranger);
        strangerCountView = (TextView) view.findViewById(R.id.tv_stranger_count);
        strangerListLayout = view.findViewById(R.id.fl_stranger_list);
        conversationList = (EaseConversationList) view.findViewById(R.id.conversation_list);
        // The view keeps this list; refresh() redraws it after refreshConversation refills it.
        conversationList.init(conversations);

        NotConcernedConversationListFragment strangers = new NotConcernedConversationListFragment();
        // The strangers' fragment reports when its own list empties or fills, and the row follows
        // that. refreshConversation also sets the row from its own count.
        strangers.setEmptyStateListener(new NotConcernedConversationListFragment.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged(boolean empty) {
                strangerRow.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        strangers.setOnConversationClickListener(new NotConcernedConversationListFragment.ConversationClickListener() {
            @Override
            public void onConversationClicked(EMConversation conversation) {
                openConversation(conversation);
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.fl_stranger_list, strangers).commit();
    }

    @Override
    protected void setUpView() {
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openConversation(conversationList.getItem(position));
            }
        });
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The results adapter holds EMConversation items after a search, and EMMessage
                // items after a chat with several matches was opened. onSearchResultClick checks
                // which one it got.
                onSearchResultClick(parent.getAdapter().getItem(position));
            }
        });
        // The final else is reached only from strangerRow, the only other view given this
        // listener.
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.rl_system_notice) {
                    ActivityNavigator.startActivityWithSlideAnim(getActivity(), new Intent(getActivity(), XiTongXiaoxiActivity.class));
                } else if (v.getId() == R.id.rl_offer_comment) {
                    ActivityNavigator.startActivityWithSlideAnim(getActivity(), new Intent(getActivity(), OfferCommentActivity.class));
                } else {
                    // 展开或收起陌生人消息
                    strangerListLayout.setVisibility(strangerListLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        };
        getView().findViewById(R.id.rl_system_notice).setOnClickListener(rowClick);
        getView().findViewById(R.id.rl_offer_comment).setOnClickListener(rowClick);
        strangerRow.setOnClickListener(rowClick);
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as empty and brings the chat list back.
                search(s.toString().trim());
            }
        });
        IntentFilter filter = new IntentFilter(ACTION_REFRESH_CONVERSATION);
        filter.addAction(ACTION_REFRESH_SYS_MSG);
        filter.addAction(ACTION_REFRESH_REPLY);
        // Unregistered in onDestroy, but only when prefs shows that setup ran.
        MessageManager.registerReceiver(getActivity(), receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the chat list and both badges, so changes made on other screens
        // show on return.
        refreshConversation();
        refreshSysMsgCount();
        refreshReplyCount();
        if (resumeListener != null) {
            resumeListener.refreshNewMessageDot();
        }
    }

    @Override
    public void onDestroy() {
        // prefs is non-null only once initView has run, and only then is the receiver
        // unregistered.
        if (prefs != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Reloads the chats newest first: those with users one does not follow count on the strangers'
     * row, the others are listed.
     */
    @Override
    public void refreshConversation() {
        // Skips the "admin" chat and any chat with no last message. The comparator below relies on
        // the last message being present.
        List<EMConversation> all = new ArrayList<>();
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        // The client's map is read while holding its lock, and the copy is then sorted and split.
        synchronized (map) {
            for (EMConversation conversation : map.values()) {
                if (!"admin".equals(conversation.getUserName()) && conversation.getLastMessage() != null) {
                    all.add(conversation);
                }
            }
        }
        Collections.sort(all, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // The arguments are swapped to sort newest first. A chat last active at 2000 ms
                // goes before one at 1000 ms because Long.compare(1000, 2000) is -1.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        allConversations.clear();
        allConversations.addAll(all);
        conversations.clear();
        int strangers = 0;
        int strangerUnread = 0;
        for (EMConversation conversation : all) {
            EaseUser user = userModel.findUserById(conversation.getUserName());
            // Only a locally known user with follow flag "N" counts as a stranger. A chat whose
            // user is not found stays in the main list. Two stranger chats with 3 and 2 unread
            // show the row with a badge of 5.
            if (user != null && "N".equals(user.getFmeFollow())) {
                strangers++;
                strangerUnread += conversation.getUnreadMsgCount();
            } else {
                conversations.add(conversation);
            }
        }
        conversationList.refresh();
        strangerRow.setVisibility(strangers > 0 ? View.VISIBLE : View.GONE);
        showCount(strangerCountView, strangerUnread);
    }

    @Override
    public void refreshSysMsgCount() {
        // Reads the per-user key that XiTongXiaoxiActivity resets to zero when the notices are
        // opened.
        showCount(sysMsgCountView, prefs.getInt(prefs.getString("curUserId", "") + "sysMsgCount", 0));
    }

    @Override
    public void refreshReplyCount() {
        showCount(replyCountView, prefs.getInt(prefs.getString("curUserId", "") + "replyCount", 0));
    }

    /**
     * The text is always set. A count of zero or less hides the badge.
     */
    private void showCount(TextView view, int count) {
        view.setText(String.valueOf(count));
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A keyword lists the chats holding messages with it in place of the conversation list; an empty
     * one brings the list back.
     */
    private void search(String text) {
        keyword = text;
        // An empty keyword hides the results list and leaves its old adapter in place until the
        // next search.
        boolean searching = !text.isEmpty();
        conversationsLayout.setVisibility(searching ? View.GONE : View.VISIBLE);
        searchResultList.setVisibility(searching ? View.VISIBLE : View.GONE);
        if (searching) {
            List<EMConversation> found = new ArrayList<>();
            for (EMConversation conversation : allConversations) {
                // A chat matches when its stored messages give at least one hit for the keyword.
                if (!searchMessages(conversation).isEmpty()) {
                    found.add(conversation);
                }
            }
            ConversationListAdapter adapter = new ConversationListAdapter(getActivity(), 0, found, text);
            adapter.setNameColor(0xFF333333);
            adapter.setMsgColor(0xFF888888);
            adapter.setTimeColor(0xFF888888);
            searchResultList.setAdapter(adapter);
        }
    }

    private List<EMMessage> searchMessages(EMConversation conversation) {
        // Queries the chat's local message store for up to 10 messages containing the keyword,
        // with no sender filter.
        return conversation.searchMsgFromDB(keyword, 0, 10, null, EMConversation.EMSearchDirection.DOWN);
    }

    /**
     * A chat with one matching message opens; one with several lists them, and a message opens its
     * chat.
     */
    private void onSearchResultClick(Object item) {
        if (item instanceof EMMessage) {
            // A message row reopens its chat by looking up the conversation under the message's
            // user name.
            openConversation(EMClient.getInstance().chatManager().getConversation(((EMMessage) item).getUserName()));
            return;
        }
        EMConversation conversation = (EMConversation) item;
        List<EMMessage> messages = searchMessages(conversation);
        // Exactly one match opens the chat at once. Any other count, including none, replaces the
        // results with the matching messages.
        if (messages.size() == 1) {
            openConversation(conversation);
        } else {
            ChatMessageAdapter adapter = new ChatMessageAdapter(getActivity());
            adapter.setMessages(messages);
            // From here on the results list holds EMMessage items, which the first branch of this
            // method handles.
            searchResultList.setAdapter(adapter);
        }
    }

    private void openConversation(EMConversation conversation) {
        // With no listener set, clicks on either list do nothing.
        if (itemClickListener != null) {
            itemClickListener.onConversationSelected(conversation);
        }
    }

    public void setResumeListener(ResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears the search and shows the conversation list again.
     */
    public void resetSearch() {
        // queryView is null until initView runs. Clearing the text fires the watcher, which calls
        // search with an empty string and restores the chat list.
        if (queryView != null) {
            queryView.setText("");
        }
    }

    /**
     * Called at the end of every resume, after the chat list and badges are refreshed.
     */
    public interface ResumeListener {
        void refreshNewMessageDot();
    }

    public interface ItemClickListener {
        void onConversationSelected(EMConversation conversation);
    }
}
