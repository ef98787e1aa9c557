/*
 * Static helpers: a double-click guard that shares one last-click time across all callers, and two
 * colour converters that swap the lowest and third bytes and force alpha to 0xff; 0xFF112233
 * becomes 0xFF332211.
 */
package tb.base.utils;

/**
 * 无法归类的方法类
 * 
 */
public class OtherUtils {

	private OtherUtils() {
	}

	private static long slastClickTime;

	/**
	 * 是否快速点击操作
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - slastClickTime;
		// A zero or negative gap, such as after a clock change, is not counted as fast; a fast
		// click does not move the stored time, so the 500 ms window is measured from the last
		// accepted click.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		slastClickTime = time;
		return false;
	}
	
	public static  int fromAndroid2Win(int color){
		int win = 0;
		win = color & 0xff;
		win = win << 16;
		win |=  0xff000000;
		int r = ((color >> 8) & 0xff) << 8;
		win |= r;
		int b = (color >> 16) &0xff;
		win |= b;
		return win; 
	}
	
	public static  int fromWin2Android(int color){
		int android = 0;
		android = (color >> 16) & 0xff;
		android |= ((color & 0xff) << 16) | 0xff000000;
		int g = ((color >> 8) & 0xff) << 8;
		android |= g;
		return android;
	}

}
