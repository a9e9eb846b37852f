/*
 * Date helpers built on Calendar and SimpleDateFormat with the default time zone and locale. Most
 * methods move today or a given date by days, weeks or months through add, then format the result
 * as yyyy-MM-dd, as yyyy-MM-dd plus the weekday, or as MM月dd. Weeks are reckoned Monday to Sunday
 * by getMondayPlus. Month boundaries come from getMonthDay, and quarter and year boundaries come
 * from getMonthStart as exact Date instants.
 */
package com.quadero.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.quadero.app.common.TimeUtil;

/**
 * 日期工具类。日期文字为 "yyyy-MM-dd"，一周从周一开始。
 */
public class DateUtil {

	/** 日期格式 yyyy-MM-dd */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 按给定格式格式化日期 */
	public static String getDate(String format, Date date) {
		// A new formatter is made on each call, with the default locale and time zone.
		return new SimpleDateFormat(format).format(date);
	}

	/** 按给定格式格式化毫秒时间 */
	public static String getTime(String format, long time) {
		return getDate(format, new Date(time));
	}

	/** 按给定格式格式化毫秒时间，同 getTime */
	public static String transferLongToDate(String format, Long time) {
		return getTime(format, time);
	}

	/** 日期的 yyyy-MM-dd 文字 */
	public static String getFormatDate(Date date) {
		return getDate(DATE_FORMAT, date);
	}

	/** 毫秒时间的 yyyy-MM-dd HH:mm 文字 */
	public static String getStartTime(long time) {
		return getTime("yyyy-MM-dd HH:mm", time);
	}

	/** 毫秒时间的 HH:mm 文字 */
	public static String getHHMMTime(long time) {
		return getTime("HH:mm", time);
	}

	/** 毫秒时间的 yyyy-MM-dd HH:mm 文字 */
	public static String getStringByDate(long time) {
		return getTime("yyyy-MM-dd HH:mm", time);
	}

