/*
 * Supplies category rows to a list view: each row shows an item type's name and an icon picked by
 * matching the type id string against a fixed table of drawables. The caller hands over the list
 * through setItems, and getView reads it by position, reusing inflated rows through a ViewHolder
 * kept in the row's tag. Several ids share one icon, and any id that matches no branch keeps the
 * icon at index 0.
 */
package com.sytalor.todaybusiness.lable.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 对接数据的 baseAdapter
 */
public class CategoryAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater when a new row has to be inflated.
     */
    private  Context context;
    /**
     * Starts as an empty list so getCount works before setItems is called; setItems replaces this
     * reference.
     */
    private List<AppCacheBean.IitemsBean> items = new ArrayList<>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Read by index from the id chain in getView, so the order of entries decides which icon each
     * id shows; moving an entry changes the icon for every id that points at that index.
     */
    public  static  final int[]categoryIcons = {
            R.drawable.icon_fushi,
            R.drawable.icon_peishi,
            R.drawable.icon_shipin,
            R.drawable.icon_xiangbao,
            R.drawable.icon_muyin,
            R.drawable.icon_baihuo,
            R.drawable.icon_gongyipin,
            R.drawable.icon_bangong,
            R.drawable.icon_tiyu,
            R.drawable.icon_meirong,
            R.drawable.icon_shuma,
            R.drawable.icon_zhuangshi,
            R.drawable.icon_jiaju,
            R.drawable.icon_baozhuang,
            R.drawable.icon_jianzu,
            R.drawable.icon_jixie,
            R.drawable.icon_huagong,
            R.drawable.icon_anfang,
            R.drawable.icon_zhaoming,
            R.drawable.icon_qiche,
            R.drawable.icon_chide,
            R.drawable.icon_fuwu,
            R.drawable.icon_cangku,
            R.drawable.icon_wanju,
            R.drawable.icon_nongfu,
            R.drawable.icon_chongwu
    };


    public List<AppCacheBean.IitemsBean> getItems() {
        return items;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so rows already on
     * screen keep their old content until the adapter is refreshed.
     */
    public void setItems(List<AppCacheBean.IitemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Yields the list size; the isEmpty test gives the same 0 that size would.
        return items.isEmpty() ? 0 : items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the item shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates against parent without attaching, so the row gets the parent's layout
            // params while the list view stays in charge of adding it.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_realsesub_first, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_first_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_first_title);
            // The holder rides on the row's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rewritten on every bind because a recycled row may still carry the position it showed
        // before.
        holder.titleView.setTag(position);
        holder.iconView.setTag(position);
        //列表赋值
        if (!this.items.isEmpty()) {
            AppCacheBean.IitemsBean bean = getItems().get(position);
            holder.titleView.setText(bean.getFitemTypeName());
            String fitemId = bean.getFitemTypeId();
            //行业图标
            int iconId = categoryIcons[0];
            // Logs the id and name at debug level for every row bound, including rows rebound
            // while scrolling.
            Log.d("flag","----------------->getView: 行业的id："+bean.getFitemTypeId()+":"+bean.getFitemTypeName());
            // The literal sits on the left, so a null id falls through every branch and keeps
            // index 0. Example: id "1012" picks categoryIcons[12], while "1022" reuses index 11
            // like "1011", and "1021" reuses index 17 like "1017".
            if ("1000".equals(fitemId)) {
                iconId = categoryIcons[0];
            } else if ("1001".equals(fitemId)) {
                iconId = categoryIcons[1];
            } else if ("1002".equals(fitemId)) {
                iconId = categoryIcons[2];
            } else if ("1003".equals(fitemId)) {
                iconId = categoryIcons[3];
            } else if ("1004".equals(fitemId)) {
                iconId = categoryIcons[23];
            } else if ("1005".equals(fitemId)) {
                iconId = categoryIcons[5];
            } else if ("1007".equals(fitemId)) {
                iconId = categoryIcons[7];
            } else if ("1006".equals(fitemId)) {
                iconId = categoryIcons[6];
            } else if ("1009".equals(fitemId)) {
                iconId = categoryIcons[8];
            } else if ("1008".equals(fitemId)) {
                iconId = categoryIcons[9];
            } else if ("1010".equals(fitemId)) {
                iconId = categoryIcons[10];
            } else if ("1011".equals(fitemId)) {
                iconId = categoryIcons[11];
            } else if ("1022".equals(fitemId)) {
                iconId = categoryIcons[11];
            } else if ("1023".equals(fitemId)) {
                iconId = categoryIcons[22];
            } else if ("1016".equals(fitemId)) {
                iconId = categoryIcons[16];
            } else if ("1017".equals(fitemId)) {
                iconId = categoryIcons[17];
            } else if ("1018".equals(fitemId)) {
                iconId = categoryIcons[18];
            } else if ("1019".equals(fitemId)) {
                iconId = categoryIcons[19];
            } else if ("1020".equals(fitemId)) {
                iconId = categoryIcons[21];
            } else if ("1021".equals(fitemId)) {
                iconId = categoryIcons[17];
            } else if ("1012".equals(fitemId)) {
                iconId = categoryIcons[12];
            } else if ("1013".equals(fitemId)) {
                iconId = categoryIcons[13];
            } else if ("1014".equals(fitemId)) {
                iconId = categoryIcons[14];
            } else if ("1015".equals(fitemId)) {
                iconId = categoryIcons[15];
            } else if ("1028".equals(fitemId)) {
                iconId = categoryIcons[21];
            } else if ("1029".equals(fitemId)) {
                iconId = categoryIcons[22];
            } else if ("1024".equals(fitemId)) {
                // Names the drawable directly; it is the same resource as categoryIcons[24].
                iconId = R.drawable.icon_nongfu;
            } else if ("1025".equals(fitemId)) {
                iconId = categoryIcons[25];
            }
            // Sets the icon as the view's background rather than its image source, so it is drawn
            // across the view's bounds.
            holder.iconView.setBackgroundResource(iconId);
        }
        return convertView;
    }

    /**
     * Caches the title and icon views, looked up once per inflated row.
     */
    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
    }
}
