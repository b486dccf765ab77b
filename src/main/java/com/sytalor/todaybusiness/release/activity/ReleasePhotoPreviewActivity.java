/*
 * Opens the inherited photo pager on a list and start position passed in by the caller, such as
 * the picker's current selection.
 */
package com.sytalor.todaybusiness.release.activity;

import android.os.Bundle;

import com.sytalor.todaybusiness.bean.ReleasePhotoModel;

import java.util.List;

/**
 * Full-screen preview of the photos in extra "photos" (List of ReleasePhotoModel), starting at
 * extra "index".
 */
public class ReleasePhotoPreviewActivity extends ReleaseBasePhotoPreviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast: the caller must put a serializable List of ReleasePhotoModel under
		// "photos"; a missing "index" starts at 0.
		photos = (List<ReleasePhotoModel>) getIntent().getSerializableExtra("photos");
		currentIndex = getIntent().getIntExtra("index", 0);
		setupPager();
		updateCounter();
	}
}
