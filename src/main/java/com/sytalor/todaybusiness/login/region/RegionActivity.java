/*
 * Fills three views from two server requests made in initData. The hot cities go straight to a
 * grid. The full list is kept in cities for searching and also grouped by initial letter for the
 * letter list. Each edit of the search box reruns search over cities and swaps between the search
 * list and the lists panel. In this class only a row of the search list sets the result and
 * finishes.
 */
package com.sytalor.todaybusiness.login.region;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.CityBean;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks a city: the hot cities (app/region/hot), every city by the first letter of its pinyin
 * (app/region/datas), or a search by name or pinyin. Returns "fregionName" and "fregionId" with
 * RESULT_OK.
 */
public class RegionActivity extends SlideLeftRightBaseActivity {
	private EditText searchEdit;
	private ListView searchList, letterList;
	private GridView hotGrid;
	private View allLayout;
	private RegionSearchAdapter searchAdapter;
	private final List<CityBean> cities = new ArrayList<>();

	@Override
	protected int getLayoutId() {
		return R.layout.region_activity;
	}

	@Override
	protected void initViews() {
		searchEdit = (EditText) findViewById(R.id.et_region_search);
		searchList = (ListView) findViewById(R.id.lv_region_search);
		letterList = (ListView) findViewById(R.id.lv_region_letters);
		hotGrid = (GridView) findViewById(R.id.gv_region_hot);
		allLayout = findViewById(R.id.ll_region_all);
		// Starts empty; search later hands it each new set of matches.
		searchAdapter = new RegionSearchAdapter(this, new ArrayList<CityBean>());
		searchList.setAdapter(searchAdapter);
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.ll_region_back).setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a box holding only spaces counts as empty and brings the lists back.
				search(s.toString().trim());
			}
		});
		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityBean city = (CityBean) searchAdapter.getItem(position);
				setResult(RESULT_OK, new Intent().putExtra("fregionName", city.getFregionName()).putExtra("fregionId", city.getFregionId()));
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		request(NetLoader.start().getILogin().getHotCity(), new Done<ArrayList<CityBean>>() {
			@Override
			public void run(ArrayList<CityBean> list) {
				if (list != null) {
					hotGrid.setAdapter(new RegionHotAdapter(RegionActivity.this, list));
				}
			}
		});
		request(NetLoader.start().getILogin().getAllCity(), new Done<ArrayList<CityBean>>() {
			@Override
			public void run(ArrayList<CityBean> list) {
				if (list == null) {
					return;
				}
				// cities is the only list search reads, so a search typed before this answer
				// arrives finds nothing.
				cities.addAll(list);
				Map<String, List<CityBean>> byLetter = new HashMap<>();
				for (CityBean city : list) {
					// The upper-cased first pinyin letter is the key, e.g. "beijing" goes under
					// "B"; a city with null or empty pinyin goes under "#". The HashMap keeps no
					// order of letters.
					String letter = city.fpinyin == null || city.fpinyin.isEmpty() ? "#" : city.fpinyin.substring(0, 1).toUpperCase(Locale.ROOT);
					if (!byLetter.containsKey(letter)) {
						byLetter.put(letter, new ArrayList<CityBean>());
					}
					byLetter.get(letter).add(city);
				}
				letterList.setAdapter(new RegionLetterAdapter(RegionActivity.this, byLetter, R.layout.region_all));
			}
		});
	}

	/** Cities whose name holds the keyword or whose pinyin starts with it; an empty keyword shows the lists again. */
	private void search(String keyword) {
		List<CityBean> found = new ArrayList<>();
		// The name is matched with the keyword as typed and the pinyin with its lower-case form,
		// e.g. "BJ" finds a pinyin starting with "bj".
		String pinyin = keyword.toLowerCase(Locale.ROOT);
		for (CityBean city : cities) {
			if (city.getFregionName().contains(keyword) || city.fpinyin != null && city.fpinyin.startsWith(pinyin)) {
				found.add(city);
			}
		}
		searchAdapter.setCities(found);
		searchAdapter.notifyDataSetChanged();
		// An empty keyword matches every city, since contains("") is true, but the search list is
		// then hidden and the full lists are shown.
		searchList.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
		allLayout.setVisibility(keyword.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the back row has this listener, so any click here leaves without a result.
		finish();
	}
}
