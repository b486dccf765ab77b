/*
 * List adapter that shows permission labels, one row per label with the group name and a check box
 * that mirrors the label's checked flag. A new row is inflated on every getView call instead of
 * reusing convertView. The box only displays LabelBean.isChecked; nothing here writes a change
 * back to the bean.
 */
package com.sytalor.todaybusiness.release.adapter;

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

public class PermissionLabelAdapter extends BaseAdapter {
	private Context context;
	private List<LabelBean> labels;

	public List<LabelBean> getLabels() {
		return labels;
	}

	public void setLabels(List<LabelBean> labels) {
		this.labels = labels;
	}

	public PermissionLabelAdapter(Context context) {
		this.context = context;
		labels = new ArrayList<LabelBean>();
	}

	@Override
	public int getCount() {
		// The list starts empty, so the count is 0 until setLabels supplies data.
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.release_permission_label_item, parent, false);
		TextView textView = (TextView) convertView
				.findViewById(R.id.tv_permission_label_text);
		CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.cb_permission_label);
		LabelBean labelBean = labels.get(position);
		String labelName = labelBean.getFuserGroupName();
		textView.setText(labelName);
		checkBox.setChecked(labelBean.isChecked());
		return convertView;
	}

}
