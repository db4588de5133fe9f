/*
 * Scales a size from a 720-unit design width to the actual width wid. For example, px 36 at wid
 * 1080 gives 36 / 720 * 1080 = 54.
 */
package com.dm.xlj.util;

public class MathUtils {
	public static int pxToSp(int px,int wid){
		return (int) ((double) px / 720 * wid);
	}
}
