package com.sytalor.todaybusiness.loader.imageloader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.easeui.model.EaseImageCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sytalor.todaybusiness.R;
import com.sytalor.todaybusiness.config.ImageUrls;

import java.io.File;
import java.io.IOException;

public class ImageLoader {

    /**
     * Set by init and cleared by shutdown; holds the shared placeholder icon used while loading,
     * for an empty key and on failure.
     */
    private static DisplayImageOptions options;

    public static void init(Context context){
        // This folder becomes the unlimited disk cache below, so downloaded images are kept under
        // the app's external cache directory.
        String pics = context.getExternalCacheDir() + "/pics";
        File file = new File(pics);
        if (!file.exists()){
            file.mkdir();
        }
        // Decoded bitmaps are bounded to 480x800 in memory, and only one size per URI is kept
        // there. Three loader threads run below normal priority. LIFO order loads the most recent
        // request first, for example the rows that just scrolled into view. Downloads get 10 s to
        // connect and 20 s to read. Disk file names are MD5 hashes of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory()/8))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(file))
                .imageDownloader(new BaseImageDownloader(context, 10000, 20000))
                .writeDebugLogs()
                .build();
        // The library singleton must be initialized before any displayImage or loadImage call in
        // this class.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // EXACTLY scaling plus EXIF handling makes rotated photos display upright, and RGB_565
        // halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_mrtp)
                .showImageForEmptyUri(R.drawable.icon_mrtp)
                .showImageOnFail(R.drawable.icon_mrtp)
                .considerExifParams(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public static void loadLocalImage(String key, ImageView imageView){
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(key,imageView,options);
    }

    /**
     * The listener receives the library's start, complete, fail and cancel callbacks for this
     * view.
     */
    public static void loadLocalImage(String key, ImageView imageView, ImageLoadingListener imageLoadingListener){
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(key,imageView,options,imageLoadingListener);
    }

    /**
     * 加载网络图片时，需要分片段加载不同质量的图片
     */
    public static void loadDetailImage(String key, ImageView imageView){
        // A null key throws here, whereas loadAvatar checks for null first.
        if (key.startsWith("file://")){
            loadLocalImage(key,imageView);
        }else {
            // A server key such as an image id is expanded by ImageUrls into a NORMAL-type URL
            // before it is displayed.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ImageUrls.getImageUrl(key, ImageUrls.ImageType.NORMAL),imageView,options);
        }
    }

    /**
     * 加载头像图片时，需要分片段加载不同质量的图片
     */
    public static void loadAvatar(String key, ImageView imageView){
        // When the key is null nothing is requested, so the ImageView keeps whatever it showed
        // before.
        if (key != null) {
            if (key.startsWith("file://")) {
                loadLocalImage(key,imageView);
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .displayImage(ImageUrls.getImageUrl(key, ImageUrls.ImageType.AVATAR), imageView, options);
            }
        }

    }

    /**
     * No view is bound; the decoded bitmap reaches the caller only through the listener's
     * onLoadingComplete.
     */
    public static void loadAvatarWithListener(String key, ImageLoadingListener imageLoadingListener){
        if (key.startsWith("file://")) {
            loadImageWithListenerInner(key,imageLoadingListener);
        } else {
            loadImageWithListenerInner(ImageUrls.getImageUrl(key, ImageUrls.ImageType.AVATAR),imageLoadingListener);
        }
    }

    public static void loadLocalImageWithListener(String key, ImageLoadingListener imageLoadingListener){
        if (key.startsWith("file://")){
            loadImageWithListenerInner(key,imageLoadingListener);
        }else {
            loadImageWithListenerInner(ImageUrls.getImageUrl(key, ImageUrls.ImageType.NORMAL),imageLoadingListener);
        }
    }

    /**
     * loadImage decodes without an ImageView, using the shared options.
     */
    private static void loadImageWithListenerInner(String key, ImageLoadingListener imageLoadingListener){
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(key,options,imageLoadingListener);
    }

    /**
     * Returns the same singleton that init configured, for callers that need library features this
     * class does not wrap.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader getCoreInstance(){
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /**
     * 清除显示配置
     */
    public static void shutdown(){
        // The library singleton stays initialized; calling init again restores the options.
        options = null;
    }

    /**
     * 保存图片到本地
     */
    public static void saveFile(EMImageMessageBody imageMsgBody,final String fileName,final Context context) throws IOException {
        // If the message has a local copy, the bitmap is taken from EaseImageCache by path, or
        // decoded from the file when the cache has none. Otherwise it is downloaded from the
        // remote URL.
        File file = new File(imageMsgBody.getLocalUrl());
        if (file.exists()) {
            final Uri uri = Uri.fromFile(file);
            Bitmap bitmap = EaseImageCache.getInstance().get(uri.getPath());
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
            }
            // Inserts the bitmap with fileName as the title and a fixed description. The returned
            // URL is ignored, and the scan below targets the source file's URI instead.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, "SampleApp");
            // The broadcast asks the media scanner to index the file, so it shows up in gallery
            // apps.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
        } else {
            final String remoteFilePath = imageMsgBody.getRemoteUrl();
            // The download is asynchronous, so saveFile returns before the image is saved. A
            // failed or cancelled download saves nothing, because those callbacks are empty.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(remoteFilePath, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Runs in the library's completion callback, once the remote image is decoded.
                    String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, "description");
                    // A failed insert gives no URL and nothing to scan.
                    if (url != null) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.parse(url));
                        context.sendBroadcast(scanIntent);
                    }
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }
}
