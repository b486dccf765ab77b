/*
 * Binds a list of ConcernedUserBean records to rows of the concerned_list_item layout for a
 * ListView. Each row keeps its child views in a holder stored in the view's tag, so recycled rows
 * are rebound without lookups. getView picks one of two row styles for each record, depending on
 * whether getBusUserVipEEName is non-null.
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
import com.sytalor.todaybusiness.bean.ConcernedUserBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ConcernedUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before any data is set.
     */
    private List<ConcernedUserBean> users;

    public List<ConcernedUserBean> getUsers() {
        return users;
    }

    /**
     * Swaps the list reference without notifying the list view, which redraws from the new list
     * only after notifyDataSetChanged is called.
     */
    public void setUsers(List<ConcernedUserBean> users) {
        this.users = users;
    }

    public ConcernedUserAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // An empty list yields null. Otherwise the position must be in range, since List.get
        // throws for an index past the end.
        return !users.isEmpty() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConcernedUserHolder holder;
        // A new row inflates the layout once and caches its child views in the holder, so later
        // binds skip findViewById.
        if (convertView == null) {
            holder = new ConcernedUserHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.concerned_list_item, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.verifyIcon = (ImageView) convertView.findViewById(R.id.iv_renzheng);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            holder.companyView = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.nameMidView = (TextView) convertView.findViewById(R.id.tv_username_mid);
            holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_name);
            convertView.setTag(holder);
        }else {
            holder = (ConcernedUserHolder) convertView.getTag();
            // A recycled row drops the previous user's picture before the new avatar is loaded.
            holder.avatar.setImageBitmap(null);
        }


        ConcernedUserBean bean = users.get(position);
        ImageLoader.loadAvatar(bean.getFuserIcon(), holder.avatar);

        // A non-null company name, even an empty one, picks the two-line style: the alias goes in
        // nameView, the company goes in companyView under nameLayout, and the icon shows.
        // Otherwise only nameMidView shows the alias. Each branch sets the visibility of all three
        // toggled views, so a recycled row never keeps the other style.
        if(bean.getBusUserVipEEName() != null) {
            System.out.println("adapter企业认证-username:"+bean.getFuserAlias());
            holder.nameView.setText(bean.getFuserAlias());
            holder.verifyIcon.setVisibility(View.VISIBLE);
            holder.nameLayout.setVisibility(View.VISIBLE);
            holder.nameMidView.setVisibility(View.GONE);
            holder.verifyIcon.setImageResource(R.drawable.icon_renzheng);
            holder.companyView.setText(bean.getBusUserVipEEName());
        }else {
            System.out.println("adapter未企业认证-username:"+bean.getFuserAlias());
            holder.verifyIcon.setVisibility(View.GONE);
            holder.nameLayout.setVisibility(View.GONE);
            holder.nameMidView.setVisibility(View.VISIBLE);
            holder.nameMidView.setText(bean.getFuserAlias());
        }

        return convertView;
    }

    public class ConcernedUserHolder {
        ImageView avatar;
        ImageView verifyIcon;
        TextView nameView;
        TextView companyView;
        TextView nameMidView;
        RelativeLayout nameLayout;
    }
}
