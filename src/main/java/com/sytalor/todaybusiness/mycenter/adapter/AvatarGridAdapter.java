/*
 * Grid adapter that shows one avatar per URL in urls, loading each through ImageLoader.loadAvatar
 * and reusing cells through AvatarViewHolder. urls comes from the two-argument constructor or
 * setUrls. The one-argument constructor leaves it unset, so setUrls must run before the grid asks
 * for getCount, which reads urls.length.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

/**
 * @describe:我的头像Adapter
 */

public class AvatarGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private String[] urls;

    private View.OnClickListener clickListener;
    public String[] getUrls() {
        return urls;
    }

    /**
     * Only replaces the array; the grid redraws once the caller notifies the adapter.
     */
    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public AvatarGridAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
        this.inflater = LayoutInflater.from(this.context);
    }
    public AvatarGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id; urls has no ids of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder holder = null;

        // A cell is inflated only when there is none to recycle, and its holder is kept in the
        // view tag.
        if(null == convertView){
            holder = new AvatarViewHolder();
            convertView = this.inflater.inflate(R.layout.chengyuan_grad_item,parent,false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_chengyuan_icon);
            convertView.setTag(holder);
        }else{
            holder = (AvatarViewHolder) convertView.getTag();
        }
        // Loads on every bind, recycled or new, so a reused cell switches to its new URL.
        ImageLoader.loadAvatar(urls[position],holder.avatarView);

        return convertView;
    }

      public final class AvatarViewHolder {
         ImageView avatarView;
     }


}
