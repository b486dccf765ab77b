/*
 * Collects the fields of a new offer and sends them in one createOffer call. initData adds a
 * placeholder tile to the photo grid. It loads industries and units from cached sync data,
 * fetching that data if needed, and loads contact labels through request. Taps on the form rows
 * set type, industryId, unitId and the tag fields, and onActivityResult brings back chosen photos
 * and labels. release() compresses the chosen photos on a worker thread, then calls send on the UI
 * thread, which closes the screen on success.
 */
package com.sytalor.todaybusiness.release.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.bean.AppCacheBean;
import com.sytalor.todaybusiness.bean.LabelBean;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.common.utils.ActivityNavigator;
import com.sytalor.todaybusiness.common.utils.CommonUtils;
import com.sytalor.todaybusiness.global.SlideLeftRightBaseActivity;
import com.sytalor.todaybusiness.lable.activity.LableDetailReleaseActivity;
import com.sytalor.todaybusiness.lable.adapter.CategoryAdapter;
import com.sytalor.todaybusiness.loader.cache.Cache2;
import com.sytalor.todaybusiness.loader.cache.LoadingAppSync;
import com.sytalor.todaybusiness.loader.netloader.HttpResult;
import com.sytalor.todaybusiness.loader.netloader.NetLoader;
import com.sytalor.todaybusiness.loader.netloader.callback.HttpResultCallback;
import com.sytalor.todaybusiness.release.adapter.GoodsUnitAdapter;
import com.sytalor.todaybusiness.release.adapter.PermissionLabelAdapter;
import com.sytalor.todaybusiness.release.adapter.PhotoGridAdapter;
import com.sytalor.todaybusiness.util.ToastUtils;
import com.sytalor.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 发布商机: buy or sale, a description, up to 6 photos, the industry, up to 5 labels, quantity and
 * unit, and the contact labels that may see it (none: everyone); sent to app/itemoffer/create.
 */
