/*
 * Configures the shared Universal Image Loader singleton and wraps its display call. init must run
 * first: it builds a manager, creates a cache folder under the public Pictures directory, points
 * an unlimited disk cache at it and initialises the global ImageLoader with that configuration.
 * displayImage then loads URIs into views using the stub, empty and failure drawables set in
 * displayOptions.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.sytalor.todaybusiness.R;

import java.io.File;

/**
 * 图像缓存管理
 */
public class ImageLoaderManager
{
    private Context context = null;
    /**
     * getInstance returns one process-wide loader, so every manager shares it. A second init on an
     * already initialised loader does not replace the configuration.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per manager. ARGB_8888 uses 4 bytes per pixel, so a 480x800 bitmap takes
     * 1,536,000 bytes.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_picture_loading) //图片加载等待期间显示的图片
            .showImageForEmptyUri(R.drawable.pictures_no) //图片地址为空时显示的图片
            .imageScaleType(ImageScaleType.EXACTLY) //设置图片缩放方式代表图片会缩放到目标大小ImageView尺寸。
            .showImageOnFail(R.drawable.ic_picture_loadfailed) //图片加载失败显示的图片
            .cacheInMemory().cacheOnDisc() //设置下载的图片是否缓存在内存或SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888).build(); //设置图片格式

    /**
     * Returns the cache folder as a file URI, creating the folder when it is missing; init turns
     * the URI back into a File for the disk cache.
     */
    private Uri getCacheUri()
    {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/emarketseller-universal-image-loader/";
        File cacheDir = new File(path);

        if (!cacheDir.exists())
            cacheDir.mkdirs();

        return Uri.fromFile(cacheDir);
    }

    public void displayImage(String uri, ImageView imageView)
    {
        // Loads asynchronously on the loader's thread pool; the singleton must already have been
        // initialised through init.
        imageLoader.displayImage(uri, imageView, displayOptions);
    }

    public static ImageLoaderManager init(Context ctx)
    {
        ImageLoaderManager manager = new ImageLoaderManager();

        manager.context = ctx;
        Uri uri = manager.getCacheUri();
        File path = new File(uri.getPath());

        // Memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes with frequency-based
        // eviction, and images kept in memory are limited to 480x800. Tasks run LIFO on 3 threads,
        // so the most recently requested image loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(manager.context)
                .memoryCacheExtraOptions(480, 800)//可以根据屏幕分辨率适当压缩内存缓存的大小
                .threadPoolSize(3) //这个是用来设置线程池的大小，如果文件不是很大，那么默认的就可以了
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)//为了加速界面的加载，可以分配一定的内存来作为内存缓存的区域
                .discCacheSize(50 * 1024 * 1024)//可以设置缓存的文件大小总数，这里设置成50M
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) //可以设置缓存文件的最大数目
                .discCache(new UnlimitedDiskCache(path))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(ctx, 5 * 1000, 30 * 1000)) //connectTimeout(5s), readTimeout(30s)超时时间
                .build();

        // Initialises the global singleton; this is what makes displayImage usable from any
        // manager.
        manager.imageLoader.init(config);

        return manager;
    }
}
