/*
 * Turns a "yyyy-MM-dd HH:mm:ss" deadline into the seconds left until it, and formats a second
 * count as hours, minutes and seconds, with the three unit labels styled apart from the numbers.
 */
package com.sytalor.todaybusiness.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.sytalor.todaybusiness.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
	 * 计算现在到指定时间的差距，并返回秒数
	 */
	public static int secondsUntil(String endTime){
		// Parsed in the device's default time zone; a past deadline gives a negative count, and
		// text that cannot be parsed gives 0 after the stack trace is printed.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nowTime = new Date();

		int seconds = 0;
		try {
			Date endDate = simpleDateFormat.parse(endTime);
			seconds = (int)((endDate.getTime() - nowTime.getTime())/1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return seconds;
	}

	/**
	 * 将秒转换为时分秒，字体大小不统一
	 */
	public static SpannableString formatDuration(Context context, int seconds){
		// A negative count (the end time has passed) shows as zero.
		String time = "0 小时 0 分 0 秒";
		if(seconds >= 0){
  			// Hours are not capped at a day: 90061 seconds gives "25 小时 1 分 1 秒".
  			long hour = seconds/3600;
			long minute = (seconds % 3600) / 60;
			long second = (seconds % 3600) % 60;

			time = hour + " 小时 " + minute + " 分 " + second + " 秒";
		}

		int hour = time.indexOf("小");
		int minute = time.indexOf("分");
		int second = time.indexOf("秒");

		SpannableString spannableString = new SpannableString(time);
		// The hour span covers both characters of "小时", while the minute and second spans cover
		// one character each.
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.MainDetailedDeadlineText),
				hour, hour + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.MainDetailedDeadlineText),
				minute, minute + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(context, R.style.MainDetailedDeadlineText),
				second, second + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}
}
