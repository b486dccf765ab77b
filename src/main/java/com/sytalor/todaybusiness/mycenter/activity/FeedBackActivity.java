/*
 * Collects feedback text and up to six photos, then posts them to the server in one request. The
 * grid is driven by the items list of maps. Each photo cell holds a "photo" model with type 0, and
 * one add cell with type TYPE_ADD sits last while there is room. Tapping a photo opens the
 * full-screen viewer and tapping the add cell opens the picker; onActivityResult folds either
 * screen's result back into items. Submitting compresses each photo cell on a worker thread, then
 * enqueues the request with the text and the files.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.todaybusiness.detailed.activity.BigMapActivity;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;

import retrofit2.Call;
import com.sytalor.todaybusiness.release.adapter.PhotoGridAdapter;
import com.sytalor.todaybusiness.release.activity.ReleasePhotoSelectorActivity;
import com.sytalor.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity extends SlideLeftRightBaseActivity implements View.OnClickListener {

	private SharedPreferences prefs;
	private String userId;
	private LoadingDialog loadingDialog;
	private LinearLayout feedBackLayout;
	private EditText feedbackEdit;
	private TextView submitText;
	private PhotoGridAdapter photoAdapter;
	private GridView photoGrid;
	/**
	 * View type the adapter reports for the add cell; photo cells report 0.
	 */
	private final int TYPE_ADD = 1;
	/**
	 * Grid model, handed to the adapter through setItems. Photo cells come before the add cell, so
	 * an index into joinPhotoUrls' output is also an index into this list.
	 */
	private List<Map<String, Object>> items;
	private List<ReleasePhotoModel> photos;
	/**
	 * Compressed images for the current submit, refilled by the worker thread each time.
	 */
	private List<File> files;
	/**
	 * Value the viewer's return is matched against in onActivityResult's switch on the result
	 * code.
	 */
	private final int REQUEST_BIG_MAP = 120;
	/**
	 * Number of photo cells in the grid, sent to the viewer as "numbers".
	 */
	private int selectedIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.feed_back;
	}

	@Override
	public void initViews() {
		prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
		userId = prefs.getString("curUserId", "");
		loadingDialog = new LoadingDialog(this);
		photoGrid = (GridView) findViewById(R.id.gv_releaseImage);
		feedbackEdit = (EditText) findViewById(R.id.feedback);
		submitText = (TextView) findViewById(R.id.tv_tijiao_feedback);
		feedBackLayout = (LinearLayout) findViewById(R.id.ll_feed_back);
		items = new ArrayList<>();
		photos = new ArrayList<>();
		files = new ArrayList<>();
	}

	@Override
	public void initListeners() {
		feedBackLayout.setOnClickListener(this);
		submitText.setOnClickListener(this);
		// Must come after setOnClickListener, which makes the view clickable again; the text
		// watcher re-enables submit once the field has text.
		submitText.setClickable(false);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				switch (photoAdapter.getItemViewType(position)) {
					case 0:
						// Checks the last cell. With no photo it is the add cell, so the photo
						// count is count-1; otherwise the grid is full and every cell is a photo.
						// For example, three photos plus the add cell give count 4 and
						// selectedIndex 3.
						Map<String, Object> map = (Map<String, Object>) photoAdapter.getItem(photoAdapter.getCount() - 1);
						ReleasePhotoModel photo = (ReleasePhotoModel) map.get("photo");
						if (photo == null){
							selectedIndex = photoAdapter.getCount() - 1;
						}else {
							selectedIndex = photoAdapter.getCount();
						}
						Intent map_inent = new Intent(FeedBackActivity.this, BigMapActivity.class);
						map_inent.putExtra("isRelease", true);
						map_inent.putExtra("url", joinPhotoUrls(items));
						map_inent.putExtra("number", position);
						map_inent.putExtra("delete", true);
						map_inent.putExtra("numbers", selectedIndex);
						startActivityForResultWithAnim(map_inent, REQUEST_BIG_MAP);
						break;
					case TYPE_ADD:
						// The count includes the add cell, so the grid holds at most six photos.
						// With two photos and the add cell, 7 - 3 = 4 more may be picked.
						int count = 7 - photoAdapter.getCount();
						ActivityNavigator.startImagePickerActivity(FeedBackActivity.this,
								ReleasePhotoSelectorActivity.class, TYPE_ADD, count);
						break;
				}
			}
		});
	}

	@Override
	public void initData() {
		photoAdapter = new PhotoGridAdapter(this);
		// Starts with only the add cell, so the first tap on an empty grid opens the picker.
		Map<String, Object> map = new HashMap<>();
		map.put("type", TYPE_ADD);
		items.add(map);
		photoAdapter.setItems(items);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();

		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text enables submit and shows it fully opaque; empty text disables it
				// and drops the alpha to 0xaf.
				if (s != null && s.length() > 0) {
					submitText.setClickable(true);
					submitText.setTextColor(0xffcc3d3d);
				} else {
					submitText.setClickable(false);
					submitText.setTextColor(0xafcc3031);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_feed_back:
				onBackPressed();
				break;
			case R.id.tv_tijiao_feedback:
				submitFeedback();
				break;
		}
	}

	private void submitFeedback() {
		String text = feedbackEdit.getText().toString();
		// Text containing emoji gets the same toast as empty text and is not sent.
		if (CommonUtils.containsEmoji(text) || text == null || text.isEmpty()) {
			ToastUtils.show(this, "意见文字不能为空", Toast.LENGTH_SHORT);
		}else {
			uploadFeedback(text);	
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code. RESULT_OK is the picker returning a serializable "photos"
		// list.
		switch (resultCode) {
			case Activity.RESULT_OK:
				List<ReleasePhotoModel> newPhotos = (List<ReleasePhotoModel>) data.getExtras().getSerializable("photos");
				photos.addAll(newPhotos);
				// Drops the trailing add cell so the new photos follow the existing ones; it is
				// appended again below.
				items.remove(items.size() - 1);
				if (newPhotos != null){
					for (int j = 0; j < newPhotos.size(); j++) {
						Map<String, Object> map1 = new HashMap<>();
						map1.put("photo", newPhotos.get(j));
						map1.put("type", 0);
						items.add(map1);
					}
				}
				Map<String, Object> map = new HashMap<>();
				map.put("type", TYPE_ADD);
				items.add(map);
				
				// Seven cells means six photos plus the add cell, so the add cell goes. Four
				// photos plus add, picking two: 5 - 1 + 2 + 1 = 7, leaving six photo cells.
				if (items.size() == 7){
					items.remove(items.size() - 1);
				}
				
				photoAdapter.setItems(items);
				photoAdapter.notifyDataSetChanged();
				break;
			case REQUEST_BIG_MAP:
				// The viewer returns the kept URLs comma-joined in their new order. Each one is
				// matched to the cell at the same index in the current joined list, so deleted
				// photos drop out and the order follows the viewer.
				String changeUrls = data.getStringExtra("url");
				String[] urls = changeUrls.split(",");
				String[] oldUrls = joinPhotoUrls(photoAdapter.getItems()).split(",");
				List<Map<String, Object>> newItems = new ArrayList<>();
				for (int i = 0; i < urls.length; i++) {
					for (int j = 0; j < oldUrls.length; j++) {
						if (urls[i].equals(oldUrls[j])){
							newItems.add(photoAdapter.getItems().get(j));
							break;
						}
					}
				}
				// The add cell returns unless all six slots are filled.
				if (newItems.size() != 6){
					Map<String, Object> map2 = new HashMap<>();
					map2.put("type", TYPE_ADD);
					newItems.add(map2);
				}
				items.clear();
				items.addAll(newItems);
				photoAdapter.setItems(items);
				photoAdapter.notifyDataSetChanged();
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadFeedback(final String text) {
		loadingDialog.show();
		submitText.setClickable(false);
		// Cleared before the worker starts so a second submit does not resend the earlier files.
		files.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only photo cells add a file, so file order follows grid order.
				for (int i = 0; i < photoAdapter.getCount(); i++) {
					Map<String, Object> map = photoAdapter.getItems().get(i);
					ReleasePhotoModel photo = (ReleasePhotoModel) map.get("photo");
					int type = (int) map.get("type");
					if (photo != null && type == 0){
						if (photo.isNetPhoto()){
							// A network photo is read from the cache file named after its grid
							// position.
							String path = Cache2.getFile4SD(FeedBackActivity.this, "big" + i + ".jpg").getAbsolutePath();
							File file = CommonUtils.compressImageFile(FeedBackActivity.this, path);
							files.add(file);
						}else {
							String path = photo.getOriginalPath();
							File file = CommonUtils.compressImageFile(FeedBackActivity.this, path);
							files.add(file);
						}
					}
				}
				// Built on the worker thread only after every image has been compressed.
				Call<HttpResult> call = NetLoader.start().createIdea(text, files);
				call.enqueue(new HttpResultCallback<HttpResult>() {
					@Override
					public void onResponse(Call<HttpResult> call, HttpResult result) {
						// Every outcome dismisses the dialog and re-enables submit; success also
						// toasts and leaves the screen.
						submitText.setClickable(true);
						loadingDialog.dismiss();
						ToastUtils.show(FeedBackActivity.this, "已提交", Toast.LENGTH_SHORT);
						onBackPressed();
					}

					@Override
					public void onTokenError() {
						loadingDialog.dismiss();
						submitText.setClickable(true);
						onTokenErrorProcess();
					}

					@Override
					public void onFailure(String msg) {
						loadingDialog.dismiss();
						submitText.setClickable(true);
						onFailErrorProcess(msg);
					}
				});	
			}
		}).start();
	}

	public String joinPhotoUrls(List<Map<String, Object>> urls) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < urls.size(); i++) {
			Map<String, Object> map1 = urls.get(i);
			int photoType = (int) map1.get("type");
			ReleasePhotoModel photo = (ReleasePhotoModel) map1.get("photo");
			if (photo != null && photoType == 0){
				if (photo.isNetPhoto()){
					builder.append(photo.getBig_path() + ",");
				}else {
					builder.append("file://" + photo.getOriginalPath() + ",");
				}
			}
		}
		return builder.toString().substring(0, builder.toString().length() - 1);
	}
}
