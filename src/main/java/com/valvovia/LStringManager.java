/*
 * Gives the whole minutes between two timestamps written in yyyy-MM-dd HH:mm:ss form.
 */
package com.valvovia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 字符串和时间工具
 */
public class LStringManager {

	/** 两个 "yyyy-MM-dd HH:mm:ss" 时间相差的分钟数 (now - old); 无法解析时为 0 */
	public static long dateDifference(String old, String now) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			// Division truncates toward zero: from 10:00:00 to 10:01:59 gives 1, and an old that
			// is later than now gives a negative count.
			return (format.parse(now).getTime() - format.parse(old).getTime()) / (60 * 1000);
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}
}
