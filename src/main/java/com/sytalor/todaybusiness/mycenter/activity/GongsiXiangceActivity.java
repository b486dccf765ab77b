/*
 * Edits a company photo album of up to six images. Existing image URLs arrive in the intent, are
 * cached to local files named by position, and become photo cells in the grid. A trailing add cell
 * stays while fewer than six photos are shown. Viewer and picker results are merged into items by
 * position and URL. Submitting compresses each photo cell on a worker thread and sends them as a
 * member update for vipId; if no photo is left, it sends a request carrying "SETNULL" instead of
 * files.
 */
package com.sytalor.todaybusiness.mycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司相册
 */
public class GongsiXiangceActivity extends SlideLeftRightBaseActivity implements View.OnClickListener {
    private SharedPreferences prefs;
    /**
     * vipId comes from the "fuserVipEEId" preference and is sent with every update.
     */
    private String userId, vipId;
    private LoadingDialog loadingDialog;
    private LinearLayout layout;
    private TextView submitText;
    private PhotoGridAdapter photoAdapter;
    private GridView photoGrid;
    private final int TYPE_ADD = 1;
    /**
     * Grid cells, the same list the adapter holds: photo maps with type 0, then at most one add
     * map with type TYPE_ADD.
     */
    private List<Map<String, Object>> items;
    private List<ReleasePhotoModel> photos;
    private List<File> files;
    /**
     * Compared with the result code, not the request code, when the viewer returns.
     */
    private final int REQUEST_BIG_MAP = 120;
    /**
     * Photo cell count passed to the viewer as "numbers".
     */
    private int selectedIndex = 0;
    /**
     * Comma-joined URLs the screen opened with. It is assigned only here in initViews, so the
     * cache index submitPhotos derives from it matches the name the image was cached under.
     */
    private String urls = "";
    private boolean hasUrls = false;

    @Override
    public int getLayoutId() {
        return R.layout.gongsi_xiangce_activity;
    }

    @Override
    public void initViews() {
        prefs = getSharedPreferences("UDID", Context.MODE_PRIVATE);
        userId = prefs.getString("curUserId", "");
        // The extra key is the user id followed by "urls". A missing extra leaves urls null, and
        // loadExistingPhotos then shows only the add cell.
        urls = getIntent().getStringExtra(userId + "urls");
        if (urls != null) {
            String[] strings = urls.split(",");
            for (int i = 0; i < strings.length; i++) {
                String url = strings[i];
                // Each URL is cached as "big<i>.jpg", with i its position in the list, where
                // submitPhotos looks it up.
                CommonUtils.cacheLocalImage(this, url, "big" + i + ".jpg");
            }
        }
        vipId = prefs.getString("fuserVipEEId", "");
        loadingDialog = new LoadingDialog(this);
        photoGrid = (GridView) findViewById(R.id.gv_releaseImage);
        submitText = (TextView) findViewById(R.id.tv_tijiao_feedback);
        layout = (LinearLayout) findViewById(R.id.ll_feed_back);
        items = new ArrayList<>();
        photos = new ArrayList<>();
        files = new ArrayList<>();
    }

    @Override
    public void initListeners() {
        layout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (photoAdapter.getItemViewType(position)) {
                    case 0:
                        // The last cell tells whether the grid is full. An add cell there means
                        // photos number count-1; a photo there means all count cells are photos.
                        // Five photos plus add: count 6, selectedIndex 5.
                        Map<String, Object> map = (Map<String, Object>) photoAdapter.getItem(photoAdapter.getCount() - 1);
                        ReleasePhotoModel photo = (ReleasePhotoModel) map.get("photo");
                        if (photo == null) {
                            selectedIndex = photoAdapter.getCount() - 1;
                        } else {
                            selectedIndex = photoAdapter.getCount();
                        }
                        Intent map_inent = new Intent(GongsiXiangceActivity.this, BigMapActivity.class);
                        map_inent.putExtra("isRelease", true);
                        map_inent.putExtra("url", joinPhotoUrls(items));
                        map_inent.putExtra("number", position);
                        map_inent.putExtra("delete", true);
                        map_inent.putExtra("numbers", selectedIndex);
                        startActivityForResultWithAnim(map_inent, REQUEST_BIG_MAP);
                        break;
                    case TYPE_ADD:
                        // The add cell is part of the count, which keeps the album at six photos.
                        // An empty grid (add cell only) allows 7 - 1 = 6.
                        int count = 7 - photoAdapter.getCount();
                        ActivityNavigator.startImagePickerActivity(GongsiXiangceActivity.this,
                                ReleasePhotoSelectorActivity.class, TYPE_ADD, count);
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Builds the starting grid from the URLs read in initViews.
        loadExistingPhotos(urls);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feed_back:
                onBackPressed();
                break;
            case R.id.tv_tijiao_feedback:
                submitPhotos();
                break;
        }
    }

