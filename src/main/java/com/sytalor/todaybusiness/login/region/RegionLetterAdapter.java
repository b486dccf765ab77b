/*
 * Shows one section per letter A to Z, each row holding that letter and a nested list of the
 * cities grouped under it in the map. The outer adapter's items are the letters themselves, so
 * item position equals alphabet index. Every bind looks up the letter's city list, builds a fresh
 * RegionLetterDetailAdapter for it and sizes the nested list to the summed height of its rows. The
 * same 26 letters also serve as the SectionIndexer sections for fast scrolling.
 */
package com.sytalor.todaybusiness.login.region;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CityBean;
import com.sytalor.todaybusiness.view.StringMatcher;

import java.util.List;
import java.util.Map;

/**按照首字母分组城市*/
public class RegionLetterAdapter extends ArrayAdapter<String> implements SectionIndexer {

	// 26个字母
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String[] LETTERS = new String[ALPHABET.length()];

	static {
		for (int i = 0; i < ALPHABET.length(); i++) {
			// 英文字母
			LETTERS[i] = String.valueOf(ALPHABET.charAt(i));
		}
	}

	private Map<String, List<CityBean>> cities;

	public RegionLetterAdapter(Context context, Map<String, List<CityBean>> cities , int resource) {
		// LETTERS is the item array, giving exactly 26 rows whatever the map holds.
		super(context, resource, LETTERS);
		this.cities = cities;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 指定每一个listview item使用的布局
			convertView = mInflater.inflate(R.layout.region_all, parent, false);
			holder = new ViewHolder();
			holder.letterView = (TextView) convertView.findViewById(R.id.letter_26);
			holder.cityListView = (ListView) convertView.findViewById(R.id.region_letter_dtl_view);
			convertView.setTag(holder);
		} else {
			// 避免重新加载布局，可以优化listview
			holder = (ViewHolder) convertView.getTag();
		}
		// 得到每一个item的文本内容
		String letter = getItem(position);
		holder.letterView.setText(letter);

		// 按照快捷键把城市添加到每一个组
		RegionLetterDetailAdapter adapter = new RegionLetterDetailAdapter(convertView.getContext(), cities.get(letter));
		holder.cityListView.setAdapter(adapter);
		// The inner list is as tall as all its rows.
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, holder.cityListView);
			// A spec of 0 is UNSPECIFIED in both directions, so each row reports its natural
			// height.
			row.measure(0, 0);
			height += row.getMeasuredHeight();
		}
		holder.cityListView.getLayoutParams().height = height;
		return convertView;
	}

	public class ViewHolder {
		private TextView letterView;
		private ListView cityListView;
	}

	public void setCities(Map<String, List<CityBean>> cities) {
		this.cities = cities;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[ALPHABET.length()];
		for (int i = 0; i < ALPHABET.length(); i++) {
			sections[i] = String.valueOf(ALPHABET.charAt(i));
		}
		return sections;
	}

	/*
	 * 通过点击的快捷键，索引对应到显示的组的首个索引
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// 字母快捷键
		for (int i = sectionIndex; i >= 0; i--) {
			// 遍历所有索引(被点击的那个)
			for (int j = 0; j < this.getCount(); j++) {
				// Section 0 is matched against the digits 0 to 9 instead of a letter. Other
				// sections match against letter i via StringMatcher, and when a section has no
				// match the outer loop steps back to the previous section.
				if (i == 0) {
					// 数字特殊处理
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)),
								String.valueOf(k))) {
							return j;
						}
					}
				} else {
					// 首字母匹配则返回该索引
					if (StringMatcher.match(String.valueOf(getItem(j).charAt(0)),
							String.valueOf(ALPHABET.charAt(i)))) {
						return j;
					}
				}
			}
		}
		return 0;
	}

	/*
	 * 根据当前索引显示索引对应的组 这里不需要实现该方法
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
