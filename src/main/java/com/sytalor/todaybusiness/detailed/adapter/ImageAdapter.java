/*
 * Supplies square image cells, one per URL in imageUrls. Each cell is loaded by
 * ImageLoader.loadDetailImage into a recycled holder view. The URL list is swapped by reference
 * through setImageUrls.
 */
package com.sytalor.todaybusiness.detailed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.sytalor.todaybusiness.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until setImageUrls is called.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;

	public final class ImageHolder {
		public SquareImageView image;
	}

	public ImageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.main_detailed_imageitem,
					parent,false);
			holder.image = (SquareImageView) convertView
					.findViewById(R.id.iv_detailed_image);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		// Called on every bind, since a recycled cell may be bound to a different URL.
		ImageLoader.loadDetailImage(imageUrls.get(position), holder.image);
		return convertView;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	/**
	 * Stored as given, not copied; the caller's later edits show up once the adapter is notified.
	 */
	public void setImageUrls(List<String> ids) {
		this.imageUrls = ids;
	}
}
