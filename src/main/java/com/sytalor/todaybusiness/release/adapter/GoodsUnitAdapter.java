/*
 * List adapter that shows goods units, one text row each, and reuses rows through a ViewHolder
 * kept in the view tag. Each row's TextView shows the unit name and carries the unit id as a
 * string tag, so code holding the row view can read the id back. The list starts empty and can be
 * swapped with setUnits; notifyDataSetChanged is needed afterwards for the list to redraw.
 */
package com.sytalor.todaybusiness.release.adapter;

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

public class GoodsUnitAdapter extends BaseAdapter {
	private Context context;
	private List<AppCacheBean.UitemsBean> units;
	
	public List<AppCacheBean.UitemsBean> getUnits() {
		return units;
	}

	public void setUnits(List<AppCacheBean.UitemsBean> units) {
		this.units = units;
	}

	public GoodsUnitAdapter(Context context) {
		this.context = context;
		units = new ArrayList<AppCacheBean.UitemsBean>();
	}
	
	@Override
	public int getCount() {
		// Both branches equal units.size(), so an empty list gives 0.
		return units.isEmpty() ? 0 : units.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null on an empty list; otherwise position must be in range.
		return units.isEmpty() ? null : units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.release_goods_unit_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_goods_unit_item);
			// The holder is stored in the row's tag, so a recycled convertView skips the
			// findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(!units.isEmpty()) {
			AppCacheBean.UitemsBean uitemsBean = units.get(position);
			String funitName = uitemsBean.getFunitName();
			// Adding "" turns the id into text (id 12 becomes "12"), which is then stored as the
			// TextView's tag.
			String funitId = uitemsBean.getFunitId()+"";
			holder.textView.setText(funitName);
			holder.textView.setTag(funitId);
		}
		return convertView;
	}
	
	private class ViewHolder {
		private TextView textView;
	}

}
