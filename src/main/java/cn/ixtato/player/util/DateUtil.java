/*
 * Static helpers that format, parse and truncate times in the device's default time zone and
 * locale, building a new SimpleDateFormat on every call.
 */
package cn.ixtato.player.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 日期时间工具 */
public class DateUtil {
	/** getTimeString(long) 的默认格式，精确到天 */
	private static final String DAY_PATTERN = "yyyy-MM-dd";

	public static String getTimeString(long millis, String pattern) {
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe,
		// and picks up the current default locale.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** 按 "yyyy-MM-dd" 格式化 */
	public static String getTimeString(long millis) {
		return getTimeString(millis, DAY_PATTERN);
	}

	/** millis 所在那天本地零点的毫秒数 */
	public static long getDayStartMilliseconds(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 今天本地零点的毫秒数 */
	public static long getDayStartMilliseconds() {
		return getDayStartMilliseconds(System.currentTimeMillis());
	}

	/** 按 pattern 解析；null 或格式不对返回 0 */
	public static long getMilliseconds(String date, String pattern) {
		if (date == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
