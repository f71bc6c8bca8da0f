/*
 * Integer codes for marking a sleep point: NORMAL 0, BEGIN 1, END 2, ONLYONE 3.
 */
package com.calsalio.rainbow.mode;

public class LineType {
	/** 是睡眠区间的开始 */
	public static final int BEGIN = 1;
	/** 睡眠区间的结束 */
	public static final int END = BEGIN + 1;
	/** 正常显示的睡眠点 */
	public static final int NORMAL = 0;
	/** 只有一个睡眠点 */
	public static final int ONLYONE = 3;
}
