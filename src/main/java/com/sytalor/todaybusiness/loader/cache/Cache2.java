/*
 * Stores and loads Java-serialized objects as files in a per-user cache folder, and searches the
 * synced AppCacheBean saved under CacheKeyName.APP_SYNC. newCacheFile picks the folder on every
 * call from the current user id in the "UDID" preferences, so all file methods follow whichever
 * user is stored at that moment. getSync keeps the first bean it reads in a static field, while
 * other lookups read the file or work on a bean the caller passes in. I/O failures are printed and
 * swallowed: saves return normally and reads return null.
 */
package com.sytalor.todaybusiness.loader.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.sytalor.todaybusiness.bean.AppCacheBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Cache2 {
	/**
	 * Holds the bean first read by getSync and stays null until a read succeeds. saveObject2SD
	 * does not change it, so getSync keeps returning that first bean for the rest of the process.
	 */
	public static AppCacheBean staticCacheBean = null;

	/**
	 * String 转 File
	 * 
	 * @param id
	 *            文件编号
	 */
	public static File string2File(Context context, String id) {
		File file = newCacheFile(context);
		// Only builds the path inside the current user's cache folder; the file itself is neither
		// created nor checked.
		File filenew = new File(file, id);
		return filenew;
	}

	public static AppCacheBean getSync(Context context) {
		if (staticCacheBean == null) {
			// A failed read leaves the field null, so the next call tries the file again.
			staticCacheBean = (AppCacheBean) getObjectFromSD(context, CacheKeyName.APP_SYNC);
		}
		return staticCacheBean;
	}

	/**
	 * 删除制定文件
	 *
	 * @param fileName
	 */
	public static void delFile(Context context, String fileName) {
		File file = newCacheFile(context);
		File files = new File(file.getAbsolutePath(), fileName);
		// Only a regular file is deleted; a directory of that name, or a missing file, is left as
		// it is.
		if (files.isFile()) {
			files.delete();
		}
		files.exists();
	}

	/**
	 * 把javabean对象保存到SD卡上
	 */
	public static void saveObject2SD(Context context, String dir, Object object) {
		// A null context or name skips the write and raises no error.
		if (context == null || dir == null) {
			return;
		}
		File file = newCacheFile(context);
		File f = new File(file, dir);
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Opening the stream truncates any earlier file of this name, so a save replaces the
			// old content. Any failure, such as an object that is not serializable, is printed and
			// never reaches the caller.
			fos = new FileOutputStream(f);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(object);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static File getFile4SD(Context context, String fileName) {
		File file = newCacheFile(context);
		File f = new File(file, fileName);
		return f;
	}

	/**
	 * 从SD卡上获取javabean对象
	 * 
	 * @param fileName
	 * @return
	 */
	public static Object getObjectFromSD(Context context, String fileName) {
		Object object = null;
		// Null comes back for null arguments, a missing file or an unreadable stream; callers cast
		// the result to the type they saved.
		if (context == null || fileName == null) {
			return object;
		}
		File file = newCacheFile(context);
		File f = new File(file.getAbsolutePath(), fileName);
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(f);
			ois = new ObjectInputStream(fis);
			object = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * 当前用户的缓存目录：外部存储不可用或无法创建时使用内部存储
	 */
	public static File newCacheFile(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UDID",
                Context.MODE_PRIVATE);
		// The path has one folder per user id, so id 42 gives .../topNews/42/activity. With no
		// stored id, string concatenation gives a folder named "null".
		String userId = sp.getString("curUserId", null);

		String sdPath = context.getExternalFilesDir(null) + "/topNews/"
				+ userId + "/activity";
		File file = new File(sdPath);

		String sdcardState = Environment.getExternalStorageState();
		boolean sdcardExist = sdcardState.equals(Environment.MEDIA_MOUNTED);

		// External storage is used when it is mounted and the folder either exists or is created
		// by mkdirs. Otherwise the same relative path under the internal files dir is used and
		// created if it is missing.
		if (!sdcardExist || !file.exists()) {
			if (!(sdcardExist && file.mkdirs())) {
				String filePath = context.getFilesDir() + "/topNews/" + userId
						+ "/activity";
				file = new File(filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		}
		return file;
	}

	/**
	 * 根据父区域编号查找地区
	 * 
	 * @param code
	 * @param context
	 * @return
	 */
	public static AppCacheBean.RitemsBean findRegionByCode(String code, Context context) {

		// Reads the file on every call instead of using the bean held by getSync. Returns the
		// first item whose parent region id matches, and null while no sync can be read.
		AppCacheBean allData = (AppCacheBean) Cache2.getObjectFromSD(context, CacheKeyName.APP_SYNC);
		if (allData == null) {
			return null;
		}
		List<AppCacheBean.RitemsBean> region = allData.ritems;
		for (AppCacheBean.RitemsBean ritemsBean : region) {
			if (ritemsBean.getFparentRegionId().equals(code)) {
				return ritemsBean;
			}
		}
		return null;
	}

	/**
	 * 根据id搜索企业或个人
	 * 
	 * @param code
	 * @param context
	 * @return
	 */
	public static AppCacheBean.UitemsBean  findUnitById(String code, Context context) {

		// Reads the file on every call. Returns the first unit whose id matches, and null while no
		// sync can be read.
		AppCacheBean allData = (AppCacheBean) Cache2.getObjectFromSD(context, CacheKeyName.APP_SYNC);
		if (allData == null) {
			return null;
		}
		List<AppCacheBean.UitemsBean> uitems = allData.uitems;
		for (AppCacheBean.UitemsBean uitemsBean : uitems) {
			if (uitemsBean.getFunitId().equals(code)) {
				return uitemsBean;
			}
		}
		return null;
	}

	/**
	 * 
	 * 以code为父类型查找子类型
	 * 
	 * @param code
	 * @return
	 */
	public static ArrayList<AppCacheBean.IitemsBean> findCategoryByCode(String code,
			AppCacheBean data) {
		// code must be non-null. Items whose parent id is null never match, and an empty list, not
		// null, comes back when nothing matches.
		List<AppCacheBean.IitemsBean> ll = data.iitems;
		ArrayList<AppCacheBean.IitemsBean> iitems = new ArrayList<>();
		for (AppCacheBean.IitemsBean iitemsBean : ll) {
			if (code.equals(iitemsBean.getFparentItemTypeId())) {

				iitems.add(iitemsBean);
			}
		}
		return iitems;

	}

	/**
	 * 
	 * 以名称查找分类
	 * 
	 * @param name
	 * @return
	 */
	public static AppCacheBean.IitemsBean findCategoryByName(String name, Context context) {
		// Uses the bean held by getSync, unlike the lookups that read the file; null while no sync
		// can be read.
		AppCacheBean allData = Cache2.getSync(context);
		if (allData == null) {
			return null;
		}
		List<AppCacheBean.IitemsBean> categoryList = allData.iitems;
		for (AppCacheBean.IitemsBean cate : categoryList) {

			// name must be non-null; the first exact match in list order is returned.
			if (name.equals(cate.getFitemTypeName())) {
				return cate;
			}
		}
		return null;
	}

	/**
	 * 以code为父类型查找子类型，code为空时查找顶级分类
	 * 
	 * @param code
	 * @param oldlist
	 * @return
	 */
	public static ArrayList<AppCacheBean.IitemsBean> findCategoryByCode(String code,
			List<AppCacheBean.IitemsBean> oldlist) {
		ArrayList<AppCacheBean.IitemsBean> newlist = new ArrayList<>();
		for (AppCacheBean.IitemsBean iiBean : oldlist) {
			// A null or empty code selects top-level items, those with a null parent id. For
			// example, code "A" keeps the items whose parent is "A", and code "" keeps the roots.
			if (code != null && !code.isEmpty()) {
				if (code.equals(iiBean.getFparentItemTypeId())) {
					newlist.add(iiBean);
				}
			} else {
				if (iiBean.getFparentItemTypeId() == null) {
					newlist.add(iiBean);
				}
			}
		}
		return newlist;
	}

	/**
	 * 为每个分类拼接其子分类名称，以逗号分隔
	 * 
	 * @param oldlist
	 * @param data
	 * @return
	 */
	public static ArrayList<String> secondClassisy(List<AppCacheBean.IitemsBean> oldlist,
			AppCacheBean data) {
		ArrayList<String> newlist = new ArrayList<>();

		for (int i = 0; i < oldlist.size(); i++) {
			// Results line up with oldlist by index: entry i holds the child names of oldlist item
			// i.
			List<AppCacheBean.IitemsBean> elist = findCategoryByCode(oldlist.get(i).getFitemTypeId(), data);
			String str = "";
			if (elist != null && !elist.isEmpty()) {
				for (int j = 0; j < elist.size(); j++) {
					AppCacheBean.IitemsBean mIitemsBean = elist.get(j);
					str += "," + mIitemsBean.getFitemTypeName();
				}
			}
			if (!str.isEmpty()) {
				// Children b and c build ",b,c", and dropping the first character gives "b,c". A
				// category with no children yields an empty string.
				str = str.substring(1);
			}
			newlist.add(str);
		}
		return newlist;
	}

}
