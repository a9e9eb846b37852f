/*
 * Holds a point's coordinates, an angle, a flag and a checked state.
 */
package com.quadero.app.ui.view;

/**圆点
 *
 */


public class Point {
 	final static String TAG = "Point";
    float x, y, x_c, y_c, angle; // 圆点坐标
    public int flag;//公共参数
    boolean isCheck;

}
