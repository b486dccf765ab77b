/*
 * Single photo page: a zoomable image with a progress bar, loaded from a local file. loadPhoto
 * turns the photo's original path into a file URI and asks the app's ImageLoader for it. The
 * listener shows either the bitmap or a failure picture, and it hides the bar in both cases. Taps
 * on the image are forwarded to the listener the owner set through setOnClickListener.
 */
package com.sytalor.todaybusiness.release.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.loader.imageloader.ImageLoader;
import com.polites.GestureImageView;

/**
 * @ClassName: ReleasePhotoPreview
 * @Description: 编辑图文的照片预览
 */
@NBSInstrumented
public class ReleasePhotoPreview extends LinearLayout implements View.OnClickListener {
	private GestureImageView imageView;
	private ProgressBar loadingBar;
	private OnClickListener clickListener;

	public ReleasePhotoPreview(Context context) {
		super(context);
		// Inflates the layout straight into this LinearLayout, so the views found below are its
		// children.
		LayoutInflater.from(context).inflate(R.layout.view_photopreview, this, true);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading_vpp);
		imageView = (GestureImageView) findViewById(R.id.iv_content_vpp);
		imageView.setOnClickListener(this);
	}

	/**
	 * The XML constructors ignore attrs and defStyle and build the same view as the one-argument
	 * constructor.
	 */
	public ReleasePhotoPreview(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}

	public ReleasePhotoPreview(Context context, AttributeSet attrs) {
		this(context);
	}
	
	public void loadPhoto(ReleasePhotoModel photo) {
		loadImage("file://"+photo.getOriginalPath());
	}

	private void loadImage(String imageUrlString) {
		ImageLoader.loadLocalImageWithListener(imageUrlString,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						// The bar is hidden on success and on failure alike, so it stops showing
						// once the load ends either way.
						loadingBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_picture_loadfailed));
						loadingBar.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stores the listener instead of passing it to the layout, so only image taps reach it,
		// through onClick.
		clickListener = l;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.iv_content_vpp && clickListener != null) {
			// Hands the image view, not this layout, to the stored listener.
			clickListener.onClick(imageView);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