public class ReleaseActivity extends SlideLeftRightBaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell picker results from label results.
	 */
	private static final int REQUEST_PHOTOS = 1;
	private static final int REQUEST_LABELS = 2;
	/**
	 * Item type of the add tile in the grid's item maps. Photo items use type 0.
	 */
	private static final int TYPE_ADD = 1;

	private TextView buyText, saleText, industryText, labelText, unitText, permissionText;
	private EditText descEdit, qtyEdit;
	private GridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	private CategoryAdapter categoryAdapter;
	private GoodsUnitAdapter unitAdapter;
	private PermissionLabelAdapter permissionAdapter;
	private LoadingDialog loadingDialog;
	/**
	 * Each stays null until chosen. send passes them on unchanged, so an unset type or industry
	 * reaches createOffer as null.
	 */
	private String type, industryId, unitId, tagIds, tagNames;

	@Override
	protected int getLayoutId() {
		return R.layout.release_activity;
	}

	@Override
	protected void initViews() {
		buyText = (TextView) findViewById(R.id.tv_buy);
		saleText = (TextView) findViewById(R.id.tv_sale);
		descEdit = (EditText) findViewById(R.id.et_release_desc);
		photoGrid = (GridView) findViewById(R.id.gv_releaseImage);
		industryText = (TextView) findViewById(R.id.tv_release_industry);
		labelText = (TextView) findViewById(R.id.tv_release_labels);
		qtyEdit = (EditText) findViewById(R.id.et_release_qty);
		unitText = (TextView) findViewById(R.id.tv_release_unit);
		permissionText = (TextView) findViewById(R.id.tv_release_permission);
		loadingDialog = new LoadingDialog(this);
		photoAdapter = new PhotoGridAdapter(this);
		categoryAdapter = new CategoryAdapter(this);
		unitAdapter = new GoodsUnitAdapter(this);
		permissionAdapter = new PermissionLabelAdapter(this);
	}

	@Override
	protected void initListeners() {
		// onClick below handles every one of these rows.
		for (int id : new int[]{R.id.ll_release_back, R.id.tv_release, R.id.tv_buy, R.id.tv_sale, R.id.tv_release_industry,
				R.id.tv_release_labels, R.id.tv_release_unit, R.id.tv_release_permission, R.id.tv_release_intro}) {
			findViewById(id).setOnClickListener(this);
		}
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add tile counts as a cell, so 7 minus the cells is the number of photos left.
				if (photoAdapter.getItemViewType(position) == TYPE_ADD) {
					// For example, 2 photos plus the add tile give a count of 3, so the picker
					// allows 4 more, for 6 in all.
					ActivityNavigator.startImagePickerActivity(ReleaseActivity.this, ReleasePhotoSelectorActivity.class,
							REQUEST_PHOTOS, 7 - photoAdapter.getCount());
				}
			}
		});
	}

	@Override
	protected void initData() {
		// The add tile is a map with only a "type" entry. Photo items also carry a "photo" entry,
		// which release() uses to tell them apart.
		Map<String, Object> add = new HashMap<>();
		add.put("type", TYPE_ADD);
		photoAdapter.getItems().add(add);
		photoGrid.setAdapter(photoAdapter);
		// Cached sync data is used at once. Otherwise it loads in the background, and if loading
		// fails the industry and unit dialogs stay empty.
		AppCacheBean cache = Cache2.getSync(this);
		if (cache != null) {
			showSync(cache);
		} else {
			new LoadingAppSync().load(this, new LoadingAppSync.LoadingAppSyncListener() {
				@Override
				public void LoadingAppSyncSuccess(AppCacheBean bean) {
					showSync(bean);
				}

				@Override
				public void LoadingAppSyncFail() {
				}
			});
		}
		// Contact labels load alongside the sync data. A null result leaves the permission list
		// empty.
		request(NetLoader.start().getIUserGroup().getTagData(), new Done<ArrayList<LabelBean>>() {
			@Override
			public void run(ArrayList<LabelBean> labels) {
				if (labels != null) {
					permissionAdapter.setLabels(labels);
					permissionAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** The top-level industries and the units of the synced base data (also into a dialog already open). */
	private void showSync(AppCacheBean cache) {
		categoryAdapter.setItems(Cache2.findCategoryByCode(null, cache.iitems));
		unitAdapter.setUnits(cache.uitems);
		categoryAdapter.notifyDataSetChanged();
		unitAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_release_back:
				onBackPressed();
				break;
			case R.id.tv_buy:
			case R.id.tv_sale:
				// "I" means buy and "O" means sale. The selected option gets the first colour and
				// the other option the second.
				type = v.getId() == R.id.tv_buy ? "I" : "O";
				buyText.setTextColor("I".equals(type) ? 0xFFCC3D3D : 0xFF333333);
				saleText.setTextColor("O".equals(type) ? 0xFFCC3D3D : 0xFF333333);
				break;
			case R.id.tv_release_industry:
				new AlertDialog.Builder(this).setTitle("选择行业").setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppCacheBean.IitemsBean item = (AppCacheBean.IitemsBean) categoryAdapter.getItem(which);
						// Choosing the same industry again keeps the labels already picked.
						if (!item.getFitemTypeId().equals(industryId)) {
							// Labels belong to one industry, so a new industry drops them.
							industryId = item.getFitemTypeId();
							industryText.setText(item.getFitemTypeName());
							tagIds = tagNames = null;
							labelText.setText(null);
						}
					}
				}).show();
				break;
			case R.id.tv_release_labels:
				// Labels are listed per industry, so this row needs an industry first.
				if (industryId == null) {
					ToastUtils.show(this, "请先选择行业", Toast.LENGTH_SHORT);
					break;
				}
				Intent intent = new Intent(this, LableDetailReleaseActivity.class);
				intent.putExtra("typeId", industryId);
				// The current choice goes along so the label screen can show it. Both values are
				// null on the first visit.
				intent.putExtra("tagIds", tagIds);
				intent.putExtra("tagNames", tagNames);
				startActivityForResultWithAnim(intent, REQUEST_LABELS);
				break;
			case R.id.tv_release_unit:
				new AlertDialog.Builder(this).setTitle("选择单位").setAdapter(unitAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppCacheBean.UitemsBean unit = (AppCacheBean.UitemsBean) unitAdapter.getItem(which);
						// The latest choice replaces the unit. Nothing clears it.
						unitId = unit.getFunitId();
						unitText.setText(unit.getFunitName());
					}
				}).show();
				break;
			case R.id.tv_release_permission:
				showPermissionDialog();
				break;
			case R.id.tv_release_intro:
				startActivityWithAnim(new Intent(this, ReleaseIntroductionActivity.class));
				break;
			case R.id.tv_release:
				release();
				break;
		}
	}

	/** A checkable list of the contact labels; the offer is limited to those checked. */
	private void showPermissionDialog() {
		// A fresh ListView is built each time, but the adapter and its checked flags carry over
		// between openings.
		ListView listView = new ListView(this);
		listView.setAdapter(permissionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LabelBean label = (LabelBean) permissionAdapter.getItem(position);
				// A tap toggles the label at once, so the change stays even if the dialog closes
				// without the confirm button.
				label.setChecked(!label.isChecked());
				permissionAdapter.notifyDataSetChanged();
			}
		});
		new AlertDialog.Builder(this).setTitle("谁可以看").setView(listView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The summary shows label names, and send later reads the ids from the same
				// checked labels. With none checked, the summary is cleared.
				permissionText.setText(checkedLabels(false).isEmpty() ? null : "谁可以看：" + checkedLabels(false));
			}
		}).show();
	}

	/** The checked contact labels' ids (or names), comma separated. */
	private String checkedLabels(boolean ids) {
		StringBuilder builder = new StringBuilder();
		for (LabelBean label : permissionAdapter.getLabels()) {
			if (label.isChecked()) {
				// A comma goes only between entries. For example, two checked labels give
				// "id1,id2".
				builder.append(builder.length() == 0 ? "" : ",").append(ids ? label.getFuserGroupId() : label.getFuserGroupName());
			}
		}
		return builder.toString();
	}

	private void release() {
		// The original paths are gathered on the UI thread before the worker starts, so the worker
		// reads no adapter state.
		final List<String> paths = new ArrayList<>();
		for (Map<String, Object> item : photoAdapter.getItems()) {
			if (item.get("photo") != null) {
				paths.add(((ReleasePhotoModel) item.get("photo")).getOriginalPath());
			}
		}
		loadingDialog.show();
		// The button stays disabled until a failure turns it back on, so the offer cannot be sent
		// twice while compressing or uploading.
		findViewById(R.id.tv_release).setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<File> files = new ArrayList<>();
				for (String path : paths) {
					// Compression runs here, off the UI thread, one file per chosen photo and in
					// grid order.
					files.add(CommonUtils.compressImageFile(ReleaseActivity.this, path));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// send reads views and enqueues the request, so it runs back on the UI
						// thread.
						send(files);
					}
				});
			}
		}).start();
	}

	private void send(List<File> files) {
		String qty = qtyEdit.getText().toString().trim();
		// Empty quantity and group strings are sent as null, which leaves the offer open to
		// everyone.
		String groupIds = checkedLabels(true);
		Call<HttpResult> call = NetLoader.start().createOffer(descEdit.getText().toString(), files, type, industryId, null, null,
				qty.isEmpty() ? null : qty, unitId, groupIds.isEmpty() ? null : groupIds, null, tagIds);
		addToCallList(call);
		call.enqueue(new HttpResultCallback<HttpResult>() {
			@Override
			public void onResponse(Call<HttpResult> call, HttpResult result) {
				loadingDialog.dismiss();
				ToastUtils.show(ReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT);
				// On success the screen closes, so the disabled button is never turned back on.
				finish();
			}

			@Override
			public void onFailure(String error) {
				loadingDialog.dismiss();
				findViewById(R.id.tv_release).setClickable(true);
				onFailErrorProcess(error);
			}

			@Override
			public void onTokenError() {
				loadingDialog.dismiss();
				onTokenErrorProcess();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or label screen returns with no change.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_LABELS) {
			tagIds = data.getStringExtra("tagIds");
			tagNames = data.getStringExtra("tagNames");
			labelText.setText(tagNames);
		} else if (requestCode == REQUEST_PHOTOS) {
			// The photos go before the add tile, which is dropped once there are six.
			List<Map<String, Object>> items = photoAdapter.getItems();
			// The "photos" extra holds a list of ReleasePhotoModel. The cast is unchecked.
			for (ReleasePhotoModel photo : (List<ReleasePhotoModel>) data.getSerializableExtra("photos")) {
				Map<String, Object> item = new HashMap<>();
				item.put("type", 0);
				item.put("photo", photo);
				// items.size() - 1 is the add tile's index, so each new photo is placed just
				// before the tile.
				items.add(items.size() - 1, item);
			}
			// For example, 4 photos plus the tile make 5 items. Adding 2 makes 7, so the tile at
			// the end is removed, leaving 6 photos.
			if (items.size() > 6) {
				items.remove(items.size() - 1);
			}
			photoAdapter.notifyDataSetChanged();
		}
	}
}
