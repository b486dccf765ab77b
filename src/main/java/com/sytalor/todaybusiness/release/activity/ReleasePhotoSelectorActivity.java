/*
 * ReleasePhotoSelectorDomain loads the device photos and the album names, then calls back into
 * onPhotosLoaded and onAlbumsLoaded as the ReleaseSelectListener. Tapping a photo toggles it in a
 * selection that survives album switches, because each newly loaded list is re-marked against that
 * selection by path. The 完成 label counts picks against maxCount. Preview and done both pass the
 * selection list itself on.
 */
package com.sytalor.todaybusiness.release.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.loader.domain.ReleasePhotoSelectorDomain;
import com.sytalor.todaybusiness.release.adapter.ReleasePhotoAdapter;
import com.sytalor.todaybusiness.release.listener.ReleaseSelectListener;
import com.sytalor.todaybusiness.release.view.ReleaseAlbumItem;
import com.sytalor.todaybusiness.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the device's photos, newest first, by album; up to extra "maxCount" of them are
 * chosen, previewed, and returned as "photos" (a List of ReleasePhotoModel) with RESULT_OK.
 */
public class ReleasePhotoSelectorActivity extends SlideLeftRightBaseActivity implements ReleaseSelectListener {
	/**
	 * Cap on picks, read once in initViews; defaults to 6.
	 */
	private int maxCount;
	/**
	 * Position in albums of the album now shown; it decides which album row is drawn checked.
	 */
	private int albumIndex;
	private GridView photoGrid;
	private ListView albumList;
	private TextView albumText, doneText;
	private ReleasePhotoSelectorDomain domain;
	private ReleasePhotoAdapter photoAdapter;
	/**
	 * The grid's current album, refilled in place by onPhotosLoaded; the photo adapter is built on
	 * this same list.
	 */
	private final ArrayList<ReleasePhotoModel> photos = new ArrayList<>();
	/**
	 * Picks in tap order, kept across album switches; its size is what maxCount limits and what 完成
	 * shows.
	 */
	private final ArrayList<ReleasePhotoModel> selected = new ArrayList<>();
	private final List<ReleaseAlbumModel> albums = new ArrayList<>();

	private final BaseAdapter albumAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return albums.size();
		}

		@Override
		public Object getItem(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only if it is already a ReleaseAlbumItem; otherwise a new
			// one is made.
			ReleaseAlbumItem item = convertView instanceof ReleaseAlbumItem ? (ReleaseAlbumItem) convertView
					: new ReleaseAlbumItem(ReleasePhotoSelectorActivity.this);
			item.bind(albums.get(position));
			item.setChecked(position == albumIndex);
			return item;
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.release_photo_selector;
	}

	@Override
	protected void initViews() {
		maxCount = getIntent().getIntExtra("maxCount", 6);
		photoGrid = (GridView) findViewById(R.id.gv_photos);
		albumList = (ListView) findViewById(R.id.lv_albums);
		albumText = (TextView) findViewById(R.id.tv_album_name);
		doneText = (TextView) findViewById(R.id.tv_selector_done);
		photoAdapter = new ReleasePhotoAdapter(this, photos, getResources().getDisplayMetrics().widthPixels);
		photoGrid.setAdapter(photoAdapter);
		albumList.setAdapter(albumAdapter);
		domain = new ReleasePhotoSelectorDomain(this);
		// Shows the count before any pick, e.g. 完成(0/6) with the default cap.
		updateDone();
	}

	@Override
	protected void initListeners() {
		// Back shares onClick with the others and ends in its default branch, which finishes with
		// no result set.
		for (int id : new int[]{R.id.ll_selector_back, R.id.tv_album_name, R.id.tv_selector_done, R.id.tv_preview}) {
			findViewById(id).setOnClickListener(this);
		}
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// albumIndex is set before notifyDataSetChanged below, so getView moves the check
				// to the tapped row.
				albumIndex = position;
				albumText.setText(albums.get(position).getName());
				albumList.setVisibility(View.GONE);
				// The first album is every photo ("最近照片").
				if (position == 0) {
					domain.getRecent(ReleasePhotoSelectorActivity.this);
				} else {
					domain.getAlbum(albums.get(position).getName(), ReleasePhotoSelectorActivity.this);
				}
				albumAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		// Starts on every photo, matching the default albumIndex 0, and fetches the album names
		// for the drop-down list.
		domain.getRecent(this);
		domain.updateAlbum(this);
	}

	@Override
	public void onPhotosLoaded(List<ReleasePhotoModel> list) {
		photos.clear();
		for (ReleasePhotoModel photo : list) {
			// Re-marks each loaded photo from the selection by path, so picks made in another
			// album show as checked here.
			photo.setChecked(indexOf(photo.getOriginalPath()) >= 0);
			photos.add(photo);
		}
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAlbumsLoaded(List<ReleaseAlbumModel> list) {
		albums.clear();
		albums.addAll(list);
		albumAdapter.notifyDataSetChanged();
	}

	private void toggle(int position) {
		ReleasePhotoModel photo = photos.get(position);
		// The cap blocks only new picks: with maxCount 6 and six picked, tapping an unpicked photo
		// shows the toast, while tapping a picked one still removes it.
		if (!photo.isChecked() && selected.size() >= maxCount) {
			ToastUtils.show(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT);
			return;
		}
		photo.setChecked(!photo.isChecked());
		if (photo.isChecked()) {
			selected.add(photo);
		} else {
			// Removes by the index found from the path, not by object, since the stored pick may
			// be a copy from another album's list.
			selected.remove(indexOf(photo.getOriginalPath()));
		}
		photoAdapter.refreshItem(photoGrid, position);
		updateDone();
	}

	/** Photos are told apart by path: each album lists its own copies. */
	private int indexOf(String path) {
		// Linear scan over the picks; returns -1 when the path is not picked.
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i).getOriginalPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}

	private void updateDone() {
		doneText.setText("完成(" + selected.size() + "/" + maxCount + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_album_name:
				albumList.setVisibility(albumList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.tv_preview:
				// Preview opens only with at least one pick, passing the selection as the
				// preview's "photos" extra.
				if (!selected.isEmpty()) {
					startActivity(new Intent(this, ReleasePhotoPreviewActivity.class).putExtra("photos", selected));
				}
				break;
			case R.id.tv_selector_done:
				// The selection goes back with RESULT_OK even when it is empty.
				setResult(RESULT_OK, new Intent().putExtra("photos", selected));
				finish();
				break;
			default:
				finish();
		}
	}
}
