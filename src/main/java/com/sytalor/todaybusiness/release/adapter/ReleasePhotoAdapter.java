/*
 * Grid adapter for picking photos that shows each ReleasePhotoModel as a square cell with its
 * selected state. If the first item has an empty original path, it becomes a camera cell instead.
 * Cells are sized so four fit across the grid width. refreshItem rebinds one visible cell in place
 * without refreshing the whole grid. items and context come from BaseListAdapter.
 */
package com.sytalor.todaybusiness.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.release.view.ReleasePhotoItem;

import java.util.ArrayList;

/**
 * @ClassName: ReleasePhotoAdapter
 * @Description: 编辑图文的照片选择adapter
 */
public class ReleasePhotoAdapter extends BaseListAdapter<ReleasePhotoModel> {
	/**
	 * Stays 0, and itemLayoutParams stays null, unless the constructor that takes the grid width
	 * is used.
	 */
	private int itemSize;
	private AbsListView.LayoutParams itemLayoutParams;
	
	public ReleasePhotoAdapter(Context context, ArrayList<ReleasePhotoModel> items) {
		super(context, items);
	}
	
	public ReleasePhotoAdapter(Context context, ArrayList<ReleasePhotoModel> items, int gridViewWidth) {
		this(context, items);
		updateItemSize(gridViewWidth);
	}
	
	private void updateItemSize(int gridViewWidth){
		// Four columns share the width minus three gaps: a width of 1080 with spacing 8 gives
		// (1080 - 24) / 4 = 264 pixels per side. Integer division drops any remainder.
		itemSize = (gridViewWidth - context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing) * 3) / 4;
		itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0 && ActivityNavigator.isEmpty(items.get(position).getOriginalPath())) {
			// A recycled view of the other kind is replaced with a new camera view; an existing
			// camera view is returned unchanged.
			if (convertView == null || !(convertView instanceof TextView)) {
				TextView cameraView = (TextView) LayoutInflater.from(context).inflate(R.layout.release_view_camera, parent, false);
				cameraView.setHeight(itemSize);
				cameraView.setWidth(itemSize);
				convertView = cameraView;
			}
		} else {
			ReleasePhotoItem photoItem;
			if (convertView == null || !(convertView instanceof ReleasePhotoItem)) {
				photoItem = new ReleasePhotoItem(context);
				photoItem.setLayoutParams(itemLayoutParams);
				convertView = photoItem;
			} else {
				photoItem = (ReleasePhotoItem) convertView;
			}
			photoItem.setImageDrawable(items.get(position).getOriginalPath());
			// Picture and selection are set on every call, because a recycled cell still shows its
			// previous item.
			photoItem.setSelected(items.get(position).isChecked());
		}
		return convertView;
	}

	/**
	 * @Title: refreshItem
	 * @Description: 刷新GridView 单个Item
	 * @param gridView
	 * @param position
	 */
	public void refreshItem(GridView gridView, int position) {
		int visiblePosition = gridView.getFirstVisiblePosition();
		// Only visible cells exist as children, so the adapter position is shifted to a child
		// index: first visible 8 and position 10 give child 2.
		int offset = position - visiblePosition;
		if (offset < 0 || offset >= gridView.getChildCount()) {
			// Off-screen positions are skipped; they are bound when they scroll into view.
			return;
		}
		View itemView = gridView.getChildAt(offset);
		// Passing the existing child as convertView makes getView update it in place instead of
		// creating a new view.
		getView(position, itemView, gridView);
	}

}
