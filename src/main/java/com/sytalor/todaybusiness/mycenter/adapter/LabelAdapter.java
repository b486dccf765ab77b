/*
 * List adapter that shows each LabelBean's group name, a count in brackets and a checkbox. The
 * checkbox reflects isChecked on each bind; nothing here writes a tap on it back to the bean, so
 * the check state lives in the beans, not the views.
 */
package com.sytalor.todaybusiness.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe:标签适配器
 */

public class LabelAdapter extends BaseAdapter {

    public class LabelViewHolder{
        TextView nameView;
        TextView countView;
        CheckBox checkBox;
    }

    private Context context;

    /**
     * Non-null from the constructor; setLabels replaces the reference, and getCount reads it
     * directly.
     */
    private List<LabelBean> labels;

    public List<LabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }

    public LabelAdapter(Context context){
        this.context = context;
        labels = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Gives the same value as labels.size(): 0 for an empty list.
        return labels.isEmpty() ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null on an empty list instead of looking up an index.
        return labels.isEmpty() ? null :labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LabelViewHolder viewHolder = null;
        if(null == convertView){
            viewHolder = new LabelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.biaoqian_list_item,parent,false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_label_name);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_label_count);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_biaoqian);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (LabelViewHolder) convertView.getTag();
        }

        LabelBean label = labels.get(position);

        viewHolder.nameView.setText(label.getFuserGroupName());
        // A count of 5 shows "(5)", and a count of 0 shows no text.
        if(label.getFcount() != 0){
            viewHolder.countView.setText("(" + label.getFcount() + ")");
        }else{
            viewHolder.countView.setText("");
        }
        // Set on every bind so a recycled row does not keep another label's check.
        viewHolder.checkBox.setChecked(label.isChecked());

        return convertView;
    }
}
