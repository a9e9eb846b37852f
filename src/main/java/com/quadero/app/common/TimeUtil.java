/*
 * Formats times and compares timestamps by local calendar day.
 */
package com.quadero.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 86,400 seconds; the 1000L makes the millisecond product a long.
     */
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;
	
	/**
	 * 替换Uidatetime
	 * 
	 * @param sdata
	 * @return
	 */
	public static String ReplaceToday(String sdata) {
		String rtn = "今天 ";
		SimpleDateFormat ssdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat dsdf = new SimpleDateFormat("HH:mm");
		try {
			Date date = ssdf.parse(sdata);
			rtn += dsdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return rtn;
	}
	

    /**
     * 判断给定时间戳是否是今天(忽略毫秒)
     */
    public static boolean isToday(long ms) {
        long cms = System.currentTimeMillis();

        // 如果现在和给定时间的时间差大于1天，则给定时间一定不是今天
        long interval = cms - ms;
        // Gaps of a full day or more are rejected before the day numbers are compared.
        if (interval >= MILLIS_IN_DAY || interval <= -MILLIS_IN_DAY) {
            return false;
        }

        return toDay(cms) == toDay(ms);
    }

    /**
     * 判断两个时间戳是否是同一天（忽略毫秒）
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        long interval = ms1 - ms2;
        if (interval < MILLIS_IN_DAY && interval > -MILLIS_IN_DAY) {
            return toDay(ms1) == toDay(ms2);
        }
        return false;
    }

    public static long toDay(long ms) {
        // Adds the default zone's offset at that instant before integer division, so the result
        // counts local days; for example, in a +8h zone 57,600,000 ms plus 28,800,000 gives
        // 86,400,000, which is day 1.
        return (ms + TimeZone.getDefault().getOffset(ms)) / MILLIS_IN_DAY;
    }
}
