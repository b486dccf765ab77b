/*
 * Lists chat conversations from the Hyphenate SDK, one row each, labelled with the peer's locally
 * stored user and a preview of messages that match a fixed keyword. The constructor's list is both
 * the base adapter's data and the conversations field. allConversations is a snapshot of it, which
 * notifyDataSetChanged refreshes only outside filtering. ConversationFilter copies that snapshot
 * under its lock on the filter thread and matches nicknames and message bodies. publishResults
 * then refills conversations in place and sets filtering, so the redraw leaves the snapshot alone.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.util.UserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * show conversation list
 *
 */
public class ConversationListAdapter extends ArrayAdapter {

    /**
     * Same object as the base adapter's list. Rows read it directly, and the filter refills it in
     * place.
     */
    private List<EMConversation> conversations;
    private List<EMConversation> allConversations;
    /**
     * Local user store that getView uses to turn a conversation's user name into an EaseUser.
     */
    private UserModel userModel;

    protected int nameColor;
    protected int msgColor;
    protected int timeColor;
    protected int nameSize;
    protected int msgSize;
    protected float timeSize;
    /**
     * Search text used for the preview in every row. It is fixed at construction.
     */
    protected String keyword;

    //筛选
    private ConversationFilter filter;
    /**
     * Set by publishResults just before its redraw and cleared by notifyDataSetChanged afterwards.
     */
    private boolean filtering;

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    public ConversationListAdapter(Context context, int resource,
                                   List<EMConversation> conversations, String keyword) {
        super(context, resource, conversations);
        this.conversations = conversations;
        // A separate copy of the full list. The filter searches it and an empty constraint
        // restores from it.
        this.allConversations = new ArrayList<>();
        // Built once from the context and reused for each row's lookup.
        userModel = new UserModel(context);
        allConversations.addAll(conversations);
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // An empty list gives 0; otherwise the list's size.
        return !conversations.isEmpty() ? conversations.size() : 0;
    }

