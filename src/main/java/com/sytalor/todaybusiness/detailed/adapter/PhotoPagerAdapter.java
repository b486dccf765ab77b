/*
 * Feeds a ViewPager from a ready-made list of page views and a parallel array of image addresses.
 * When a page is instantiated, its ImageView is loaded from the matching address. Page i uses
 * pages.get(i) and urls[i], so both must keep the same order.
 */
package com.sytalor.todaybusiness.detailed.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;

import java.util.List;

/**
 * 图片预览的adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {

	//数据源
	private List<View> pages;
	private String[] urls;

	/**
	 * @param datas 每页对应的View
	 * @param urls 每页对应的图片地址
	 */
	public PhotoPagerAdapter(List<View> datas,String[] urls){
		super();
		this.pages = datas;
		this.urls = urls;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
		
	}

	@Override
	public int getCount() {
		// The page count comes from the view list, not from urls.
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every existing page as gone on a data change, so
		// each page is instantiated again.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match test.
		return view==object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view=pages.get(position);
		final ImageView imageView=(ImageView)view.findViewById(R.id.iv_content_vpp);
		final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.pb_loading_vpp);
		ImageLoader.loadLocalImageWithListener(urls[position], new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(@SuppressWarnings("unused") String imageUri, @SuppressWarnings("unused") View view, Bitmap bitmap) {
				progressBar.setVisibility(View.GONE);
				// The tag holds the hash of the last bitmap applied, so delivering the same bitmap
				// again skips rescaling.
				int ptag = imageView.getTag() == null ? 0 : (Integer)imageView.getTag(); 
				if (ptag != bitmap.hashCode()) {
					imageView.setTag(bitmap.hashCode());
					
					int width = imageView.getWidth();
					int bitmapWidth = bitmap.getWidth();
					
					// Only shrinks: a view 720 wide and a bitmap 1080 wide give a scale of about
					// 0.667. A narrower bitmap keeps the current scale type.
					if (width <= bitmapWidth) {
						
						float scale = width * 1.0F / bitmapWidth;  
						
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						imageView.setScaleType(ImageView.ScaleType.MATRIX);
						imageView.setImageMatrix(matrix);
					}
					imageView.setImageBitmap(bitmap); 
				}
			}
		});

		// The same view objects are reused across adapters, and destroyItem detaches them again.
		container.addView(view);
		return view;
	}

	
	
	
}
