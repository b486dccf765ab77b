/*
 * Supplies a ListView with one row per fan: the nickname, the avatar, and, when the fan has a
 * company name, that name with a member badge. Rows are recycled, and each row keeps its child
 * views in a holder stored in its tag. The list starts empty and is swapped wholesale by setFans.
 * Because BaseAdapter is in use, a caller must call notifyDataSetChanged after changing the list.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.MyFansBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的粉丝列表
 */
public class NewFriendsSearchAdapter extends BaseAdapter {
    private List<MyFansBean> fans;
    private LayoutInflater inflater;
    /**
     * The inflater is created once from the context and reused for every row.
     */
    public NewFriendsSearchAdapter(Context context){
        inflater=LayoutInflater.from(context);
        fans=new ArrayList<MyFansBean>();
    }

    /**
     * Returns the live list, so edits to it show in the rows on the next redraw.
     */
    public List<MyFansBean> getFans() {
        return fans;
    }

    /**
     * The list is held by reference, not copied.
     */
    public void setFans(List<MyFansBean> fans) {
        this.fans = fans;
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int i) {
        return fans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row slot, not the fan, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FansViewHolder holder;
        // A null view means there is no row to recycle. A new row is inflated and its child views
        // are cached in a holder on its tag. Otherwise the tag's holder is reused.
        if(null==view){
            holder=new FansViewHolder();
            view=inflater.inflate(R.layout.search_new_friends_list_item, viewGroup,false);
            holder.nameView= (TextView) view.findViewById(R.id.tv_fensi_name);
            holder.companyView= (TextView) view.findViewById(R.id.tv_fensi_company);
            holder.avatarView= (ImageView) view.findViewById(R.id.iv_fans_head);
            holder.vipView= (ImageView) view.findViewById(R.id.iv_fans_renzhneg);
            view.setTag(holder);
        }else{
            holder= (FansViewHolder) view.getTag();
        }
        MyFansBean fansBean=fans.get(i);
        // 设置昵称+
        holder.nameView.setText(fansBean.getFuserAlias());
        // 判断是否显示个人会员标识
        if(fansBean.getBusUserVipEEName()!=null&&!fansBean.getBusUserVipEEName().isEmpty()){
            holder.vipView.setVisibility(View.VISIBLE);
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(fansBean.getBusUserVipEEName());

        }else{
            holder.vipView.setVisibility(View.GONE);
            holder.companyView.setVisibility(View.GONE);
        }

        // 加载头像
        ImageLoader.loadAvatar(fansBean.getFuserIcon(),holder.avatarView);

        return view;
    }

    /**
     * Caches a row's child views so that binding skips findViewById.
     */
    public final class FansViewHolder{
        TextView nameView;
        TextView companyView;
        ImageView avatarView;
        ImageView vipView;

    }
}