    private void submitPhotos() {
        // Recreated if missing so show() is never called on null.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // Emptied first so files from an earlier submit are not sent again.
        files.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Walks grid cells in order; the add cell has no photo and is skipped.
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    Map<String, Object> map = photoAdapter.getItems().get(i);
                    ReleasePhotoModel photo = (ReleasePhotoModel) map.get("photo");
                    int type = (int) map.get("type");
                    if (photo != null && type == 0) {
                        if (photo.isNetPhoto()) {
                            // Cached under its index in the URLs the screen opened with.
                            int cached = Arrays.asList(urls.split(",")).indexOf(photo.getBig_path());
                            String path = Cache2.getFile4SD(GongsiXiangceActivity.this, "big" + cached + ".jpg").getAbsolutePath();
                            File file = CommonUtils.compressImageFile(GongsiXiangceActivity.this, path);
                            files.add(file);
                        } else {
                            String path = photo.getOriginalPath();
                            File file = CommonUtils.compressImageFile(GongsiXiangceActivity.this, path);
                            files.add(file);
                        }
                    }
                }
                Call<HttpResult> call;
                // With no photo cells, updateUserEEVip2 is called with "SETNULL" in place of a
                // file list. Otherwise the compressed files go to updateUserEEVip. Both pass vipId
                // in the same position.
                if (files.size() == 0) {
                    call = NetLoader.start().updateUserEEVip2(null, null, null, null, null,
                            null, null, vipId, null, null, "SETNULL");
                } else {
                    call = NetLoader.start().updateUserEEVip(null, null, null, null, null,
                            null, null, vipId, null, null, files);
                }

                call.enqueue(new HttpResultCallback<HttpResult>() {
                    @Override
                    public void onResponse(Call<HttpResult> call, HttpResult result) {
                        // Submit is not disabled during upload here. Each outcome dismisses the
                        // dialog, and success toasts and leaves the screen.
                        loadingDialog.dismiss();
                        ToastUtils.show(GongsiXiangceActivity.this, "更新成功", Toast.LENGTH_SHORT);
                        onBackPressed();
                    }

                    @Override
                    public void onTokenError() {
                        loadingDialog.dismiss();
                        onTokenErrorProcess();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingDialog.dismiss();
                        onFailErrorProcess(msg);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // RESULT_OK carries the picker's serializable "photos" list.
                List<ReleasePhotoModel> newPhotos = (List<ReleasePhotoModel>) data.getExtras().getSerializable("photos");
                photos.addAll(newPhotos);
                // Drops the add cell before appending, then re-adds it below.
                items.remove(items.size() - 1);
                if (newPhotos != null) {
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

                // Six photos plus the add cell make seven, so the add cell is removed. Three
                // photos plus add, picking three: 4 - 1 + 3 + 1 = 7, leaving six photos.
                if (items.size() == 7) {
                    items.remove(items.size() - 1);
                }

                photoAdapter.setItems(items);
                photoAdapter.notifyDataSetChanged();
                break;
            case REQUEST_BIG_MAP:
                String changeUrls = data.getStringExtra("url");
                // This local array shadows the urls field; the field keeps the opening list that
                // the cache lookups in submitPhotos depend on.
                String[] urls = changeUrls.split(",");
                String[] oldUrls = joinPhotoUrls(photoAdapter.getItems()).split(",");
                List<Map<String, Object>> newItems = new ArrayList<>();
                for (int i = 0; i < urls.length; i++) {
                    for (int j = 0; j < oldUrls.length; j++) {
                        // Takes the cell at the matching index of the current joined list. This
                        // works because photo cells precede the add cell, so deleted photos vanish
                        // and the viewer's order is kept.
                        if (urls[i].equals(oldUrls[j])) {
                            newItems.add(photoAdapter.getItems().get(j));
                            break;
                        }
                    }
                }
                // Exactly six photos leave no room for the add cell.
                if (newItems.size() != 6) {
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

    public String joinPhotoUrls(List<Map<String, Object>> urls) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < urls.size(); i++) {
            Map<String, Object> map1 = urls.get(i);
            int photoType = (int) map1.get("type");
            ReleasePhotoModel photo = (ReleasePhotoModel) map1.get("photo");
            if (photo != null && photoType == 0) {
                if (photo.isNetPhoto()) {
                    builder.append(photo.getBig_path() + ",");
                } else {
                    builder.append("file://" + photo.getOriginalPath() + ",");
                }
            }
        }
        return builder.toString().substring(0, builder.toString().length() - 1);
    }

    private void loadExistingPhotos(String urls) {
        if (photoAdapter == null) {
            photoAdapter = new PhotoGridAdapter(this);
        }
        // No URLs gives a grid holding just the add cell.
        if (urls == null || TextUtils.isEmpty(urls)) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", TYPE_ADD);
            items.add(map);
            photoAdapter.setItems(items);
            photoGrid.setAdapter(photoAdapter);
            hasUrls = false;
        } else {
            String[] oldUrls = urls.split(",");
            for (int i = 0; i < oldUrls.length; i++) {
                ReleasePhotoModel photoModel = new ReleasePhotoModel(oldUrls[i], oldUrls[i], false, true);
                Map<String, Object> map = new HashMap<>();
                map.put("photo", photoModel);
                map.put("type", 0);
                // items is empty at this point, so inserting at i keeps the cells in URL order.
                items.add(i, map);
            }
            // Six URLs fill the album and leave out the add cell; four URLs give four photo cells
            // plus add.
            if (oldUrls.length < 6) {
                Map<String, Object> map = new HashMap<>();
                map.put("type", TYPE_ADD);
                items.add(map);
            }
            photoAdapter.setItems(items);
            photoGrid.setAdapter(photoAdapter);
            hasUrls = true;
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case an upload is still showing it when the screen goes away.
        loadingDialog.dismiss();
    }
}
