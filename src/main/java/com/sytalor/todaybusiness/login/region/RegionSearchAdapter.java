/*
 * Shows search results as a plain list of city names, with one TextView per row and no click
 * handling of its own. The list is read directly on each count and bind.
 */
package com.sytalor.todaybusiness.login.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CityBean;

import java.util.List;

public class RegionSearchAdapter extends BaseAdapter {

    private List<CityBean> cities;

    private Context context;

    public RegionSearchAdapter(Context context, List<CityBean> cities) {
        this.context = context;
        // Stored as given: unlike in setCities, a null here is not filtered, and getCount would
        // then throw.
        this.cities = cities;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        // A null list is ignored, so the previous results stay shown.
        if(cities!=null){
            this.cities = cities;
        }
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
            // The inflater is taken from the stored context for each new row; rows handed back for
            // reuse keep their holder in the view tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.region_search_content, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.region_search_content_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityBean city = cities.get(position);
        holder.nameText.setText(city.getFregionName());
        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }
}
