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
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.util.UserUtils;
import com.sytalor.todaybusiness.common.utils.DateUtil;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat conversation list with search. conversations is the caller's own list, kept by reference
 * and refilled in place by the filter. allConversations is a separate copy that the filter
 * searches and that restores the full list when the search text is empty.
 */
public class ConversationAdapter extends ArrayAdapter{

    private List<EMConversation> conversations;
    private List<EMConversation> allConversations;
    protected int nameColor;
    protected int messageColor;
    protected int timeColor;
    protected int nameSize;
    protected int messageSize;
    protected float timeSize;
    private boolean filtering;
    private UserModel userModel;


    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    private ConversationFilter filter;

    /**
     * The list passed in becomes the visible list and is also copied as the unfiltered snapshot.
     * Both start with the same entries.
     */
    public ConversationAdapter(Context context,int resource, List objects){
        super(context,resource,objects);
        this.conversations = objects;
        allConversations = new ArrayList<EMConversation>();
        userModel=new UserModel(context);
        allConversations.addAll(objects);
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    /**
     * Positions at or past the end return null instead of throwing; getItem relies on this.
     */
    public EMConversation getConversation(int position) {
        if (position < conversations.size()) {
            return conversations.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConversationViewHolder holder ;
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_row_chat_history, parent, false);
            holder = new ConversationViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.stateView = convertView.findViewById(R.id.msg_state);
            holder.layoutView = (RelativeLayout) convertView.findViewById(R.id.list_itease_layout);
            holder.vipView= (ImageView) convertView.findViewById(R.id.iv_renzheng);
            convertView.setTag(holder);
        }else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        // Rows are recycled, so the background is reset on every bind.
        holder.layoutView.setBackgroundResource(R.drawable.ease_mm_listitem);

        // A null entry leaves every view in the row untouched.
        EMConversation conversation = conversations.get(position);
        if (conversation != null) {
            String userName = conversation.getUserName();
            // The contact is looked up in the local user store by IM user name. When none is
            // found, the row shows the user name and the default avatar without the badge.
            EaseUser easeUser = userModel.findUserById(userName);
            if(easeUser!=null){
                // 设置昵称+
                holder.nameView.setText(easeUser.getNick());
                // 加载头像
                ImageLoader.loadAvatar(easeUser.getAvatar(),holder.avatarView);
                // 判断是否显示个人会员标识
                if(easeUser.getBusUserVipEEName()!=null&&!TextUtils.isEmpty(easeUser.getBusUserVipEEName())){
                    holder.vipView.setVisibility(View.VISIBLE);
                    holder.vipView.setImageResource(R.drawable.icon_renzheng);
                }else{
                    holder.vipView.setVisibility(View.GONE);
                }
            }else{
                holder.nameView.setText(userName);
                holder.avatarView.setImageResource(R.drawable.icon_mrtx1);
                holder.vipView.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
            // between read and unread.
            if (conversation.getUnreadMsgCount() > 0) {
                // show unread message count
                holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
                holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadView.setVisibility(View.INVISIBLE);
            }

            // A conversation with no messages has no last message: preview and time are cleared
            // and the failure marker hidden.
            if (conversation.getAllMsgCount() != 0) {
                // show the content of latest message
                EMMessage lastMessage = conversation.getLastMessage();
                holder.messageView.setText(EaseSmileUtils.getSmiledText(getContext(), EaseCommonUtils.getMessageDigest(lastMessage, getContext())),
                        TextView.BufferType.SPANNABLE);
                holder.timeView.setText(DateUtil.formatRelativeTime(lastMessage.getMsgTime()));
                // The failure marker is only for outgoing messages whose send failed.
                if (lastMessage.direct() == EMMessage.Direct.SEND &&
                        lastMessage.status() == EMMessage.Status.FAIL) {
                    holder.stateView.setVisibility(View.VISIBLE);
                } else {
                    holder.stateView.setVisibility(View.GONE);
                }
            } else {
                holder.messageView.setText("");
                holder.timeView.setText("");
                holder.stateView.setVisibility(View.GONE);
            }

            // Colors are applied on every bind, even when never set. The default 0 is a fully
            // transparent color.
            holder.nameView.setTextColor(nameColor);

            holder.messageView.setTextColor(messageColor);

            holder.timeView.setTextColor(timeColor);

            // A size of 0 means unset and keeps the layout's size. Sizes are raw pixels, so 42
            // gives 42 px on any screen density.
            if (nameSize != 0)
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);

            if (messageSize != 0)
                holder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageSize);

            if (timeSize != 0)
                holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize);
        }

        return convertView;
    }

    /**
     * publishResults sets filtering before calling this, so a filtered list does not replace the
     * unfiltered snapshot; the flag holds for that one call. The snapshot is changed under its
     * lock, as the filter copies it on its worker thread.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if(!filtering){
            synchronized (allConversations) {
                allConversations.clear();
                allConversations.addAll(conversations);
            }
        }
        filtering = false;
    }

    /**
     * A single filter is created on first use and bound to the unfiltered snapshot.
     */
    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new ConversationFilter(allConversations);
        }
        return filter;
    }

    private static class ConversationViewHolder{
        TextView nameView;
        TextView messageView;
        TextView timeView;
        TextView unreadView;
        ImageView avatarView;
        ImageView vipView;
        View stateView;
        RelativeLayout layoutView;
    }

    /**
     * 自定义过滤器，用于过滤
     */
    private class ConversationFilter extends Filter{

        /**
         * This is the same list object as allConversations, so every search covers all
         * conversations, not the result of an earlier one.
         */
        List<EMConversation> sourceConversations = null;

        public ConversationFilter(List<EMConversation> source){
            sourceConversations = source;
        }

        /**
         * An empty or null constraint restores the snapshot. Otherwise a conversation matches when
         * a message body's text or the contact nick contains the constraint, case-sensitively. It
         * is added once however many messages and the nick match. Runs on a worker thread over a
         * copy of the snapshot taken under its lock.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            // A null source is treated as an empty list, giving zero results.
            if(sourceConversations == null){
                sourceConversations = new ArrayList<EMConversation>();
            }
            List<EMConversation> source;
            synchronized (allConversations) {
                source = new ArrayList<EMConversation>(sourceConversations);
            }

            if(constraint == null || constraint.length() == 0){
                //没有过滤的内容，则使用源数据
                filterResults.values = source;
                filterResults.count = source.size();
            }else {
                String filterString = constraint.toString();
                int length = source.size();
                List<EMConversation> tempArray = new ArrayList<EMConversation>();
                for(int i = 0 ; i < length; i++){
                    EMConversation conversation = source.get(i);
                    EaseUser easeUser = UserUtils.getEaseUser(conversation.getUserName());
                    // Without a local user record, only message bodies can match.
                    String nick = "";
                    if(easeUser != null){
                        nick = easeUser.getNick();
                    }
                    List<EMMessage> emMessageList = conversation.getAllMessages();
                    for(EMMessage emMessage : emMessageList){
                        if(emMessage.getBody().toString().contains(filterString)){
                            tempArray.add(conversation);
                            break;
                        }
                    }
                    if(nick.contains(filterString) && !tempArray.contains(conversation)){
                        tempArray.add(conversation);
                    }

                }
                filterResults.values = tempArray;
                filterResults.count=tempArray.size();

            }
            System.out.println("results::::"+filterResults.values);
            return filterResults;
        }


        /**
         * This replaces the contents of the shared visible list in place. A zero count invalidates
         * the list instead of notifying a change, so the snapshot is left alone.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            conversations.clear();

            if(results.values != null ){
                conversations.addAll((List<EMConversation>)results.values);
            }
            if(results.count > 0){
                ConversationAdapter.this.filtering = true;
                notifyDataSetChanged();
            }else{
                notifyDataSetInvalidated();
            }
        }
    }


    /**
     * [Setter for field nameColor]
     *
     * @param nameColor
     */
    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    /**
     * [Setter for field messageColor]
     *
     * @param messageColor
     */
    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    /**
     * [Setter for field timeColor]
     *
     * @param timeColor
     */
    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    /**
     * [Setter for field nameSize]
     *
     * @param nameSize
     */
    public void setNameSize(int nameSize) {
        // 0 keeps the layout size; non-zero values are pixels.
        this.nameSize = nameSize;
    }

    /**
     * [Setter for field messageSize]
     *
     * @param messageSize
     */
    public void setMessageSize(int messageSize) {
        this.messageSize = messageSize;
    }

    /**
     * [Setter for field timeSize]
     *
     * @param timeSize
     */
    public void setTimeSize(float timeSize) {
        // 0 keeps the layout size; non-zero values are pixels.
        this.timeSize = timeSize;
    }
}
