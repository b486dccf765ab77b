/*
 * Loads photo and album lists from the device gallery on a new thread and hands the result back
 * through a listener. Each public method builds a Handler on the calling thread, starts a worker
 * that asks the shared controller for data, and posts the list as Message.obj. The Handler then
 * casts the list and forwards it to the listener. Callers must invoke these methods from a thread
 * with a Looper, normally the main thread, which is where the listener then runs.
 */
package com.sytalor.todaybusiness.loader.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sytalor.todaybusiness.bean.ReleaseAlbumModel;
import com.sytalor.todaybusiness.bean.ReleasePhotoModel;
import com.sytalor.todaybusiness.loader.controler.ReleaseAlbumController;
import com.sytalor.todaybusiness.release.listener.ReleaseSelectListener;

import java.util.List;

public class ReleasePhotoSelectorDomain {

    /**
     * Built once from the constructor's Context and shared by every worker thread started below.
     */
    private ReleaseAlbumController albumController;

    public ReleasePhotoSelectorDomain(Context context) {
        albumController = new ReleaseAlbumController(context);
    }
    /**
     * 扫描系统图库当前相册
     */
     public void getRecent(final ReleaseSelectListener listener) {
        // The no-argument Handler binds to the caller's Looper, so handleMessage runs on the
        // calling thread; building it on a thread without a Looper throws.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotosLoaded((List<ReleasePhotoModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread, so the gallery query does not block the caller.
                List<ReleasePhotoModel> photoModels = albumController.getCurrent();
                Message msg = new Message();
                msg.obj = photoModels;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 扫描系统图库所有相册
     */
    public void updateAlbum(final ReleaseSelectListener listener) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The cast must match what the controller's getAlbums returns, since Message.obj
                // is untyped.
                listener.onAlbumsLoaded((List<ReleaseAlbumModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ReleaseAlbumModel> albumModels = albumController.getAlbums();
                Message msg = new Message();
                msg.obj = albumModels;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 扫描系统图库所选相册
     */
    public void getAlbum(final String name, final ReleaseSelectListener listener) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotosLoaded((List<ReleasePhotoModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The album name is passed to the controller unchanged; the matching rules are the
                // controller's.
                List<ReleasePhotoModel> photoModels = albumController.getAlbum(name);
                Message msg = new Message();
                msg.obj = photoModels;
                handler.sendMessage(msg);
            }
        }).start();

    }
}
