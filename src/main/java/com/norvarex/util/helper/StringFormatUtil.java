/*
 * Static helpers for an Android app that format and check strings: rounding and thousands
 * grouping, stream conversion, relative and calendar time labels in Chinese, date parsing and
 * arithmetic, and regular-expression checks for phones, email, money, bank cards, ID cards and
 * shop names. No mutable state is shared, because date formats and patterns are built fresh inside
 * each call. Many methods catch exceptions and return false, "", null or a fixed default rather
 * than throwing. MD5 hashing is passed on to MD5.Encode.
 */
package com.norvarex.util.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringFormatUtil {
	/**
	 * Character class matching one CJK ideograph in the range U+4E00 to U+9FA5.
	 */
	public static final String TRUE_NAME = "[\u4e00-\u9fa5]";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT1 = "yyyy.MM.dd";

	public static String splitSpace(String str) {
		if ("".equals(str) || str == null)
			return "";
		// Only the plain space character is removed; tabs and other whitespace stay in the result.
		String[] strings = str.split(" ");
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			sBuffer.append(strings[i]);
		}
		return sBuffer.toString();
	}

	public static String getDecimal(String source, int bit) {
		String s;
		try {
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so "2.345" with bit 2 gives "2.35".
			// Text that does not parse gives "0".
			s = new BigDecimal(source).setScale(bit, 4).toString();
		} catch (Exception e) {
			s = "0";
			e.printStackTrace();
		}
		return s;
	}

	public static String fromatValue(String content) {
		String resultStr = "";
		StringBuffer stringBuffer = new StringBuffer();
		// Only the integer part is grouped; any fraction from the first dot onward is appended
		// unchanged at the end.
		int index = content.indexOf(".");
		if (index == -1) {
			stringBuffer.append(content).reverse();
		} else {
			stringBuffer.append(content.substring(0, index)).reverse();
		}

		for (int i = 0; i < stringBuffer.length(); i++) {
			// Skipping the comma before a '-' stops "-123" from becoming "-,123". For
			// "-1234567.89", the reversed "7654321-" gets commas at i=3 and i=6, which gives
			// "-1,234,567.89".
			if (i != 0 && i % 3 == 0 && stringBuffer.charAt(i) != '-') {
				resultStr += ",";
			}
			resultStr += stringBuffer.substring(i, i + 1);
		}
		resultStr = new StringBuffer(resultStr).reverse().toString();
		if (index != -1) {
			resultStr = resultStr
					+ content.substring(content.indexOf("."),
							content.length());

		}
		return resultStr;
	}

	public static String inputStreamToString(InputStream inputStream) {
		int i = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Reads one byte at a time until end of stream. toString decodes with the platform
			// default charset. An IOException returns whatever bytes were read so far.
			while ((i = inputStream.read()) != -1) {
				baos.write(i);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toString();
	}

	public static InputStream stringToInputStrem(String str) {
		ByteArrayInputStream bais = new ByteArrayInputStream(str.getBytes());
		return bais;
	}

	public static OutputStream stringToOutputStream(String str) {
		// Writes the string's bytes to System.out and returns that same stream.
		OutputStream os = System.out;
		try {
			os.write(str.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTimeDistanceStr(String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		long timeStrLong = date.getTime();
		long currentTime = System.currentTimeMillis();
		long distance = currentTime - timeStrLong;
		// Picks the largest unit whose whole quotient is at least 1, with a year as 365 days and a
		// month as 30 days. Ten days gives 10/7 = 1, so "1周前". A future time gives a negative
		// distance and falls through to "刚刚".
		if ((distance / (365L * 24 * 60 * 60 * 1000)) >= 1) {
			return (distance / (365L * 24 * 60 * 60 * 1000)) + "年前";
		} else {
			if ((distance / (30L * 24 * 60 * 60 * 1000)) >= 1) {
				return (distance / (30L * 24 * 60 * 60 * 1000)) + "月前";
			} else {
				if ((distance / (7L * 24 * 60 * 60 * 1000)) >= 1) {
					return (distance / (7L * 24 * 60 * 60 * 1000)) + "周前";
				} else {
					if ((distance / (24L * 60 * 60 * 1000)) >= 1) {
						return (distance / (24L * 60 * 60 * 1000)) + "天前";
					} else {
						if ((distance / (60L * 60 * 1000)) >= 1) {
							return (distance / (60L * 60 * 1000)) + "小时前";
						} else {
							if ((distance / (60L * 1000)) >= 1) {
								return (distance / (60L * 1000)) + "分钟前";
							} else {
								return "刚刚";
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 获取当前时间的字符串 yyyy-MM-dd
	 */
	public static String getTime() {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = new Date(System.currentTimeMillis());
		return format1.format(d1);
	}

	/**
	 * 获取当前时间的字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormateTime() {
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date(System.currentTimeMillis());
		return format1.format(d1);
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @return 空返回true，非空返回false
	 */
	public static boolean isEmpty(CharSequence input) {
		// Only space, tab, CR and LF count as blank, so null, "" and "  \t" are all empty.
		if (input == null || "".equals(input))
			return true;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	public static boolean isPhoneNumber(String phoneNumber) {
		// Matches landline numbers: 0, then a 2- or 3-digit area code or 8299, a hyphen, 7 or 8
		// digits, and an optional hyphen with up to 4 more digits, such as "010-12345678-12".
		String expression = "^0(\\d{2}-\\d{7,8}|\\d{3}-\\d{7,8}|8299-\\d{7,8})(|-\\d{0,4})$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmail(String email) {
		Pattern emailer = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		// Checking for empty first keeps null input away from the matcher.
		if (isEmpty(email)) {
			return false;
		}
		return emailer.matcher(email).matches();
	}

	public static boolean isNumber(String number) {
		if (!isEmpty(number)) {
			// Only ASCII digits pass, so "-1", "1.5" and full-width digits return false.
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				if (c >= '0' && c <= '9') {
					continue;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static String stringMD5(String str, String charset) {
		return MD5.Encode(str, charset);
	}

	/**
	 * 首先判断是否是整数，然后判断是否为0或者为正数，然后是否是小数，如果是小数就判断后面的几位小数格式是否正确 验证金额
	 * 
	 * @param moneyString
	 *            String 需要验证的字符串
	 * @return boolean 返回boolean值，true证明字符串是正整数或者是小数点后两位的正小数
	 * */
	public static boolean isMoney(String moneyString) {
		// 验证是否是数字金额
		try {
			Pattern p = Pattern
					.compile("^(([1-9]\\d{0,9})|0)(.\\d{1,2})?$");
			Matcher m = p.matcher(moneyString);
			// The first pattern's result and the parseDouble call do not affect the return value.
			// Only the second pattern below decides it.
			m.matches();
			Double.parseDouble(moneyString);
		} catch (Exception e) {
		}

		boolean flag = false;
		try {
			Pattern p1 = Pattern
					.compile("^([1-9][0-9]*)+(\\.[0-9]{1,2})?$");
			Matcher m1 = p1.matcher(moneyString);
			flag = m1.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	public static String formatTime(Context context, long timeStamp) {
		String formatDate = "";

		long tempTime = System.currentTimeMillis() - timeStamp;

		// Between one hour and one day ago, the label compares calendar dates: the same date gives
		// "今天 HH:mm", and an earlier date gives "昨天 HH:mm".
		if (tempTime < 1000 * 60 * 60 * 24 && tempTime >= 1000 * 60 * 60) {
			// 小于1天大于等于1个小时
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINESE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINESE);
			String pre = dateFormat.format(new Date(timeStamp));
			String cur = dateFormat.format(new Date(System.currentTimeMillis()));
			if (!pre.equals(cur)) {
				formatDate = "昨天  " + format.format(timeStamp);
			} else {
				formatDate = "今天  " + format.format(timeStamp);
			}
		} else if (tempTime < 1000 * 60 * 60 * 24 * 2 && tempTime >= 1000 * 60 * 60 * 24) {
			// 小于2天大于等于1天
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINESE);
			formatDate = "昨天  " + format.format(timeStamp);
		} else if (tempTime < 1000 * 60 * 60 && tempTime > 1000 * 60) {
			// 小于1个小时大于1分钟
			SimpleDateFormat format = new SimpleDateFormat("m", Locale.CHINESE);
			formatDate = format.format(tempTime) + "分钟前";
		} else if (tempTime <= 1000 * 60) {
			formatDate = "刚刚";
		} else {
			// 大于2天
			SimpleDateFormat format = new SimpleDateFormat("MM-dd",
					Locale.CHINESE);
			formatDate = format.format(timeStamp);
		}
		return formatDate;
	}

	public static String formatChattingTime(Context context, long timeStamp) {
		String formatDate = "";
		long tempTime = System.currentTimeMillis() - timeStamp;
		// Same bands as formatTime, except that a time earlier today shows only HH:mm.
		if (tempTime < 1000 * 60 * 60 * 24 && tempTime >= 1000 * 60 * 60) {
			// 小于1天大于等于1个小时
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINESE);

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINESE);
			String pre = dateFormat.format(new Date(timeStamp));
			String cur = dateFormat.format(new Date(System.currentTimeMillis()));
			if (!pre.equals(cur)) {
				formatDate = "昨天  " + format.format(timeStamp);
			} else {
				formatDate = format.format(timeStamp);
			}
		} else if (tempTime < 1000 * 60 * 60 * 24 * 2 && tempTime > 1000 * 60 * 60 * 24) {
			// 小于2天大于1天
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINESE);
			formatDate = "昨天  " + format.format(timeStamp);
		} else if (tempTime < 1000 * 60 * 60 * 24) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm",
					Locale.CHINESE);
			formatDate = format.format(timeStamp);
		} else {
			// 大于2天
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
					Locale.CHINESE);
			formatDate = format.format(timeStamp);
		}
		return formatDate;
	}

	public static String fromatTime(Context context, String timeStr) {
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		try {
			// If the text does not parse, the original string is returned unchanged.
			timeStr = formatTime(context, format2.parse(timeStr).getTime());
		} catch (ParseException e) {

		}
		return timeStr;
	}

	/**
	 * 将字符串转为时间格式
	 * 
	 * @param str
	 */
	public static Date formatStr(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Text that does not parse yields the current date and time instead of null.
		Date date = new Date();
		try {
			date = sdf.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将时间转为yyyy.MM.dd格式
	 * 
	 * @param d
	 */
	public static String formatDate(Date d) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd",
				Locale.CHINA);
		String str = simpleDateFormat.format(d);
		return str;
	}

	/**
	 * 验证手机号码 只能是11位数字
	 * 
	 * @param mobiles
	 */
	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		try {
			// Checks only that the input is exactly 11 digits. Any exception leaves the result
			// false.
			Pattern p = Pattern.compile("^\\d{11}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	public static String getIntervalTime(String sj1, String sj2) {
		// 获取一段时间之间的时间间隔（天-小时）
		String time = "0天0小时";
		SimpleDateFormat myFormatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
		long day;
		long hour;
		try {
			Date date = myFormatter.parse(sj1);// 开始时间
			// The end is sj2 moved three days later. If sj2 is 1 day 4 hours after sj1, the total
			// is 4 days 4 hours, which gives "4天4小时".
			Date mydate = myFormatter.parse(getNextDay(sj2, "3"));// 结束时间
			long total = (mydate.getTime() - date.getTime()) / 1000;

			if (total <= 0) {
				// This early return carries a leading space that the default value does not have.
				return " 0天0小时";
			}
			day = (total / (24 * 60 * 60));
			// Hours are whatever remains after whole days are taken out, truncated. Leftover
			// minutes are dropped.
			hour = (total - day * 24 * 60 * 60) / 3600;

			time = day + "天" + hour + "小时";

		} catch (Exception e) {
		}
		return time;// 返回的是字符型的时间，比如：1天20小时,就意思为时间间隔为一天零20小时。
	}

	/**
	 * 获取delay天后的日期
	 * 
	 * @param nowdate
	 * @param delay
	 */
	public static String getNextDay(String nowdate, String delay) {
		String mdate = "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
			Date d = format1.parse(nowdate);
			// Works in whole seconds, so milliseconds are lost. delay must parse as an int, and
			// any failure returns "".
			long myTime = (d.getTime() / 1000) + Integer.parseInt(delay) * 24
					* 60 * 60;
			d.setTime(myTime * 1000);
			mdate = format1.format(d);
		} catch (Exception e) {
		}
		return mdate;
	}

	/**
	 * 验证银行卡
	 * 
	 * @param cardId
	 */
	public static boolean isBankCard(String cardId) {
		boolean flag = false;
		try {
			// Accepts 15 to 19 digits only, with no separators and no checksum test.
			Pattern p = Pattern.compile("^[0-9]{15,19}$");
			Matcher m = p.matcher(cardId);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}
	/**
	 * 验证身份证
	 * @param cardId
	 */
	public static boolean isIDCard(String cardId) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
			Matcher m = p.matcher(cardId);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	// 检查当前时间是否在指定范围内
	public static boolean checkTime(int begin, int end) {
		boolean flag = false;
		// begin and end are HHmm integers, and begin = end = 0 always returns false. When end <
		// begin, the window wraps past midnight: with 2200 to 600, the time 23:30 (2330) is inside
		// and 09:05 (905) is not.
		if (begin != 0 || end != 0) {
			SimpleDateFormat format = new SimpleDateFormat("HHmm");
			int now = Integer.parseInt(format.format(new Date()));
			if ((end >= begin && begin <= now && now <= end)
					|| (end < begin && (now >= begin || now <= end))) {
				flag = true;
			}
		}
		return flag;
	}

	// 检查商铺名称是否正确
	public static boolean checkShopName(String str) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("[\u4e00-\u9fa5_a-zA-Z0-9_'°@＋+.·()（）&＆－ -]{2,50}");
			Matcher m = p.matcher(str);
			flag = m.matches();
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * 日期相减
	 * 
	 * @param oldTime
	 * @param newTime
	 */
	@SuppressLint("SimpleDateFormat")
	public static long dateDifference(String oldTime, String newTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d1 = null;
		try {
			d1 = formatter.parse(oldTime);
		} catch (ParseException e1) {
		}
		SimpleDateFormat formatnew = new SimpleDateFormat("yyyy-MM-dd");
		Date d2 = null;
		try {
			d2 = formatnew.parse(newTime);
		} catch (ParseException e1) {
		}

		// The result is in milliseconds, with newTime minus oldTime, so it is negative when
		// newTime is earlier.
		long diff = d2.getTime() - d1.getTime();
		return diff;
	}
	
	/**
	 * 获取相对路径
	 * @param picUrl
	 */
	public static String getFileurl(String picUrl) {
	    String q = "";
	 
	    try {
	        URL url = new URL(picUrl);
	        q =  url.getAuthority();
	        
	        q = url.getProtocol() + "://"+q +"/"; 
	        q = picUrl.replace(q, "");
	    } catch (MalformedURLException e) {
	    }
	    
		
		return q ;
	}
}
