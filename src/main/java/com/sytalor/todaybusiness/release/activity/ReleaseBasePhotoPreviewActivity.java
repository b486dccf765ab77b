/*
 * Shows a list of photos as swipeable full-screen pages under a top bar that holds a back button
 * and an "n/total" counter. A subclass fills photos and currentIndex after onCreate and then calls
 * setupPager, which hands the built-in adapter to the pager and jumps to currentIndex. The adapter
 * builds one ReleasePhotoPreview per page and routes its taps to photoClickListener, which slides
 * the top bar out or back in. Page changes store the new index and refresh the counter, and the
 * back button goes through onBackPressed.
 */
package com.sytalor.todaybusiness.release.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.common.utils.AnimationBuilder;
import com.sytalor.todaybusiness.global.SlideLeftRightActivity;

import java.util.List;

/**
 * @Description: 侧滑关闭页面
 */
@NBSInstrumented
public class ReleaseBasePhotoPreviewActivity extends SlideLeftRightActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	protected List<ReleasePhotoModel> photos;
	protected int currentIndex;
	/**
	 * True while the top bar is slid away; each photo tap flips it so the next tap plays the
	 * opposite animation.
	 */
	protected boolean controlsHidden;
	private RelativeLayout topLayout;
	private ViewPager viewPager;
	private ImageButton backButton;
	private TextView percentText;

	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages, so the pager shows nothing until photos is filled.
			return photos == null ? 0 : photos.size();
		}

		public View createPage(ViewGroup container, int position) {
			ReleasePhotoPreview previewView = new ReleasePhotoPreview(ReleaseBasePhotoPreviewActivity.this);
			// The page is added to the container before it is returned, as PagerAdapter expects,
			// and destroyItem removes it again.
			container.addView(previewView);
			previewView.loadPhoto(photos.get(position));
			previewView.setOnClickListener(photoClickListener);
			return previewView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	private View.OnClickListener photoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if (!controlsHidden) {
				// setFillAfter keeps the bar where the animation ends; without it the bar would
				// jump back to its start position.
				new AnimationBuilder(ReleaseBasePhotoPreviewActivity.this,
						R.anim.translate_up)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startOn(topLayout);
				controlsHidden = true;
			} else {
				new AnimationBuilder(ReleaseBasePhotoPreviewActivity.this,
						R.anim.translate_down_current)
						.setInterpolator(new LinearInterpolator())
						.setFillAfter(true).startOn(topLayout);
				controlsHidden = false;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photopreview);

		topLayout = (RelativeLayout) findViewById(R.id.layout_top_app);
		backButton = (ImageButton) findViewById(R.id.btn_back_app);
		percentText = (TextView) findViewById(R.id.tv_percent_app);
		viewPager = (ViewPager) findViewById(R.id.vp_base_app);
		backButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// Fades this screen in; passing 0 gives the outgoing screen no exit animation.
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
	}

	protected void setupPager() {
		viewPager.setAdapter(pagerAdapter);
		// Must run after photos and currentIndex are set, because the adapter reads the list and
		// the pager jumps to this index.
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		if (view.getId() == R.id.btn_back_app) {
			onBackPressed();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		NBSEventTraceEngine.onPageSelectedEnter(position, this);
		currentIndex = position;
		updateCounter();
		NBSEventTraceEngine.onPageSelectedExit();
	}
	
	protected void updateCounter(){
		// Shows a one-based position: currentIndex 2 with five photos gives "3/5". photos must be
		// non-null here.
		percentText.setText((currentIndex+1)+"/"+photos.size());
	}
}
