/*
 * Adapts a list of first-level subscription categories for a ListView. Each row shows the
 * category's type name, a caption taken from titles at the same position, and an icon picked from
 * classifyIcons by the category's type id. Callers supply the categories through setItems and the
 * captions through the constructor or setTitles. Both lists are read by the same row position, so
 * titles needs at least as many entries as items. Rows are recycled by storing a ViewHolder as
 * each row view's tag.
 */
package com.sytalor.todaybusiness.subscribe.adapter;

import android.content.Context;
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

/** 订阅一级分类 */
public class FirstClassifyAdapter extends BaseAdapter {

    private Context context;

    /**
     * Captions for the second title view, read by row position alongside items; a shorter list
     * than items throws IndexOutOfBoundsException in getView.
     */
    private List<String> titles;

    /**
     * Starts as an empty list rather than null so getCount works before setItems is called;
     * setItems stores the caller's list itself, not a copy, and a null argument would make
     * getCount throw.
     */
    private List<AppCacheBean.IitemsBean> items = new ArrayList<AppCacheBean.IitemsBean>();

    public FirstClassifyAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public List<AppCacheBean.IitemsBean> getItems() {
        return items;
    }

    public void setItems(List<AppCacheBean.IitemsBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // Always equals items.size(); an empty list gives 0 and the ListView shows no rows.
        return !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a position, not a particular
        // category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is offered, so a new one is inflated with
        // parent supplying layout params but without attaching it. Its three child views are
        // cached in a ViewHolder tag so later reuse skips findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_first_classisy, parent, false);
            vh.firstTitleView = (TextView) convertView.findViewById(R.id.tv_first_title);
            vh.secondTitleView = (TextView) convertView.findViewById(R.id.tv_second_title);
            vh.iconView = (ImageView) convertView.findViewById(R.id.iv_first_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Each child is tagged with the current position, so code that holds one of these views
        // can read back which row it shows; a recycled row has its old tags overwritten here.
        vh.firstTitleView.setTag(position);
        vh.secondTitleView.setTag(position);
        vh.iconView.setTag(position);

        if (!items.isEmpty()) {
            AppCacheBean.IitemsBean iitems = getItems().get(position);

            vh.secondTitleView.setText(titles.get(position));
            vh.firstTitleView.setText(iitems.getFitemTypeName());

            // Index 0 is the default, so any type id not listed below, including null, gets the
            // same icon as 1000; equals is called on the literal, so a null id cannot throw.
            // Example: 1016 selects classifyIcons[12] and 1028 selects classifyIcons[21]. Each id
            // is distinct, so the branch order does not change the result.
            int icon = classifyIcons[0];
            if ("1000".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[0];
            } else if ("1003".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[1];
            } else if ("1004".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[2];
            } else if ("1005".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[3];
            } else if ("1006".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[4];
            } else if ("1008".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[5];
            } else if ("1010".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[6];
            } else if ("1011".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[7];
            } else if ("1022".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[18];
            } else if ("1023".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[19];
            } else if ("1024".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[20];
            } else if ("1016".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[12];
            } else if ("1017".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[13];
            } else if ("1018".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[14];
            } else if ("1019".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[15];
            } else if ("1020".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[16];
            } else if ("1021".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[17];
            } else if ("1012".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[8];
            } else if ("1013".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[9];
            } else if ("1014".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[10];
            } else if ("1015".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[11];
            } else if ("1028".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[21];
            } else if ("1029".equals(iitems.getFitemTypeId())) {
                icon = classifyIcons[22];
            }
            // The icon is applied as the view's background, not as its image source.
            vh.iconView.setBackgroundResource(icon);
        }

        return convertView;
    }

    /**
     * 23 drawables at indexes 0 to 22, the largest index the mapping in getView uses.
     */
    public static final int[] classifyIcons = {R.drawable.icon_fushi, R.drawable.icon_peishi,
            R.drawable.icon_shipin, R.drawable.icon_xiangbao, R.drawable.icon_muyin, R.drawable.icon_baihuo,
            R.drawable.icon_gongyipin, R.drawable.icon_bangong, R.drawable.icon_tiyu, R.drawable.icon_meirong,
            R.drawable.icon_shuma, R.drawable.icon_zhuangshi, R.drawable.icon_jiaju, R.drawable.icon_baozhuang,
            R.drawable.icon_jianzu, R.drawable.icon_jixie, R.drawable.icon_huagong, R.drawable.icon_anfang,
            R.drawable.icon_zhaoming, R.drawable.icon_qiche, R.drawable.icon_chide, R.drawable.icon_fuwu,
            R.drawable.icon_cangku};

    /**
     * Holds one row's child views, stored as that row's tag and fetched back when the row is
     * reused.
     */
    private class ViewHolder {
        private TextView firstTitleView;

        private TextView secondTitleView;

        private ImageView iconView;
    }
}
