/*
 * Shows label groups as list rows, each with the group's name and its member count in parentheses,
 * reusing recycled rows through a holder kept as the row's tag.
 */
package com.sytalor.todaybusiness.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组适配器
 */
public class LabelAdapter extends BaseAdapter {

    private Context context;
    private List<LabelBean> labels;
    public List<LabelBean> getLabels() {
        return labels;
    }
    /**
     * Keeps the given list by reference and does not notify observers.
     */
    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }
    public  LabelAdapter(Context context){
        this.context=context;
        labels= new ArrayList<LabelBean>();
    }
    @Override
    public int getCount() {
        // Same as labels.size(), which is already 0 for an empty list.
        return labels.isEmpty() ? 0 : labels.size();
    }

    @Override
    public Object getItem(int i) {
        // Null for an empty list; otherwise the position must be inside the list.
        return  labels.isEmpty() ? null : labels.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder;
        if(null==convertView){
            holder=new LabelViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.label_list_item, parent,false);
            holder.nameView= (TextView) convertView.findViewById(R.id.tv_label_name);
            holder.countView= (TextView) convertView.findViewById(R.id.tv_label_count);
            convertView.setTag(holder);
        }else{
            holder= (LabelViewHolder) convertView.getTag();
        }
        // Both texts are overwritten on every call, so a recycled row keeps no old values.
        LabelBean labelBean=labels.get(position);
        holder.nameView.setText(labelBean.getFuserGroupName());
        // 设置显示好友数量+
       if(labelBean.getFcount()!=0){
           holder.countView.setText("("+labelBean.getFcount()+")");
       }else{
           holder.countView.setText("(0)");
       }

        return convertView;
    }

    public class LabelViewHolder{
        TextView nameView;
        TextView countView;
    }
}