	/** 毫秒数文字转为 yyyy-MM-dd，不是数字时返回 null */
	public static String getDateFromString(String time) {
		try {
			// Any text that Long.parseLong rejects, such as "" or "12a", gives null instead of
			// throwing.
			return getTime(DATE_FORMAT, Long.parseLong(time));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** yyyy-MM-dd 文字转为毫秒时间，无法解析时返回 0 */
	public static long getLongFromDate(String date) {
		try {
			// Parses as local midnight of that day, so the result depends on the device time zone.
			return new SimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 两个 yyyy-MM-dd 日期相差的天数（endDate - startDate），无法解析时返回 0 */
	public static long getDays(String endDate, String startDate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			// Both dates are parsed as local midnight, each is passed through TimeUtil.toDay, and
			// the two results are subtracted; a parse failure of either date returns 0.
			return TimeUtil.toDay(format.parse(endDate).getTime()) - TimeUtil.toDay(format.parse(startDate).getTime());
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Calendar.DAY_OF_WEEK（1 为周日）对应的星期文字 */
	public static String getWeek(int dayOfWeek) {
		// A value outside 1..7 throws ArrayIndexOutOfBoundsException.
		return WEEKS[dayOfWeek - 1];
	}

	/** 当前年份，如 "2015" */
	public static String getThisYear() {
		return getDate("yyyy", new Date());
	}

	// ---------- 按天切换（预约列表）：文字为 "yyyy-MM-dd  星期X" ----------

	/** 今天的显示文字 */
	public static String getToday() {
		return getDayText(new Date());
	}

	/** 明天的显示文字 */
	public static String getTomorrow() {
		// add goes through Calendar, so month and year roll over; for example, Jan 31 plus one day
		// gives Feb 1.
		return getDayText(add(new Date(), Calendar.DATE, 1));
	}

	/** 后天的显示文字 */
	public static String getNextDay() {
		return getDayText(add(new Date(), Calendar.DATE, 2));
	}

	/** 给定日期后一天的显示文字 */
	public static String getNextDay(Date date) {
		return getDayText(add(date, Calendar.DATE, 1));
	}

	/** 给定日期前一天的显示文字 */
	public static String getLastDay(Date date) {
		return getDayText(add(date, Calendar.DATE, -1));
	}

	/** 现在 */
	public static Date getNowDate() {
		return new Date();
	}

	/** 明天 */
	public static Date getToDate() {
		return add(new Date(), Calendar.DATE, 1);
	}

	/** 后天 */
	public static Date getNyDate() {
		return add(new Date(), Calendar.DATE, 2);
	}

	/** 给定日期的后一天 */
	public static Date getNextDate(Date date) {
		return add(date, Calendar.DATE, 1);
	}

	/** 给定日期的前一天 */
	public static Date getLastDate(Date date) {
		return add(date, Calendar.DATE, -1);
	}

	/** 明天 yyyy-MM-dd */
	public static String getTomorrowDate() {
		return getFormatDate(getToDate());
	}

	/** 后天 yyyy-MM-dd */
	public static String getNextDayDate() {
		return getFormatDate(getNyDate());
	}

	// ---------- 相对今天的日期 yyyy-MM-dd ----------

	/** 昨天 */
	public static String getLastDay() {
		return getFormatDate(add(new Date(), Calendar.DATE, -1));
	}

	/** 今天加 days 天 */
	public static String getMoDay(int days) {
		return getFormatDate(add(new Date(), Calendar.DATE, days));
	}

	/** 今天之前 days 天 */
	public static String getMoDayNew(int days) {
		return getFormatDate(add(new Date(), Calendar.DATE, -days));
	}

	/** 今天加 weeks 周 */
	public static String getWeekDay(int weeks) {
		// Adding one week of the year moves the date by 7 days.
		return getFormatDate(add(new Date(), Calendar.WEEK_OF_YEAR, weeks));
	}

	/** 今天加 months 个月 */
	public static String getMouthDay(int months) {
		// Calendar clamps to the month's last day; for example, Jan 31 plus one month gives Feb
		// 28, or Feb 29 in a leap year.
		return getFormatDate(add(new Date(), Calendar.MONTH, months));
	}

	// ---------- 周（周一至周日）yyyy-MM-dd ----------

	/** 给定日期所在周的周一 */
	public static String getThisWeekMonday(Date date) {
		return getMondayPlus(date, 0);
	}

	/** 给定日期所在周的周日 */
	public static String getThisWeekSunday(Date date) {
		return getMondayPlus(date, 6);
	}

	/** 给定日期上一周的周一 */
	public static String getLastWeekMonday(Date date) {
		// Seven days before this week's Monday is the previous Monday.
		return getMondayPlus(date, -7);
	}

	/** 给定日期上一周的周日 */
	public static String getLastWeekSunday(Date date) {
		// One day before this week's Monday is the previous Sunday.
		return getMondayPlus(date, -1);
	}

	// ---------- 月 ----------

	/** 本月第一天 yyyy-MM-dd */
	public static String getFirstDayOfCMonth() {
		return getFormatDate(getMonthDay(0, false).getTime());
	}

	/** 本月最后一天 yyyy-MM-dd */
	public static String getLastDayOfCMonth() {
		return getFormatDate(getMonthDay(0, true).getTime());
	}

	/** 上月第一天 yyyy-MM-dd */
	public static String getFirstDayOfPreviousMonth() {
		return getFormatDate(getMonthDay(-1, false).getTime());
	}

	/** 上月最后一天 yyyy-MM-dd */
	public static String getLastDayOfPreviousMonth() {
		return getFormatDate(getMonthDay(-1, true).getTime());
	}

	/** 下月第一天 yyyy-MM-dd */
	public static String getFirstDayOfNextMonth() {
		return getFormatDate(getMonthDay(1, false).getTime());
	}

	/** 下月最后一天 yyyy-MM-dd */
	public static String getLastDayOfNextMonth() {
		return getFormatDate(getMonthDay(1, true).getTime());
	}

	/** 本月第一天 MM月dd */
	public static String getFirstDayOfCMonths() {
		return getDate("MM月dd", getMonthDay(0, false).getTime());
	}

	/** 本月最后一天 MM月dd */
	public static String getLastDayOfCMonths() {
		return getDate("MM月dd", getMonthDay(0, true).getTime());
	}

	/** 下月第一天 MM月dd */
	public static String getFirstDayOfNextMonths() {
		return getDate("MM月dd", getMonthDay(1, false).getTime());
	}

	/** 下月最后一天 MM月dd */
	public static String getLastDayOfNextMonths() {
		return getDate("MM月dd", getMonthDay(1, true).getTime());
	}

	/** 本月第一天是几号 */
	public static int getDayFirstDayOfCMonth() {
		return getMonthDay(0, false).get(Calendar.DAY_OF_MONTH);
	}

	/** 本月最后一天是几号 */
	public static int getDayLastDayOfCMonth() {
		return getMonthDay(0, true).get(Calendar.DAY_OF_MONTH);
	}

	/** 下月第一天是几号 */
	public static int getDayFirstDayOfNextMonth() {
		return getMonthDay(1, false).get(Calendar.DAY_OF_MONTH);
	}

	/** 下月最后一天是几号 */
	public static int getDayLastDayOfNextMonth() {
		return getMonthDay(1, true).get(Calendar.DAY_OF_MONTH);
	}

	// ---------- 季度、年：时段开始 00:00:00.000 与结束 23:59:59.999 ----------

	/** 本季度开始时间 */
	public static Date getCurrentQuarterStartTime() {
		Calendar c = Calendar.getInstance();
		// month / 3 * 3 gives the first month of the quarter; for example, August (7) gives 6,
		// which is July.
		return getMonthStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3);
	}

	/** 本季度结束时间 */
	public static Date getCurrentQuarterEndTime() {
		Calendar c = Calendar.getInstance();
		// The next quarter's first instant minus 1 ms; for the fourth quarter, month 9 + 3 = 12
		// rolls over to January of the next year.
		return new Date(getMonthStart(c.get(Calendar.YEAR), c.get(Calendar.MONTH) / 3 * 3 + 3).getTime() - 1);
	}

	/** 今年开始时间 */
	public static Date getCurrentYearStartTime() {
		return getFirstDayOfYear(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** 今年结束时间 */
	public static Date getCurrentYearEndTime() {
		return getLastDayOfYear(Calendar.getInstance().get(Calendar.YEAR));
	}

	/** 给定年份的开始时间 */
	public static Date getFirstDayOfYear(int year) {
		return getMonthStart(year, 0);
	}

	/** 给定年份的结束时间 */
	public static Date getLastDayOfYear(int year) {
		// One millisecond before the next year starts, that is, Dec 31 23:59:59.999.
		return new Date(getMonthStart(year + 1, 0).getTime() - 1);
	}

	// ---------- 内部 ----------

	private static Date add(Date date, int field, int amount) {
		// Keeps the time of day of date; only the named field moves.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/** "yyyy-MM-dd  星期X"，空格前为日期 */
	private static String getDayText(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The date and the weekday are joined by two spaces.
		return getFormatDate(date) + "  " + getWeek(c.get(Calendar.DAY_OF_WEEK));
	}

	/** 给定日期所在周的周一加 days 天 */
	private static String getMondayPlus(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 周一为 0，周日为 6
		c.add(Calendar.DATE, days - (c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		return getFormatDate(c.getTime());
	}

	/** 本月加 months 个月后的第一天或最后一天 */
	private static Calendar getMonthDay(int months, boolean last) {
		Calendar c = Calendar.getInstance();
		// Moving to day 1 before adding months avoids clamping; for example, on Jan 31 the result
		// is Feb 1 rather than Feb 28.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		if (last) {
			// getActualMaximum gives the true length of that month, such as 29 for February in a
			// leap year.
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		return c;
	}

	/** 给定年月（月从 0 起，可越界）第一天的 00:00:00.000 */
	private static Date getMonthStart(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is local 00:00:00.000, and lenient
		// Calendar rolls month 12 into January of the next year.
		c.clear();
		c.set(year, month, 1);
		return c.getTime();
	}
}
