/*
 * Grid adapter for the photos attached to a post. Each item is a map whose "type" entry picks the
 * cell: 0 is a photo stored under "photo", and 1 is the add-photo button. Photo cells load from
 * the network or from a local file, depending on the model. Their delete button removes the entry,
 * may append an add button, and redraws the grid. editMode is only stored and returned here.
 */
package com.sytalor.todaybusiness.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoGridAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Each map needs a "type" whose text parses as an int, and each type-0 map also needs a
	 * ReleasePhotoModel under "photo".
	 */
	private List<Map<String,Object>> items;
	private boolean editMode;
	
	public List<Map<String, Object>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public PhotoGridAdapter(Context context) {
		items = new ArrayList<Map<String,Object>>();
		this.context = context;
	}
	
	@Override
	public int getItemViewType(int position) {
		Map<String, Object> map = items.get(position);
		Object obj = map.get("type");
		// Parses the type through toString, so Integer 1 and the string "1" both give 1.
		return Integer.parseInt(obj.toString());
	}
	
	@Override
	public int getViewTypeCount() {
		// Reports one more type than there are items; every value from getItemViewType has to stay
		// below this count.
		return items.size() + 1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		Map<String, Object> map = items.get(position);
		Object obj = map.get("type");
		int type = Integer.parseInt(obj.toString());
		switch (type) {
		case 0:
			// A new cell is inflated on every call, and convertView is not reused.
			final PhotoHolder holder = new PhotoHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.release_addimage_gvitem, parent, false);
			holder.image = (ImageView) itemView.findViewById(R.id.image);
			holder.deleteImage = (ImageView) itemView.findViewById(R.id.delete_image);
			ReleasePhotoModel releasePhotoModel = (ReleasePhotoModel) map.get("photo");
			if(releasePhotoModel.isNetPhoto()) {
				ImageLoader.loadDetailImage(releasePhotoModel.getOriginalPath(), holder.image);
			} else {
				ImageLoader.loadLocalImage("file://"+releasePhotoModel.getOriginalPath(), holder.image);
			}
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// position is the one captured when this cell was bound; notifyDataSetChanged
					// below rebinds every cell, so later cells pick up their shifted positions.
					items.remove(position);
					// Example: six photo entries, deleting one leaves five; the fifth has type 0,
					// so an add entry is appended. With five photos plus the button, deleting one
					// leaves five whose fifth is already type 1, so nothing is added.
					if(items.size()==5) {
						// This cast needs the fifth entry's type stored as an Integer, the same
						// way the add entry built below stores it.
						int last = (Integer) items.get(4).get("type");
						if(1!=last) {//第5项不是添加按钮时，补上添加按钮
							Map<String, Object> newMap = new HashMap<String, Object>();
							newMap.put("type", 1);
							items.add(newMap);
						}
					}
					PhotoGridAdapter.this.notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			break;

		// The add cell only inflates its layout; this adapter does not handle taps on it.
		case 1:
			final AddHolder holder1 = new AddHolder();
			itemView = LayoutInflater.from(context).inflate(R.layout.release_addimage_gvitem_add, parent, false);
			holder1.image = (ImageView) itemView.findViewById(R.id.image);
			break;
		}
		return itemView;
	}
	
	private class PhotoHolder {
		private ImageView image;
		private ImageView deleteImage;
	}
	
	private class AddHolder {
		private ImageView image;
	}
	
}
