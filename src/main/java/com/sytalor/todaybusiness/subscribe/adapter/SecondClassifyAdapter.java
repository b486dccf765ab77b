/*
 * Backs the left-hand ListView of second-level subscription categories. Each row shows an item's
 * type name, and the row at selectedPosition gets a different text color from the rest. Callers
 * supply rows through setItems and move the highlight with setSelectedPosition. Neither call
 * redraws anything, so a change appears only once the list rebinds its rows.
 */
package com.sytalor.todaybusiness.subscribe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.ArrayList;
import java.util.List;

/** 订阅左侧二级分类 */
public class SecondClassifyAdapter extends BaseAdapter {

    private Context context;
    /**
     * Defaults to 0, so the first row starts highlighted; a value outside 0 to count minus 1
     * highlights no row.
     */
    private int selectedPosition = 0;
    /**
     * Starts empty rather than null so getCount works before setItems; setItems keeps the caller's
     * list itself, not a copy.
     */
    private List<AppCacheBean.IitemsBean> items = new ArrayList<AppCacheBean.IitemsBean>();

    public SecondClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<AppCacheBean.IitemsBean> getItems() {
        return items;
    }

    public void setItems(List<AppCacheBean.IitemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated only when no recycled view is offered, and its title view is
        // cached in the row's tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_left_second, parent, false);
            vh.titleView = (TextView) convertView.findViewById(R.id.tv_second_sub);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //左侧二级分类选中效果
        if (position == selectedPosition) {
            // The color is set in both branches on every bind, so a recycled row never keeps the
            // highlight from the position it showed before.
            vh.titleView.setTextColor(0xFFCC3D3D);
        } else {
            vh.titleView.setTextColor(0xFF222627);
        }
        // The tag lets code that holds this view read back the row position it currently shows.
        vh.titleView.setTag(position);

        if (!items.isEmpty()) {
            AppCacheBean.IitemsBean iitems = getItems().get(position);
            vh.titleView.setText(iitems.getFitemTypeName());
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
    }
}
