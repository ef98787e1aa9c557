/*
 * Measures elapsed milliseconds since a shared static start time set by initCurrentTime.
 */
package tb.base.utils;

public class LogTime {

	public static long time;

	public static void initCurrentTime() {

		time = System.currentTimeMillis();
	}

	public static long differFromStartTime() {

		return System.currentTimeMillis() - time;
	}

}
