/*
 * Binds a list of IM messages to list rows, one row per message, showing the sender's nickname,
 * avatar, verification badge, a message preview with smileys, and a timestamp. The list is
 * replaced through setMessages. Each row's view type comes from the message's direction: 0 for
 * received, 1 for anything else. For every row, getView inflates a fresh layout, looks the sender
 * up in the local user store by the message's from field, and fills the views; both directions use
 * the same layout and the same steps.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.util.DateUtils;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.db.UserModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表的适配器
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    // 收到消息
    private static final int TYPE_RECEIVED = 0;
    // 发送消息
    private static final int TYPE_SENT = 1;


    /**
     * The caller's list itself, kept by reference; it must not be null once getCount or getView
     * runs.
     */
    private List<EMMessage> messages;
    /**
     * Local user store that maps an IM user id to the nickname, avatar and VIP name shown in each
     * row.
     */
    private UserModel userModel;

    /**
     * Replaces the list without notifying observers, so the caller must trigger the refresh after
     * setting it.
     */
    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

    public ChatMessageAdapter(){

    }

    /**
     * Starts with an empty list, so the adapter reports zero rows until setMessages supplies one.
     */
    public ChatMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<EMMessage>();
        userModel=new UserModel(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any direction other than RECEIVE, such as SEND, maps to TYPE_SENT.
        return messages.get(position).direct()== EMMessage.Direct.RECEIVE? TYPE_RECEIVED : TYPE_SENT;
    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching the values 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        EMMessage emMessage= (EMMessage) item;
        // Same direction test as getItemViewType; it chooses which branch fills the row.
        int msgDirect=emMessage.direct()==EMMessage.Direct.RECEIVE?TYPE_RECEIVED:TYPE_SENT;
        System.out.println("msgDirect:"+msgDirect);
        switch (msgDirect){
            case TYPE_RECEIVED:
                // A new row is inflated on every call and convertView is not reused, so any view
                // not set below keeps the layout's default rather than another message's values.
                convertView= LayoutInflater.from(context).inflate(R.layout.multiple_msg_list_item,parent,false);
                ReceivedViewHolder  holder=new ReceivedViewHolder ();
                holder.nameView=(TextView) convertView.findViewById(R.id.name);
                holder.messageView=(TextView)convertView.findViewById(R.id.message);
                holder.timeView=(TextView)convertView.findViewById(R.id.time);
                holder.avatarView=(ImageView)convertView.findViewById(R.id.avatar);
                holder.vipView= (ImageView) convertView.findViewById(R.id.iv_renzheng);
                String from=emMessage.getFrom();
                // 从IM的数据库当中获取IM的用户数据+
                EaseUser easeUser=userModel.findUserById(from);
                // With no local user record, only the badge is hidden; the name and avatar stay as
                // inflated.
                if(easeUser!=null){
                    // 设置昵称+
                    holder.nameView.setText(easeUser.getNick());
                    // 加载头像
                    ImageLoader.loadAvatar(easeUser.getAvatar(),holder.avatarView);
                    // 判断是否显示个人会员标识
                    if(easeUser.getBusUserVipEEName()!=null&&!TextUtils.isEmpty(easeUser.getBusUserVipEEName())){
                        // The badge shows only when the VIP name is non-null and non-empty; an
                        // empty string hides it just as null does.
                        holder.vipView.setVisibility(View.VISIBLE);
                        holder.vipView.setImageResource(R.drawable.icon_renzheng);
                    }else{
                        holder.vipView.setVisibility(View.GONE);
                    }
                }else{
                    holder.vipView.setVisibility(View.GONE);
                }
                // The message is first reduced to digest text, then the smiley codes in it become
                // image spans, which is why the SPANNABLE buffer type is used.
                holder.messageView.setText(EaseSmileUtils.getSmiledText(context, EaseCommonUtils.getMessageDigest(emMessage, context)),
                        TextView.BufferType.SPANNABLE);
                // 设置消息时间+
                holder.timeView.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                break;
            case TYPE_SENT:
                convertView= LayoutInflater.from(context).inflate(R.layout.multiple_msg_list_item,parent,false);
                SentViewHolder  holder1=new SentViewHolder ();
                holder1.nameView=(TextView) convertView.findViewById(R.id.name);
                holder1.messageView=(TextView)convertView.findViewById(R.id.message);
                holder1.timeView=(TextView)convertView.findViewById(R.id.time);
                holder1.avatarView=(ImageView)convertView.findViewById(R.id.avatar);
                holder1.vipView= (ImageView) convertView.findViewById(R.id.iv_renzheng);

                // The sender is looked up from the message's from field, as in the received
                // branch.
                String from1=emMessage.getFrom();
                EaseUser easeUser1=userModel.findUserById(from1);
                if(easeUser1!=null){
                    // 设置昵称+
                    holder1.nameView.setText(easeUser1.getNick());
                    // 加载头像
                    ImageLoader.loadAvatar(easeUser1.getAvatar(),holder1.avatarView);
                    // 判断是否显示个人会员标识
                    if(easeUser1.getBusUserVipEEName()!=null&&!TextUtils.isEmpty(easeUser1.getBusUserVipEEName())){
                        holder1.vipView.setVisibility(View.VISIBLE);
                        holder1.vipView.setImageResource(R.drawable.icon_renzheng);
                    }else{
                        holder1.vipView.setVisibility(View.GONE);
                    }
                }else{
                    holder1.vipView.setVisibility(View.GONE);
                }
                holder1.messageView.setText(EaseSmileUtils.getSmiledText(context,EaseCommonUtils.getMessageDigest(emMessage, context)),
                        TextView.BufferType.SPANNABLE);
                holder1.timeView.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));
                break;
            default:
                // Not reached, since msgDirect is only ever 0 or 1.
                convertView = null;
                break;
        }


        return convertView;
    }

    /**
     * The holders only group the found views during one getView call; they are never attached to
     * the row as a tag.
     */
    private static  class ReceivedViewHolder {
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        ImageView vipView;
    }
    private static class SentViewHolder {
        TextView nameView;
        TextView messageView;
        TextView timeView;
        ImageView avatarView;
        ImageView vipView;
    }
}
