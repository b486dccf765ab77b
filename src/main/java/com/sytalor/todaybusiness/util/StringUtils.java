/*
 * Helpers for text and string lists: converting JSON to "key=value" lines and looking values up in
 * them, checking for integer, decimal, boolean and URL text, mapping across "left:right" flag
 * strings, reordering maps and adapter items by such flags, splitting a list into groups at "-"
 * lines, and sorting groups by one column in Chinese collation. The methods keep no state, but
 * moveKeysToFront, sortAdapterItems and quickSortGroups change the collections passed in.
 */
package com.sytalor.todaybusiness.util;

import android.widget.ArrayAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串处理的工具类
 */
public class StringUtils {
	/** debug Tag */
	private static final String TAG = "icslaConvert";

	/**
	 * 将Json对象转换为ArrayList
	 * @param json Json对象
	 * @return ArrayList对象，格式为：一个Map节点由多个key-value键值对组成。每个key-value键值对都是一个数组元素，如：
	 *         ArrayList(0)="user=8888"；ArrayList(1)="proxy=9999"。
	 * @throws JSONException
	 */

	public static ArrayList<String> jsonToList(JSONObject json) throws JSONException {
		ArrayList<String> result = new ArrayList<String>() ;
		try {
			// 开始将Json对象转化为ArrayList对象
			String success = json.getString("success") ;
			if (success == "true") {
			}
			// Every key, "success" included, becomes one "key=value" entry in keys() order.
			Iterator<?> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				// 将键值对以key=value的形式保存
				String value = key + "=" + json.getString(key);
				result.add(value);
			}
		} catch (JSONException e) {
			result.add("message=非正常格式JSON");
			result.add("result=0");
		}
		return result;
	}

	/**
	 * 截取小数点位数的单独function
	 *
	 * @param value          String值
	 * @param decimalDigits  保留位数
	 * @return
	 */
	public static String truncateDecimals(String value, int decimalDigits) {
		// Cuts without rounding: "3.14159" with 2 gives "3.14", while "3.1" and "3" come back
		// unchanged.
		if (value.contains(".")) {
			int point = value.indexOf(".");
			String commaValue = value.substring(point + 1, value.length());
			if (commaValue.length() > decimalDigits) {
				value = value.substring(0, point + decimalDigits + 1);
			}
		}
		return value;
	}

	/**
	 * 校验String是否是整数
	 *
	 * @param integerStr 字符串
	 * @return Boolean 结果
	 */
	public static boolean isInteger(String integerStr) {
		// Anchored: the text must be an optional sign and at least one digit, so "-12" matches
		// while "1.0" and "" do not.
		Pattern pattern = Pattern.compile("^[-+]?\\d+$");
		Matcher matcher = pattern.matcher(integerStr);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 校验String是否是数字，包含浮点数
	 *
	 * @param floatStr 浮点数字符串
	 * @return Boolean 结果
	 */
	public static boolean isDecimal(String floatStr) {
		// Every part is optional, so "", "." and "+" match as well as "3.5", ".5" and "5.".
		Pattern pattern = Pattern.compile("^[-+]?\\d*\\.?\\d*$");
		Matcher matcher = pattern.matcher(floatStr);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 校验String是否为布尔值
	 *
	 * @param booleanStr 布尔字符串值
	 * @return Boolean 结果
	 */
	public static boolean isBoolean(String booleanStr) {
		booleanStr = booleanStr.toLowerCase() ;
		if (booleanStr.equals("true") || booleanStr.equals("false")) {
			return true;
		}
		return false;
	}

	/**
	 * 校验String是否是URL
	 *
	 * @param urlStr URL字符串
	 * @return Boolean 结果
	 */
	public static boolean isUrl(String urlStr) {
		Pattern pattern = Pattern.compile("[a-zA-z]+://[^\\s]*");
		Matcher matcher = pattern.matcher(urlStr);
		if (matcher.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 在键值对的列表中查找指定字段并返回其值
	 *
	 * @param recordSet key-value列表
	 * @param keyStr 待检索字符串
	 * @return value 结果
	 */
	public static String getValueByKey(List<String> recordSet, String keyStr) {
		String value = "" ;

		if (recordSet == null || recordSet.size() == 0) {
			return value;
		}
		if (keyStr == null || keyStr.length() == 0) {
			return value;
		}

		// 搜索并返回结果
		for (int i = 0; i < recordSet.size(); ++i) {
			String node = recordSet.get(i);
			// Splits at the first "=", so "a=b=c" has key "a" and value "b=c"; keys match
			// case-insensitively, the first match wins, and entries without "=" are skipped.
			int index = node.indexOf("=");
			if (index > -1) {
				String key = node.substring(0, index);
				value = node.substring(index + 1);
				if (key.equalsIgnoreCase(keyStr)) {
					return value;
				}
			}
		}
		// No match, an empty list or an empty key all give "" rather than null.
		value = "";
		return value;
	}

	/**
	 * 将字符串列表按行分解得到组的列表
	 * 注意，每组均不含有破折号，但含有结尾行
	 * @param array 字符串列表
	 * @return 字符串的组列表
	 */
	public static ArrayList<ArrayList<String>> splitGroups(ArrayList<String> array) {

		ArrayList<ArrayList<String>> groups = new ArrayList<>();
		ArrayList<String> subTable = new ArrayList<>();

		// Example: ["a","b","-","c"] gives [[a,b],[c]]; a group is kept once the next item is "-"
		// or the list ends, so repeated "-" lines add no empty group.
		for (int i = 0; i < array.size(); i++) {
			String data = array.get(i);
			if (data.equals("-")) {
				// 是一条分割线
				subTable = new ArrayList<>();

			} else {
				// 不是一条分割线
				subTable.add(data);

				// 若当前非分割线为最后一条数据，则直接添加该组到分组列表
				if (i == array.size() - 1) {
					if (subTable.size() > 0) {
						groups.add(subTable);
					}

				} else {
					// 若当前非分割线不是最后一条数据，则判断其下一条是否为分割线，若是，则添加该组
					String nextData = array.get(i + 1);
					if (subTable.size() > 0 && nextData.equals("-")) {
						groups.add(subTable);
					}
				}
			}
		}

		return groups;
	}

	/**
	 * 根据内容查找键值
	 *
	 * @param key : 要查询的内容
	 * @param strs : 标志字符串列表
	 * @return 返回找到的键，找不到时返回key
	 *
	 */
	public static String findKeyByValue(String key, String [] strs) {
		// Each entry is split at the first ':' into key and value; the argument is compared
		// case-insensitively with the value and the first match returns the key, so "red" with
		// ["1:Red"] gives "1".
		for (String str : strs) {
			// 如果find有flag符号
			int flagIndex = str.indexOf(":") ;
			if (flagIndex >= 0) {
				// 截取中间字符
				int index = str.indexOf(":") ;
				String tempKey = str.substring(0,index) ;
				String value = str.substring(index+1) ;
				if (key.toLowerCase().equalsIgnoreCase(value) ) {
					return tempKey ;
				}
			}
		}
		return key;
	}

	/**
	 * 根据根据内容找出所有对应键值并组装成带引号及逗号的字符串
	 *
	 * @param value : 要查询的内容
	 * @param strs : 标志字符串列表
	 * @return 返回转换后的key的值
	 *
	 */
	public static String buildQuotedList(String value, String [] strs) {
		String returnString = "" ;
		// Here the argument is matched against the key side and every matching value is quoted:
		// "a" with ["a:1","A:2","b:3"] gives "'1','2'", and no match gives "'a'".
		for (String str : strs) {
			// 如果find有flag符号
			int flagIndex = str.indexOf(":") ;
			if (flagIndex >= 0) {
				// 截取中间字符
				int index = str.indexOf(":") ;
				String tempKey = str.substring(0,index) ;
				String tempValue = str.substring(index+1) ;
				if (value.toLowerCase().equalsIgnoreCase(tempKey) ) {
					returnString += "'" + tempValue + "'," ;
				}
			}
		}

		// 判断是否为空
		if (returnString != null && returnString.length() == 0) {
			returnString = "'" + value + "'" ;
		} else if (returnString.endsWith(",")){
			returnString = returnString.substring(0, returnString.length()-1) ;
		}

		return returnString;
	}


	/**
	 * MAP移动方法，将指定的Key内容移动到前面
	 *
	 * @param infos MAP对象
	 * @param defineKeys 要移动的内容，如果是flag字符串，则分割后取左边
	 * @return 新的map
	 */
	public static ArrayList<HashMap<String, String> > moveKeysToFront(ArrayList<HashMap<String, String> > infos, String[] defineKeys) {
		ArrayList<HashMap<String, String> > resultMaps = new ArrayList<HashMap<String, String>>() ;

		// 开始遍历并移动
		for (int i = 0; i < defineKeys.length; i++) {
			String tempString = defineKeys[i] ;
			int flagIndex = tempString.indexOf(":") ;
			if (flagIndex >=0) {
				String defineKey = tempString.substring(0, flagIndex) ;
				HashMap<String, String> keyMap = new HashMap<>() ;
				// HashMap equality compares all entries, so only a map exactly equal to {key="0"}
				// is found and moved.
				keyMap.put(defineKey, "0") ;
				if (infos.contains(keyMap)) {
					if (!resultMaps.contains(keyMap)) {
						resultMaps.add(keyMap) ;
					}
					// Removes one equal map from the caller's list; moved maps lead in defineKeys
					// order, and the rest follow in their old order.
					infos.remove(keyMap) ;
				}
			}
		}
		for (HashMap<String, String> i:infos) {
			 resultMaps.add(i) ;
		}
		return resultMaps ;
	}

	/***
	 * 对适配器项目重新排序，结果写回原适配器
	 *
	 * @param mAdapter 适配器
	 * @param sortString 排序字符串
	 * @param selectedString 当前选中值
	 */
	public static void sortAdapterItems(ArrayAdapter<String> mAdapter, String[] sortString, String selectedString) {
		ArrayList<String> tempString = new ArrayList<String>() ;
		// 先处理被选中的类型
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Only the first case-insensitive match of the selected value moves to the front.
			if (mAdapter.getItem(i).equalsIgnoreCase(selectedString)) {
				tempString.add(mAdapter.getItem(i)) ;
				mAdapter.remove(mAdapter.getItem(i)) ;
				break ;
			}
		}

		// 循环遍历sortString字符串
		for (int i = 0; i < sortString.length; i++) {
			String s = sortString[i] ;
			if (s.indexOf(":")>=0) {
				// 获取其标准字符串
				s = s.substring(0, s.indexOf(":")) ;
				// 进行遍历当前的适配器，并从该适配器中剔除该内容
				for (int j = 0; j < mAdapter.getCount(); j++) {
					// Flag keys match exactly and in sortString order; each removes only its first
					// occurrence.
					if (mAdapter.getItem(j).equals(s)) {
						if (!tempString.contains(s)) {
							tempString.add(s) ;
						}
						mAdapter.remove(s) ;
						break ;
					}
				}
			}
		}
		// 将剩下的也移除
		while (mAdapter.getCount() > 0) {
			tempString.add(mAdapter.getItem(0)) ;
			mAdapter.remove(mAdapter.getItem(0)) ;
		}

		// 最后添加
		for (int i = 0; i < tempString.size() ; i++) {
			mAdapter.add(tempString.get(i)) ;
		}
	}

	/**
	 * 分组集的快速排序算法
	 * @param groups 分组集 - 列表的列表
	 * @param top 起点
	 * @param tail 终点
	 * @param index 以第index个元素为排序字段
	 * @param ascend 是否正序排序
	 */
	public static void quickSortGroups(ArrayList<ArrayList<String>> groups,
										 int top, int tail, int index, boolean ascend) {
		// Android提供一个Collator类，它支持中文字符串比较；java.text包下
		Comparator<Object> customSort = Collator.getInstance(Locale.CHINA);
		// Partitions [top, tail] around the middle group's entry at index, compared by a
		// Chinese-locale Collator; ascend false reverses both comparisons. Each group needs more
		// than index entries.
		if (top < tail) {
			int i = top, j = tail;
			// get中间选择的元素
			ArrayList<String> target = groups.get((top + tail) / 2);
			while (i < j) {
				if (ascend) {
					// 正序排序
					while (i < j && customSort.compare(groups.get(i).get(index), target.get(index)) < 0) {
						i++;
					}
				} else {
					// 逆序排序
					while (i < j && customSort.compare(groups.get(i).get(index), target.get(index)) > 0) {
						i++;
					}
				}

				if (ascend) {
					// 正序排序
					while (i < j && customSort.compare(groups.get(j).get(index), target.get(index)) > 0) {
						j--;
					}
				} else {
					// 逆序排序
					while (i < j && customSort.compare(groups.get(j).get(index), target.get(index)) < 0) {
						j--;
					}
				}

				// A pair on the wrong sides is swapped and both cursors step inward.
				if (i < j) {
					ArrayList<String> tmp = groups.get(i);
					groups.set(i, groups.get(j));
					groups.set(j, tmp);
					i++;
					j--;
				}
			}
			// j is pulled back to i so both calls split at one point; a split at top makes the
			// right call start one position later.
			if (j >= i) {
				j = i;
			}
			quickSortGroups(groups, top, j, index, ascend);
			quickSortGroups(groups, (j == top ? j + 1 : j), tail, index, ascend);
		}
	}
}
