package com.sytalor.todaybusiness.release.listener;

import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;

import java.util.List;

/**
 * Receives the picker's scans of the device: photos and albums arrive through separate callbacks.
 */
public interface ReleaseSelectListener {

    /**
     * 图片加载完成时回调
     */
    void onPhotosLoaded(List<ReleasePhotoModel> list);

    /**
     * 专辑加载完成时回调
     */
    void onAlbumsLoaded(List<ReleaseAlbumModel> list);
}
