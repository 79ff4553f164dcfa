/*
 * Formats a date relative to today, using the Chinese locale.
 */
package telmevo.ext.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SWDateUtil {

	/**
	 * 今天加 offset 天，按 pattern 格式化。
	 */
	public static String getFormatDateByOffset(String pattern, int offset) {
		Calendar calendar = Calendar.getInstance();
		// Calendar rolls over month ends, so offset -1 on the 1st gives the last day of the
		// previous month.
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