    public EMConversation getConversation(int position){
        // Returns null for any position at or past the end instead of throwing.
        return  position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_row_chat_history, parent, false);
        }

        // The holder is read from the tag on every bind. A view without one gets its child views
        // looked up once and cached.
        ConversationHolder holder = (ConversationHolder) convertView.getTag();

        if (holder == null) {
            holder = new ConversationHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.stateView = convertView.findViewById(R.id.msg_state);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
            holder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);
            convertView.setTag(holder);
        }

        // 设置背景
        holder.layout.setBackgroundResource(R.drawable.ease_mm_listitem);

        EMConversation conversation = getConversation(position);

        String userNumber = conversation.getUserName();
        // A user missing from the local store falls back to the raw user name and the default
        // icon_mrtx1 avatar, with no icon.
        final EaseUser easeUser = userModel.findUserById(userNumber);

        if (easeUser != null) {
            // show the user's nickname
            holder.nameView.setText(easeUser.getNick());
            //set avatar
            ImageLoader.loadAvatar(easeUser.getAvatar(), holder.avatarView);

            //verify EE
            if(easeUser.getBusUserVipEEName() != null && !TextUtils.isEmpty(easeUser.getBusUserVipEEName())){
                holder.verifyIcon.setVisibility(View.VISIBLE);
                holder.verifyIcon.setImageResource(R.drawable.icon_renzheng);
            }else{
                holder.verifyIcon.setVisibility(View.GONE);
            }
        }else{
            holder.nameView.setText(userNumber);
            holder.avatarView.setImageResource(R.drawable.icon_mrtx1);
            //EE认证
            holder.verifyIcon.setVisibility(View.GONE);
        }

        // The unread counter is hidden on every row, whatever the conversation holds.
        holder.unreadView.setVisibility(View.INVISIBLE);

        if (conversation.getAllMsgCount() != 0) {

            // show the messages matching the keyword
            conversation.getLastMessage();
            // Passes the keyword, timestamp 0, a limit of 10, a null sender and the DOWN
            // direction. The size of the result decides which of the two previews below is shown.
            List<EMMessage> messages = conversation.searchMsgFromDB(keyword, 0,
                    10, null, EMConversation.EMSearchDirection.DOWN);

            // With exactly one match, the row shows that message's digest with smileys and its
            // time, and the tag is set to 0. With any other count, including 0, the row shows a
            // summary with the count and keyword and no time, and the tag is set to 1.
            if (messages.size() == 1) {
                EMMessage msg = messages.get(0);
                holder.messageView.setText(
                        EaseSmileUtils.getSmiledText(getContext(),
                                EaseCommonUtils.getMessageDigest(msg, getContext())),
                        TextView.BufferType.SPANNABLE);
                holder.timeView.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));

                holder.messageView.setTag(0);
            } else {
                holder.messageView.setTag(1);
                holder.messageView.setText(getContext().getString(R.string.search_conversation, messages.size(), keyword));
                holder.timeView.setText("");

            }

            if (!messages.isEmpty()) {
                for (EMMessage message : messages) {
                    System.out.println("搜索内容：" + message.getBody().toString());
                }
            }

            holder.stateView.setVisibility(View.GONE);
        } else {
            // A conversation with no messages gets a blank preview and time.
            holder.messageView.setText("");
            holder.timeView.setText("");
        }

        // set property
        holder.nameView.setTextColor(nameColor);
        holder.messageView.setTextColor(msgColor);
        holder.timeView.setTextColor(timeColor);
        if (nameSize != 0)
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        if (msgSize != 0)
            holder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgSize);
        if (timeSize != 0)
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        return convertView;
    }

    /**
     * Outside filtering, this re-copies the current list into the snapshot, so clearing the filter
     * shows the latest data; publishResults's flag holds for its one call. The snapshot is changed
     * under its lock, as the filter copies it on its worker thread.
     */
    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        if (!filtering) {
            synchronized (allConversations) {
                allConversations.clear();
                allConversations.addAll(conversations);
            }
        }
        filtering = false;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter is built once and keeps a reference to the unfiltered snapshot.
            filter = new ConversationFilter(allConversations);
        }
        return filter;
    }

    private class ConversationFilter extends Filter {
        /**
         * Holds allConversations, passed in by getFilter. The outer field with the same name is
         * the list being shown.
         */
        List<EMConversation> conversations = null;

        public ConversationFilter(List<EMConversation> conversations) {
            this.conversations = conversations;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (conversations == null) {
                conversations = new ArrayList<>();
            }
            // A copy of the snapshot taken under its lock, as the UI thread may refill it.
            List<EMConversation> source;
            synchronized (allConversations) {
                source = new ArrayList<>(conversations);
            }
            // A null or empty constraint returns a fresh copy of the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
            } else {

                // A conversation matches, once, if the peer's nickname, or the toString of any
                // message body, contains the text. The match is case-sensitive. With no local
                // user, the name is "" and only message bodies can match.
                String filterString = constraint.toString();
                int length = source.size();
                String name;
                EaseUser easeUser ;
                List<EMConversation> contactList = new ArrayList<EMConversation>();
                for(int i =0;i < length; i++) {
                    EMConversation conversation = source.get(i);
                    // Looks the peer up through UserUtils, not through the adapter's userModel.
                    easeUser  = UserUtils.getEaseUser(conversation.getUserName());
                    if(easeUser != null){
                        name = easeUser.getNick();
                    }else{
                        name = "";
                    }

                        List<EMMessage> messages = conversation.getAllMessages();

                        // The first body that contains the text adds the conversation and stops
                        // the message loop. The name check below then skips it because it is
                        // already listed. So with the text hi, a conversation whose nickname and a
                        // message both contain hi appears only once.
                        for (EMMessage m : messages) {

                            String body = m.getBody().toString();

                            //在这儿进行搜索，满足条件添加到搜索列表中
                            if (body.contains(filterString)) {
                                contactList.add(conversation);
                                break;
                            }

                        }

                        //满足条件添加到搜索列表中
                        if(name.contains(filterString) && !contactList.contains(conversation)){
                            contactList.add(conversation);
                        }


                }

                //返回查找结果
                results.values = contactList;
                results.count = contactList.size();

            }
            System.out.println("results::::"+results.values);
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The list is cleared before refilling. results.values is always a new list built by
            // performFiltering, never conversations itself, so the clear cannot empty the source.
            ConversationListAdapter.this.conversations.clear();
            if(results.values != null) {
                ConversationListAdapter.this.conversations.addAll((List<EMConversation>)results.values);

            }
            // A non-empty result redraws with filtering set; notifyDataSetChanged skips the
            // snapshot and then clears the flag. An empty result invalidates the list, which now
            // has no rows.
            if (results.count > 0) {
                filtering = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    /**
     * Child views of one row, cached in the row's tag by getView.
     */
    private static class ConversationHolder {
        TextView nameView;
        TextView unreadView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        ImageView verifyIcon;
        View stateView;
        RelativeLayout layout;
    }

    /**
     * Style setters affect rows bound after the call. None of them notify the list.
     */
    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public void setMsgColor(int msgColor) {
        this.msgColor = msgColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public void setNameSize(int nameSize) {
        this.nameSize = nameSize;
    }

    public void setMsgSize(int msgSize) {
        this.msgSize = msgSize;
    }

    /**
     * Unlike the other sizes, the time size is a float, still applied in pixels.
     */
    public void setTimeSize(float timeSize) {
        this.timeSize = timeSize;
    }
}
