/*
 * Lists the cities of one letter group as tappable names inside the nested list of
 * RegionLetterAdapter. Each row's text and tag hold the city's name and id, refreshed on every
 * bind. The click listener, set once per inflated row, reads them back, sets them as the activity
 * result and finishes the activity. Null lists are ignored both here and in setCities, so the
 * adapter always has a list to count.
 */
package com.sytalor.todaybusiness.login.region;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class RegionLetterDetailAdapter extends BaseAdapter {

	private List<CityBean> cities = new ArrayList<CityBean>();

	private Context context;

	public RegionLetterDetailAdapter(Context context, List<CityBean> cities) {
		this.context = context;
		// Keeping the default empty list on null lets a letter with no cities render as an empty
		// list instead of failing.
		if (cities != null) {
			this.cities = cities;
		}
	}

	public List<CityBean> getCities() {
		return cities;
	}

	public void setCities(List<CityBean> cities) {
		if (cities != null) {
			this.cities = cities;
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// getContext returns the context given at construction, which must be an Activity for
			// the click handler's casts.
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.region_letter_dtl, parent, false);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.region_letter_dtl_text);
			 holder.nameText.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 NBSEventTraceEngine.onClickEventEnter(v, this);
					 Intent intent = new Intent();
					 intent.putExtra("fregionName", ((TextView) v).getText().toString());
					 intent.putExtra("fregionId", (String) v.getTag());
					 ((Activity) context).setResult(Activity.RESULT_OK,intent);
					 ((Activity) context).finish();
					 NBSEventTraceEngine.onClickEventExit();
				 }
			 });
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean city = (CityBean) getItem(position);
		holder.nameText.setText(city.getFregionName());
		holder.nameText.setTag(city.getFregionId());
		return convertView;
	}

	class ViewHolder {
		private TextView nameText;
	}
}
