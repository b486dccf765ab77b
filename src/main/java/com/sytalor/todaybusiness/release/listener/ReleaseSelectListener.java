package com.sytalor.todaybusiness.release.listener;

import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;

import java.util.List;

/**
 * Receives the picker's choices. Photos and albums arrive through separate callbacks.
 */
public interface ReleaseSelectListener {

    /**
     * 选择图片的时候回调
     */
    void onPhotosSelected(List<ReleasePhotoModel> list);

    /**
     * 选择专辑的时候回调
     */
    void onAlbumsSelected(List<ReleaseAlbumModel> list);
}
