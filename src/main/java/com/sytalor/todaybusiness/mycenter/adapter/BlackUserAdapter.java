/*
 * Adapter for a grid of blacklist entries, each a map holding a "type" value and a "user"
 * BlackUserBean. Type 1 shows the user's avatar, 2 an add icon and 3 a delete icon. Every type
 * shows the user's alias, so each map needs a non-null user. The row position is stored as a tag
 * on both the avatar and alias views, so anything that reads those tags can tell which entry was
 * touched.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.BlackUserBean;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe:黑名单适配器
 */

public class BlackUserAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty; setItems swaps in another list by reference.
     */
    private List<Map<String, Object>> items = new ArrayList<>();

    public BlackUserAdapter(Context context) {
        this.context = context;
    }

    public int getItemViewType(int position) {
        Map<String, Object> item = this.items.get(position);
        // Parsed from toString so that the type may be stored as a number or a string; for
        // example, "2" and 2 both give 2.
        int type = Integer.parseInt(item.get("type").toString());
        return type;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        // Returned types must be below this count; with 1 to 3 in use, 0 is never returned.
        return 4; // type从 1开始
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BlackUserViewHolder viewHolder = null;
        Map<String, Object> item = this.items.get(position);
        BlackUserBean blackUser = (BlackUserBean) item.get("user");
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The same layout serves every type; only the image differs.
            convertView = inflater.inflate(R.layout.grad_item, parent, false);
            viewHolder = new BlackUserViewHolder();
            
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_blackuser_icon);
            viewHolder.aliasView = (TextView) convertView.findViewById(R.id.tv_userid);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BlackUserViewHolder) convertView.getTag();
            // Clears a reused cell so the previous entry's alias and image don't show while the
            // new avatar loads.
            viewHolder.aliasView.setText(null);
            viewHolder.avatarView.setImageBitmap(null);
        }
        // A type outside 1 to 3 leaves the image cleared on a reused cell.
        int type = Integer.parseInt(item.get("type").toString());
        switch (type) {
            case 1:
                ImageLoader.loadAvatar(blackUser.getFuserIcon(), viewHolder.avatarView);
                break;
            case 2:
                viewHolder.avatarView.setImageResource(R.drawable.icon_add);
                break;
            case 3:
                viewHolder.avatarView.setImageResource(R.drawable.icon_del);
                break;
        }
        String name = blackUser.getFuserAlias();
        viewHolder.aliasView.setText(name);
        // Tags are reset on every bind, since a reused cell still carries its old position.
        viewHolder.aliasView.setTag(Integer.valueOf(position));
        viewHolder.avatarView.setTag(Integer.valueOf(position));
        return convertView;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    private class BlackUserViewHolder {
        private ImageView avatarView;
        private TextView aliasView;
    }

}
