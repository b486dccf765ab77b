/*
 * Shows a label's members in one list along with add and remove entries, with each User row
 * carrying its kind in lableType. Rows are recycled through a holder stored as the tag. getView
 * picks the icon from lableType, and for every kind it shows the delete overlay when checkeddelete
 * is set and shows the alias.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.User;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *     用户标签中的子里面的好友以及标签加号和减号的自定义adapter
 */
public class UserLabelAdapter extends BaseAdapter {

    private List<User> users;
    private Context context;

    public List<User> getUsers() {
        return users;
    }

    /**
     * Keeps the caller's list by reference without notifying observers.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    public UserLabelAdapter(Context context){
        this.context = context;
        // Starts empty, so the list reports no rows until setUsers is called.
        users = new ArrayList<User>();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is the user's lableType, which must lie in 0–3 to fit the four types from
        // getViewTypeCount.
        return users.get(position).lableType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final User user = users.get(position);
        int type = user.lableType;
        UserLabelViewHolder holder ;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.label_user_list_item, parent, false);
            holder = new UserLabelViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_label_user_icon);
            holder.idView = (TextView) convertView.findViewById(R.id.tv_label_userid);
            holder.deleteView = (RelativeLayout) convertView.findViewById(R.id.rl_label_delete);
            convertView.setTag(holder);
        }else {
            holder = (UserLabelViewHolder) convertView.getTag();
            // A recycled row's alias and image are cleared first, so an old picture does not show
            // while a new avatar loads, or for a kind that sets no icon.
            holder.idView.setText(null);
            holder.avatarView.setImageBitmap(null);

        }
        switch (type) {
            // Kind 1 is a member whose avatar is loaded from its icon URL; kinds 2 and 3 show
            // fixed add and remove icons; any other value leaves the image empty or as inflated.
            case 1:
                ImageLoader.loadAvatar(user.getFuserIcon(),holder.avatarView);
                break;
            case 2:
                // 加号
                holder.avatarView.setImageResource(R.drawable.icon_add_user);
                break;
            case 3:
                // 减号
                holder.avatarView.setImageResource(R.drawable.icon_del_user);
                break;
            default:
                break;
        }
        // 设置是否显示减号按钮+
        holder.deleteView.setVisibility(user.checkeddelete?View.VISIBLE:View.GONE);
        // 设置显示备注名+
        holder.idView.setText(user.getFuserAlias());


        return convertView;
    }

    private class UserLabelViewHolder{
        // 头像
        private ImageView avatarView;
        // id
        private TextView idView;
        // 删除按钮
        private RelativeLayout deleteView;

    }
}
