/*
 * Shows a swipeable pager of images, either as a numbered preview or with a button that deletes
 * the current image. The addresses arrive as one comma-separated string. initViews reads the
 * intent extras and splits the addresses into urls. initListeners inflates one page view per
 * address and passes both lists to PhotoPagerAdapter. The page listener keeps currentIndex on the
 * visible page. A delete removes that index from views and urls together, and leaving returns the
 * surviving addresses, joined again, under result code 120.
 */
package com.sytalor.todaybusiness.detailed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.detailed.adapter.PhotoPagerAdapter;
import com.sytalor.todaybusiness.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片并可以删除图片
 * <pre>
 * 接收数据：
 *     	delete					用来判断是照片预览还是删除图片
 *     	numbers					图片数量
 *     	number					当前选择的图片的position
 *     	isFromNet				是否从网络加载图片
 *     	url						以逗号分隔的图片地址
 * </pre>
 * 返回时以resultCode 120回传剩余的url
 */
@NBSInstrumented
public class BigMapActivity extends BaseActivity implements TraceFieldInterface {

	private List<View> views;
	private ViewPager viewPager;
	private PhotoPagerAdapter adapter;
	/**
	 * Taken from the "numbers" extra rather than from urls, and only lowered by a delete.
	 */
	private int count;//数组长度
	private String[] urls;
	private TextView orderText;
	private RelativeLayout deleteLayout,backLayout;
	private int currentIndex;//当前选择的图片的position
	private boolean isDeleteMode;//是否是删除模式
	private boolean isFromNet = false; // 从网络加载图片

	@Override
	public int getLayoutId() {
		return R.layout.bigmap_activity;
	}

	@Override
	public void initViews() {

		Intent intent = getIntent();
		isDeleteMode=intent.getBooleanExtra("delete", false);
		count=intent.getIntExtra("numbers", 0);
		currentIndex=intent.getIntExtra("number", 0);
		isFromNet = intent.getBooleanExtra("isFromNet", false);
		String path = intent.getStringExtra("url");

		orderText=(TextView)findViewById(R.id.tv_order);
		deleteLayout=(RelativeLayout)findViewById(R.id.rl_delete);
		backLayout=(RelativeLayout)findViewById(R.id.rl_back);

		// urls stays unset when there is no "url" extra; "a.jpg,b.jpg" splits into two entries.
		if (path != null) {
			urls = path.split(",");
		}

		if(!isDeleteMode){ //照片预览
			deleteLayout.setVisibility(View.GONE);
			// Positions are zero-based but the counter is one-based: currentIndex 0 with count 3
			// shows "1/3".
			orderText.setText((currentIndex+1)+"/"+count);
		}
		else {  //删除图片
			deleteLayout.setVisibility(View.VISIBLE);
			// Delete mode shows a fixed title, and onPageSelected leaves it unchanged.
			orderText.setText(R.string.photo);
		}

		viewPager=(ViewPager)findViewById(R.id.viewpager);

		views=new ArrayList<View>();
	}

	private void setPageListener(){
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(@SuppressWarnings("unused") int arg0) {
			}

			@Override
			public void onPageScrolled(@SuppressWarnings("unused") int arg0,
					@SuppressWarnings("unused") float arg1,
					@SuppressWarnings("unused") int arg2) {
			}

			//更新当前列表下标index
			@Override
			public void onPageSelected(int index) {
				NBSEventTraceEngine.onPageSelectedEnter(index, this);
				if(!isDeleteMode){//预览模式下，设置当前的图片的数量
					orderText.setText((index+1)+"/"+count);
				}
				// The delete button removes the entry at currentIndex, so it must follow every
				// page change.
				currentIndex=index;
				NBSEventTraceEngine.onPageSelectedExit();
			}
		});
	}

	@Override
	public void initData() {

		// The activity is the click listener for both layouts; onClick tells them apart by view
		// id.
		backLayout.setOnClickListener(this);deleteLayout.setOnClickListener(this);

		setPageListener();
	}

	/**
	 * Needs initViews to have run first, since it uses urls and the views list. One view per
	 * address keeps views.get(i) matched to urls[i], which the adapter requires.
	 */
	@Override
	public void initListeners() {
		final LayoutInflater inflater=getLayoutInflater();

		for(int i=0;i<urls.length;i++){
			View v=inflater.inflate(R.layout.view_photopreview, null);
			views.add(v);
		}
		adapter=new PhotoPagerAdapter(views,urls);
		viewPager.setAdapter(adapter);
		// Opens on the page the caller passed as "number".
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns the remaining urls and finishes; other keys do what they do elsewhere.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode,event);
	}

	private void back() {
		// Joins the remaining addresses back into one string: urls [a, c] gives "a,c", and an
		// empty array gives "".
		String paths = "";
		for (int i = 0 ; i<urls.length ; i++) {
			if (i == 0) {
				paths = urls[0];
			} else {
				paths += ","+ urls[i];
			}
		}

		Intent intent = new Intent();
		intent.putExtra("url", paths);
		setResult(120, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.rl_back:
				back();
				break;
			case R.id.rl_delete:
				// count holds the images left; below 1 means the last one was just deleted, so an
				// empty "url" is returned at once.
				count--;
				if (count<1) {
					Intent intent = new Intent();
					intent.putExtra("url", "");
					setResult(120, intent);
					finish();
				} else {

					// The view and the address are removed at the same index so that page i still
					// shows urls[i].
					views.remove(currentIndex);//删除该图片对应的view
					// Copies every address except the current one: urls [a, b, c] with
					// currentIndex 1 becomes [a, c].
					String[] temp=new String[urls.length-1];//删除该图片的URL
					for(int i=0,j=0,len=urls.length;i<len;i++){
						if(currentIndex!=i){
							temp[j]=urls[i];
							j++;
						}
					}
					urls=temp;

					// Detaching the old adapter before attaching a new one makes the pager drop
					// its pages and build them again from the shortened lists.
					viewPager.setAdapter(null);
					PhotoPagerAdapter newAdapter=new PhotoPagerAdapter(views,urls);

					viewPager.setAdapter(newAdapter);
					// The same index now holds the image that followed the deleted one.
					viewPager.setCurrentItem(currentIndex);
				}
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * These lifecycle overrides only report events to the tracing engine and otherwise defer to
	 * the superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
}
