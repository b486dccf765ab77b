/*
 * Reads image rows from the device's external MediaStore and turns them into photo lists and album
 * summaries. Each of the three queries goes through the ContentResolver taken from the context at
 * construction. Each query keeps only images whose stored size is above 10 * 1024 = 10240 bytes.
 * getCurrent and getAlbum sort by DATE_ADDED ascending and then walk the cursor from the last row
 * back to the first, so their lists come out newest first. getAlbums builds one summary entry for
 * all qualifying images, plus one entry per bucket name.
 */
package com.sytalor.todaybusiness.loader.controler;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册
 */
public class ReleaseAlbumController {
    private ContentResolver resolver;

    public ReleaseAlbumController(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * Returns every qualifying image on external storage, newest first, as a model holding only
     * its file path. It returns an empty list when there are no rows or the query returns null.
     */
    public List<ReleasePhotoModel> getCurrent() {
        List<ReleasePhotoModel> beans;
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.Media.SIZE
                },
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED);

        // On a fresh cursor, moveToNext lands on the first row and is false when the result is
        // empty, so it doubles as the emptiness check before the jump to the last row.
        if (cursor != null && cursor.moveToNext()) {
            beans = new ArrayList<>();
            cursor.moveToLast();

            do {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Only images larger than 10240 bytes are kept: a 10240-byte file is skipped and a
                // 10241-byte file is listed.
                if (size > 10 * 1024) {
                    ReleasePhotoModel bean = new ReleasePhotoModel();
                    bean.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    beans.add(bean);
                }

            } while (cursor.moveToPrevious());
        } else {
            beans = new ArrayList<>();
        }

        return beans;
    }

    /**
     * Returns a summary entry first, then one entry per bucket name, in the order each bucket is
     * first met while walking from the last row back. The summary's cover is the last row's DATA,
     * and each bucket's cover is its first qualifying image met on that backward walk. Example:
     * rows A (bucket X, 20480 bytes), B (Y, 5120 bytes), C (X, 30720 bytes) give a summary with
     * count 2 and cover C, then X with count 2 and cover C; Y gets no entry.
     */
    public List<ReleaseAlbumModel> getAlbums() {
        List<ReleaseAlbumModel> beans = new ArrayList<>();
        Map<String, ReleaseAlbumModel> albumMap = new HashMap<>();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE
                },
                null,
                null,
                null);

        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToLast();

            // The summary count starts at 0 and rises once per qualifying image below, so it ends
            // equal to the sum of all bucket counts.
            ReleaseAlbumModel currentAlbum = new ReleaseAlbumModel("最近照片", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
            beans.add(currentAlbum);

            do {
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10 * 1024) {
                    currentAlbum.increaseCount();

                    String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // albumMap finds an existing bucket entry by name, so later images only bump
                    // its count. The same object also sits in beans, so the new count shows in the
                    // returned list.
                    if (albumMap.keySet().contains(albumName)) {
                        albumMap.get(albumName).increaseCount();
                    } else {

                        ReleaseAlbumModel bean = new ReleaseAlbumModel(albumName, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        albumMap.put(albumName, bean);
                        beans.add(bean);
                    }
                }
            } while (cursor.moveToPrevious());

        } else {
            beans = new ArrayList<>();
        }

        return beans;
    }

    /**
     * Uses the same backward walk and size filter as getCurrent, limited by the bound selection
     * argument to images whose BUCKET_DISPLAY_NAME equals albumName exactly.
     */
    public List<ReleasePhotoModel> getAlbum(String albumName) {
        List<ReleasePhotoModel> photoBeans;

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.Media.SIZE
                },
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{albumName},
                MediaStore.Images.ImageColumns.DATE_ADDED);

        if (cursor != null && cursor.moveToNext()) {
            photoBeans = new ArrayList<>();
            cursor.moveToLast();

            do {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                if (size > 10 * 1024) {
                    ReleasePhotoModel bean = new ReleasePhotoModel();
                    bean.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    photoBeans.add(bean);
                }

            } while (cursor.moveToPrevious());
        } else {
            photoBeans = new ArrayList<>();
        }

        return photoBeans;
    }
}
