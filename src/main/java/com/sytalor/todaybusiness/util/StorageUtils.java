/*
 * Reports free and total bytes for the data partition and, when it is mounted, for external
 * storage, by multiplying StatFs block counts by the block size. The external methods return -1
 * when storage is not mounted. UpdateManager uses these values to decide where an update can be
 * saved.
 */
package com.sytalor.todaybusiness.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils 
{
	/** 可用的内部存储空间(以字节为单位) */
    public static long getAvailableInternalSize() 
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow an int; for example 262144 free
        // blocks of 4096 bytes give 1,073,741,824 bytes.
        return availableBlocks * blockSize;
    }

    /** 总内部存储器空间(以字节为单位) */
    public static long getTotalInternalSize() 
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
    
    /** 检查外部存储器是否可用 */
    public static boolean isExternalStorageMounted()
    {
    	boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available, so a read-only mount reports false.
        if (Environment.MEDIA_MOUNTED.equals(state))             
            mExternalStorageAvailable = true;
        else
            mExternalStorageAvailable = false;
        
        return mExternalStorageAvailable;
    }

    /** 可用的外部存储空间(以字节为单位) */
    public static long getAvailableExternalSize() 
    {
    	if(isExternalStorageMounted())
    	{
	    	File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long availableBlocks = stat.getAvailableBlocks();
	        return availableBlocks * blockSize;
    	}
    	
    	// -1 marks unmounted storage, so callers must check for it before dividing or comparing.
    	return -1;
    }

    /** 总外部存储空间(以字节为单位) */
    public static long getTotalExternalSize() 
    {
    	if(isExternalStorageMounted())
    	{ 
	    	File path = Environment.getExternalStorageDirectory();
	        StatFs stat = new StatFs(path.getPath());
	        long blockSize = stat.getBlockSize();
	        long totalBlocks = stat.getBlockCount();
	        return totalBlocks * blockSize;
    	}
    	
    	return -1;
    }
}
