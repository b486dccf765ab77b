/*
 * Lists popular cities as tappable names for a region picker screen. Each row's text holds the
 * city name and its tag holds the city id, and both are refreshed on every bind. A click listener,
 * attached once per inflated row, reads them back, returns them to the caller as the activity
 * result and leaves the screen. The context passed in must be an Activity, because the click casts
 * it to one.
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

public class RegionHotAdapter extends BaseAdapter {

    private List<CityBean> cities = new ArrayList<CityBean>();

    private Context context;
    private LayoutInflater inflater;

    public RegionHotAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        // The list is kept by reference, not copied, and a null list makes getCount throw.
        this.cities = cities;
        inflater = LayoutInflater.from(context);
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
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.region_hots, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.region_hot);
            // The listener is set only when a row is inflated. It stays correct on reuse because
            // it reads text and tag from the clicked view rather than capturing a position.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    // The result extras use the keys fregionName and fregionId; onBackPressed then
                    // closes the picker with that result set.
                    intent.putExtra("fregionName", ((TextView) v).getText().toString());
                    intent.putExtra("fregionId", (String) v.getTag());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).onBackPressed();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(cities.get(position).getFregionName());
        // The tag carries the id so the click listener can read it without holding the bean.
        holder.nameText.setTag(cities.get(position).getFregionId());
        return convertView;
    }


    public void setCities(List<CityBean> cities) {
        this.cities = cities;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private class ViewHolder {
        TextView nameText;
    }

}
