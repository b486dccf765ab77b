/*
 * Feeds a list of channel names to a list view, inflating a new row on every getView call. A row
 * is blanked, given the white_6f background and empty text, when it is the selected position or,
 * while showLastItem is false, the last position. addItem, setSelectedPosition and removeSelected
 * change the shared list or the selection and then refresh; setItems and setShowLastItem do not
 * refresh.
 */
package com.sytalor.todaybusiness.lable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.util.List;

/**
 * 对接数据的 baseAdapter
 */
public class ChannelAdapter extends BaseAdapter {

    /**
     * Points at the text view of the row built most recently; each getView overwrites it.
     */
    private TextView itemText;
    private Context context;
    public List<AppCacheBean.IitemsBean> items;
    /**
     * When false, getView blanks the last row whatever the selection.
     */
    boolean showLastItem=true;//默认显示最后一个

    public ChannelAdapter(Context context, List<AppCacheBean.IitemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Gives null for a null or empty list instead of throwing; other out-of-range positions still
     * throw from List.get.
     */
    public AppCacheBean.IitemsBean getItemAt(int position) {
        if (items == null || items.size() == 0)
            return null;
        else
            return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because a fresh row is built each time, a row that stops being selected needs no reset
        // branch.
        View contentView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
        itemText = (TextView) contentView.findViewById(R.id.text_item);
        AppCacheBean.IitemsBean bean = getItemAt(position);
        itemText.setText(bean.getFitemTypeName());
        if (!showLastItem) {
            if (position == items.size() - 1) {
                contentView.setBackgroundResource(R.color.white_6f);
                itemText.setText("");
            }
        }
        if (selectedPosition == position) {
            contentView.setBackgroundResource(R.color.white_6f);
            itemText.setText("");
        }

        return contentView;
    }

    public List<AppCacheBean.IitemsBean> getItems() {
        return items;
    }

    public void addItem(AppCacheBean.IitemsBean bean) {
        items.add(bean);
        notifyDataSetChanged();
    }

    /**
     * -1 means no row is selected; getView never matches it, since positions start at 0.
     */
    public int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Needs a valid selection first: with -1, List.remove(int) throws IndexOutOfBoundsException.
     * Items after the removed one shift down by one.
     */
    public void removeSelected() {
        items.remove(selectedPosition);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setItems(List<AppCacheBean.IitemsBean> items) {
        this.items = items;
    }

    public boolean isShowLastItem() {
        return showLastItem;
    }

    public void setShowLastItem(boolean showLastItem) {
        this.showLastItem = showLastItem;
    }

}
